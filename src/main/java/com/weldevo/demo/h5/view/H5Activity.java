/*
 * Hosts a BridgeWebView that loads a payment page and reacts to calls from H5BridgeHandler through
 * the BrowserActions callbacks. Startup runs through BaseActivity.onCreate: initViews finds the
 * web view and order button, then initData fills h5Info with fixed values, gives the presenter the
 * web view and loads the page with an oemid header. The page can request an order button through
 * setNavigationBarRightButtons; tapping it loads h5Info.orderUrl, adding userid and cNo headers
 * only when that URL shares its scheme and host with the page URL. orderStatus decides whether
 * back navigates inside the web view, and onActivityResult handles request codes 100, 200 and 400.
 */
package com.weldevo.demo.h5.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.weldevo.demo.R;
import com.weldevo.demo.h5.H5Info;
import com.weldevo.demo.h5.contract.PayParams;

import browser.bridge.BrowserActions;

import app.jsbridge.H5BridgeHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5Activity extends MVPBaseActivity<H5BridgeHandler> implements BrowserActions {


    BridgeWebView webView;

    Button orderButton;

    /**
     * Incremented for each non-empty URL opened through openNewPage; it is only logged, in
     * onBackPressed.
     */
    int pageLoadCount;
    /**
     * Set by startPayment; on a request-400 result it chooses between reloading the main page and
     * going back.
     */
    private boolean isPaying; //当前是否在支付
    /**
     * Holds "0" after openNewPage or an order-button tap and "1" while the order button is shown;
     * onBackPressed goes back in the web view only when it is "0" and ccid is non-empty.
     */
    private String orderStatus;

    private int reloadCount;
    private PayParams payParams;//支付参数
    private final String oemId = "OEM";

    H5Info h5Info = new H5Info();
    int themeColor = Color.parseColor("#3584DB");


    /**
     * Field initializers run in declaration order, so themeColor is already parsed here; 0x3584DB
     * yields red 0x35 = 53, green 0x84 = 132 and blue 0xDB = 219, giving rgbString "[53,132,219]".
     */
    int themeRed = (themeColor & 0xff0000) >> 16;
    int themeGreen = (themeColor & 0xff00) >> 8;
    int themeBlue = (themeColor & 0xff);
    String rgbString = "[" + themeRed + "," + themeGreen + "," + themeBlue + "]";

    /**
     * With the values above this becomes ...?rgb=[53,132,219]&oemId=OEM&H5pay=1, inserted as plain
     * text.
     */
    public String payPageUrl= "https://payment.example/G4/?rgb=" + rgbString + "&oemId=" + oemId + "&H5pay=1";




    @Override
    protected void handleIntent(Intent intent) {
        Log.e("H5Demo", "inutbundle");

    }

    private void setOrderPageState(boolean isPaying) {

    }

    private boolean isPayPageHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(TextUtils.isEmpty(h5Info.url) ? payPageUrl : h5Info.url);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    /**
     * Only the isPaying flag is recorded here; the product name, count and order id are not used.
     */
    private void startPayment(boolean isPaying, String productName, String count, String orderId) {

        this.isPaying = isPaying;


    }


    @Override
    public void onPageLoaded() {

    }

    @Override
    public void displayDiscountCoupon(String productId) {

    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onPaySuccess(String title, String money, String orderId, String type) {
        // Only the type "orderSettlement" sets isPaying; any other type clears it.
        startPayment(TextUtils.equals("orderSettlement", type), title, money, orderId);
    }

    @Override
    public void openNewPage(String url) {
        Log.e("PayPage", "newPage url" + url);
        // The status becomes "0" even for an empty url, although the button is then hidden and a
        // page is loaded only for a non-empty one.
        orderStatus = "0";
        if (!TextUtils.isEmpty(url)) {
            pageLoadCount++;
            orderButton.setVisibility(View.GONE);
            Log.e("PayPage", "newPage url" + url);
            webView.loadUrl(url);
            setOrderPageState(true);
        }
    }

    @Override
    public void setNavigationBarRightButtons(String msg) {
        // Each array element's "url" overwrites orderUrl, so the last object wins; optString gives
        // "" when the key is missing, and malformed JSON or non-object elements are skipped
        // silently while the button is still shown.
        orderStatus = "1";
        try {
            JSONArray response = new JSONArray(msg);
            for (int ii = 0; ii < response.length(); ii++) {
                try {
                    JSONObject jsonObject = response.getJSONObject(ii);
                    h5Info.orderUrl = jsonObject.optString("url");
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        orderButton.setVisibility(View.VISIBLE);
        // A new listener replaces the previous one on every call.
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderStatus = "0";
                orderButton.setVisibility(View.GONE);
                Map<String, String> header = new HashMap<>();
                header.put("oemid", oemId);
                header.put("language", Locale.getDefault().getLanguage());
                // The user headers are attached only when the order URL is on the same scheme and
                // host as the pay page.
                if (isPayPageHost(h5Info.orderUrl)) {
                    header.put("userid",h5Info.uid);
                    header.put("cNo", h5Info.ccid);
                }
                // If no url was parsed, orderUrl is "" or the value kept from an earlier call.
                webView.loadUrl(h5Info.orderUrl, header);
                Log.e("H5Demo", "orderUrl" + h5Info.orderUrl);
            }
        });
    }

    @Override
    public void setNavigationBarHidden(boolean hidden) {

    }

    @Override
    public void setNavigationBarOrderCno(String cno) {

    }

    @Override
    public void setStatusBarHidden(boolean hidden) {

    }

    @Override
    public void setStatusBarStyle(boolean defaultStyle) {

    }

    @Override
    public void openScanPage() {

    }

    @Override
    public void setNavigationBarOrder(String order) {

    }

    @Override
    public void setNavigationBarColor(String color) {

    }

    @Override
    protected int getLayoutId() {

        return R.layout.act_h5;
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();

    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.web_view);
        orderButton = findViewById(R.id.order);
    }

    @Override
    protected void initData() {
        Log.e("H5Demo", "init date");
        // Fixed demo values; ccid must be non-empty for the paystatus handling and the in-page
        // back navigation to apply.
        h5Info.url = payPageUrl;
        h5Info.uid="10000000";
        h5Info.ccid="8986000000000000000";
        h5Info.signa="3";
        h5Info.operator="CTCC";
            webView = findViewById(R.id.web_view);
            // The presenter receives the web view and h5Info before the first load.
            presenter.setupWebView(webView, h5Info);
            Map<String, String> header = new HashMap<>();
            header.put("oemid", oemId);
            Log.e("H5Demo", "mH5Info.url" + h5Info.url);
            // Only the oemid header goes with this initial load.
            webView.loadUrl(h5Info.url, header);

        presenter.setupWebView(webView, h5Info);
        Log.e("H5Demo", "mH5Info.url" + h5Info.url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

            presenter.setupWebView(webView, h5Info);
            Map<String, String> header = new HashMap<>();
            header.put("oemid", oemId);
            Log.e("H5Demo", "mH5Info.url" + h5Info.url);
            webView.loadUrl(h5Info.url, header);


    }

    @Override
    protected H5BridgeHandler createPresenter() {
        // Passes this activity to the handler, which reports back through the BrowserActions
        // methods.
        return new H5BridgeHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Scan result: the "scanResult" extra is forwarded through presenter.sendCallback; a
            // cancelled result or missing data is ignored.
            case 100:
                if (resultCode == RESULT_OK && data != null) {
                    String code = data.getStringExtra("scanResult");
                    presenter.sendCallback(code);
                }
                break;
            case 200:
                // Result code 0x1234 counts as payment finished, and any other code reloads the
                // web view; with payParams null, all three payment arguments are null.
                if (resultCode == 0x1234) {
                    String productName = payParams == null ? null : payParams.getTitle();
                    String count = payParams == null ? null : payParams.getMoney();
                    String orderId = payParams == null ? null : payParams.getOrderId();
                    Log.e("H5Demo", "suc2");
                    // Without a ccid, the paying flag is just cleared; otherwise the "paystatus"
                    // extra decides: "1" reloads the order page with headers, and "0" or any other
                    // value finishes the activity.
                    if (h5Info.ccid == null || h5Info.ccid.equals("")) {
                        startPayment(false, productName, count, orderId);
                    } else {
                        String status = data.getStringExtra("paystatus");

                        Log.e("H5Demo", "paystatus" + status);
                        Map<String, String> header = new HashMap<>();
                        if (status.equals("0")) {
                            finish();
                        } else if (status.equals("1")) {
                            header.put("oemid", oemId);
                            if (isPayPageHost(h5Info.orderUrl)) {
                                header.put("userid", "1233");
                                header.put("cNo", h5Info.ccid);
                            }
                            header.put("language", Locale.getDefault().getLanguage());
                            webView.loadUrl(h5Info.orderUrl, header);
                        } else {
                            finish();
                        }
                    }
                } else {
                    webView.reload();
                }
                break;
            // Handled only for RESULT_OK: while paying, it resets the counters, asks the presenter
            // to clear history on the next load and reloads h5Info.url without headers; otherwise
            // it acts like a back press.
            case 400:
                if (resultCode == RESULT_OK) {
                    if (isPaying) {
                        reloadCount = 0;
                        setOrderPageState(false);
                        presenter.setClearHistoryOnLoad();
                        webView.loadUrl(h5Info.url);
                    } else {
                        onBackPressed();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("PayPage", "count" + pageLoadCount);
        Log.e("PayPage", "isShowOrder" + orderStatus);
        // With a non-empty ccid and orderStatus "0", back navigates inside the web view instead of
        // closing; in every other case the default back handling runs.
        if (h5Info.ccid != null && !h5Info.ccid.equals("")) {
            if (orderStatus != null && orderStatus.equals("0")) {
                webView.goBack();
                setOrderPageState(false);
                return;
            }
        }
        super.onBackPressed();
    }
}
