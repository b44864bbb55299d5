package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget SelfType4: its periodic fetch and redraw
 */
public class SelfType4Worker extends SalesWidgetWorker {
    public SelfType4Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 1, 4);
    }
}
