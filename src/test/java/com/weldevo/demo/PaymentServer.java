/*
 * Runs one MockWebServer per test as the JVM's https proxy. A CONNECT is answered by switching the
 * socket to TLS with a certificate for payment.example, and the requests that follow inside the
 * tunnel are recorded and answered from the answers queue. The certificate and a PKCS12 trust
 * store holding its root are made once per JVM and shared through static fields. Each instance
 * points the trust-store and proxy properties at them, and stop clears the proxy. Tests queue
 * answers before acting, read requests with take, and use await to pump the main looper while the
 * app's callbacks arrive.
 */
package com.weldevo.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * payment.example for the tests: a MockWebServer the JVM reaches as its https proxy (CONNECT
 * tunnel), holding a certificate for payment.example that the JVM's trust store trusts. Answers
 * are served in order; requests (tunnels left out) are kept.
 */
final class PaymentServer extends Dispatcher {
    /**
     * Static, so the key pair and trust store are generated once by the first instance and reused
     * by every later one.
     */
    private static HandshakeCertificates certificates;
    private static File trustStore;
    /**
     * Shared because it holds no per-request state: it makes the server switch the connection to
     * TLS once the CONNECT reply is written.
     */
    private static final MockResponse TUNNEL = new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);

    final BlockingQueue<MockResponse> answers = new LinkedBlockingQueue<>();
    final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();
    private final MockWebServer server = new MockWebServer();

    PaymentServer() throws Exception {
        // Only the first construction in the JVM enters this block; trustStore is set in the same
        // block, so both fields are non-null afterwards.
        if (certificates == null) {
            // A self-made root CA; certificateAuthority(0) allows no intermediate CAs below it.
            HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
            // The host certificate lists payment.example as a subject alternative name, so the
            // hostname check passes for that host.
            HeldCertificate host = new HeldCertificate.Builder().addSubjectAlternativeName("payment.example").signedBy(root).build();
            certificates = new HandshakeCertificates.Builder().heldCertificate(host).build();
            KeyStore store = KeyStore.getInstance("PKCS12");
            // Loading with null input creates an empty key store to fill.
            store.load(null, null);
            store.setCertificateEntry("root", root.certificate());
            trustStore = File.createTempFile("payment-example", ".p12");
            // The temp file is removed when the JVM exits.
            trustStore.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(trustStore)) {
                store.store(out, "changeit".toCharArray());
            }
        }
        // Read by OkHttp when HttpHelper builds its one client.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        server.setDispatcher(this);
        // The true argument makes the server expect a proxy CONNECT first and speak TLS after it.
        server.useHttps(certificates.sslSocketFactory(), true);
        // Without ALPN the tunnelled connection stays on HTTP/1.1, which matches the request line
        // the tests assert.
        server.setProtocolNegotiationEnabled(false);
        server.start();
        // Set after start, because the port is known only then.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // Tunnel setups are answered but never recorded, so requests holds only the app's real
        // calls.
        if ("CONNECT".equals(request.getMethod())) {
            return TUNNEL;
        }
        requests.add(request);
        MockResponse answer = answers.poll();
        // A request with no queued answer gets a 404 rather than waiting.
        return answer != null ? answer : new MockResponse().setResponseCode(404);
    }

    @Override
    public MockResponse peek() {
        return TUNNEL;
    }

    RecordedRequest take() throws InterruptedException {
        // Waits up to 10 s and gives null on timeout, so a missing request fails on the next
        // assertion instead of hanging.
        return requests.poll(10, TimeUnit.SECONDS);
    }

    void stop() throws Exception {
        // Only the proxy properties are cleared; the trust-store properties stay set for the next
        // instance.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }

    /** Runs the main looper until done holds: HttpHelper answers through it from OkHttp's thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s. Each round sleeps first so OkHttp's thread can
        // post, then runs what the main looper holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails here.
        assertTrue(done.getAsBoolean());
    }
}
