/*
 * A started-only service: binding returns null and no other lifecycle methods are overridden.
 */
package com.weldevo.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's push service, which the push SDK starts. */
public class DemoPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
