/*
 * Robolectric tests for two screens. The first is BaseAct's permission request, which reports to a
 * LocationCallback. The second is AutoFinishSpeechRecognizerAct, whose recognised speech reaches
 * the page registered with BridgeManager before the screen closes itself. The permission tests
 * play the system's reply by feeding a result intent back through answer. The speech tests open
 * the screen through startListening and then drive the shadow recogniser by hand. Outcomes are
 * read from the shared answer field or from the shadow WebView's last loaded URL.
 */
package syretra.com.dijiabrowser.uis;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.webkit.WebView;

import com.weldevo.demo.utils.BridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import location.LocationCallback;
import syretra.com.dijiabrowser.utils.X5WebView;

@RunWith(RobolectricTestRunner.class)
public class BaseActTest {
    /**
     * Holds the callback's last outcome. It is null until a callback arrives, then "success" or
     * "error", and each later callback overwrites it.
     */
    private String answer;

    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onError(String err) {
            answer = "error";
        }

        @Override
        public void success() {
            answer = "success";
        }
    };

    @Test
    public void grantedPermissionsSucceedWithoutAsking() {
        // Both permissions are granted on the application before the activity is built, so the
        // request should be answered without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        BaseAct act = Robolectric.buildActivity(BaseAct.class).setup().get();

        act.requestPermissions(callback, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);

        assertEquals("success", answer);
        // A null last request proves no permission dialog was started.
        assertNull(shadowOf(act).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionsAreAskedForAndAnswered() {
        BaseAct act = Robolectric.buildActivity(BaseAct.class).setup().get();

        // Nothing is granted here, so the request goes out with both names in the order given, and
        // the callback waits until the reply comes (answer is still null).
        act.requestPermissions(callback, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadowOf(act).getLastRequestedPermission().requestedPermissions);
        assertNull(answer);
        // The results line up with the requested names, so this grants fine location and denies
        // coarse; that one denial is enough to give onError.
        answer(act, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertEquals("error", answer);

        // A second request on the same activity starts a new round, and granting both replaces the
        // earlier "error" with "success".
        act.requestPermissions(callback, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        answer(act, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertEquals("success", answer);
    }

    @Test
    public void recognisedSpeechGoesToThePageAndTheScreenFinishes() {
        X5WebView page = new X5WebView(RuntimeEnvironment.getApplication());
        // The page is registered before the screen starts, because the test expects the recognised
        // command to be loaded into this page's view.
        BridgeManager.getInstance().setWebView(page);
        AutoFinishSpeechRecognizerAct act = startListening();
        // The recogniser the screen created is the latest one; its shadow is used both to check
        // the intent and to fake the results.
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getLastRecognizerIntent().getAction());

        Bundle results = new Bundle();
        // The recognised text spells the number as 十五, but the page is expected to receive it as
        // digits: 打开调拨15.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("打开调拨十五")));
        recognizer.triggerOnResults(results);
        // Drains whatever the screen posts to the main thread after the result, so the URL load
        // and the finish have happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:OnMiqiyunMessageHandled('voice', '打开调拨15')",
                shadowOf((WebView) page.getView()).getLastLoadedUrl());
        assertTrue(act.isFinishing());
    }

    @Test
    public void recognitionErrorFinishesWithoutACommand() {
        X5WebView page = new X5WebView(RuntimeEnvironment.getApplication());
        BridgeManager.getInstance().setWebView(page);
        AutoFinishSpeechRecognizerAct act = startListening();
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        // With no match, the screen must still finish, but it loads nothing into the page.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf((WebView) page.getView()).getLastLoadedUrl());
        assertTrue(act.isFinishing());
    }

    /** The system's permission screen answers the request. */
    private static void answer(Activity act, int... results) {
        // The intent is the permission screen the activity started. It is sent back with RESULT_OK
        // and the requested names, plus one result per name in the same index order.
        Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(act).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** TestView's btn_do_Action: start opens the screen, which readies NUI and listens. */
    private static AutoFinishSpeechRecognizerAct startListening() {
        // A bare host activity is used so the intent that start launches can be captured and
        // replayed into a built activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AutoFinishSpeechRecognizerAct.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AutoFinishSpeechRecognizerAct act = Robolectric.buildActivity(AutoFinishSpeechRecognizerAct.class, intent).setup().get();
        // Runs the work queued on processHandler's looper and then the main looper, so the
        // screen's setup has finished before isSdkReady is checked.
        shadowOf(act.processHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isSdkReady());
        // The screen must still be open here; the tests expect it to finish only after a result or
        // an error.
        assertFalse(act.isFinishing());
        return act;
    }
}
