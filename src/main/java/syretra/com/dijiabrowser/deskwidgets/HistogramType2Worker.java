package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/***
 * Home-screen widget HistogramType2: its periodic fetch and redraw
 */
public class HistogramType2Worker extends SalesWidgetWorker {
    public HistogramType2Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 0, 2);
    }
}
