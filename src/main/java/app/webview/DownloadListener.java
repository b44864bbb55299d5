package app.webview;

/**
 * 监听WebView下载事件的接口。
 */
public interface DownloadListener {
    /** 执行操作
     *
     * @param uri uri
     * @param contentDisposition contentDisposition
     * @param extra extra
     */
    void invoke(String uri, boolean contentDisposition, boolean extra);
}
