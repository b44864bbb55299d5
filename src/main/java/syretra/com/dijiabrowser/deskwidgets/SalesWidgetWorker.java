package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import syretra.com.dijiabrowser.utils.WidgetProviderUtils;

/***
 * The widgets' periodic work, as HistogramType1Worker does it: fetches the widget's role and type
 * and redraws every widget of its provider.
 */
public abstract class SalesWidgetWorker extends Worker {
    private final int roleType;
    private final int currentType;

    protected SalesWidgetWorker(@NonNull Context context, @NonNull WorkerParameters workerParams, int roleType, int currentType) {
        super(context, workerParams);
        this.roleType = roleType;
        this.currentType = currentType;
    }

    @NonNull
    @Override
    public Result doWork() {
        return new WidgetProviderUtils().doWork(getApplicationContext(), roleType, currentType);
    }
}
