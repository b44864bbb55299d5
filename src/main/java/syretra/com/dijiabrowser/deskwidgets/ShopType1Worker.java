package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget ShopType1: its periodic fetch and redraw
 */
public class ShopType1Worker extends SalesWidgetWorker {
    public ShopType1Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 2, 1);
    }
}
