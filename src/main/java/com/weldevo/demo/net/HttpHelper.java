/*
 * Singleton wrapper over one OkHttpClient that posts JSON bodies asynchronously and delivers
 * results on the main thread. postJson builds a POST request carrying signature and accessKey
 * headers and enqueues it; OkHttp's background callbacks are re-posted through a main-looper
 * Handler to the ResponseCallback. Any HTTP status, including error codes, is reported to
 * onSuccess with its code and body text; only transport failures or body-read IOExceptions reach
 * onFailure.
 */
package com.weldevo.demo.net;

import android.os.Handler;
import android.os.Looper;

import callback.ResponseCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created eagerly when the class loads; the Handler binds to the main looper no matter which
     * thread triggers this.
     */
    private static HttpHelper INSTANCE = new HttpHelper();
    /**
     * Read each time a request is built, so a change applies only to requests built afterwards;
     * until it is set, an empty header value is sent.
     */
    public static String signature = "";

    private OkHttpClient client;
    private Handler mainHandler; //execute回调在子线程中，这里用Handler保证主线程回调。

    private HttpHelper() {
        // Connect and read time out after 10 seconds and writes after 30, and OkHttp retries when
        // a connection fails.
        client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    public void postJson(String uri, String jsonParams, ResponseCallback callback) {
        execute(buildPostRequest(uri, jsonParams), callback);
    }

    private void execute(final Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read as a string on OkHttp's thread before the hop to the
                    // main thread.
                    String responseString = response.body().string();
                    notifySuccess(callback, response.code(), responseString);
                } catch (IOException e) {
                    // A read failure passes a null request, so onFailure implementations must
                    // accept null.
                    notifyFailure(callback, null, e);
                }
            }
        });
    }

    private void notifySuccess(final ResponseCallback callback, final int code, final String content) {
        // Posting to the main-looper Handler means the callback runs on the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(code, content);
            }
        });
    }

    private void notifyFailure(final ResponseCallback callback, final Request request, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    private Request buildPostRequest(String url, String jsonParams) {
        return buildRequest(url, HttpMethodType.POST, jsonParams);
    }

    private Request buildRequest(String url, HttpMethodType methodType, String jsonParams) {
        final Request.Builder builder = new Request.Builder().url(url);

        builder.addHeader("signature",signature);
        builder.addHeader("accessKey","YOUR_ACCESS_KEY");

        // A GET request gets only the headers; only POST attaches a body, and postJson is the only
        // caller shown.
        if (methodType == HttpMethodType.GET) {
            //nothing to do here.
        } else if (methodType == HttpMethodType.POST) {
            // The body is encoded according to the media type's utf-8 charset.
            builder.post(RequestBody.create(JSON_MEDIA_TYPE, jsonParams));
        }

        return builder.build();
    }

    enum HttpMethodType {
        GET,
        POST
    }
}
