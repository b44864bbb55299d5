package app.webview;

/**
 * Abortable 接口，用于定义可中止的操作的功能。
 */
public interface Abortable {
    /**
     * 取消操作
     */
    void cancel();

}
