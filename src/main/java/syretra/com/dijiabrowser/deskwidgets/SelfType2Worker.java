package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget SelfType2: its periodic fetch and redraw
 */
public class SelfType2Worker extends SalesWidgetWorker {
    public SelfType2Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 1, 2);
    }
}
