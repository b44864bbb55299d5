package app.webview;

/**
 * WebView扩展接口
 */
public interface WebExtension {
}
