package browser;

/**
 * The web view core that app.webview.WebViewProvider hands out; it holds no members.
 */
public class WebViewCore {
}
