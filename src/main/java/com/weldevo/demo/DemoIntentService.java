/*
 * A started-only Android service: onBind returns null, and it declares no other lifecycle code.
 */
package com.weldevo.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's push intent service, which the push SDK hands pushes to. */
public class DemoIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
