package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget SelfType1: its periodic fetch and redraw
 */
public class SelfType1Worker extends SalesWidgetWorker {
    public SelfType1Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 1, 1);
    }
}
