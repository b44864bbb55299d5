package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget HistogramType3: its periodic fetch and redraw
 */
public class HistogramType3Worker extends SalesWidgetWorker {
    public HistogramType3Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 0, 3);
    }
}
