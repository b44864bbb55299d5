/*
 * Exercises H5Activity's WebView bridge without a real page. The test takes the Java object the
 * activity registered as BridgeWebView.INTERFACE and calls its send as a script would, then reads
 * the reply from the last JavaScript the WebView evaluated. It covers the start page and its
 * headers, fixed answers, opening pages, an order button whose headers depend on the host, a
 * native camera command, the load and alert hooks, reloading after a settled order, and when back
 * stays inside the WebView.
 */
package com.weldevo.demo.h5.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.JsResult;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.weldevo.demo.R;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

/** The page is played by calling the bridge as its script would (the page side calls AndroidBridge). */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    private static final String PAY_PAGE = "https://payment.example/G4/?rgb=[53,132,219]&oemId=OEM&H5pay=1";
    private H5Activity activity;
    private BridgeWebView webView;
    private ShadowWebView shadowWeb;
    /**
     * Counter for callback ids. Each pageCalls uses the next value, so answer can match a reply to
     * the call just made.
     */
    private int calls;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(H5Activity.class).setup().get();
        webView = activity.findViewById(R.id.web_view);
        shadowWeb = shadowOf(webView);
    }

    /**
     * Sends the handler name and data with callback id cb_N, the next value of calls.
     */
    private void pageCalls(String handler, String data) {
        ((BridgeWebView.PageSide) shadowWeb.getJavascriptInterface(BridgeWebView.INTERFACE))
                .send(handler, data, "cb_" + ++calls);
    }

    /**
     * Assumes the evaluated script is a single call whose argument is a JSON string literal. The
     * text between the first '(' and the last ')' is unquoted by JSONTokener, and that string is
     * then parsed as the message object.
     */
    private JSONObject lastMessageToPage() throws Exception {
        String js = shadowWeb.getLastEvaluatedJavascript();
        String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }

    /**
     * Requires the reply to carry the callback id just used, so a stale message from an earlier
     * call fails here.
     */
    private String answer(String handler, String data) throws Exception {
        pageCalls(handler, data);
        JSONObject message = lastMessageToPage();
        assertEquals("cb_" + calls, message.getString("responseId"));
        return message.getString("responseData");
    }

    @Test
    public void opensThePayPageAndServesItsBridge() throws Exception {
        // At start the pay page is loaded with only the oemid header.
        assertEquals(PAY_PAGE, shadowWeb.getLastLoadedUrl());
        assertEquals("{oemid=OEM}", shadowWeb.getLastAdditionalHttpHeaders().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Handlers answered from fixed values, each called with no data.
        String[][] fixed = {{"getUserid", "12345678"}, {"getLanguage", "ZH"}, {"getOEMID", "OEM"},
                {"getIccid", "8986000000000000000"}, {"signalStrength", "3"}, {"getOperator", "CTCC"}};
        for (String[] pair : fixed) {
            assertEquals(pair[1], answer(pair[0], null));
        }

        // newPage answers success and loads the given URL in the same WebView.
        assertEquals("success", answer("newPage", "https://payment.example/G4/flow/list"));
        assertEquals("https://payment.example/G4/flow/list", shadowWeb.getLastLoadedUrl());

        View order = activity.findViewById(R.id.order);
        assertEquals(View.GONE, order.getVisibility());
        // A configured right button makes the order view visible; clicking it hides the view again
        // and loads its url.
        pageCalls("configNavigationBarRightButtons", "[{\"title\":\"订单\",\"url\":\"https://payment.example/G4/order\"}]");
        assertEquals(View.VISIBLE, order.getVisibility());
        order.performClick();
        assertEquals(View.GONE, order.getVisibility());
        assertEquals("https://payment.example/G4/order", shadowWeb.getLastLoadedUrl());
        // Because the order url is on payment.example, the load carries user, language and card
        // headers besides oemid; language follows the JVM's default locale.
        Map<String, String> headers = new HashMap<>();
        headers.put("oemid", "OEM");
        headers.put("language", Locale.getDefault().getLanguage());
        headers.put("userid", "10000000");
        headers.put("cNo", "8986000000000000000");
        assertEquals(headers, shadowWeb.getLastAdditionalHttpHeaders());

        // A handler named like a camera CGI is forwarded through NativeCaller; only the start of
        // the last command sent to that id is checked.
        assertEquals("success", answer("set_update_push_user.cgi", "{}"));
        List<String> sent = NativeCaller.sentTo("10000000");
        assertTrue(sent.get(sent.size() - 1).startsWith("set_update_push_user.cgi?loginuse=admin&loginpas="));

        // Finishing a page load sends the page a WindowLoading message through the bridge.
        shadowWeb.getWebViewClient().onPageFinished(webView, "https://payment.example/G4/order");
        assertEquals("WindowLoading", lastMessageToPage().getString("handlerName"));

        // A page alert is answered, so the page's script goes on.
        boolean[] answered = new boolean[1];
        // Both the true return value and the confirmation made on the JsResult are checked.
        assertTrue(shadowWeb.getWebChromeClient().onJsAlert(webView, PAY_PAGE, "已支付", new JsResult(result -> answered[0] = true)));
        assertTrue(answered[0]);
    }

    @Test
    public void anOrderFromAnotherHostGetsNoUserHeaders() throws Exception {
        // With a host other than payment.example, the load carries two headers rather than the
        // four sent above.
        pageCalls("configNavigationBarRightButtons", "[{\"url\":\"https://shop.example/order\"}]");
        activity.findViewById(R.id.order).performClick();
        assertEquals("https://shop.example/order", shadowWeb.getLastLoadedUrl());
        assertEquals(2, shadowWeb.getLastAdditionalHttpHeaders().size());
    }

    @Test
    public void aSettledOrderReloadsTheStartPageWithHistoryCleared() throws Exception {
        // newPage first, so the page being settled is not the start page.
        pageCalls("newPage", "https://payment.example/G4/pay");
        pageCalls("paySuccessPage", "{\"title\":\"流量包\",\"money\":\"10\",\"orderId\":\"A1\",\"type\":\"orderSettlement\"}");
        // An OK result for request code 400 reloads the start page.
        shadowOf(activity).callOnActivityResult(400, Activity.RESULT_OK, null);
        assertEquals(PAY_PAGE, shadowWeb.getLastLoadedUrl());
        // History is cleared only once the reloaded page finishes loading, not at reload time;
        // after that, back cannot reach the earlier pages.
        assertFalse(shadowWeb.wasClearHistoryCalled());
        shadowWeb.getWebViewClient().onPageFinished(webView, PAY_PAGE);
        assertTrue(shadowWeb.wasClearHistoryCalled());
        // The activity stays open after the reload.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backStaysInTheWebViewOnlyWhileAnOrderPageIsOpen() throws Exception {
        // newPage opens an order page, and two history entries give the WebView somewhere to go
        // back to.
        pageCalls("newPage", "https://payment.example/G4/order/1");
        shadowWeb.pushEntryToHistory(PAY_PAGE);
        shadowWeb.pushEntryToHistory("https://payment.example/G4/order/1");
        activity.onBackPressed();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // An empty button list ends the order state: back no longer calls goBack and instead
        // finishes the activity.
        pageCalls("configNavigationBarRightButtons", "[]");
        activity.onBackPressed();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
