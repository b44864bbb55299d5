/*
 * Binding is refused (onBind returns null), so other code reaches it only by starting it or
 * through the static stateListener field.
 */
package com.weldevo.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the camera SDK reports through; the screen that shows a camera's state registers
 * itself as stateListener.
 */
public class BridgeService extends Service {
    public static StateListener stateListener;

    public interface StateListener {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
