/*
 * Runs blocking OkHttp GETs on the caller's thread with one shared client. getText returns a body
 * or null, and getSalesData builds the sales URL from stored settings, parses the answer with
 * fastjson into a NetDataBean and caches it in SpUtils with today's stamp. Every failure, network
 * or parsing, ends as a null return rather than an exception.
 */
package syretra.com.dijiabrowser.utils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import syretra.com.dijiabrowser.bean.NetDataBean;

/**
 * Blocking HTTP GETs for the browser's look-ups; call it off the main thread.
 */
public class SalesDataClient {
    /**
     * One client for every call, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static String request(String url) {
        return getText(url);
    }

    /** The body of a successful GET, or null on any failure. */
    public static String getText(String url) {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response; the body is read into a string before that
        // happens.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The sales figures of one widget (roleType 0 chart, 1 self, 2 shop, 3 store list; currentType
     * its period), or null on any failure. GET salesdata.asp resolved against the stored
     * USER_URL_HEADER (else URL_PREFIX) with userid, roletype and currenttype. A good answer is
     * kept for WidgetProviderUtils.doUpdate with today's date: role 0 its items, others the whole
     * answer.
     */
    public static NetDataBean getSalesData(int roleType, int currentType) {
        try {
            // The user-specific header wins; URL_PREFIX is used only when it is missing or empty.
            String base = SpUtils.getString("USER_URL_HEADER", "");
            if (StringUtil.isEmpty(base)) {
                base = SpUtils.getString("URL_PREFIX", "");
            }
            // newBuilder resolves salesdata.asp like a relative link against base; an unusable
            // base ends in a RuntimeException caught below.
            HttpUrl url = HttpUrl.get(base).newBuilder("salesdata.asp")
                    .addQueryParameter("userid", SpUtils.getString("USER_ID", ""))
                    .addQueryParameter("roletype", roleType + "")
                    .addQueryParameter("currenttype", currentType + "")
                    .build();
            String body = getText(url.toString());
            // A parse failure throws and skips both cache writes; only a non-null bean is cached.
            NetDataBean bean = JSON.parseObject(body, NetDataBean.class);
            if (bean != null) {
                // Keys carry both numbers, e.g. roleType 2 and currentType 6 write
                // USER_NET_DATAS_2_6 and USER_NET_DATAS_DATE_2_6; role 0 stores only the
                // re-serialized items, other roles the raw body.
                SpUtils.putString("USER_NET_DATAS_" + roleType + "_" + currentType,
                        roleType == 0 ? JSON.toJSONString(bean.getItem()) : body);
                SpUtils.putString("USER_NET_DATAS_DATE_" + roleType + "_" + currentType, DateUtils.getTodayString());
            }
            return bean;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
