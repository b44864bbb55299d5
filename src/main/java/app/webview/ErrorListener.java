package app.webview;

/**
 * ErrorListener 接口用于监听客户端错误。
 */
public interface ErrorListener {
}
