package app.webview;

/**
 * WebViewClient 接口，用于处理 WebView 的相关事件。
 */
public interface WebViewClient {
}
