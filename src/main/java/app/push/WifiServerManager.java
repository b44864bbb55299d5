/*
 * Lazily created singleton channel for the WIFI network type that also acts as its own address
 * listener. Probe results update the per-key stats. A success resets them and refreshes the
 * servers. A failure either just ends detection or marks the entry unavailable.
 */
package app.push;

import android.text.TextUtils;

import com.igexin.log.AppLog;
import com.igexin.push.c.g_2;
import com.igexin.push.c.h_2;

public class WifiServerManager extends NetworkChannel implements ServerAddressListener {

    private static final String TAG = "h2.OOO0OO";

    private static WifiServerManager instance = null;

    @Override
    public h_2 getNetworkType() {
        return h_2.WIFI;
    }

    @Override
    public ServerAddressListener getListener() {
        return this;
    }

    private WifiServerManager() {
        super(push.CodecKey.K, push.CodecKey.M);
        // Detection is switched on as soon as the instance is built.
        detectState.setEnabled(true);
    }

    /**
     * 获取单例实例
     *
     * @return WifiServerManager
     */
    public static synchronized WifiServerManager getInstance() {
        if (instance == null) {
            instance = new WifiServerManager();
        }

        return instance;
    }

    @Override
    public void onDetectResult(g_2 detectResult, ServerEntry serverAddress) {
        if (serverAddress == null || TextUtils.isEmpty(serverAddress.getKey())) {
            return;
        }
        NetworkStats connectTypeStats = getStats(serverAddress.getKey());
        // Keys without stats are ignored entirely, so finishDetect is not called for them.
        if (connectTypeStats == null) return;

        // Called before the branch, so it also runs for results other than success, exception or
        // failure.
        finishDetect(serverAddress);
        if (detectResult == g_2.SUCCESS) {
            connectTypeStats.setDetecting(false);
            connectTypeStats.reset();
            onDetectSuccess();
            refreshServers();
        } else if (detectResult == g_2.EXCEPTION || detectResult == g_2.FAILED) {
            onDetectFailure();
            AppLog.writeLog(TAG + "|detect" + describe(serverAddress) + "failed --------------");
            // While the fallback is active, a failure only ends the probe. Otherwise the entry is
            // marked unavailable and its detecting flag is left unchanged.
            if (isFallbackActive()) {
                connectTypeStats.setDetecting(false);
            } else {
                connectTypeStats.setAvailable(false);
            }
        }
    }

    @Override
    public void onAddressUpdate(ServerEntry serverAddress) {

    }
}
