package syretra.com.dijiabrowser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The page's URL interception and page-finished events reach an X5 client under either name. */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewTest {

    @Test
    public void plainNamesGetThePageEvents() {
        final List<String> seen = new ArrayList<>();
        check(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return url.startsWith("tel:");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                seen.add(url);
            }
        }, seen);
    }

    @Test
    public void obfuscatedNamesGetThePageEvents() {
        final List<String> seen = new ArrayList<>();
        check(new WebViewClient() {
            @Override
            public boolean OOOOO0O(WebView view, String url) {
                return url.startsWith("tel:");
            }

            @Override
            public void OO0(WebView view, String url) {
                super.OO0(view, url);
                seen.add(url);
            }
        }, seen);
    }

    private static void check(WebViewClient client, List<String> finished) {
        X5WebView webView = new X5WebView(RuntimeEnvironment.getApplication());
        webView.setWebViewClient(client);
        android.webkit.WebView inner = (android.webkit.WebView) webView.getView();
        ShadowWebView shadow = shadowOf(inner);

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(inner, "tel:10086"));
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(inner, "https://shop.example/a"));

        shadow.performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://shop.example/a");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("https://shop.example/a"), finished);
    }
}
