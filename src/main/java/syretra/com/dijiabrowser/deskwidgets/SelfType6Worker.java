package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget SelfType6: its periodic fetch and redraw
 */
public class SelfType6Worker extends SalesWidgetWorker {
    public SelfType6Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 1, 6);
    }
}
