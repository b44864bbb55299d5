package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget ShopType4: its periodic fetch and redraw
 */
public class ShopType4Worker extends SalesWidgetWorker {
    public ShopType4Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 2, 4);
    }
}
