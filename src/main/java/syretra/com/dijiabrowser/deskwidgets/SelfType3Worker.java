package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget SelfType3: its periodic fetch and redraw
 */
public class SelfType3Worker extends SalesWidgetWorker {
    public SelfType3Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 1, 3);
    }
}
