/*
 * Started and bound service whose binder holds a picture list and, 5 seconds after schedulePics,
 * launches BannerActiviy with it. The handler is created in onCreate on the main thread and
 * cleared in onDestroy. Because the launch comes from a service rather than an activity, it needs
 * FLAG_ACTIVITY_NEW_TASK.
 */
package syretra.com.dijiabrowser;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import syretra.com.dijiabrowser.utils.StringUtil;

public class GpsUpdateService extends Service {
    public boolean isRunning = false;
    private final IBinder binder = new LocalBinder();
    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {

        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        stopTasks();
    }

    public void stopTasks() {
    }

    public class LocalBinder extends Binder {
        private String[] pics;

        Runnable bannerRunnable = new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(GpsUpdateService.this, BannerActiviy.class);
                intent.putExtra("pic", pics);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };

        /**
         * Every call cancels the pending launch first. A null or empty list leaves nothing
         * scheduled, and otherwise the latest list is shown after 5000 ms.
         */
        public void schedulePics(String[] pics) {
            this.pics = pics;
            handler.removeCallbacksAndMessages(null);
            if (!StringUtil.isEmptyArray(pics)) {
                handler.postDelayed(bannerRunnable, 5000);
            }

        }
    }
}
