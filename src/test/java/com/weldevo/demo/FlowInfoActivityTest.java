/*
 * Drives FlowInfoActivity under Robolectric against PaymentServer. Starting the activity sends a
 * camera command through NativeCaller, using the id and password held in VersionChecker, and
 * registers the activity as BridgeService's state listener. Each query_flow click then posts a
 * card lookup to payment.example. The test checks the text shown for two answer shapes, and that
 * an error answer is only toasted while the last text stays.
 */
package com.weldevo.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.weldevo.demo.utils.VersionChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import vstc2.nativecaller.NativeCaller;

@RunWith(RobolectricTestRunner.class)
public class FlowInfoActivityTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = new PaymentServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void sendsTheCameraCommandAndShowsTheCardsFlow() throws Exception {
        // Set before the activity is built, because the command checked below carries this id as
        // its target and this password in both login fields.
        VersionChecker.cameraId = "VSTA000001ABCDE";
        VersionChecker.cameraPwd = "888888";
        FlowInfoActivity activity = Robolectric.buildActivity(FlowInfoActivity.class).setup().get();
        // Only the last string sent to this camera id is checked, so any earlier commands to the
        // same id do not matter.
        List<String> sent = NativeCaller.sentTo("VSTA000001ABCDE");
        assertEquals("trans_cmd_string.cgi?cmd=2138&command=0&loginuse=admin&loginpas=888888&user=admin&pwd=888888",
                sent.get(sent.size() - 1));
        assertSame(activity, BridgeService.stateListener);

        final TextView flow = activity.findViewById(R.id.flow_text);
        // Queued before the click, because PaymentServer serves answers in order and returns 404
        // when none is waiting.
        server.answers.add(new MockResponse().setBody("{\"cState\":\"正常\",\"lPFlow\":1024}"));
        activity.findViewById(R.id.query_flow).performClick();
        RecordedRequest request = server.take();
        assertEquals("payment.example", request.getHeader("Host"));
        assertEquals("POST /G4/v1/card/show HTTP/1.1", request.getRequestLine());
        assertEquals("{\"userid\":\"10000001\",\"cNo\":\"8986000000000000001\"}", request.getBody().readUtf8());
        // The answer arrives on OkHttp's thread and is posted to the main looper, so await must
        // run the looper until the text appears.
        PaymentServer.await(() -> flow.getText().length() > 0);
        assertEquals("卡状态：正常\r\n剩余流量：1024", flow.getText().toString());

        // The other platform's answer, then an error answer
        server.answers.add(new MockResponse().setBody("{\"platformId\":\"I001\",\"leftFlow\":77}"));
        activity.findViewById(R.id.query_flow).performClick();
        // A body with leftFlow replaces the whole text with the remaining flow alone, not the
        // two-line card form shown before.
        PaymentServer.await(() -> flow.getText().toString().equals("剩余流量：77"));
        server.answers.add(new MockResponse().setResponseCode(500).setBody("card not found"));
        activity.findViewById(R.id.query_flow).performClick();
        PaymentServer.await(() -> "card not found".equals(ShadowToast.getTextOfLatestToast()));
        // After the 500 answer the text still holds the previous value: an error answer only
        // produces a toast.
        assertEquals("剩余流量：77", flow.getText().toString());
    }
}
