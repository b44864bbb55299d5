/*
 * Reads the ANDROID_ID value from Settings.Secure through the given context's content resolver and
 * returns it as is.
 */
package syretra.com.dijiabrowser.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {
    /** This device's ANDROID_ID: stable for the app on this device. */
    public static String getDeviceUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
