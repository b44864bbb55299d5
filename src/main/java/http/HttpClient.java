/*
 * Wraps HttpHelper.postJson and turns each raw answer into ApiResponse or ApiError for the
 * screens' http.ResponseCallback.
 */
package http;

import com.weldevo.demo.bean.ApiError;
import com.weldevo.demo.bean.ApiResponse;
import com.weldevo.demo.net.HttpHelper;
import com.weldevo.demo.utils.JsonUtils;

import java.io.IOException;

import okhttp3.Request;

/**
 * HttpHelper in the form the screens call it: a 2xx answer reaches onSuccess, any other answer
 * or a failure reaches onError (both on the main thread, where HttpHelper answers).
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void post(String url, String body, final ResponseCallback responseCallback) {
        // Named in full because the parameter type, http.ResponseCallback, shares the simple name.
        HttpHelper.getInstance().postJson(url, body, new callback.ResponseCallback() {
            @Override
            public void onSuccess(int code, String content) {
                // A 204 with an empty body still counts as success.
                if (code >= 200 && code < 300) {
                    responseCallback.onSuccess(new ApiResponse(content));
                } else {
                    // A 404 with an empty body becomes "HTTP 404".
                    responseCallback.onError(new ApiError(content == null || content.isEmpty() ? "HTTP " + code : content));
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A null message becomes the text "null".
                responseCallback.onError(new ApiError(String.valueOf(e.getMessage())));
            }
        });
    }

    public void send(RequestType type, Object request, ResponseCallback responseCallback) {
        // The bean, such as a LoginRequest, becomes JSON through JsonUtils.toJson and is posted to
        // the constant's url.
        post(type.url, JsonUtils.toJson(request), responseCallback);
    }
}
