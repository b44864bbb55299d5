/*
 * Chooses and manages the active push network channel through a lazily created singleton, based on
 * whether the device is on wifi. The static xfrEnabled flag, read from ConfigReader, decides two
 * things: whether restartTransfer clears the server state or restarts the selected channel, and
 * whether probeNetwork only logs. getConfig, stopTransfer and restartTransfer all go through
 * selectChannel, so each of them may disconnect the channel not in use. connType keeps the last
 * seen network type between calls.
 */
package app.push;

import com.igexin.cache.c_2;
import com.igexin.log.AppLog;
import com.igexin.push.c.h_2;
import app.config.ConfigReader;
import network.NetworkUtils;

public class NetworkSwitcher {
    private static final String TAG;

    static {
        TAG = "h2.OOO0";
    }

    public static boolean xfrEnabled = false;
    private static NetworkSwitcher instance = null;
    private static h_2 connType;

    private NetworkSwitcher() {
        refreshTransferEnabled();
        // Seeds connType so that the first selectChannel call disconnects a channel only if the
        // type has changed since construction.
        connType = NetworkUtils.isWifi() ? h_2.WIFI : h_2.MOBILE;
    }

    public static synchronized NetworkSwitcher getInstance() {
        if (instance == null) {
            instance = new NetworkSwitcher();
        }
        return instance;
    }

    public void probeNetwork() {
        if (xfrEnabled) {
            AppLog.writeLog(TAG + "|xfr len = 1, detect = false");
        } else {
            c_2.OOOO0OO().O0O(PushManager.getInstance(), false, true);
        }
    }

    public NetworkConfig getConfig() {
        return selectChannel().config;
    }

    public void refreshTransferEnabled() {
        xfrEnabled = ConfigReader.isTransferEnabled();
    }

    public void stopTransfer() {
        try {
            selectChannel().stop();
        } catch (Throwable e) {
            AppLog.writeLog(TAG + "|" + e.toString());
        }
    }

    // Picks the channel for the current network and disconnects the other one when the network type changed.
    public synchronized NetworkChannel selectChannel() {
        NetworkChannel network = null;
        if (NetworkUtils.isWifi()) {
            network = WifiServerManager.getInstance();
        } else {
            network = WifiChannel.getInstance();
        }

        // The type comes from the chosen channel, not from isWifi; e.g. with connType MOBILE and
        // nt WIFI, the WifiChannel instance is disconnected, while an unchanged type disconnects
        // nothing.
        h_2 nt = network.getNetworkType();
        if (nt != connType) {
            if (nt == h_2.WIFI) {
                NetworkChannel w = WifiChannel.getInstance();
                w.disconnect();
            } else if (nt == h_2.MOBILE) {
                NetworkChannel s = WifiServerManager.getInstance();
                s.disconnect();
            }
        }
        connType = nt;
        return network;
    }

    public void restartTransfer() {
        refreshTransferEnabled();
        NetworkStats.reset();
        if (xfrEnabled) {
            PushManager.getInstance().cancel();

            // An exception here skips the remaining clearing steps and is only logged; this branch
            // never starts a channel.
            try {
                WifiChannel.getInstance().config.setServer(null);
                WifiServerManager.getInstance().config.setServer(null);
                WifiServerManager.getInstance().clearServers();
                WifiChannel.getInstance().clearServers();
                WifiServerManager.getInstance().reload();
            } catch (Throwable e) {
                AppLog.writeLog(TAG + "|" + e.toString());
            }
        } else {
            try {
                WifiServerManager.getInstance().reload();
                WifiServerManager.getInstance().resetServers();
                WifiChannel.getInstance().resetServers();
                // Selecting after the resets lets selectChannel disconnect the unused channel
                // before the chosen one starts.
                NetworkChannel network = selectChannel();
                if (network != null) {
                    network.start();
                }
            } catch (Throwable e) {
                AppLog.writeLog(TAG + "|" + e.toString());
            }
        }
    }
}
