package app.webview;

/**
 * WebBackForwardList 接口用于表示 WebView 中的前进后退历史记录。
 */
public interface WebBackForwardList {
}
