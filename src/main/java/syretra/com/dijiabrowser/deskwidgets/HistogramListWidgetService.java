package syretra.com.dijiabrowser.deskwidgets;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import syretra.com.dijiabrowser.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HistogramListWidgetService extends RemoteViewsService {
    @Override
    public void onCreate() {
        String packageName = getPackageName();

        // Addressing by component reaches every instance of HistogramListWidgetProvider at once.
        // A partial update keeps the title, adapter and click intents set in updateAppWidget.
        ComponentName componentName = new ComponentName(this, HistogramListWidgetProvider.class);
        RemoteViews views = new RemoteViews(packageName, R.layout.widget_histogram);

        // Gets an instance of the AppWidgetManager
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), views);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
      // Called once per distinct intent. The intent carries the widget id set in updateAppWidget.
      return new HistogramTodayListViewsFactory(getApplicationContext(), intent);
    }


}
