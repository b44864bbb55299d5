/*
 * AppWidget provider for the first histogram widget, which keeps HistogramType1Worker scheduled
 * while any instance of the widget exists. When the first instance is added, onEnabled refreshes
 * once and queues a unique periodic job. When the last one is removed, onDisabled cancels that job
 * under the same name. Update broadcasts and a custom refresh action also queue a one-off run of
 * the worker.
 */
package syretra.com.dijiabrowser.deskwidgets;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import syretra.com.dijiabrowser.deskwidgets.other.BaseVariables;
import syretra.com.dijiabrowser.utils.WidgetProviderUtils;

import java.util.concurrent.TimeUnit;

/***
 * 首页小部件：柱状图-模板1
 */
public class HistogramType1WidgetProvider extends AppWidgetProvider implements BaseVariables {
    /**
     * The unique-work name shared by enqueue and cancel; both must use the same string for the
     * cancel to reach the job.
     */
    private final static String WORKER_NAME = HistogramType1WidgetProvider.class.getSimpleName();

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

    }

    /**
     * Runs when the last instance of this widget is removed, and stops the periodic job by
     * WORKER_NAME.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        //移除work周期性请求
        WorkManager.getInstance(context).cancelUniqueWork(WORKER_NAME);

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WidgetProviderUtils widgetProviderUtils = new WidgetProviderUtils();
        // Refreshes once with no manager or ids, then schedules the worker every 10*60*1000 ms,
        // which is 600000 ms or 10 minutes. KEEP leaves an already queued job under WORKER_NAME in
        // place instead of replacing it.
        widgetProviderUtils.doUpdate(context, null, null, HistogramType1Worker.class);

        //首次添加HistogramType1WidgetProvider小部件，就启动WorkManager工作线程
        PeriodicWorkRequest worker = new PeriodicWorkRequest.Builder(HistogramType1Worker.class, 10*60*1000, TimeUnit.MILLISECONDS)
                .setConstraints(new Constraints.Builder()
                        .setRequiresCharging(false)//不要求处于充电状态
                        .build()).build();
        //开启一个唯一名字的定时请求，如果上次的定时请求还有，则忽略keep
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORKER_NAME, ExistingPeriodicWorkPolicy.KEEP , worker);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive still dispatches the standard widget actions. An ACTION_APPWIDGET_UPDATE
        // therefore runs onUpdate and also queues the one-off worker below.
        super.onReceive(context, intent);
        final String action = intent.getAction();
        if(TextUtils.equals(action, AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                TextUtils.equals(action, "android.appwidget.action.Histogram_REFRESH_ACTION_TYPE1")){

            // 小部件在桌面创建时或者点击组件的整体的时候调用-刷新（区别于onEnable方法）
            // 立即执行一次刷新
            OneTimeWorkRequest worker = OneTimeWorkRequest.from(HistogramType1Worker.class);
            // Each matching broadcast queues a new request that is not unique, so quick repeats
            // queue several separate runs.
            WorkManager.getInstance(context).enqueue(worker);
        }
    }


    @SuppressLint({"WrongConstant", "UnspecifiedImmutableFlag"})
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        WidgetProviderUtils widgetProviderUtils = new WidgetProviderUtils();
        // Passes the real manager and ids, unlike the null arguments used in onEnabled.
        widgetProviderUtils.doUpdate(context,appWidgetManager,appWidgetIds, HistogramType1Worker.class);
    }

}
