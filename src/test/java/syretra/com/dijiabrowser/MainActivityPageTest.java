/*
 * Drives MainActivity's web view through the WebViewClient and WebChromeClient reached via
 * MainActivityBrowseTest.page, and checks what the page sets off. It covers dial prompts and
 * outside-app intents for links, the loading bar, the geolocation prompt, the file-chooser menu
 * with camera and album results, and saving a long-pressed image. Every test starts from the
 * activity setUp launches, and only the image test starts a MockWebServer proxy through
 * BrowserFixture. Dialogs and menus are answered by clicking their real buttons or rows and then
 * idling the main looper, so the callbacks under test have run before the assertions.
 */
package syretra.com.dijiabrowser;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syretra.com.dijiabrowser.BrowserFixture.awaitTrue;
import static syretra.com.dijiabrowser.BrowserFixture.idle;
import static syretra.com.dijiabrowser.BrowserFixture.launch;
import static syretra.com.dijiabrowser.BrowserFixture.saveSlot;
import static syretra.com.dijiabrowser.MainActivityBrowseTest.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** What the page does in MainActivity's web view: links, load feedback, file input, saving images. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPageTest {
    private MainActivity act;
    private WebView view;
    /**
     * Set only by the image test and null in the others, which is why tearDown checks it before
     * stopping the proxy.
     */
    private MockWebServer server;

    @Before
    public void setUp() {
        // Granted before launch() so the activity already holds location permission when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Slot 1 is written before launch() so the activity finds it stored when it starts; its
        // URL shares the shop.example host the links below use.
        saveSlot(1, "门店", "http://shop.example/home");
        act = launch();
        // getView() gives the WebView that is passed to every client callback below.
        view = (WebView) act.webView.getView();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            BrowserFixture.stopProxy(server);
        }
    }

    @Test
    public void linksGoToTheDialerAndOutsideApps() throws Exception {
        // Per WebViewClient, true means the activity handled the URL itself and false lets the
        // WebView go on loading it.
        WebViewClient client = page(act).getWebViewClient();

        // A tel: link with no number is still consumed, but no confirm dialog appears, so there is
        // nothing to dial.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With a number a confirm dialog appears, and answering it with the negative button starts
        // no activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4008123123"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        // The dialog shows the number with the tel: prefix stripped, while the dial intent below
        // keeps the full tel: URI.
        assertEquals("10086", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // A custom-scheme link is consumed and handed to another app as an intent whose data is
        // the whole link, query included.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=wx01"));
        assertEquals("weixin://wap/pay?prepayid=wx01", shadowOf(act).getNextStartedActivity().getDataString());
        // Without the payment app the link goes nowhere, and the browser stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true) Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves; the call still returns true, so the client catches that failure
        // instead of letting it escape or letting the WebView load the link.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=wx02"));
        // Switched back so the next launches are recorded without needing a resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertTrue(client.shouldOverrideUrlLoading(view, "weiyunweb://open?id=7"));
        Intent weiyun = shadowOf(act).getNextStartedActivity();
        assertEquals("weiyunweb://open?id=7", weiyun.getDataString());
        // The flags must equal NEW_TASK | SINGLE_TOP exactly, so no other flag may be added for
        // this scheme.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, weiyun.getFlags());

        // Here the method returns false, so the WebView may go on, yet an intent with the
        // BROWSABLE category is still started.
        assertFalse(client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=20000067"));
        Intent alipay = shadowOf(act).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?appId=20000067", alipay.getDataString());
        assertTrue(alipay.hasCategory(Intent.CATEGORY_BROWSABLE));
        // An intent: URI is parsed, not passed through: its scheme extra becomes the data scheme,
        // the package is kept, and the component named in the URI is dropped, so the started
        // intent targets no specific component.
        assertFalse(client.shouldOverrideUrlLoading(view,
                "intent://platformapi/startapp?appId=09#Intent;scheme=alipays;package=com.pay.wallet;component=x.y/.Z;end"));
        Intent parsed = shadowOf(act).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?appId=09", parsed.getDataString());
        assertEquals("com.pay.wallet", parsed.getPackage());
        assertNull(parsed.getComponent());

        // Plain http stays in the WebView: false is returned and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://shop.example/list"));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void progressFollowsThePageAndGeolocationAsksTheUser() {
        WebChromeClient chrome = page(act).getWebChromeClient();
        ProgressBar bar = act.findViewById(R.id.loading);

        // Progress below 100 shows the bar and copies the value into it; 100 hides it.
        chrome.onProgressChanged(view, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(30, bar.getProgress());
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // The next page shows the bar again; an error hides it.
        chrome.onProgressChanged(view, 45);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(45, bar.getProgress());
        // A load error hides the bar even though progress never reached 100.
        page(act).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://shop.example/x");
        assertEquals(View.GONE, bar.getVisibility());

        List<String> answers = new ArrayList<>();
        // The prompt is raised once for each button; each answer goes to the callback passed with
        // that prompt and is recorded as origin, allow, retain.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            chrome.onGeolocationPermissionsShowPrompt("http://shop.example", (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否允许 http://shop.example 获取位置信息？", shadowOf(prompt).getMessage().toString());
            prompt.getButton(button).performClick();
            idle();
        }
        // Allowing passes allow and retain both true; denying passes both false.
        assertEquals(List.of("http://shop.example true true", "http://shop.example false false"), answers);
    }

    @Test
    public void fileInputCameraAlbumAndCancel() throws Exception {
        // The device: mounted storage and a camera app for photos and videos.
        ShadowEnvironment.setExternalStorageState(act.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        // A camera activity whose filter takes both capture actions with CATEGORY_DEFAULT, so the
        // image and video capture intents have something to resolve to.
        ComponentName camera = new ComponentName("com.camera", "com.camera.Capture");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // Every value the page's file callback receives is appended here, so page.get(n) is the
        // answer to the n-th chooser opened.
        List<Uri[]> page = new ArrayList<>();

        // Row 0 is capture, and the accept type decides whether a photo or a video is taken.
        Intent photo = choose(page, "image/*", 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        Uri photoUri = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output goes through the app's FileProvider under pictures, named by eight digits, an
        // underscore and six digits.
        assertTrue(photoUri.toString().matches("content://syretra.com.dijiabrowser.fileprovider/pictures/\\d{8}_\\d{6}\\.jpg"));
        // The camera returns no data intent, so the activity answers with the output URI it had
        // put into the capture intent.
        shadowOf(act).receiveResult(photo, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photoUri}, page.get(0));

        Intent video = choose(page, "video/*", 0);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        Uri videoUri = video.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(videoUri.toString().matches("content://syretra.com.dijiabrowser.fileprovider/movies/\\d{8}_\\d{6}\\.mp4"));
        shadowOf(act).receiveResult(video, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{videoUri}, page.get(1));

        // Row 1 opens the album as ACTION_PICK on external images.
        Intent album = choose(page, "image/*", 1);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        Uri first = Uri.parse("content://media/external/images/media/11");
        Uri second = Uri.parse("content://media/external/images/media/12");
        // The two picks come back as ClipData rather than as the result's data URI, and both reach
        // the page in order.
        ClipData picked = ClipData.newRawUri("", first);
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(act).receiveResult(album, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{first, second}, page.get(2));

        // Row 2 cancels: no activity is started and the page gets null at once, keeping exactly
        // one answer per chooser.
        assertNull(choose(page, "image/*", 2));
        assertNull(page.get(3));
        // The camera comes back without a picture: the page gets null too.
        Intent retake = choose(page, "image/*", 0);
        shadowOf(act).receiveResult(retake, Activity.RESULT_CANCELED, null);
        // Five choosers, five answers: a cancelled capture still calls back once, with null.
        assertEquals(5, page.size());
        assertNull(page.get(4));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the picture
    public void longPressOnAnImageSavesItToPictures() throws Exception {
        // The bytes the proxy serves for shelf.png; the saved file must equal them exactly.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        List<String> requests = new ArrayList<>();
        // Every request line is recorded, and only a path containing /shelf.png gets a body, so
        // any other image URL yields 404.
        server = BrowserFixture.startProxy(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getRequestLine());
                return request.getRequestLine().contains("/shelf.png")
                        ? new MockResponse().setBody(new Buffer().write(png)) : new MockResponse().setResponseCode(404);
            }
        });
        // Saved images are expected in the shared Pictures directory, where this test finds
        // exactly one file after the first save.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // A link is no image: nothing is fetched.
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://shop.example/list");
        assertFalse(requests.stream().anyMatch(r -> r.contains("img.example")));

        // An image hit is fetched through the proxy and written off the main thread, so awaitTrue
        // polls until the toast shows.
        longPress(WebView.HitTestResult.IMAGE_TYPE, "http://img.example/shelf.png");
        awaitTrue(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        // The name is sample plus digits with a .jpg suffix, yet the file holds the served bytes
        // unchanged.
        assertTrue(saved[0].getName().matches("sample\\d+\\.jpg"));
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
        // The saved path is also passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        // An image inside a link is fetched as well; its 404 ends in the failure toast and adds no
        // file.
        longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://img.example/gone.png");
        awaitTrue(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, pictures.listFiles().length);
        assertTrue(requests.contains("GET http://img.example/gone.png HTTP/1.1"));
    }

    private void longPress(int type, String extra) {
        // Sets the hit-test result the long-press listener acts on: its type decides whether
        // anything is saved, and its extra is the image URL.
        page(act).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // The system WebView's own long press reaches the listener; Robolectric's WebView has none.
        shadowOf(view).getOnLongClickListener().onLongClick(view);
        // Idles the main looper so whatever the listener posted there runs before the caller
        // asserts.
        idle();
    }

    /** The page's file input with one accept type; the menu item at index is chosen. */
    private Intent choose(List<Uri[]> page, String accept, int index) {
        // A single-file input with one accept type, capture off and no title or filename hint.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{accept};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
        // onShowFileChooser must claim the request by returning true; the page's callback is
        // page::add, so every answer lands in the list.
        assertTrue(page(act).getWebChromeClient().onShowFileChooser(view, page::add, params));
        idle();
        // The menu is looked for in the activity's own window and must list capture, album and
        // cancel in that order.
        ListView menu = findList(act.getWindow().getDecorView());
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals("拍摄 相册 取消", menu.getAdapter().getItem(0) + " " + menu.getAdapter().getItem(1) + " " + menu.getAdapter().getItem(2));
        // The row is tapped at its centre with a real down/up pair 50 ms apart, so it goes through
        // the list's own click handling; the looper then runs 500 ms so the click and any started
        // activity are processed.
        View item = menu.getChildAt(index);
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Null when the chosen row starts nothing, as cancel does.
        return shadowOf(act).getNextStartedActivity();
    }

    /**
     * Depth-first search that visits children from last to first, so the topmost list wins when
     * there are several; returns null when there is none.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks a button on the newest dialog and idles so its handler has run before the caller
     * asserts.
     */
    private void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }
}
