/*
 * WorkManager worker that hands each run to WidgetProviderUtils.doWork, with the application
 * context and the arguments 0 and 1, and returns its Result unchanged.
 */
package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import syretra.com.dijiabrowser.utils.WidgetProviderUtils;

/***
 * 首页小部件：柱状图-模板1 某个页面周期性展示数据
 */
public class HistogramType1Worker extends Worker {

    public HistogramType1Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

    }

    @NonNull
    @Override
    public Result doWork() {
        WidgetProviderUtils widgetProviderUtils = new WidgetProviderUtils();
        return widgetProviderUtils.doWork(getApplicationContext(),0, 1);
    }


}
