package app.webview;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;

import browser.WebViewCore;

/**
 * WebView Provider 接口
 */
public interface WebViewProvider {

    /**
     * Empty nested class, implicitly public and static. getHitTestResult returns this type, so a
     * hit-test result exposes no fields or methods of its own. Because it is a class rather than
     * an interface, callers can create one directly with new WebViewProvider.Factory().
     */
    class Factory {
    }

    /**
     * Empty nested interface, implicitly public and static. Its one use in this interface is the
     * parameter type of applySettings, so any argument passed there must implement it.
     */
    interface Callback2 {
    }

    /**
     * Deprecated, yet still the parameter type of setDownloadListener, so callers of that method
     * must pass an implementation of it.
     */
    @Deprecated
    interface LegacyCallback {

    }

    /**
     * 查找视图
     */
    View findView(String framework, int id);

    /**
     * 加载数据
     *
     * @param url       url
     * @param mimeType  mimeType
     * @param extension extension
     * @deprecated 该方法已废弃，请使用其他方法替代
     */
    @Deprecated
    void loadData(String url, String mimeType, String extension);

    /**
     * 获取WebView实例的id
     *
     * @return 返回WebView的Id
     */
    int getId();

    /**
     * 开始下载
     *
     * @param event SafeBrowsingHit对象
     */
    void startDownload(SafeBrowsingHit event);

    /**
     * 加载URL
     *
     * @param url 需要加载的URL地址
     */
    void loadUrl(String url);

    /**
     * 下载文件
     *
     * @param url             下载文件的URL地址
     * @param contentDisposition contentDisposition
     * @param mimetype        mimetype
     * @param fileName        文件名
     */
    void downloadFile(String url, String contentDisposition, String mimetype, String fileName);

    /**
     * 加载URL并携带额外的HTTP头部信息
     *
     * @param url            需要加载的URL地址
     * @param headers 额外的HTTP头部信息，使用Map<String, String>表示，键值对
     */
    void loadUrlWithHeaders(String url, Map<String, String> headers);

    /**
     * 设置WebView的客户端监听器
     *
     * @param activity WebViewClient对象
     */
    void setWebViewClient(WebViewClient activity);

    /**
     * 获取WebView的视图
     *
     * @return 返回WebView的视图，类型为View
     */
    View getView();

    /**
     * 恢复WebView的状态
     *
     * @param state Bundle对象，包含WebView的状态信息
     * @return 返回WebBackForwardList对象
     */
    WebBackForwardList restoreState(Bundle state);

    /**
     * 设置WebView的覆盖层是否可用
     *
     * @param enabled 是否启用覆盖层，使用boolean类型表示
     */
    void setOverlayEnabled(boolean enabled);

    /**
     * 执行前进操作
     */
    void goForward();

    /**
     * 获取WebView的设置扩展
     *
     * @return 返回WebView的设置扩展，类型为WebSettingsExtension
     */
    WebSettingsExtension getSettingsExtension();

    /**
     * 判断WebView是否可以前进
     *
     * @return 返回是否可以前进，使用boolean类型表示
     */
    boolean canGoForward();

    /**
     * storeData 方法用于存储数据
     *
     * @param type 用于存储数据的类型
     * @param data 用于存储的数据
     */
    void storeData(String type, byte[] data);

    /**
     * 刷新WebView
     */
    void refresh();

    /**
     * 移除焦点状态
     */
    void clearFocus();

    /**
     * 判断WebView是否获得焦点
     *
     * @return 返回是否获得焦点，使用boolean类型表示
     */
    boolean isFocused();

    /**
     * 执行后退操作
     */
    void goBack();

    /**
     * 设置 initial scale
     *
     * @param initScale initScale
     */
    void setInitialScale(int initScale);

    /**
     * 获取当前页面的URL
     *
     * @return 返回当前页面的URL，使用String类型表示
     */
    String getUrl();

    /**
     * 获取WebView的标题
     *
     * @return 返回WebView的标题，使用String类型表示
     */
    String getTitle();

    /**
     * 停止加载页面
     */
    void stopLoading();

    /**
     * 添加JavaScript接口
     *
     * @param obj JavaScript接口对象
     * @param interfaceName JavaScript接口名称
     */
    void addJavascriptInterface(Object obj,String interfaceName);


