/*
 * Widget provider for the month list: each update sets a title taken from title_month with every
 * "-" removed, binds the list to HistogramMonthListWidgetService, and points the refresh button at
 * a "refreshMonth" broadcast addressed to this class. Receiving that action marks the list data
 * changed for all instances of this provider, so the host asks the factory behind the month
 * service to reload. Exceptions in onReceive and updateAppWidget are printed and not rethrown.
 */
package syretra.com.dijiabrowser.deskwidgets;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import syretra.com.dijiabrowser.R;
import syretra.com.dijiabrowser.deskwidgets.other.BaseVariables;

import com.weldevo.demo.utils.LogUtils;

public class HistogramMonthListWidgetProvider extends AppWidgetProvider implements BaseVariables {
    public static final String TAG = "HistogramMonthListWidgetProvider";

    @SuppressLint({"WrongConstant", "UnspecifiedImmutableFlag"})
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogUtils.log(TAG,"-------> onUpdate() start");
        // One call to updateAppWidget per id; a failure for one id is caught inside it, so the
        // loop goes on to the next.
        for (int appWidgetId : appWidgetIds) {
            HistogramMonthListWidgetProvider.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        LogUtils.log(TAG,"-------> onUpdate() end");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        LogUtils.log(TAG,"-------> onDeleted() start");
    }

    @Override
    public void onEnabled(Context context) {
        LogUtils.log(TAG,"-------> onEnabled() start");
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        LogUtils.log(TAG,"-------> onDisabled() start");
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass routes the standard widget broadcasts to the lifecycle methods before the
        // custom action check below.
        super.onReceive(context, intent);
        try {
            LogUtils.log(TAG, "onReceive():" + intent.getAction());
            LogUtils.log(TAG,"-------> onReceive() start");
            String s = intent.getAction();
            // The "refreshMonth" action comes from the button intent built in updateAppWidget; the
            // intent names this class explicitly, so only this provider receives it.
            if (s.equals("refreshMonth")) {
                AppWidgetManager gm = AppWidgetManager.getInstance(context);
                // Ids are looked up by component, so every month widget reloads its list, not only
                // the one that was tapped.
                gm.notifyAppWidgetViewDataChanged(
                        gm.getAppWidgetIds(new ComponentName(context, HistogramMonthListWidgetProvider.class)),
                        R.id.histogram_detail_list);
            } else if (s.equals("clickAction")) {
                // item clicks need no handling
            }
            LogUtils.log(TAG,"-------> onReceive() end");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        LogUtils.log(TAG,"-------> updateAppWidget() start");
        try {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_histogram);
            // The string resource is shown with each "-" removed.
            rv.setTextViewText(R.id.title, context.getString(R.string.title_month).replace("-", ""));


            Intent intent = new Intent(context, HistogramMonthListWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras, so putting the encoded intent, extras included, into
            // its data gives each widget id a distinct service intent.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(R.id.histogram_detail_list, intent);

            // 添加点击列表
            Intent openAppIntent = new Intent(context, HistogramMonthListWidgetProvider.class);
            openAppIntent.setAction("refreshMonth");
            openAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            openAppIntent.setData(Uri.parse(openAppIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent openAppPendingIntent = null;
            // From Android 12 (S) on, a PendingIntent must state its mutability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                openAppPendingIntent = PendingIntent.getBroadcast(context, 0, openAppIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                openAppPendingIntent = PendingIntent.getBroadcast(context, 0, openAppIntent, PendingIntent.FLAG_IMMUTABLE);
            }
            // The list items use this as their template; the refresh button below gets an equal
            // broadcast built again, which with request code 0 maps to the same PendingIntent.
            rv.setPendingIntentTemplate(R.id.histogram_detail_list, openAppPendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                openAppPendingIntent = PendingIntent.getBroadcast(context, 0, openAppIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                openAppPendingIntent = PendingIntent.getBroadcast(context, 0, openAppIntent, PendingIntent.FLAG_IMMUTABLE);
            }
            rv.setOnClickPendingIntent(R.id.refresh_btn, openAppPendingIntent);

            // Replaces the full view set for this widget id.
            appWidgetManager.updateAppWidget(appWidgetId, rv);

            LogUtils.log(TAG,"-------> updateAppWidget() end");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
