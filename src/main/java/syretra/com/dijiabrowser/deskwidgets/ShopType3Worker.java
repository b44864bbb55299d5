package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget ShopType3: its periodic fetch and redraw
 */
public class ShopType3Worker extends SalesWidgetWorker {
    public ShopType3Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 2, 3);
    }
}
