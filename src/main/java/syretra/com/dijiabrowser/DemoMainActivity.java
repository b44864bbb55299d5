/*
 * Hosts a full-screen web page and opens a picture banner once the user has been idle for a while.
 * On creation it starts and binds the update service, configures the web view, then loads the
 * address saved under "url" or, if there is none, launches a QR scan whose result is saved and
 * loaded. Every load also fetches a '#'-separated picture list on a worker thread.
 * resetBannerTimer is called on touches, when a fetch ends and when the banner returns, and it
 * reposts a 20-second delayed launch of BannerActiviy carrying that list. Link clicks are filtered
 * so dial, payment and app-launch schemes leave the web view.
 */
package syretra.com.dijiabrowser;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import syretra.com.dijiabrowser.base.BaseActivity;
import syretra.com.dijiabrowser.utils.ConfirmCallback;
import syretra.com.dijiabrowser.utils.ConfirmDialog;
import syretra.com.dijiabrowser.utils.DebugLog;
import syretra.com.dijiabrowser.utils.PreferenceUtils;
import syretra.com.dijiabrowser.utils.ShoppEvent;
import syretra.com.dijiabrowser.utils.StringUtil;
import syretra.com.dijiabrowser.utils.X5WebView;

import org.greenrobot.eventbus.Subscribe;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.network.JsoupConnector;
import app.webview.WebResourceRequest;
import app.webview.WebResourceResponse;

import org.json.JSONObject;

public class DemoMainActivity extends BaseActivity {
    /**
     * Request codes for the two file-chooser flows; they must differ from 12 (the banner) because
     * onActivityResult treats every other code as a possible scan result.
     */
    private static final int FCR = 5173;
    private static final int MCR = 5174;
    X5WebView webView;
    ProgressBar progressBar;
    private TextView textView;
    private String url;
    private Intent serviceIntent;

