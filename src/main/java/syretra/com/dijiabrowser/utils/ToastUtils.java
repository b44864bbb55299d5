/*
 * Posts a short toast to the main looper using the application context, so any thread may call it
 * and no activity is held.
 */
package syretra.com.dijiabrowser.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /** Shows a short toast on the main thread, from whatever thread calls it. */
    public static void show(final Context context, final String message) {
        // A fresh main-thread handler per call; the toast appears once the main thread reaches the
        // message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
