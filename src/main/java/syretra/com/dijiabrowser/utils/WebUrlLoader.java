/*
 * Static helpers for the web view: loadUrl skips null or empty URLs, and rewriteHost returns its
 * input unchanged.
 */
package syretra.com.dijiabrowser.utils;

/** Loads URLs and javascript: calls into the web view; the JS bridges call it from their own thread. */
public class WebUrlLoader {
    /** An empty URL loads nothing; the web view loads on the UI thread. */
    public static void loadUrl(X5WebView webView, String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
    }

    /** The domain lookup's https URLs; no host mapping is given, so the URL stays as it is. */
    public static String rewriteHost(String url) {
        return url;
    }
}
