package syretra.com.dijiabrowser.deskwidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import syretra.com.dijiabrowser.deskwidgets.other.BaseVariables;
import syretra.com.dijiabrowser.utils.WidgetProviderUtils;

import java.util.concurrent.TimeUnit;

/***
 * What the histogram, self and shop widgets share, done as HistogramType1WidgetProvider does
 * it. The first widget placed draws and starts the unique periodic worker (named after the provider
 * class), an update redraws from today's cache and runs the worker once, and the last widget
 * removed cancels the periodic work. The worker's class name tells WidgetProviderUtils the role
 * and type.
 */
public abstract class SalesWidgetProvider extends AppWidgetProvider implements BaseVariables {
    private final Class<? extends ListenableWorker> workerClass;

    protected SalesWidgetProvider(Class<? extends ListenableWorker> workerClass) {
        this.workerClass = workerClass;
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WorkManager.getInstance(context).cancelUniqueWork(getClass().getSimpleName());
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        new WidgetProviderUtils().doUpdate(context, null, null, workerClass);
        PeriodicWorkRequest worker = new PeriodicWorkRequest.Builder(workerClass, 10*60*1000, TimeUnit.MILLISECONDS)
                .setConstraints(new Constraints.Builder()
                        .setRequiresCharging(false)
                        .build()).build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(getClass().getSimpleName(), ExistingPeriodicWorkPolicy.KEEP, worker);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (TextUtils.equals(intent.getAction(), AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(workerClass));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        new WidgetProviderUtils().doUpdate(context, appWidgetManager, appWidgetIds, workerClass);
    }
}
