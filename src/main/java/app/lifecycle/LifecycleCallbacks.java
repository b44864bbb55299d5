/*
 * Declares hooks an implementer receives for activity and service lifecycle events, low memory,
 * configuration changes, menu creation, key presses and intents. Activity-scoped hooks take the
 * Activity involved as their first argument.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Menu;

public interface LifecycleCallbacks {
    // activity生命周期回调
    void onActivityCreate(Activity activity);
    void onActivityResume(Activity activity);
    void onActivityPause(Activity activity);
    void onActivityStop(Activity activity);
    void onActivityDestroy(Activity activity);

    // service生命周期回调
    int onServiceStart(Intent intent, int flags, int startId);
    IBinder onServiceBind(Intent intent);

    // 系统事件
    void onLowMemory();
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    // 菜单相关
    boolean onCreateOptionsMenu(Activity activity, Menu menu);

    // 按键事件
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    // Intent相关
    void onNewIntent(Activity activity, Intent intent);
    void onIntentSent(Activity activity, Intent intent);

    // 上下文有效性校验
    boolean canHandle(Context context);
}