    /**
     * Gets the JS interface {@code interfaceName}.
     *
     * @param interfaceName name of the JS interface to return
     * @return the JS interface
     */
    Object getJavascriptInterface(String interfaceName);


    /**
     * 清除匹配的内容
     */
    @Deprecated
    void clearMatches();

    /**
     * 获取命中结果
     *
     * @return 返回命中结果对象
     */
    Factory getHitTestResult();

    /**
     * 统计匹配的内容
     *
     * @param str 需要统计的内容
     * @return 返回匹配的内容数量
     */
    @Deprecated
    int countMatches(String str);


    /**
     * 获取原始URL
     *
     * @return 返回原始URL，使用String类型表示
     */
    String getOriginalUrl();

    /**
     * 是否为隐私浏览模式
     */
    boolean isPrivateBrowsing();

    /**
     * 注册事件监听器
     *
     * @param listener 事件监听器，类型为ProviderRegistry
     */
    void setFindListener(ProviderRegistry listener);

    /**
     * 执行JavaScript代码
     *
     * @param script          需要执行的JavaScript代码
     * @param async           是否异步执行
     * @param resultCallback ValueCallback对象，用于回调执行结果
     */
    void evaluateJavascript(String script,
                            boolean async,
                            ValueCallback<String> resultCallback);

    /**
     * pause timer
     */
    void pauseTimers();

    /**
     * 将状态保存到文件
     *
     * @param state  用于保存状态的Bundle
     * @param handle 用于保存状态的File
     * @deprecated 该方法已废弃，请使用其他方法替代
     */
    @Deprecated
    boolean saveStateToFile(Bundle state, File handle);

    /**
     * 放大视图
     */
    boolean zoomIn();


    /**
     * 设置水平滚动条是否可见
     *
     * @param enabled 是否可见，true为可见，false为不可见
     * @deprecated 该方法已废弃，请使用其他方法替代
     */
    @Deprecated
    void setHorizontalScrollBarEnabled(boolean enabled);

    /**
     * hasEnteredFullscreen 方法用于判断是否进入了全屏模式
     *
     * @return 如果进入了全屏模式，则返回true；否则返回false
     * @deprecated 该方法已废弃，请使用其他方法替代
     */
    @Deprecated
    boolean hasEnteredFullscreen();

    /**
     * 重新加载数据
     */
    void reload();

    /**
     * 恢复计时器
     */
    void resumeTimers();

    /**
     * 设置滚动偏移
     *
     * @param offset offset
     */
    void setScrollOffset(int offset);

    /**
     * 设置网络是否可用
     *
     * @param networkUp 是否可用，使用boolean类型表示
     */
    void setNetworkAvailable(boolean networkUp);

    /**
     * Page Scroll
     *
     * @param up up
     * @param amount amount
     * @return 返回是否让 Page Scroll，使用boolean类型表示
     */
    boolean pageScroll(boolean up, int amount);

    /**
     * 应用设置
     *
     * @param internalVisibleTitleBar internalVisibleTitleBar
     */
    void applySettings(Callback2 internalVisibleTitleBar);

    /**
     * 获取内核对象
     */
    WebViewCore getCore();

    /**
     * 分发消息
     *
     * @param errorMessage errorMessage
     */
    void dispatchMessage(Message errorMessage);

    /**
     * clearHistory
     */
    void clearHistory();

    /**
     * 获取当前页面的SslCertificate
     *
     * @return 返回当前页面的SslCertificate，类型为SslCertificate
     */
    SslCertificate getCertificate();

    /**
     * 获取最大缩放比例
     *
     * @return 返回最大缩放比例
     */
    int getMaxZoom();

    /**
     * 执行返回或前进操作
     *
     * @param quit quit
     * @param flag flag
     * @return 返回是否成功执行返回或前进操作，使用boolean类型表示
     */
    boolean goBackOrForward(boolean quit, int flag);

    /**
     * 设置滚动条是否可见
     *
     * @param enabled 是否可见，使用boolean类型表示
     */
    void setHorizontalScroll(boolean enabled);

    /**
     * getFavicon 方法用于获取Favicon图标
     *
     * @return 返回Favicon图标，类型为Bitmap
     */
    Bitmap getFavicon();

