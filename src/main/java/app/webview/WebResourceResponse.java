package app.webview;

import java.io.InputStream;
import java.util.Map;

/** 处理Web资源响应的类
 */
public class WebResourceResponse {

    /** getMimeType 获取MIME类型
     *
     * @return 返回MIME类型
     */
    public String getMimeType() {
        // throw null raises a NullPointerException. Every getter in this class does the same, so
        // none of them returns a value.
        throw null;
    }

    /** getEncoding 获取编码
     *
     * @return 返回编码
     */
    public String getEncoding() {
        throw null;
    }

    /** getStatusCode 获取状态码
     *
     * @return 返回状态码
     */
    public int  getStatusCode() {
        throw null;
    }

    /** getReasonPhrase 获取原因短语
     *
     * @return 返回原因短语
     */
    public String getReasonPhrase() {
        throw null;
    }

    /** getResponseHeaders 获取响应头
     *
     * @return 返回响应头
     */
    public Map<String, String> getResponseHeaders() {
        throw null;
    }

    /** getData 获取数据
     *
     * @return 返回数据
     */
    public InputStream getData() {
        throw null;
    }
}
