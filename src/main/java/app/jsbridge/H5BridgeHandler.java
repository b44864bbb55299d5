/*
 * Connects a BridgeWebView's JavaScript bridge to the hosting browser actions. setupWebView stores
 * the H5Info, installs the page and chrome clients, and registers two kinds of named handlers.
 * Static handlers answer every call with a string fixed at registration, while all the other names
 * funnel into dispatchHandler, which maps each name to a BrowserActions call or a local helper.
 * The scanPage request is answered later: its callback is held in pendingCallback until the host
 * passes the result to sendCallback. A one-shot flag set by setClearHistoryOnLoad is consumed when
 * the next page finishes loading.
 */
package app.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.weldevo.demo.h5.H5Info;

import d3.UpdatePushHandler;

import browser.bridge.BrowserActions;
import browser.bridge.BasePresenter;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class H5BridgeHandler
        implements BasePresenter {
    /**
     * Used only for the set_update_push_user.cgi request, which is sent with the H5Info stored by
     * setupWebView.
     */
    UpdatePushHandler updatePushHandler;
    private BrowserActions browser;
    private Context context;
    private boolean clearHistoryOnLoad;
    /**
     * Callback of the most recent scanPage request. A later request replaces it, and sendCallback
     * does not clear it.
     */
    private CallBackFunction pendingCallback;
    /**
     * Assigned by setupWebView and null before that call.
     */
    private H5Info h5Info;

    public H5BridgeHandler(BrowserActions browser) {
        this.browser = browser;
        context = browser.getContext();
        updatePushHandler = new UpdatePushHandler();
    }

    /**
     * Chooses the action by exact name match. Only configNavigationBarColor, newPage and
     * showMessage answer with success here. scanPage answers later through sendCallback,
     * set_update_push_user.cgi hands the callback on, and names that match nothing get no reply at
     * all.
     */
    private void dispatchHandler(String handlerName, String data, final CallBackFunction callback) {
        if (TextUtils.equals("configNavigationBarColor", handlerName)) {
            browser.setNavigationBarColor(data);
            callback.onCallBack("success");
        } else if (TextUtils.equals("configNavigationBarHidden", handlerName)) {
            // Any value other than the string 0 hides the bar, so 1, an empty string or null all
            // give true.
            browser.setNavigationBarHidden(!TextUtils.equals("0", data));
        } else if (TextUtils.equals("configNavigationBarOrder", handlerName)) {
            browser.setNavigationBarOrder(data);
        } else if (TextUtils.equals("configStatusBarHidden", handlerName)) {
            browser.setStatusBarHidden(!TextUtils.equals("0", data));
        } else if (TextUtils.equals("configNavigationBarOrderCno", handlerName)) {
            browser.setNavigationBarOrderCno(data);
        } else if (TextUtils.equals("configNavigationBarRightButtons", handlerName)) {
            browser.setNavigationBarRightButtons(data);
        } else if (TextUtils.equals("configStatusBarStyle", handlerName)) {
            // The flag is true only when the data is exactly 0, the reverse of the hidden checks.
            browser.setStatusBarStyle(TextUtils.equals("0", data));
        } else if (TextUtils.equals("scanPage", handlerName)) {
            openScanPage(data, callback);
        } else if (TextUtils.equals("displayDiscountCoupon", handlerName)) {
            displayDiscountCoupon(data);
        } else if (TextUtils.equals("newPage", handlerName)) {
            browser.openNewPage(data);
            callback.onCallBack("success");
        } else if (TextUtils.equals("payPage", handlerName)
                || TextUtils.equals("pay", handlerName)) {
            // payment requests are ignored
        } else if (TextUtils.equals("paySuccessPage", handlerName)) {
            showPaySuccessPage(data);
        } else if (TextUtils.equals("queryProductInfo", handlerName)) {
            queryProductInfo(data, callback);
        } else if (TextUtils.equals("getDeviceCover", handlerName)) {
            getDeviceCover(data, callback);
        } else if (TextUtils.equals("showMessage", handlerName)) {
            browser.showMessage(data);
            callback.onCallBack("success");
        } else if (TextUtils.equals("set_update_push_user.cgi", handlerName)) {
            updatePushHandler.updatePushUser(h5Info, callback);
        } else if (TextUtils.equals("supportCloud", handlerName)
                || TextUtils.equals("supportCry", handlerName)
                || TextUtils.equals("supportLeave", handlerName)) {
            // support queries are ignored
        } else if (TextUtils.equals("resumedPage", handlerName)) {
            Log.e("CameraApp", "resumedPage" + data);
        }
    }

    private void queryProductInfo(String data, CallBackFunction callback) {
    }

    private void getDeviceCover(String data, CallBackFunction callback) {
    }

    /**
     * All values stay null when the data is not valid JSON, and optString yields an empty string
     * for a missing key. The browser is notified either way.
     */
    private void showPaySuccessPage(String data) {
        String type = null;
        String title = null;
        String money = null;
        String orderId = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            title = jsonObject.optString("title");
            money = jsonObject.optString("money");
            orderId = jsonObject.optString("orderId");
            type = jsonObject.optString("type");
        } catch (JSONException e) {
        }

        browser.onPaySuccess(title, money, orderId, type);
    }

    /**
     * Any exception while parsing leaves productId null, and that null is still passed to the
     * browser.
     */
    private void displayDiscountCoupon(String data) {
        String productId = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            productId = jsonObject.optString("productId");
        } catch (Exception e) {

        }
        browser.displayDiscountCoupon(productId);
    }

    /**
     * With no browser, nothing is registered, because every dispatched action calls into it. The
     * name is captured so dispatchHandler knows which request arrived.
     */
    private void registerJsHandler(BridgeWebView webView, final String handlerName) {
        if (browser == null) {
            return;
        }

        webView.registerHandler(handlerName, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                dispatchHandler(handlerName, data, callback);
            }
        });
    }

    // answers every call of the handler with a fixed value
    private void registerStaticHandler(BridgeWebView webView, final String handlerName, final String values) {
        // The answer is captured once at registration, so later changes to its source are not
        // seen. A null callback is skipped because there is nothing to answer.
        webView.registerHandler(handlerName, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                if (callback != null) {
                    callback.onCallBack(values);
                }
            }
        });
    }

    /**
     * The request data is not used; the callback is held until the scan result arrives through
     * sendCallback.
     */
    private void openScanPage(String data, CallBackFunction callback) {
        pendingCallback = callback;
        browser.openScanPage();
    }

    public void setClearHistoryOnLoad() {
        clearHistoryOnLoad = true;
    }

    /**
     * Does nothing if no scan request has arrived yet. Because the reference is kept, calling
     * again answers the same callback again.
     */
    public void sendCallback(String data) {
        CallBackFunction callback = pendingCallback;
        if (callback != null) {
            callback.onCallBack(data);
        }
    }

    /**
     * Calls the page's WindowLoading handler with no data and ignores any reply.
     */
    public void notifyWindowLoading(BridgeWebView webView) {
        webView.callHandler("WindowLoading", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    public void setupWebView(BridgeWebView webView, H5Info info) {
        // Stored first so that a set_update_push_user.cgi call dispatched later has the device
        // information.
        this.h5Info = info;
        setupWebViewClient(webView);
        // These answers are fixed strings; the last three are taken from the info as it is at this
        // moment.
        registerStaticHandler(webView, "getUserid", "12345678");
        registerStaticHandler(webView, "getAuthkey", "");
        registerStaticHandler(webView, "getLanguage", "ZH");
        registerStaticHandler(webView, "getOEMID", "OEM");
        registerStaticHandler(webView, "getFlowPageColor", "");
        registerStaticHandler(webView, "getIccid", info.ccid);
        registerStaticHandler(webView, "signalStrength", info.signa);
        registerStaticHandler(webView, "getOperator", info.operator);

        registerJsHandler(webView, "configNavigationBarOrder");
        registerJsHandler(webView, "configNavigationBarOrderCno");
        registerJsHandler(webView, "configNavigationBarColor");
        registerJsHandler(webView, "configNavigationBarHidden");
        registerJsHandler(webView, "configNavigationBarRightButtons");
        registerJsHandler(webView, "configStatusBarHidden");
        registerJsHandler(webView, "configStatusBarStyle");
        registerJsHandler(webView, "scanPage");
        registerJsHandler(webView, "displayDiscountCoupon");
        registerJsHandler(webView, "newPage");
        registerJsHandler(webView, "payPage");
        registerJsHandler(webView, "pay");
        registerJsHandler(webView, "resumedPage");
        registerJsHandler(webView, "paySuccessPage");
        registerJsHandler(webView, "queryProductInfo");
        registerJsHandler(webView, "getDeviceCover");
        registerJsHandler(webView, "showMessage");
        registerJsHandler(webView, "set_update_push_user.cgi");
        registerJsHandler(webView, "supportCloud");
        registerJsHandler(webView, "supportCry");
        registerJsHandler(webView, "supportLeave");
        registerJsHandler(webView, "getDeviceCover");
        setupChromeClient(webView);
    }

    /**
     * The overrides call super, so the BridgeWebViewClient page handling still runs alongside the
     * extra steps.
     */
    public void setupWebViewClient(final BridgeWebView webView) {
        final Disposable disposable = createDisposable();
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing after the load finishes removes the pages before this one. Resetting
                // the flag limits this to one load per setClearHistoryOnLoad call.
                if (clearHistoryOnLoad) {
                    view.clearHistory();
                    clearHistoryOnLoad = false;
                }
                if (disposable.isDisposed()) {

                }

                // Runs after every finished page, so the page is told each time a load completes.
                notifyWindowLoading(webView);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

        });
    }

    public void setupChromeClient(BridgeWebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d("CameraApp", "url" + url + "message" + message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {

                return super.onJsConfirm(webView, url, message, result);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The host is told the page has loaded on each progress report of 100 or more.
                if (newProgress >= 100) {
                    browser.onPageLoaded();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                Log.d("接受到标题 title = %s", title);
                // Passes each received page title on to the browser.
                browser.onReceivedTitle(title);
            }

        });
    }

    /**
     * Builds a flag-only Disposable whose state sits in an AtomicBoolean, so dispose and
     * isDisposed can be called from different threads.
     */
    private Disposable createDisposable() {
        return new Disposable() {
            AtomicBoolean disposed = new AtomicBoolean(false);

            @Override
            public void dispose() {
                disposed.set(true);
            }

            @Override
            public boolean isDisposed() {
                return disposed.get();
            }
        };
    }
}