    /**
     * 获取内容高度
     *
     * @return 返回内容高度
     */
    int getContentHeight();

    /**
     * postUrl
     *
     * @param url      url
     * @param postData postData
     * @param cookie   cookie
     */
    void postUrl(String url, String postData, String cookie);

    /**
     * 检查WebView是否可获得焦点
     *
     * @return 返回是否可获得焦点，使用boolean类型表示
     */
    boolean isFocusable();

    /**
     * 复制前进后退列表
     *
     * @return 前进后退列表
     */
    WebBackForwardList copyBackForwardList();

    /**
     * 获取最新进度
     *
     * @return 返回最新进度
     */
    int getProgress();

    /**
     * 延迟分发消息
     *
     * @param downloadData downloadData
     */
    void dispatchDelayedMessage(Message downloadData);

    /**
     * 是否可以缩小
     *
     * @return 是否可以缩小
     */
    boolean canZoomOut();

    /**
     * 保存状态
     *
     * @param event 用于保存状态的Bundle
     * @return 前进后退列表
     */
    WebBackForwardList saveState(Bundle event);

    /**
     * Can Go Back
     *
     * @return 是否存在回退操作
     */
    boolean canGoBack();

    /**
     * requestFocusNode
     */
    void requestFocusNode();

    /**
     * Zoom Level
     *
     * @param initialZoom initialZoom
     * @return 返回值，表示操作结果
     */
    boolean canZoomToLevel(int initialZoom);

    /**
     * 设置是否保存表单数据
     *
     * @param zoomToDefault zoomToDefault
     */
    void setSaveFormData(boolean zoomToDefault);

    /**
     * requestImageRef 方法
     */
    void requestImageRef();

    /**
     * 设置WebView的标题
     *
     * @param title WebView的标题
     */
    void setTitle(String title);

    /**
     * scrollTo
     *
     * @param xStart xStart
     * @param yStart yStart
     */
    void scrollTo(int xStart, int yStart);

    /**
     * 暂停操作
     */
    void onPause();

    /**
     * 设置滚动条是否覆盖显示
     *
     * @param initalVerticalScroll initalVerticalScroll
     */
    void setScrollbarOverlay(boolean initalVerticalScroll);

    /**
     * 设置用户代理
     *
     * @param ua 用户代理字符串，表示浏览器的标识
     */
    void setUserAgent(String ua);

    /**
     * 获取所有认证凭据
     *
     * @param host   请求的主机
     * @param realm 请求的领域
     * @return 所有认证凭据的数组
     */
    String[] getAuthCredentials(String host, String realm);

    /**
     * 清除缓存
     */
    void clearCache();

    /**
     * 设置WebView的证书
     *
     * @param certificate 需要设置的证书
     */
    void setCertificate(SslCertificate certificate);

    /**
     * 设置WebView的下载监听器
     *
     * @param legacyCallback 下载监听器
     */
    void setDownloadListener(LegacyCallback legacyCallback);

    /**
     * 清除SSL偏好设置
     */
    void clearSslPreferences();

    /**
     * 设置是否允许调试网页内容
     *
     * @param enabled 是否允许
     */
    void setWebContentsDebugging(boolean enabled);

    /**
     * 通知操作结果
     *
     * @param image 包含操作结果的Message对象
     */
    void notifyResult(Message image);

    /**
     * 暂停计时器（旧版）
     */
    void pauseTimersLegacy();

    /**
     * 销毁WebView
     */
    void destroy();

    /**
     * 缩小视图
     */
    @Deprecated
    boolean zoomOut();

    /**
     * 获取缩放比例
     */
    @Deprecated
    float getScale();

    /**
     * 获取缩放控件
     */
    @Deprecated
    View getZoomControls();

    /**
     * 设置背景颜色
     *
     * @param color 颜色值
     */
    void setBackgroundColor(int color);

    /**
     * 从文件恢复状态
     *
     * @param state  Bundle
     * @param handle File
     */
    @Deprecated
    boolean restoreStateFromFile(Bundle state, File handle);

    /**
     * 截取页面内容
     */
    Picture capturePicture();

    /**
     * 输出调试信息
     *
     * @param writer 输出目标
     * @param level  级别
     */
    void dump(BufferedWriter writer, int level);

    /**
     * 使用基础URL加载数据
     */
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
}
