/*
 * Worker for the ShopType6 widget that passes SalesWidgetWorker the fixed pair 2 and 6; everything
 * else this worker does comes from that base class.
 */
package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget ShopType6: its periodic fetch and redraw
 */
public class ShopType6Worker extends SalesWidgetWorker {
    public ShopType6Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 2, 6);
    }
}
