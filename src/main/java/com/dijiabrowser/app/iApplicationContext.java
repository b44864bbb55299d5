/*
 * Application subclass that stores itself in a static field during onCreate and initialises
 * DialogX there, and supplies WorkManager's configuration when asked.
 */
package com.dijiabrowser.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.kongzue.dialogx.DialogX;

/**
 * The app's Application: keeps its instance for code that has no context of its own and readies
 * DialogX. WorkManager starts on its first WorkManager.getInstance(context) with this
 * configuration.
 */
public class iApplicationContext extends Application implements Configuration.Provider {
    private static iApplicationContext instance;

    public static iApplicationContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs; content providers are created before
        // Application.onCreate, so their own onCreate sees null.
        instance = this;
        DialogX.init(this);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Builder defaults only: no custom executor, worker factory or logging level is set.
        return new Configuration.Builder().build();
    }
}