    /**
     * Written by the fetch thread and read by the timer, the banner launch and the service
     * connection; null or empty means no banner is scheduled.
     */
    private String[] pics;
    private String picUrl;
    /**
     * Created while the activity is constructed on the main thread, so delayed banner launches
     * posted from the fetch thread still run on the main thread.
     */
    private Handler handler = new Handler() {
    };
    private PowerManager.WakeLock wakeLock;
    /**
     * The binder is only stored here and never cleared on disconnect. If the fetch has not
     * finished when the connection arrives, pics is still null and schedulePics only clears the
     * service's pending launch.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            gpsBinder = (GpsUpdateService.LocalBinder) service;
            if (!isPaused)
                gpsBinder.schedulePics(pics);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    public GpsUpdateService.LocalBinder gpsBinder;
    private String picListUrl = "http://api.example/cs/cpku/pic.asp?act=list&id=";
    private long lastTime = 0;

    private void initWebView() {
        textView = findViewById(R.id.text);
        webView = findViewById(R.id.webview);
        webView.getSettings().OOOO0O(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.OOO0OOO(true);
        webSetting.OO0OOO(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().OOOO0O(true);
        webView.getSettings().OOOO0OO(true);
        webView.getSettings().OO0OOO(true);
        webView.getSettings().O0O(true);
        webView.getSettings().OOOO0(false);
        webView.getSettings().OOO0OOO(true);
        webView.getSettings().OOO0O(true);
        webView.getSettings().O0OOO(true);
        webSetting.OO(true);
        webSetting.setCacheMode(-1);
        // Any touch restarts the idle countdown, so the banner only appears after 20 seconds
        // without touches. Returning false leaves the event to the web view for normal scrolling
        // and clicks.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetBannerTimer();
                return false;
            }
        });

        webView.getSettings().setMixedContentMode(0);

        // Page scripts can call miqiyun.action(method, json); the call is only logged, and the
        // "pic" case does nothing.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void action(String method, String jsonStr) {
                DebugLog.log("method:" + method + "json=" + jsonStr);
                switch (method) {
                    case "pic":
                        break;
                }

            }
        }, "miqiyun");
        webView.setWebViewClient(new WebViewClient() {

            // Turns an intent-scheme link into an Intent for another app. Any parse or launch
            // failure is only printed, so the click simply does nothing.
            private void openExternal(String url) {
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector and requiring BROWSABLE means the page
                    // cannot aim the intent at one specific component; only browsable handlers can
                    // match.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(webView, request, response);
                progressBar.setVisibility(View.GONE);
            }

            // Returning true keeps the web view from loading the address, and returning false lets
            // it load normally. Only http: and https: links load inside the page; every other
            // scheme is either handed off below or silently dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                Log.e("aini", "should url:" + url);

                // For "tel:123" the phone string is "123" and a confirm dialog is shown; a bare
                // "tel:" has an empty number and is swallowed without a dialog.
                if (url.startsWith("tel:")) {
                    final String phone = url.substring(4);
                    if (phone.length() > 0) {
                        logDebug("phone no = " + phone);
                        new ConfirmDialog(DemoMainActivity.this, phone, 2131755148, 2131755162, new ConfirmCallback() {
                            @Override
                            public void onResult(Boolean result) {
                                if (result) {
                                    // ACTION_DIAL only fills in the dialer; the user still has to
                                    // place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    return true;
                }
                // Payment links go straight to ACTION_VIEW. If no app handles them, the exception
                // is printed and the link is still consumed.
                if (url.startsWith("weixin://wap/pay?")) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                if (url.startsWith("alipays:") || url.startsWith("alipay")) {

                    openExternal(url);
                    return true;
                }
                // App-launch links are recognised by containing both "platformapi" and "startapp"
                // anywhere in the address, even an http one, so this check runs before the http
                // test.
                if (url.contains("platformapi") && url.contains("startapp")) {
                    openExternal(url);
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // Unknown schemes such as mailto: or custom app schemes end up here and are
                // neither loaded nor opened.
                return true;
            }


        });
        webView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // At 100 the bar is hidden; below that it is shown if needed and set to the
                // progress value, so a new load after a finished one makes it reappear.
                if (i >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    int visibility = progressBar.getVisibility();
                    if (visibility != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(i);
                }
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String s, final GeolocationPermissionsCallback callback) {
                // Asks the user whether origin s may read the location. Every path through the
                // dialog, including cancel, answers the callback exactly once, so the page never
                // waits forever.
                new AlertDialog.Builder(DemoMainActivity.this)
                        .setMessage("是否允许 " + s + " 获取位置信息？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The third argument asks to remember the choice, so an allow is
                                // kept for later requests and a refusal is not.
                                callback.invoke(s, true, true);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(s, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(s, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(s, callback);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
                // A chooser request that is still open is answered with null first, so the earlier
                // page request completes as cancelled before the new one replaces it.
                if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }
                fileCallbacks = filePathCallback;

                // The chooser always asks for openable images under request code MCR, whatever the
                // page's accept types were; onActivityResult later delivers the pick to
                // fileCallbacks.
                Intent intent = fileChooserParams.createIntent();
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Image Chooser"), MCR);
                return true;
            }


        });

    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void logDebug(String message) {

        if (StringUtil.isEmpty(message)) {
            return;
        }

        Log.e("home", message);

    }

    /**
     * Falls back to scanning only when the "url" preference is empty. The scanned address is
     * stored by onActivityResult, so later launches skip the scan.
     */
    private void loadPageOrScan() {
        url = (String) PreferenceUtils.get(this, "url", "");

        if (StringUtil.isEmpty(url)) {
            // No saved URL yet: scan one with the capture activity
            IntentIntegrator qrScan = new IntentIntegrator(this);
            qrScan.setCaptureActivity(DemoCustomCaptureActivity.class);
            qrScan.initiateScan();
        } else {
            webView.loadUrl(url);
            fetchPics(url);
        }
    }

    @Override
    protected boolean useStatusBarColor() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //影藏状态
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features have to be requested before setContentView, which is why this comes
        // before the layout is set.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        //设置屏幕一直打开；
        this.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(2131492919);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep_screen_on_tag");
        // Without reference counting, one release in onStop cancels any number of acquires made by
        // repeated onResume calls.
        wakeLock.setReferenceCounted(false);

        // The service is started as well as bound, so it keeps running after onDestroy unbinds it.
        startAndBindGpsService();

        initWebView();

