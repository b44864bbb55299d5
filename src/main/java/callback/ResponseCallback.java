/*
 * Callers check the code themselves: onSuccess also carries error statuses, which HttpClient
 * splits at 2xx.
 */
package callback;

import java.io.IOException;

import okhttp3.Request;

/**
 * HttpHelper's answer, on the main thread: any HTTP answer with its code, or the failure.
 */
public interface ResponseCallback {
    void onSuccess(int code, String body);

    void onFailure(Request request, IOException e);
}
