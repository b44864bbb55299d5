/*
 * Tests IpConnectActivity under Robolectric, with PaymentServer as its HTTPS endpoint. setUp
 * builds the activity and finds its three inputs. The first test checks three things: starting the
 * activity launches DemoPushService, the push client id fills the password field, and each of
 * three buttons posts a signed JSON request to its own path. The second test checks that an empty
 * field sends nothing and that submit opens MessageActivity.
 */
package com.weldevo.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class IpConnectActivityTest {
    private PaymentServer server;
    private IpConnectActivity activity;
    private EditText uid;
    private EditText pwd;
    private EditText name;

    @Before
    public void setUp() throws Exception {
        // Created before the activity, so the proxy and trust-store properties it sets are in
        // place before the activity makes any request.
        server = new PaymentServer();
        activity = Robolectric.buildActivity(IpConnectActivity.class).setup().get();
        uid = activity.findViewById(R.id.uid_input);
        pwd = activity.findViewById(R.id.pwd_input);
        name = activity.findViewById(R.id.name_input);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void pushIdFillsThePasswordAndTheButtonsSendSignedRequests() throws Exception {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DemoPushService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.igexin.action.initialize", service.getAction());
        String clientId = pwd.getText().toString();
        // The client id is read back from the field and must be 32 lowercase hex characters; it is
        // then the expected password in every request below.
        assertTrue(clientId.matches("[0-9a-f]{32}"));
        // Clearing the field first shows that the get_push_id button writes the id again, rather
        // than the value staying from startup.
        pwd.setText("");
        activity.findViewById(R.id.get_push_id).performClick();
        assertEquals(clientId, pwd.getText().toString());

        // Lower case on purpose: the request body below must carry this uid upper-cased.
        uid.setText("vsta000001abcde");
        name.setText("Door");
        // Each row holds a button id, the path that button must post to, and the language field
        // expected in the body, or null where the body should have none.
        Object[][] buttons = {{R.id.button1, "/G4/v1/user/register", null},
                {R.id.button2, "/G4/v1/user/login", null},
                {R.id.button3, "/G4/v1/user/loginWithLanguage", "zh"}};
        for (final Object[] button : buttons) {
            server.answers.add(new MockResponse().setBody("ok " + button[1]));
            activity.findViewById((int) button[0]).performClick();
            RecordedRequest request = server.take();
            assertEquals("payment.example", request.getHeader("Host"));
            assertEquals(button[1], request.getPath());
            assertEquals("YOUR_ACCESS_KEY", request.getHeader("accessKey"));
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            assertEquals("VSTA000001ABCDE", body.getString("uid"));
            assertEquals(clientId, body.getString("password"));
            assertEquals("Door", body.getString("name"));
            // optString with a null fallback gives null when the key is absent, so register and
            // login must send no language key at all.
            assertEquals(button[2], body.optString("language", null));
            // The sign is the MD5 of the app secret, then the body's own timestamp, then its
            // nonce, written as 32 lowercase hex digits. The %032x format keeps the leading zeros
            // that BigInteger's number form would drop.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(
                    ("YOUR_APP_SECRET" + body.getString("timestamp") + body.getString("nonce")).getBytes("UTF-8"));
            assertEquals(String.format("%032x", new BigInteger(1, md5)), body.getString("sign"));
            // The server's body is shown as a toast, which proves the answer reached the UI before
            // the next button is tried.
            PaymentServer.await(() -> ("ok " + button[1]).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void anEmptyFieldSendsNothingAndSubmitOpensMessages() throws Exception {
        // Only uid is filled, so the password and name fields stay empty.
        uid.setText("VSTA000001ABCDE");
        activity.findViewById(R.id.button1).performClick();
        // Runs the posted main-thread work so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("存在输入框为空", ShadowToast.getTextOfLatestToast());
        // Waits 300 ms for a request that must not arrive; null means nothing was sent.
        assertNull(server.requests.poll(300, TimeUnit.MILLISECONDS));

        activity.findViewById(R.id.submit_button).performClick();
        assertEquals(MessageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
