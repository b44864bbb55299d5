/*
 * Robolectric tests of DemoMainActivity: scanning or reusing the saved page address, fetching the
 * picture list, the 20-second screensaver and how the page's requests are handled. setUp starts a
 * proxy whose dispatcher holds every request until the release latch opens, then answers with
 * whatever picList holds at that moment. setUp also makes binding to GpsUpdateService return a
 * real binder. A test sets picList first, then calls start, then answerAndWaitForTimer to let the
 * fetch finish. After that, idle moves the paused main looper clock forward so the timer fires
 * without real waiting.
 */
package syretra.com.dijiabrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import syretra.com.dijiabrowser.utils.PreferenceUtils;

/** The kiosk page: its URL, the picture list, the screensaver timer and the page's requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DemoMainActivityTest.ShadowFileChooserParams.class)
public class DemoMainActivityTest {
    /** The system WebView's answer to a file chooser result, which Robolectric's WebView lacks. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        /**
         * Returns a one-element array only when the result is RESULT_OK and the intent carries a
         * Uri; a cancelled result, a null intent or an intent without data all give null. The file
         * chooser in the page-requests test reaches its callback through this.
         */
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            Uri uri = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            return uri == null ? null : new Uri[]{uri};
        }
    }

    /**
     * Shared by the preference helpers and the service binding; RuntimeEnvironment gives each test
     * its own Application.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /**
     * Starts at one, so every picture-list request waits until a test opens it or ten seconds
     * pass; once opened, later requests are answered at once.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * A 500 by default, so a test that never sets a body sees a failed fetch, which the fallback
     * test relies on.
     */
    private MockResponse picList = new MockResponse().setResponseCode(500);
    /**
     * Kept so tests can drive pause, stop and destroy on the same activity.
     */
    private ActivityController<DemoMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = BrowserFixture.startProxy(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The result of await is ignored: after ten seconds the request is answered
                // anyway, so a forgotten release slows a test but does not hang it.
                release.await(10, TimeUnit.SECONDS);
                return picList;
            }
        });
        // The host binds DemoMainActivity to the real GpsUpdateService.
        GpsUpdateService service = Robolectric.buildService(GpsUpdateService.class).create().get();
        // Any bindService for this component now receives the real service's binder, which lets
        // the activity reach GpsUpdateService during setup.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GpsUpdateService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        // Opened before the server stops, so a request still waiting on the latch is answered
        // instead of holding up the shutdown.
        release.countDown();
        BrowserFixture.stopProxy(server);
    }

    /**
     * A null argument writes nothing, so the value saved by an earlier start stays. setup runs
     * create, start and resume; with no saved address the activity opens the scanner first.
     */
    private DemoMainActivity start(String savedUrl, String savedPic) {
        if (savedUrl != null) PreferenceUtils.put(app, "url", savedUrl);
        if (savedPic != null) PreferenceUtils.put(app, "pic", savedPic);
        controller = Robolectric.buildActivity(DemoMainActivity.class).setup();
        return controller.get();
    }

    /**
     * The activity's webView is a wrapper; getView gives the Android WebView whose shadow records
     * loads, touches and clients.
     */
    private static WebView inner(DemoMainActivity activity) {
        return (WebView) activity.webView.getView();
    }

    /** Lets the picture list answer, then waits until its fetch has armed the screensaver timer. */
    private void answerAndWaitForTimer() throws Exception {
        // The fetch answers on a server thread and the activity arms its timer only after that, so
        // the test polls the main looper. It stops once the last scheduled task lies at least 19 s
        // past now, meaning the 20 s timer is posted, or after ten real seconds.
        release.countDown();
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                < SystemClock.uptimeMillis() + 19000 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /**
     * The main looper is paused, so moving its clock is the only way posted timers run.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void scansUrlThenLoadsItAndFetchesItsPictures() throws Exception {
        // The picture names come as one string joined by '#'. The banner later receives them split
        // into an array.
        picList = new MockResponse().setBody("{\"pic\":\"a.jpg#b.jpg\"}").addHeader("Content-Type", "text/html");
        DemoMainActivity activity = start(null, null);
        ShadowActivity shadow = shadowOf(activity);
        // There is no saved address, so the first activity started for a result is the scanner.
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(DemoCustomCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        String url = "http://shop.example/kiosk.asp?id=42abc7";
        // The scanned id is "42abc7", but the request below asks for id=42. Only the leading
        // digits of the id go into the picture-list query.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, url));
        assertEquals(url, PreferenceUtils.get(app, "url", ""));
        assertEquals(url, shadowOf(inner(activity)).getLastLoadedUrl());
        answerAndWaitForTimer();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // An absolute URL in the request line shows the fetch went through the proxy.
        assertEquals("GET http://api.example/cs/cpku/pic.asp?act=list&id=42 HTTP/1.1", request.getRequestLine());
        assertEquals("a.jpg#b.jpg", PreferenceUtils.get(app, "pic", ""));

        // Twenty seconds with no touch brings up the screensaver with the fetched pictures.
        idle(20000);
        Intent banner = shadow.getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{"a.jpg", "b.jpg"}, banner.getStringArrayExtra("pic"));
    }

    @Test
    public void screensaverComesTwentySecondsAfterLastTouch() throws Exception {
        picList = new MockResponse().setBody("{\"pic\":\"c.jpg\"}").addHeader("Content-Type", "text/html");
        // A saved address skips the scanner and is loaded straight away; the activity also starts
        // and binds GpsUpdateService.
        DemoMainActivity activity = start("http://shop.example/k.asp?id=7", null);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("http://shop.example/k.asp?id=7", shadowOf(inner(activity)).getLastLoadedUrl());
        assertEquals(GpsUpdateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        answerAndWaitForTimer();

        // At 19 999 ms nothing has started; one more millisecond launches BannerActiviy with
        // request code 12.
        idle(19999);
        assertNull(shadow.getNextStartedActivityForResult());
        idle(1);
        ShadowActivity.IntentForResult banner = shadow.getNextStartedActivityForResult();
        assertEquals(BannerActiviy.class.getName(), banner.intent.getComponent().getClassName());
        assertEquals(12, banner.requestCode);
        assertArrayEquals(new String[]{"c.jpg"}, banner.intent.getStringArrayExtra("pic"));

        // Touching the screensaver comes back here and arms the timer again; a touch on the page too.
        shadow.receiveResult(banner.intent, Activity.RESULT_OK, null);
        // Fifteen seconds into the re-armed timer a touch restarts it. The banner then comes 20 s
        // after the touch (35 s after returning), not 20 s after returning.
        idle(15000);
        long now = SystemClock.uptimeMillis();
        inner(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(19999);
        assertNull(shadow.getNextStartedActivityForResult());
        idle(1);
        assertEquals(BannerActiviy.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Closed soon after a touch: no screensaver from the closed screen.
        now = SystemClock.uptimeMillis();
        // The touch arms a fresh timer just before the screen closes. Destroying unbinds the
        // service, and the 20 s that follow start nothing, so the pending timer dies with the
        // activity.
        inner(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        controller.pause().stop().destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        idle(20000);
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void failedFetchFallsBackToSavedPicturesAndNoPicturesMeansNoScreensaver() throws Exception {
        // picList is still a 500, so the fetch fails and the saved "old1.jpg#old2.jpg" is split
        // and used instead.
        DemoMainActivity activity = start("http://shop.example/k.asp?id=7", "old1.jpg#old2.jpg");
        answerAndWaitForTimer();
        idle(20000);
        assertArrayEquals(new String[]{"old1.jpg", "old2.jpg"},
                shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayExtra("pic"));
        controller.pause().stop().destroy();

        // Empties the settings file so the second start has only the address passed to it and no
        // saved pictures.
        app.getSharedPreferences("dijia_settings", 0).edit().clear().commit();
        activity = start("http://shop.example/k.asp?id=8", null);
        // The first request taken is the one left over from the closed activity. The trailing
        // space in "id=8 " pins the id to exactly 8.
        server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getRequestLine().contains("id=8 "));
        // Gives the failed answer time to reach the activity. A whole minute then passes with no
        // banner, because with no pictures no timer is armed.
        Thread.sleep(300);
        idle(60000);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void pageRequestsProgressLocationFilesBackAndWakeLock() throws Exception {
        DemoMainActivity activity = start("http://shop.example/k.asp?id=7", null);
        ShadowActivity shadow = shadowOf(activity);
        WebView inner = inner(activity);
        ShadowWebView shadowWeb = shadowOf(inner);
        WebViewClient client = shadowWeb.getWebViewClient();

        // tel: asks first; the dial button reads 呼叫.
        assertTrue(client.shouldOverrideUrlLoading(inner, "tel:10086"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("10086", shadowOf(dialog).getMessage().toString());
        assertEquals("呼叫", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // A payment-app scheme is opened as an intent carrying the link as its data.
        assertTrue(client.shouldOverrideUrlLoading(inner, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadow.getNextStartedActivity().getDataString());
        // Without the payment app the link goes nowhere, and the screen stays.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(inner, "weixin://wap/pay?prepayid=2"));
        shadowOf(app).checkActivities(false);
        // Clears the list so the next assertion reads the alipays intent and not an earlier one.
        shadow.clearNextStartedActivities();
        assertTrue(client.shouldOverrideUrlLoading(inner, "alipays://platformapi/startapp?appId=9"));
        Intent alipay = shadow.getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?appId=9", alipay.getDataString());
        assertTrue(alipay.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Ordinary https links return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(inner, "https://shop.example/next"));
        // market: links are taken over but start nothing.
        assertTrue(client.shouldOverrideUrlLoading(inner, "market://details?id=x"));
        assertNull(shadow.getNextStartedActivity());

        ProgressBar progress = activity.findViewById(R.id.progress);
        WebChromeClient chrome = shadowWeb.getWebChromeClient();
        // Progress is copied to the bar. At 100 the bar hides, and any lower value shows it again
        // for the next page.
        chrome.onProgressChanged(inner, 40);
        assertEquals(40, progress.getProgress());
        chrome.onProgressChanged(inner, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // The next page shows the bar again.
        chrome.onProgressChanged(inner, 20);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(20, progress.getProgress());

        final List<String> answers = new ArrayList<>();
        // The positive button answers allow and retain both true; the negative answers both false.
        // The list keeps that order.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            chrome.onGeolocationPermissionsShowPrompt("http://shop.example",
                    (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否允许 http://shop.example 获取位置信息？", shadowOf(prompt).getMessage().toString());
            prompt.getButton(button).performClick();
            idle(0);
        }
        assertEquals(List.of("http://shop.example true true", "http://shop.example false false"), answers);

        final List<Uri[]> files = new ArrayList<>();
        assertTrue(chrome.onShowFileChooser(inner, files::add, new WebChromeClient.FileChooserParams() {
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
        }));
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        assertTrue(pick.hasCategory(Intent.CATEGORY_OPENABLE));
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/7")}, files.get(0));

        // With two history entries, Back goes back a page and the key is reported as handled
        // instead of closing the screen.
        shadowWeb.pushEntryToHistory("http://shop.example/k.asp?id=7");
        shadowWeb.pushEntryToHistory("http://shop.example/detail");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("http://shop.example/k.asp?id=7", inner.getUrl());

        // The screen stays on through the window flag. The wake lock is held while resumed,
        // survives a pause and resume, is released once stopped, and is taken again on the next
        // resume.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause().resume().pause().stop(); // a dialog over it, then away
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.start().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
