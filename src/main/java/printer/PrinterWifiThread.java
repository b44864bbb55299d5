/*
 * A one-shot thread whose run only posts the ip; it opens no connection.
 */
package printer;

import android.os.Handler;

/** Reports the Wi-Fi printer's ip to the handler. */
public class PrinterWifiThread extends Thread {
    public static final int MESSAGE_WIFI_IP = 0x10;

    private final String ip;
    private final Handler handler;

    public PrinterWifiThread(String ip, Handler handler) {
        this.ip = ip;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The handler's own thread receives the message, with what 0x10 and the ip as obj.
        handler.obtainMessage(MESSAGE_WIFI_IP, ip).sendToTarget();
    }
}
