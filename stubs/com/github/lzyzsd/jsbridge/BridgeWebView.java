package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the lzyzsd JsBridge library's BridgeWebView (com.github.lzyzsd:jsbridge, which no
 * registry this build reaches serves): a WebView with JavaScript on. The page side (window.
 * WebViewJavascriptBridge, injected when a page finishes) calls the JavaScript interface
 * "AndroidBridge": send(handlerName, data, callbackId) runs the registered handler on the main
 * thread and hands its answer back to the page; callHandler calls a handler of the page, whose
 * answer comes back through respond(responseId, data).
 */
public class BridgeWebView extends WebView {
    public static final String INTERFACE = "AndroidBridge";
    static final String PAGE_SIDE = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var hs={},cbs={},n=0;window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){hs[name]=fn;},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++n);cbs[id]=cb;}"
            + "AndroidBridge.send(name,data==null?null:String(data),id);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var f=cbs[m.responseId];delete cbs[m.responseId];if(f)f(m.responseData);return;}"
            + "var r=function(d){if(m.callbackId)AndroidBridge.respond(m.callbackId,d==null?null:String(d));};"
            + "if(hs[m.handlerName])hs[m.handlerName](m.data,r);else r(null);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long callbackCount;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageSide(), INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++callbackCount);
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException ignored) {
        }
        // The message is sent at once and is lost if the page side is not injected yet, while the
        // library queues startup messages until the page finishes.
        toPage(message);
    }

    void injectPageSide() {
        onMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(PAGE_SIDE, null);
            }
        });
    }

    private void toPage(JSONObject message) {
        final String js = "WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        onMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    private void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** The JavaScript interface the page side calls (from the WebView's own thread). */
    public class PageSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    // An unknown or empty handler name gets no reply here; the library gives an
                    // empty name to its default handler.
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String response) {
                            if (callbackId == null || callbackId.isEmpty()) {
                                return;
                            }
                            JSONObject message = new JSONObject();
                            try {
                                message.put("responseId", callbackId);
                                message.put("responseData", response);
                            } catch (JSONException ignored) {
                            }
                            toPage(message);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String responseId, final String data) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = responseCallbacks.remove(responseId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
