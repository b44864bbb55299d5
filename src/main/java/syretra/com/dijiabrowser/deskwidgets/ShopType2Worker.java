package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget ShopType2: its periodic fetch and redraw
 */
public class ShopType2Worker extends SalesWidgetWorker {
    public ShopType2Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 2, 2);
    }
}
