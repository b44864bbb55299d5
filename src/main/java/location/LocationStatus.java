/*
 * Reports whether location can be obtained at all: true when either the GPS or the network
 * provider is enabled, false only when both are off.
 */
package location;

import android.content.Context;
import android.location.LocationManager;

public class LocationStatus {
    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }
}
