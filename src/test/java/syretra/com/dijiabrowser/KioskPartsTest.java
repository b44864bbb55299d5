/*
 * Four separate Robolectric tests of kiosk parts. The banner test runs an HTTPS MockWebServer as a
 * tunnelling proxy with a test certificate authority. It has to change the JVM-wide default SSL
 * socket factory and the https proxy properties, and restores them in finally. The GPS service
 * test drives its binder's five-second screensaver timer on the paused main looper. CeshiActiviy
 * is checked against shadowed Wi-Fi and telephony values. BluetoothLeService gets a shadow GATT
 * placed into its private fields by reflection.
 */
package syretra.com.dijiabrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;
import syretra.com.dijiabrowser.blue.BluetoothLeService;

/** The screensaver screen, GpsUpdateService's timer, CeshiActiviy and BluetoothLeService. */
@RunWith(RobolectricTestRunner.class)
public class KioskPartsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * With no arguments the extra is an empty array, which makes the banner finish at once.
     */
    private static Intent bannerIntent(String... pics) {
        return new Intent(RuntimeEnvironment.getApplication(), BannerActiviy.class).putExtra("pic", pics);
    }

    @Test
    public void bannerPlaysPicturesFromImageServerUntilTouched() throws Exception {
        // A test root and a leaf for img.example signed by it: the server presents the leaf and
        // the client trusts only the root.
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("img.example")
                .signedBy(root).build();
        MockWebServer server = new MockWebServer();
        // The second argument makes the server read a plain CONNECT first and then switch the same
        // socket to TLS.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        final Buffer png = new Buffer().readFrom(getClass().getResourceAsStream("/kiosk_pic.png"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // CONNECT gets peek's upgrade response. Every other request gets its own clone of
                // the image, because writing a Buffer consumes it.
                return "CONNECT".equals(request.getMethod()) ? peek()
                        : new MockResponse().setBody(png.clone()).addHeader("Content-Type", "image/png");
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        // Saved so the finally block can put back the default that every other HttpsURLConnection
        // in the JVM uses.
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(root.certificate()).build().sslSocketFactory());
        // Routes https traffic to the server as a proxy, so img.example never has to resolve.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        try {
            ActivityController<BannerActiviy> controller =
                    Robolectric.buildActivity(BannerActiviy.class, bannerIntent("a.jpg", "b.jpg")).setup();
            BannerActiviy banner = controller.get();
            // The pager's pages sit in the first child of the roll_view_pager view.
            ViewGroup pager = (ViewGroup) ((ViewGroup) banner.findViewById(R.id.roll_view_pager)).getChildAt(0);
            StringBuilder paths = new StringBuilder();
            // Two pictures make four requests, a CONNECT and a GET for each. Their order is not
            // fixed, so the paths are gathered and checked with contains; the trailing space keeps
            // each path exact.
            for (int i = 0; i < 4; i++) {
                RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
                if (!"CONNECT".equals(request.getMethod())) {
                    assertEquals("img.example", request.getHeader("Host"));
                    paths.append(request.getPath()).append(' ');
                }
            }
            assertTrue(paths.toString(), paths.toString().contains("/cpku/a.jpg "));
            assertTrue(paths.toString(), paths.toString().contains("/cpku/b.jpg "));
            ImageView page = (ImageView) pager.getChildAt(0);
            // The image arrives off the main thread, so this polls for up to five seconds, idling
            // the looper each time, until the first page has a drawable.
            for (int i = 0; i < 100 && page.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(page.getDrawable());
            assertTrue((banner.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

            // Any touch closes the banner with RESULT_OK.
            banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertTrue(banner.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(banner).getResultCode());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            server.shutdown();
        }
        // No pictures: nothing to play, back at once.
        BannerActiviy empty = Robolectric.buildActivity(BannerActiviy.class, bannerIntent()).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
    }

    @Test
    public void gpsServiceOpensScreensaverFiveSecondsAfterSchedule() {
        GpsUpdateService service = Robolectric.buildService(GpsUpdateService.class).create().get();
        GpsUpdateService.LocalBinder binder = (GpsUpdateService.LocalBinder) service.onBind(new Intent());
        // The binder waits five seconds before starting the banner: nothing at 4 999 ms, the
        // banner one millisecond later.
        binder.schedulePics(new String[]{"a.jpg", "b.jpg"});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertNull(shadowOf(service).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(BannerActiviy.class.getName(), started.getComponent().getClassName());
        // The banner is started from a service, so the intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertArrayEquals(new String[]{"a.jpg", "b.jpg"}, started.getStringArrayExtra("pic"));

        // An empty list starts nothing, even after 30 s.
        binder.schedulePics(new String[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void ceshiShowsMacSsidAndPhone() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The lower-case BSSID is shown upper-cased after "Mac:". The SSID is shown with the
        // quotes WifiInfo puts around it.
        shadowOf(info).setBSSID("a4:5e:60:12:34:56");
        shadowOf(info).setSSID("ShopWifi");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");

        CeshiActiviy activity = Robolectric.buildActivity(CeshiActiviy.class).setup().get();
        assertEquals("Mac:A4:5E:60:12:34:56", ((TextView) activity.findViewById(R.id.category)).getText().toString());
        assertEquals("\"ShopWifi\"", ((TextView) activity.findViewById(R.id.toptext)).getText().toString());
        assertEquals("手机号：13800138000", ((TextView) activity.findViewById(R.id.token)).getText().toString());

        // Wi-Fi state not readable: both lookups fall back.
        shadowOf(wifi).setAccessWifiStatePermission(false);
        activity = Robolectric.buildActivity(CeshiActiviy.class).setup().get();
        assertEquals("未获取到Mac", ((TextView) activity.findViewById(R.id.category)).getText().toString());
        assertEquals("未获取到WIFI名称", ((TextView) activity.findViewById(R.id.toptext)).getText().toString());
    }

    @Test
    public void bluetoothServiceHandsOneBinderAndClosesGattOnUnbind() throws Exception {
        ServiceController<BluetoothLeService> controller = Robolectric.buildService(BluetoothLeService.class).create();
        BluetoothLeService service = controller.get();
        IBinder first = service.onBind(new Intent());
        // Every bind returns the same binder object.
        assertSame(first, service.onBind(new Intent()));

        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // The service has no connected GATT here, so one is put into its private field directly.
        Field field = BluetoothLeService.class.getDeclaredField("gatt");
        field.setAccessible(true);
        field.set(service, gatt);

        // A notified value goes out as its characters, case and high bytes kept.
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
                UUID.fromString(BluetoothLeService.DATA_CHARACTERISTIC_UUID), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        data.setValue(new byte[]{'o', 'k', (byte) 0xB0});
        Field callback = BluetoothLeService.class.getDeclaredField("gattCallback");
        callback.setAccessible(true);
        ((BluetoothGattCallback) callback.get(service)).onCharacteristicChanged(gatt, data);
        // The value goes out as a broadcast; the newest one carries it in EXTRA_DATA.
        List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
        assertEquals("ok\u00b0", sent.get(sent.size() - 1).getStringExtra(BluetoothLeService.EXTRA_DATA));

        // Unbind returns false, closes the GATT and clears the field. A second unbind with no GATT
        // still returns false without failing.
        assertFalse(service.onUnbind(new Intent()));
        assertTrue(shadowOf(gatt).isClosed());
        assertNull(field.get(service));
        assertFalse(service.onUnbind(new Intent()));
    }
}
