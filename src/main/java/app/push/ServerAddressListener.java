/*
 * Callbacks for server entry updates and for the results of server probes.
 */
package app.push;

import com.igexin.push.c.g_2;

public interface ServerAddressListener {
    void onAddressUpdate(ServerEntry serverAddress);

    // 站点检测结果
    void onDetectResult(g_2 detectResult, ServerEntry serverAddress);
}
