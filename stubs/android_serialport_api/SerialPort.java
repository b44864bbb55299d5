package android_serialport_api;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the native serial-port library (a device driver that opens a tty and sets its baud
 * rate over JNI), which can't be had here. It opens the path as a plain file and writes the bytes
 * to it; the baud rate is kept, not applied.
 */
public class SerialPort implements Closeable {
    private final FileOutputStream output;
    private final int baudrate;

    /**
     * The flags argument is ignored here, while the native library passes it to the device open
     * call.
     */
    public SerialPort(File device, int baudrate, int flags) throws IOException {
        this.output = new FileOutputStream(device);
        this.baudrate = baudrate;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    @Override
    public void close() throws IOException {
        output.close();
    }
}
