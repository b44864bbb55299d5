package syretra.com.dijiabrowser.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP GETs for the browser's look-ups; call it off the main thread.
 */
public class SalesDataClient {
    private static final OkHttpClient client = new OkHttpClient();

    public static String request(String url) {
        return getText(url);
    }

    /** The body of a successful GET, or null on any failure. */
    public static String getText(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
