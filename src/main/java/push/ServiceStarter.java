/*
 * Runnable that starts a service through the application context; if that start throws
 * IllegalStateException, the intent goes to ServiceRouter instead, while other failures are only
 * logged.
 */
package push;

import android.content.Context;
import android.content.Intent;

import app.lifecycle.ServiceRouter;
import com.igexin.log.AppLog;
import com.igexin.sdk.PushService;

class ServiceStarter implements Runnable {

    final ServiceManager owner;

    final Context context;

    final Intent intent;

    /**
     * Passed through to ServiceRouter and compared against one fixed value to choose the target
     * class.
     */
    final int mode;

    ServiceStarter(ServiceManager instance, Context ctx, Intent serviceIntent, int mode) {
        this.owner = instance;
        this.context = ctx;
        this.intent = serviceIntent;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            context.getApplicationContext().startService(intent);
        } catch (Throwable e) {
            AppLog.writeLog("ServiceManager|startPushService err：" + e.toString());
            // The service could not be started directly; hand it to the router instead
            if (e instanceof IllegalStateException) {
                // For this one mode value the intent is pointed at PushService before routing; any
                // other mode forwards it unchanged.
                if (mode == 1902141359) {
                    intent.setClass(context, PushService.class);
                }
                ServiceRouter.getInstance().startService(context, intent, mode);
            }
        }
    }
}
