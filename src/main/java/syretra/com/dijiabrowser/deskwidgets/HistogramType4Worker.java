/*
 * WorkManager task that delegates to WidgetProviderUtils.doWork with the application context and
 * the arguments 0 and 4, and reports the Result of that call as its own outcome.
 */
package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import syretra.com.dijiabrowser.utils.WidgetProviderUtils;

public class HistogramType4Worker extends Worker {
    public HistogramType4Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        WidgetProviderUtils widgetProviderUtils = new WidgetProviderUtils();
        return widgetProviderUtils.doWork(getApplicationContext(), 0, 4);
    }
}
