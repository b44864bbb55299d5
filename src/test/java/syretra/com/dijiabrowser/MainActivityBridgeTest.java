/*
 * Robolectric tests of MainActivity: the page's "miqiyun" and "JSInterface" bridges, the scanner,
 * the printer, the voice window and the debug panel. setUp starts a proxy that answers from the
 * answers map by absolute URL and saves slot 1 so the activity has a page to load. js finds a
 * bridge method by reflection and calls it on its own thread, as the WebView would, then idles the
 * main looper so work posted there runs. What a call sends back to the page shows up as the last
 * URL the WebView loaded, which lastJs reads.
 */
package syretra.com.dijiabrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.weldevo.demo.StartActivity;
import com.weldevo.demo.utils.VersionChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import location.LocationHelper;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import printer.TaskExecutor;
import syretra.com.dijiabrowser.ble.BluetoothDeviceList;
import syretra.com.dijiabrowser.ble.DeviceConnFactoryManager;
import syretra.com.dijiabrowser.uis.AutoFinishSpeechRecognizerAct;
import syretra.com.dijiabrowser.utils.SpUtils;

/** Jobs 10 to 18: the page's JS bridges, the scan, the printer, the voice window and the debug panel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBridgeTest {
    /**
     * Keyed by the full URL, since a proxy receives absolute request targets; a URL with no entry
     * gets a 404.
     */
    private final Map<String, String> answers = new HashMap<>();
    private Application app;
    private MockWebServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BrowserFixture.startProxy(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The request line looks like "GET <url> HTTP/1.1", so element 1 is the URL.
                String answer = answers.get(request.getRequestLine().split(" ")[1]);
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        BrowserFixture.saveSlot(1, "门店", "http://shop.example/");
    }

    @After
    public void tearDown() throws Exception {
        // The controller is null when a test never started the activity, and the printer test has
        // already destroyed its own.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        BrowserFixture.stopProxy(server);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        BrowserFixture.idle();
    }

    private WebView page() {
        return (WebView) activity.webView.getView();
    }

    private String lastJs() {
        return shadowOf(page()).getLastLoadedUrl();
    }

    /** Calls a method of the JS interface as the page does: on the bridge's own thread. */
    private Object js(String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(page()).getJavascriptInterface(name);
        Object[] result = new Object[1];
        Throwable[] failure = new Throwable[1];
        // Methods are matched by name and argument count only. The arguments passed must already
        // be the declared parameter types, which are Strings in these calls.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // A thread of its own means the bridge runs off the main thread, as it does under
                // a real WebView. After join, idle runs whatever it posted.
                Thread caller = new Thread(() -> {
                    try {
                        result[0] = m.invoke(bridge, args);
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                }, "JavaBridge");
                caller.start();
                caller.join();
                BrowserFixture.idle();
                // An exception on the other thread would not fail the test, so it is rethrown
                // here.
                if (failure[0] != null) {
                    throw new AssertionError(failure[0]);
                }
                return result[0];
            }
        }
        throw new AssertionError("no " + name + "." + method);
    }

    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void miqiyunAnswersDeviceQuestionsPlaysSoundsAndScans() throws Exception {
        // Needed for getPhone. The ANDROID_ID and the Wi-Fi details set next are what the bridge
        // should return.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("0a:1b:2c:3d:4e:5f");
        shadowOf(wifi).setSSID("Shop-5G");
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // A 500 ms duration lets each player prepare. The listener collects players in the order
        // they are created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start();
        // Set on the activity's TelephonyManager after start. The bridge drops the country prefix:
        // "+8613800138000" becomes "13800138000".
        shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("+8613800138000");

        assertEquals("0a:1b:2c:3d:4e:5f", js("miqiyun", "mac"));
        assertEquals("a1b2c3d4e5f60718", js("miqiyun", "getDeviceID"));
        assertEquals("13800138000", js("miqiyun", "getPhone"));
        assertEquals("\"Shop-5G\"", js("miqiyun", "getNetworkInfo"));
        assertEquals("\"Shop-5G\"", js("miqiyun", "GetMyWifiName"));

        // The three known actions each create and start one player with their own sound; the
        // unknown one does nothing, so three players and no started screen.
        for (String action : new String[]{"haveDisk", "correct", "inStock", "noSuchAction"}) {
            js("miqiyun", "action", action, "");
        }
        assertEquals(3, players.size());
        int[] sounds = {R.raw.yipan, R.raw.succeed, R.raw.weizaiku};
        for (int i = 0; i < 3; i++) {
            assertEquals(sounds[i], players.get(i).getSourceResId());
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(i).getState());
        }
        assertNull(nextForResult());

        // scanCode opens the same capture screen as the scan button, with IntentIntegrator's
        // request code.
        js("miqiyun", "action", "scanCode", "");
        ShadowActivity.IntentForResult scan = nextForResult();
        assertEquals(CustomCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
    }

    @Test
    public void scanResultGoesToClipboardAndPage() throws Exception {
        start();
        activity.findViewById(R.id.scan).performClick();
        ShadowActivity.IntentForResult scan = nextForResult();
        assertEquals(CustomCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // Building the capture screen from the intent checks that it can start with what it was
        // given.
        Robolectric.buildActivity(CustomCaptureActivity.class, scan.intent).setup();
        String before = lastJs();
        // A cancelled scan sends nothing to the page.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, lastJs());

        js("miqiyun", "action", "scanCode", "");
        scan = nextForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "SN 'A1'\n2215\\x"));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("SN 'A1'\n2215\\x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("javascript:OnMiqiyunMessageHandled('scancode', 'SN \\'A1\\'\\n2215\\\\x')", lastJs());
    }

    @Test
    public void jsInterfaceVibratesReloadsClearsAndReportsPrinter() throws Exception {
        start();
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        // "3" gives a 300 ms buzz after no delay; text that is not a number still buzzes, for 100
        // ms.
        js("JSInterface", "mobileBibration", "3");
        assertArrayEquals(new long[]{0, 300}, vibrator.getPattern());
        js("JSInterface", "mobileBibration", "three");
        assertArrayEquals(new long[]{0, 100}, vibrator.getPattern());

        // Counted from the current total, because loading the page may already have reloaded.
        int reloads = shadowOf(page()).getReloadInvocations();
        js("JSInterface", "mobileReload", "1");
        js("JSInterface", "refresh");
        assertEquals(reloads + 2, shadowOf(page()).getReloadInvocations());
        // The cache is cleared including files on disk.
        js("JSInterface", "mobileClear");
        assertTrue(shadowOf(page()).wasClearCacheCalled());
        assertTrue(shadowOf(page()).didClearCacheIncludeDiskFiles());
        // showDialog only writes a log line under JsBridge.
        js("JSInterface", "showDialog", "hello");
        assertTrue(ShadowLog.getLogsForTag("JsBridge").stream().anyMatch(log -> log.msg.equals(" showDialog(String msg) ")));

        // With no printer yet, the bridge reports "false" and "0".
        assertEquals("false", js("JSInterface", "isConnected"));
        assertEquals("0", js("JSInterface", "isConnectedState"));
        // The printer's state broadcasts: connecting, connected, lost, failed (with a toast).
        String[][] states = {{"288", "false", "2"}, {"1152", "true", "2"}, {"144", "false", "0"}, {"1152", "true", "2"}, {"576", "false", "0"}};
        for (String[] state : states) {
            app.sendBroadcast(new Intent(DeviceConnFactoryManager.ACTION_CONN_STATE)
                    .putExtra("state", Integer.parseInt(state[0])).putExtra("id", 0));
            BrowserFixture.idle();
            assertEquals(state[0], state[1], js("JSInterface", "isConnected"));
            assertEquals(state[0], state[2], js("JSInterface", "isConnectedState"));
        }
        assertEquals(activity.getString(R.string.str_conn_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setUserinfoStoresUserAndLooksUpDomain() throws Exception {
        // Three look-ups: a JSON answer with a url, an empty body and an HTML page.
        answers.put("http://portal.example/getyuming.asp?ku=shopA", "{\"url\":\"https://erp.shop.example/\"}");
        answers.put("http://portal.example/getyuming.asp?ku=ghost", "");
        answers.put("http://portal.example/getyuming.asp?ku=busy", "<html>busy</html>");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The look-up runs on its own thread, where an exception would not fail the test; this
        // handler collects any, and the previous one is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            start();
            lookUp("u1001", "shopA");
            assertEquals("u1001", SpUtils.getString("USER_ID", null));
            assertEquals("shopA", SpUtils.getString("USER_FLAG", null));
            assertEquals("https://erp.shop.example/", SpUtils.getString("USER_URL_HEADER", null));

            // An empty id keeps the stored user, but the role is replaced. An empty answer or one
            // that is not JSON leaves an empty URL header and no crash.
            lookUp("", "ghost");
            assertEquals("u1001", SpUtils.getString("USER_ID", null));
            assertEquals("ghost", SpUtils.getString("USER_FLAG", null));
            assertEquals("", SpUtils.getString("USER_URL_HEADER", null));
            lookUp("", "busy");
            assertEquals("", SpUtils.getString("USER_URL_HEADER", null));
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** setUserinfo, then waits for its look-up thread. */
    private void lookUp(String id, String role) throws Exception {
        // Threads alive before the call are noted. Any new one with the default "Thread-" name is
        // taken to be the look-up and joined for up to ten seconds.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        js("JSInterface", "setUserinfo", id, role);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
    }

    @Test
    public void gpsFixReachesPageAndLocationOffOffersSettings() throws Exception {
        // The helper keeps the LocationManager of the Application it was first made under; each
        // test has a new Application.
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        start();
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // showGPSLocation with no location yet loads nothing into the page.
        String before = lastJs();
        js("JSInterface", "showGPSLocation");
        assertEquals(before, lastJs());

        js("JSInterface", "getGPSLocation");
        // getGPSLocation asks for fine and coarse location. Granting them and returning the
        // permission result lets it go on to request updates.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked);
        shadowOf(app).grantPermissions(asked); // the user allows them
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{0, 0}));
        // Clears the started activities left by the permission request.
        shadowOf(activity).clearNextStartedActivities();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        shadowOf(locations).simulateLocation(fix);
        BrowserFixture.idle();
        // The page gets the longitude first, then the latitude. Both differ from the simulated
        // values, so the activity converts the coordinates before sending them.
        String shown = "javascript:showGPS('116.40374357265176', '39.91010349934476')";
        assertEquals(shown, lastJs());
        // After the page moves on, showGPSLocation sends the last known position again.
        activity.webView.loadUrl("about:blank");
        js("JSInterface", "showGPSLocation");
        assertEquals(shown, lastJs());

        // Online with only GPS on, then offline: the fix still reaches the page.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With only GPS on, a new position still reaches the page, first with a network and then
        // with none.
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            }
            activity.webView.loadUrl("about:blank");
            js("JSInterface", "getGPSLocation");
            fix.setProvider(LocationManager.GPS_PROVIDER);
            shadowOf(locations).simulateLocation(fix);
            BrowserFixture.idle();
            assertEquals(shown, lastJs());
        }

        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, a dialog asks for GPS; its positive button opens the location
        // settings screen.
        js("JSInterface", "getGPSLocation");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启 GPS 后再试", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BrowserFixture.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void startVideoOpensTheCameraScreen() throws Exception {
        start();
        // The role text "1" arrives as the int 1. getIntExtra's default of 9 would show a missing
        // extra.
        js("JSInterface", "startVideo", "VSTC-123456", "888888", "1");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("888888", video.getStringExtra("password"));
        assertEquals(1, video.getIntExtra("role", 9));
        StartActivity screen = Robolectric.buildActivity(StartActivity.class, video).setup().get();
        // StartActivity copies the camera id and password from its intent into VersionChecker's
        // static fields and shows the id.
        assertEquals("VSTC-123456", VersionChecker.cameraName);
        assertEquals("VSTC-123456", VersionChecker.cameraId);
        assertEquals("888888", VersionChecker.cameraPwd);
        assertTrue(((TextView) shadowOf(screen).getContentView()).getText().toString().contains("VSTC-123456"));

        js("JSInterface", "startVideo", "VSTC-2", "pw", "admin");
        // A role that is not a number ("admin") is sent as -1.
        assertEquals(-1, shadowOf(activity).getNextStartedActivity().getIntExtra("role", 9));
    }

    @Test
    public void printerFromThePageConnectsPrintsAndClosesOnDestroy() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Set<BluetoothDevice> bonded = new HashSet<>();
        for (String address : new String[]{"00:11:22:AA:BB:01", "00:11:22:AA:BB:02"}) {
            bonded.add(ShadowBluetoothDevice.newInstance(address));
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        // Kept so the test can check its connection and read what was written to it.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:02")
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        start();
        // Printing before any printer is connected only shows the "connect a printer" toast.
        js("JSInterface", "print", "销售小票", "商品A\n合计 12.50", "https://shop.example/t/42");
        assertEquals(activity.getString(R.string.str_cann_printer), ShadowToast.getTextOfLatestToast());

        js("JSInterface", "btnBleConn");
        ShadowActivity.IntentForResult pick = nextForResult();
        assertEquals(BluetoothDeviceList.class.getName(), pick.intent.getComponent().getClassName());
        BluetoothDeviceList list = Robolectric.buildActivity(BluetoothDeviceList.class, pick.intent).setup().get();
        ListView devices = list.findViewById(R.id.lv_paired_devices);
        // The device list shows name and address together, so the address ending picks the second
        // bonded device.
        for (int i = 0; i < devices.getCount(); i++) {
            if (devices.getItemAtPosition(i).toString().endsWith("00:11:22:AA:BB:02")) {
                shadowOf(devices).performItemClick(i);
            }
        }
        // The list's own result is handed back to MainActivity, which connects on the printer
        // executor.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        awaitPrinterJobs();
        assertTrue(socket.isConnected());
        assertEquals("true", js("JSInterface", "isConnected"));
        assertEquals("2", js("JSInterface", "isConnectedState"));

        js("JSInterface", "print", "销售小票", "商品A\n合计 12.50", "https://shop.example/t/42");
        awaitPrinterJobs();
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        // The ticket starts with the bytes 0x1B and '@'. Read as GBK, it holds the title and body
        // each ending in a newline, followed by the link.
        assertArrayEquals(new byte[]{0x1B, '@'}, Arrays.copyOf(sent, 2));
        String ticket = new String(sent, Charset.forName("GBK"));
        assertTrue(ticket.contains("销售小票\n") && ticket.contains("商品A\n合计 12.50\n") && ticket.contains("https://shop.example/t/42"));

        // Request 17 picks which printer id the bridge reports: id 1 has nothing connected, and id
        // 0 is the connected one again.
        activity.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("id", 1));
        assertEquals("false", js("JSInterface", "isConnected"));
        assertEquals("0", js("JSInterface", "isConnectedState"));
        activity.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("id", 0));
        assertEquals("true", js("JSInterface", "isConnected"));
        assertEquals("2", js("JSInterface", "isConnectedState"));

        File port = File.createTempFile("ttyS", null);
        port.deleteOnExit();
        // The temp file stands in as the serial port path. A baud rate of 0 closes the Bluetooth
        // connection, but printer 0 stays a Bluetooth manager.
        activity.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("SerialPortBaudrate", 0).putExtra("SerialPortPath", port.getPath()));
        assertFalse(socket.isConnected());
        assertEquals(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH, DeviceConnFactoryManager.getManagers()[0].getConnMethod());
        // With 9600 baud the manager for id 0 is replaced by a serial-port one, and it connects.
        activity.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("SerialPortBaudrate", 9600).putExtra("SerialPortPath", port.getPath()));
        awaitPrinterJobs();
        DeviceConnFactoryManager serial = DeviceConnFactoryManager.getManagers()[0];
        assertEquals(DeviceConnFactoryManager.CONN_METHOD.SERIAL_PORT, serial.getConnMethod());
        assertEquals("true", js("JSInterface", "isConnected"));

        // Destroying the activity closes the serial connection.
        controller.pause().stop().destroy();
        assertFalse(serial.isConnected());
    }

    /** Waits for the printer jobs queued so far, then delivers their broadcasts. */
    private static void awaitPrinterJobs() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch job goes onto the executor behind the jobs already queued. Idling afterwards
        // delivers the broadcasts those jobs posted to the main thread.
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        BrowserFixture.idle();
    }

    /**
     * Grants or revokes RECORD_AUDIO as the package manager reports it (Robolectric counts every
     * permission the app's manifest asks for as granted, so a revoked one is renamed there).
     */
    private void recordAudio(boolean granted) {
        // The package info's requested-permission array is edited in place; renaming the entry is
        // what takes the permission away.
        String[] requested = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
        String revoked = "revoked." + Manifest.permission.RECORD_AUDIO;
        // Each call must change the state: asking for the state already set finds -1 and throws.
        int i = Arrays.asList(requested).indexOf(granted ? revoked : Manifest.permission.RECORD_AUDIO);
        requested[i] = granted ? Manifest.permission.RECORD_AUDIO : revoked;
    }

    @Test
    public void tenQuickTapsToggleTheVoiceWindow() throws Exception {
        recordAudio(false);
        start();
        // Without microphone permission the window still opens and the permission is asked for,
        // but no recognizer is created.
        tapTenTimes();
        assertTrue(voiceWindowShown());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Taps with no pause land in the same throttle window and are ignored, so the window stays
        // open.
        tapTenTimes(0);
        assertTrue(voiceWindowShown());
        // Three seconds later the next ten taps close it, and the cancel is logged.
        tapTenTimes();
        assertFalse(voiceWindowShown());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals("cancel dialog 0 end")));

        // With the permission granted the recognizer is created off the main thread, so this polls
        // for up to five seconds.
        recordAudio(true);
        tapTenTimes();
        assertTrue(voiceWindowShown());
        ShadowSpeechRecognizer recognizer = null;
        for (int i = 0; i < 500 && recognizer == null; i++) {
            Thread.sleep(10);
            BrowserFixture.idle();
            if (ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null) {
                recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
            }
        }
        assertTrue(recognizer.getLastRecognizerIntent() != null);
        Bundle results = new Bundle();
        // The page gets the spoken number as digits ("十五" becomes "15"), while the window shows
        // the text as heard.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("打开调拨十五")));
        recognizer.triggerOnResults(results);
        BrowserFixture.idle();
        assertEquals("javascript:OnMiqiyunMessageHandled('voice', '打开调拨15')", lastJs());
        assertEquals("打开调拨十五", ((TextView) activity.findViewById(R.id.voiceContent)).getText().toString());
    }

    private void tapTenTimes() throws InterruptedException {
        tapTenTimes(3);
    }

    /**
     * Ten quick taps on the page, some seconds after the last ones (the page's clock and the wall
     * clock that ClickThrottle reads).
     */
    private void tapTenTimes(int afterSeconds) throws InterruptedException {
        // A zero wait skips the real sleep, so those taps fall inside the window of the previous
        // ten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(afterSeconds));
        Thread.sleep(afterSeconds > 0 ? 2100 : 0);
        // Each tap is a down and an up at the same uptime; every event is recycled after dispatch.
        for (int i = 0; i < 10; i++) {
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(now, now, action, 200, 300, 0);
                page().dispatchTouchEvent(event);
                event.recycle();
            }
        }
        BrowserFixture.idle();
    }

    private boolean voiceWindowShown() {
        // The voice window is recognised as an added window that has both a message view and an
        // icon view.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.findViewById(android.R.id.message) != null && view.findViewById(android.R.id.icon) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void debugPanelButtonsDoWhatTheyAreBoundTo() throws Exception {
        recordAudio(false);
        start();
        View panel = activity.findViewById(R.id.testView);
        // The buttons and commands pair up by index. Each button sends its fixed command to the
        // page as a voice message, and the last command stays in the voice text view.
        int[] buttons = {R.id.btn_do_nui_start2, R.id.btn_do_nui_start, R.id.btn_set_serial_number,
                R.id.btn_edit_text, R.id.btn_show_remain_commission};
        String[] commands = {"打开调拨", "串号2215调拨到北京店备注6789", "设置序列号", "重庆店手机", "备注 123456"};
        for (int i = 0; i < buttons.length; i++) {
            click(panel, buttons[i]);
            assertEquals("javascript:OnMiqiyunMessageHandled('voice', '" + commands[i] + "')", lastJs());
        }
        assertEquals("备注 123456", ((TextView) panel.findViewById(R.id.voiceContent)).getText().toString());
        click(panel, R.id.btn_load_sale_commission);
        // This button loads a fixed transfer page; the doubled slash is part of the expected URL.
        assertEquals("https://c.sample.example/px//yg/transfer.html?runat=2350", lastJs());
        click(panel, R.id.btn_do_Action);
        assertEquals(AutoFinishSpeechRecognizerAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(panel, R.id.btn_do_record_audio_permission_check);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The cancel button logs its line only once the speech SDK is ready, so this waits up to
        // five seconds.
        for (int i = 0; i < 500 && !activity.isSdkReady(); i++) {
            Thread.sleep(10);
        }
        click(panel, R.id.btn_do_nui_cancel);
        assertTrue(ShadowLog.getLogsForTag("TestView").stream().anyMatch(log -> log.msg.equals("cancel dialog 0 end")));
        click(panel, R.id.btn_show_loading);
        assertTrue(voiceWindowShown());
    }

    private void click(View panel, int id) {
        // Idling after the click runs the work the button posted to the main thread.
        panel.findViewById(id).performClick();
        BrowserFixture.idle();
    }
}
