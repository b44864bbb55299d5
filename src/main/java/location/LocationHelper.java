/*
 * Obtains a device location and hands it to callers as a Gps converted by
 * CoordinateConverter.toGcj02. getCurrentLocation is the entry point. If no provider is enabled,
 * it offers a settings dialog; otherwise it calls requestLocation. requestLocation asks the
 * BaseAct for fine and coarse location permission. Once permission is granted, it takes one of two
 * paths. With the network up, it registers an update listener that removes itself after the first
 * fix and passes on the converted point. Without the network, it asks for a single update
 * delivered raw to the caller's LocationListener. One shared instance holds the LocationManager
 * used by both paths.
 */
package location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import syretra.com.dijiabrowser.bean.Gps;
import syretra.com.dijiabrowser.uis.BaseAct;
import syretra.com.dijiabrowser.utils.SimpleDialogBuilder;

import com.dijiabrowser.app.iApplicationContext;

public class LocationHelper {
    /**
     * Looked up once in the constructor from the application context and reused for every request.
     * requestLocation checks it for null before registering.
     */
    private LocationManager locationManager;
    /**
     * Application base context, used only for the permission checks in requestSingleUpdate. The
     * public methods use the context passed in instead.
     */
    private Context context;
    private static LocationHelper instance;
    private static String TAG = "LocationHelper";

    /**
     * Lazily creates the shared instance. The second null test inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public LocationHelper() {
        context = iApplicationContext.getInstance().getBaseContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    private void requestSingleUpdate(LocationListener listener) {
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, Looper.getMainLooper());
            }
        } else {
            locationManager
                    .requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, Looper.getMainLooper());
        }
    }

    /**
     * Does nothing unless context is a BaseAct. With the network available, the first fix (network,
     * else GPS) is converted and sent to gpsListener. Otherwise a single update goes to listener, and
     * gpsListener is never called on that path.
     */
    public void requestLocation(final Context context, final GpsListener gpsListener, final LocationListener listener){
        if(context instanceof BaseAct){
            ((BaseAct)context).requestPermissions(new LocationCallback() {
                @Override
                public void success() {
                    // The path depends on network connectivity, not on which providers are
                    // enabled. Each branch chooses its provider afterwards.
                    if(NetworkStatus.isAvailable(context)) {
                        {
                            // Permissions are checked again at this point. If neither fine nor
                            // coarse is granted, success returns without any request, and
                            // gpsListener is never called.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }else {
                                if (locationManager != null) {
                                    // Asks the network provider, or GPS when it is off, for updates every
                                    // 2000 ms or 1 m of movement. Removing the listener on the first fix
                                    // makes this a one-shot request.
                                    String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                                            ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                                    locationManager.requestLocationUpdates(provider, 2000, 1, new LocationListener() {
                                        @Override
                                        public void onLocationChanged(Location location) {
                                            Log.e(TAG, "onLocationChanged: "+location.getLatitude() + "," + location.getLongitude() );

                                            // Unregisters before converting, so the request stays
                                            // one-shot even if the conversion or gpsListener
                                            // throws.
                                            locationManager.removeUpdates(this);
                                            // The raw fix is converted here. A point outside the
                                            // isOutOfChina box passes through unchanged.
                                            Gps gps = CoordinateConverter.toGcj02(location.getLatitude(), location.getLongitude());
                                            if (gpsListener != null) {
                                                gpsListener.onGps(gps);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }else{
                        // The caller's listener receives a raw Location, not a converted Gps. It
                        // may receive nothing if permissions are missing on the network-provider
                        // branch.
                        requestSingleUpdate(listener);
                    }
                }

                // A failed permission request is ignored, so neither listener is called.
                @Override
                public void onError(String err) {

                }
            }, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Used by the dialog's positive button with the BaseAct passed to getCurrentLocation.
     */
    public void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Acts only for a BaseAct. If both providers are off, shows a dialog that can open the
     * location settings. Otherwise requests a location and hands the GCJ-02 result to callback.
     * The local listener logs the fix and hands it to callback too; it is only used when the
     * network is unavailable.
     */
    public void getCurrentLocation(final Context context, final GpsResultCallback callback) {
        if (context != null && context instanceof BaseAct) {
            try {
                BaseAct baseAct = (BaseAct) context;
                if (!LocationStatus.isLocationEnabled(context)) {
                    // The positive button opens the settings screen and the negative button's
                    // handler is empty. In both cases callback gets no result from this call.
                    final SimpleDialogBuilder builder = new SimpleDialogBuilder(context);
                    builder.create().setTitle("提示").setMessage("请开启 GPS 后再试").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLocationSettings(context);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    // Reached only on requestLocation's no-network path. Because it converts the
                    // Location the same way, callback receives a converted Gps on either path.
                    final LocationListener locationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            Log.i(TAG, "时间：" + location.getTime());
                            Log.i(TAG, "经度：" + location.getLongitude());
                            Log.i(TAG, "纬度：" + location.getLatitude());
                            Log.i(TAG, "海拔：" + location.getAltitude());
                            if (callback != null) {
                                callback.onResult(CoordinateConverter.toGcj02(location.getLatitude(), location.getLongitude()));
                            }
                        }
                    };
                    // Goes through the shared instance rather than this, so the singleton's
                    // LocationManager serves the request.
                    getInstance().requestLocation(context, new GpsListener() {
                        @Override
                        public void onGps(Gps gps) {
                            if (callback != null) {
                                callback.onResult(gps);
                            }
                        }
                    },locationListener);
                }
            }catch (AbstractMethodError err){
                err.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Result callback for getCurrentLocation callers; it receives the converted point.
     */
    public interface GpsResultCallback {
        void onResult(Gps gps);
    }

    /**
     * Internal callback through which requestLocation's network path reports the converted point.
     */
    public interface GpsListener {
        void onGps(Gps gps);
    }
}
