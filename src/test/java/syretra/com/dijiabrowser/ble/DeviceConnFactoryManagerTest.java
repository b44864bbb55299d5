/*
 * Runs DeviceConnFactoryManager the way MainActivity does: the Builder registers the manager under
 * its id, openPort runs on the shared TaskExecutor, and each connection state is broadcast on
 * action_connect_state with that id. A receiver records the states in order, and each test checks
 * that sequence together with the bytes that reach a shadow Bluetooth socket or a temp file used
 * as the serial path. tearDown closes every port and unregisters the receiver, so a manager
 * registered at id 1 does not carry into the next test.
 */
package syretra.com.dijiabrowser.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import printer.PrintCommands;
import printer.TaskExecutor;

/** The print jobs as MainActivity runs them: connect on the TaskExecutor, then send a ticket. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnFactoryManagerTest {
    private static final String ADDRESS = "00:11:22:AA:BB:CC";
    /**
     * Filled in broadcast order; the values are compared as they stand: 288 then 1152 on a good
     * connect, 288 then 576 on a failed one.
     */
    private final List<Integer> states = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast must carry id 1, the id each test builds its manager with.
            assertEquals(1, intent.getIntExtra("id", -1));
            states.add(intent.getIntExtra("state", -1));
        }
    };
    private Application app;
    private BluetoothSocket socket;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        app.registerReceiver(receiver, new IntentFilter("action_connect_state"), Context.RECEIVER_EXPORTED);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        // The socket comes from the same bonded device the manager is given by address, so the
        // tests can set its connect behaviour and read what is written to it.
        socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    @After
    public void tearDown() {
        // Closes every registered manager first, so neither the id-1 slot nor its socket outlives
        // the test.
        DeviceConnFactoryManager.closeAllPort();
        app.unregisterReceiver(receiver);
    }

    @Test
    public void bluetoothPrinterConnectsPrintsTicketAndCloses() throws Exception {
        DeviceConnFactoryManager manager = new DeviceConnFactoryManager.Builder().setId(1)
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH).setMacAddress(ADDRESS).build();
        // build() places the manager in the static array at its id.
        assertEquals(manager, DeviceConnFactoryManager.getManagers()[1]);
        runOnTaskExecutor(manager::openPort);
        assertEquals(List.of(288, 1152), states);
        assertTrue(manager.isConnected());
        assertTrue(socket.isConnected());

        // The ESC command set is in effect, which is why the ticket is built with
        // PrintCommands.getEscTicket.
        assertEquals(PrinterCommand.ESC, manager.getPrinterCommand());
        String link = "https://shop.example/t/42";
        runOnTaskExecutor(() -> manager.sendData(PrintCommands.getEscTicket("销售小票", "商品 一\n合计 12.50", link)));
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // available() on the shadow sink is the byte count written so far, and a single read must
        // take all of it.
        byte[] sent = new byte[sink.available()];
        assertEquals(sent.length, sink.read(sent));
        // The ticket must open with ESC @.
        assertArrayEquals(new byte[]{0x1B, '@'}, Arrays.copyOf(sent, 2));
        // Decoded as GBK so the Chinese title and lines can be matched as text.
        Charset gbk = Charset.forName("GBK");
        String text = new String(sent, gbk);
        assertTrue(text.contains("销售小票\n"));
        assertTrue(text.contains("商品 一\n合计 12.50\n"));
        // The QR store command is GS ( k with a two-byte length equal to the link length plus 3,
        // counting the '1', 'P' and '0' bytes, then the link; this 25-character link gives 28 with
        // a high byte of 0.
        int n = link.length() + 3;
        String store = new String(new byte[]{0x1D, '(', 'k', (byte) n, 0, '1', 'P', '0'}, gbk) + link;
        assertTrue(text.contains(store));
        // The ticket must end with GS V 1.
        assertTrue(text.endsWith(new String(new byte[]{0x1D, 'V', 1}, gbk)));

        // Kept so the test can wait for the reader thread to end after the ports close.
        Thread reader = manager.connectionThread;
        DeviceConnFactoryManager.closeAllPort();
        reader.join(5000);
        assertFalse(reader.isAlive());
        assertFalse(manager.isConnected());
        assertFalse(socket.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        // Closing broadcasts no further state: the list is unchanged after the main looper runs.
        assertEquals(List.of(288, 1152), states);
    }

    @Test
    public void failedConnectBroadcastsFailure() throws Exception {
        // The shadow fails connect() on a closed socket, with this exception (the printer is off).
        shadowOf(socket).setConnectException(new IOException("refused"));
        socket.close();
        DeviceConnFactoryManager manager = new DeviceConnFactoryManager.Builder().setId(1)
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH).setMacAddress(ADDRESS).build();
        runOnTaskExecutor(manager::openPort);
        // A failed connect sends 576 after the first 288 and leaves the manager disconnected.
        assertEquals(List.of(288, 576), states);
        assertFalse(manager.isConnected());
    }

    @Test
    public void serialPrinterWritesToItsPath() throws Exception {
        // A temp file is used as the serial path, so whatever sendData writes can be read back.
        File port = File.createTempFile("ttyS", null);
        port.deleteOnExit();
        DeviceConnFactoryManager manager = new DeviceConnFactoryManager.Builder()
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.SERIAL_PORT).setId(1)
                .setBaudrate(9600).setPath(port.getPath()).build();
        runOnTaskExecutor(manager::openPort);
        assertEquals(List.of(288, 1152), states);
        Vector<Byte> receipt = PrintCommands.getEscReceipt();
        // Called on the test thread rather than the executor; afterwards the file must hold
        // exactly the receipt's bytes, in order.
        manager.sendData(receipt);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (byte b : receipt) {
            expected.write(b);
        }
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(port.toPath()));
    }

    /** Runs the job the way MainActivity does and waits for it, then delivers its broadcasts. */
    private void runOnTaskExecutor(Runnable job) throws InterruptedException {
        // done is counted down by a task queued after the job, so the wait covers the job only if
        // TaskExecutor runs its tasks in order; the 10-second limit fails the test instead of
        // hanging it.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(job);
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The job's broadcasts are delivered only when the main looper idles, so states is
        // complete only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
