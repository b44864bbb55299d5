package app.webview;

/**
 * Cancelable 接口表示一个可取消的操作。
 */
public interface Cancelable {
    /**
     * 取消操作
     */
    void cancel();
}