        loadPageOrScan();
        progressBar = findViewById(R.id.progress);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending banner launch so it cannot fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        unbindService(serviceConnection);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the acquire in onResume; the dim-screen lock is held only while the activity
        // is visible.
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Subscribe
    public void onEvent(ShoppEvent shoppEvent) {
        switch (shoppEvent.getMessage()) {
            case ADD_COUNT:
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {


        final boolean back = webView.canGoBack();
        // Back steps through page history only while there is an earlier entry; on the first page
        // it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && back && webView.copyBackForwardList().getCurrentIndex() > 0) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private boolean isPaused;

    @Override
    protected void onPause() {
        super.onPause();
    }

    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbacks;

    public void fetchPics(final String pageUrl) {


        // Runs off the main thread because the list is fetched over the network. The thread writes
        // pics and picUrl directly and then restarts the banner timer.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String id = extractId(pageUrl);
                    // If no id can be found in the page address, nothing is fetched and pics keeps
                    // its previous value.
                    if (!StringUtil.isEmpty(id)) {
                        // The response body's text is parsed as JSON. Its "pic" field is expected
                        // to be names joined by '#', for example "a.jpg#b.jpg", which becomes
                        // ["a.jpg", "b.jpg"].
                        String body = JsoupConnector.connect(picListUrl + id).get().body().text();
                        JSONObject jsonObject = new JSONObject(body);
                        logDebug(body);
                        picUrl = jsonObject.getString("pic");
                        if (!StringUtil.isEmpty(picUrl)) {
                            // The last non-empty list is cached so a later failed fetch can still
                            // show a banner.
                            PreferenceUtils.put(DemoMainActivity.this, "pic", picUrl);
                            pics = picUrl.split("#");
                        } else {
                            pics = null;
                        }
                    }

                } catch (Exception e) {
                    // Any network, parse or missing-field failure falls back to the cached "pic"
                    // string, and without a cache the banner is disabled.
                    pics = null;
                    String savedPic = (String) PreferenceUtils.get(DemoMainActivity.this, "pic", "");

                    if (!StringUtil.isEmpty(savedPic)) {
                        pics = savedPic.split("#");
                    } else {
                        pics = null;
                    }

                    e.printStackTrace();
                }


                // Called on every path, including failures, so the countdown always reflects the
                // newest list and is cancelled when the list is empty.
                resetBannerTimer();
            }
        }).start();
    }


    // Keeps the id parameter up to its last digit that comes before any letter.
    public String extractId(String url) {
        // The text after the first "id=" is scanned, and every later "id=" is also removed by the
        // replace.
        if (url.contains("id=")) {
            int start = url.indexOf("id=");
            if (start != -1) {
                String sub = url.substring(start, url.length());
                sub = sub.replace("id=", "");
                boolean findNum = false;
                int last = 0;
                // last marks the end of the last digit seen before the first letter. For "12&x=5",
                // '1' and '2' set last to 2, 'x' stops it, and the result is "12". For "1-2" the
                // result is "1-2", because characters between digits are kept.
                for (int i = 0; i < sub.length(); i++) {
                    char ch = sub.charAt(i);
                    DebugLog.log("CH=" + ch);
                    if ((ch >= 'a' && ch <= 'z') || ch >= 'A' && ch <= 'Z') {
                        findNum = true;
                    } else if ((ch >= '0' && ch <= '9') & !findNum) {
                        last = i + 1;
                    }
                }
                // For "abc" or "a1", last stays 0 and the empty result makes fetchPics skip the
                // request.
                sub = sub.substring(0, last);
                return sub;
            }
        }

        return "";
    }

    private void startAndBindGpsService() {
        serviceIntent = new Intent(getApplication(), GpsUpdateService.class);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult=", "onActivityResult > " + requestCode);
        // A banner that closes with RESULT_OK restarts the idle countdown; any other result from
        // it falls through to the scan check below.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            resetBannerTimer();
            return;
        }
        if (requestCode != FCR && requestCode != MCR) {
            // The result is null, or has null contents, when the returned activity was not a
            // finished scan, and in that case nothing changes.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            String qrUrl;
            if (result != null) {
                qrUrl = result.getContents();
                if (qrUrl != null) {
                    // Saving before loading is what lets loadPageOrScan skip the scanner on the
                    // next start.
                    PreferenceUtils.put(this, "url", qrUrl);
                    webView.loadUrl(qrUrl);
                    fetchPics(qrUrl);
                }
            }
        } else {
            if (requestCode == FCR) {
                if (fileCallback == null)
                    return;
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            } else if (requestCode == MCR) {
                if (fileCallbacks == null) {
                    return;
                }
                // parseResult turns a cancelled or empty pick into null, and the callback is
                // cleared so each chooser request is answered only once.
                fileCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileCallbacks = null;
            }
        }
    }

    /**
     * Sends the current pics array to BannerActiviy under request code 12, whose OK result
     * restarts the timer.
     */
    Runnable bannerRunnable = new Runnable() {

        @Override
        public void run() {
            Intent intent = new Intent(DemoMainActivity.this, BannerActiviy.class);
            intent.putExtra("pic", pics);
            startActivityForResult(intent, 12);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 10 and 11 reload the page once the first permission is granted and show a toast
        // when it is refused; an empty grant array, as after a cancelled request, is ignored.
        if (requestCode == 10) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("请允许获取手机信息");
                } else {
                    webView.reload();
                }
            }
        } else if (requestCode == 11) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("请允许获取手机Wifi信息");
                } else {
                    webView.reload();
                }
            }

        }
    }

    /**
     * Clearing every message first ensures that at most one banner launch is pending.
     */
    private void resetBannerTimer() {
        handler.removeCallbacksAndMessages(null);
        if (!StringUtil.isEmptyArray(pics)) {
            // A delay of 20000 ms, so the banner opens 20 seconds after the last touch or fetch.
            handler.postDelayed(bannerRunnable, 20000);
        }
    }
}
