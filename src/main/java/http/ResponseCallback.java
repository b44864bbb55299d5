/*
 * HttpClient's result per request: a 2xx body or an error text.
 */
package http;

import com.weldevo.demo.bean.ApiError;
import com.weldevo.demo.bean.ApiResponse;

public interface ResponseCallback {
    void onSuccess(ApiResponse response);

    void onError(ApiError error);
}
