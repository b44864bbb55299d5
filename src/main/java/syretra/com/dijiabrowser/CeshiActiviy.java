/*
 * Fills three text views with the phone number, the connected Wi-Fi BSSID formatted through
 * StringUtil.formatMac, and the Wi-Fi SSID, showing fixed fallback text when a value can't be
 * read.
 */
package syretra.com.dijiabrowser;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import syretra.com.dijiabrowser.utils.StringUtil;

public class CeshiActiviy extends FragmentActivity {
    private int[] textIds = { 2131623938, 2131623939, 2131623940 };

    public static String getWifiMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager or any exception, such as null connection info or a formatting
            // failure, gives the fallback text; the value shown is the access point's BSSID.
            return (wifiManager == null) ? "未获取到Mac" : ("Mac:" + StringUtil.formatMac(wifiManager.getConnectionInfo().getBSSID()));
        } catch (Exception exception) {
            return "未获取到Mac";
        }
    }

    private String getWifiName() {
        try {
            WifiInfo wifiInfo = ((WifiManager)this.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            // The fallback covers null info and an empty SSID; otherwise the SSID is returned as
            // the platform gives it, which can include surrounding quotes.
            return (StringUtil.isNull(wifiInfo) || StringUtil.isEmpty(wifiInfo.getSSID())) ? "未获取到WIFI名称" : wifiInfo.getSSID();
        } catch (Exception exception) {
            return "未获取到WIFI名称";
        }
    }

    public String getPhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_demo);
        TextView textView1 = this.findViewById(R.id.category);
        TextView textView2 = this.findViewById(R.id.toptext);
        TextView textView3 = this.findViewById(R.id.token);
        // The phone lookup can throw, for example without telephony permission; the view then
        // keeps its layout text.
        try {
            textView3.setText("手机号：" + this.getPhoneNumber());
        } catch (Exception exception) {}
        textView1.setText(getWifiMac(this));
        textView2.setText(this.getWifiName());
    }
}
