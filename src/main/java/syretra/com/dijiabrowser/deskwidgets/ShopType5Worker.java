package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget ShopType5: its periodic fetch and redraw
 */
public class ShopType5Worker extends SalesWidgetWorker {
    public ShopType5Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 2, 5);
    }
}
