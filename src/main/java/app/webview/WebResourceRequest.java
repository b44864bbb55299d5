package app.webview;

import android.net.Uri;

/**
 * 用于表示一个Web资源请求的接口。
 */
public interface WebResourceRequest {
    /**
     * 是否主框架
     *
     * @return 是否主框架
     */
    boolean isForMainFrame();

    /**
     * 获取当前请求的URL
     *
     * @return 当前请求的URL
     */
    Uri getUrl();
}
