package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget SelfType5: its periodic fetch and redraw
 */
public class SelfType5Worker extends SalesWidgetWorker {
    public SelfType5Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 1, 5);
    }
}
