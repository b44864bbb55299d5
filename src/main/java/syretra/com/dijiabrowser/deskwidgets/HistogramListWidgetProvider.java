/*
 * Widget provider whose every update sets the title, binds the list to HistogramListWidgetService
 * for its rows, and wires the refresh button to a "refresh" broadcast sent explicitly back to this
 * class. On that broadcast onReceive tells AppWidgetManager that the list data changed for every
 * instance of this provider, which makes the host call onDataSetChanged on the factory behind the
 * service.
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

public class HistogramListWidgetProvider extends AppWidgetProvider implements BaseVariables {
    public static final String TAG = "TAG";
    public static final String TOAST_ACTION = "TOAST_ACTION";
    public static final String EXTRA_ITEM = "EXTRA_ITEM";

    @SuppressLint({"WrongConstant", "UnspecifiedImmutableFlag"})
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget id gets its own full RemoteViews from updateAppWidget.
        for (int appWidgetId : appWidgetIds) {
            HistogramListWidgetProvider.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass first dispatches the standard widget broadcasts to onUpdate, onDeleted
        // and the rest; the custom actions are checked after.
        super.onReceive(context, intent);
        LogUtils.log(TAG, "onReceive():" + intent.getAction());
        String s = intent.getAction();
        if (s.equals("refresh")) {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            // The ids come from the component, so every instance reloads, not only the one whose
            // button was tapped.
            gm.notifyAppWidgetViewDataChanged(
                    gm.getAppWidgetIds(new ComponentName(context, HistogramListWidgetProvider.class)),
                    R.id.histogram_detail_list);
        } else if (s.equals("clickAction")) {
            // item clicks need no handling
        }
    }

    @SuppressLint("WrongConstant")
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_histogram);
        rv.setTextViewText(R.id.title, context.getString(R.string.title_today));
        Intent intent = new Intent(context, HistogramListWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Extras do not count in Intent equality, so encoding the whole intent, extras included,
        // into its data keeps each widget id's service intent distinct.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.histogram_detail_list, intent);

        // 添加点击列表
        Intent openAppIntent=new Intent(context,HistogramListWidgetProvider.class);
        openAppIntent.setAction("refresh");
        openAppIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        openAppIntent.setData(Uri.parse(openAppIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent openAppPendingIntent=null;
        // Android 12 (S) and later require an explicit mutability flag when creating a
        // PendingIntent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            openAppPendingIntent = PendingIntent.getBroadcast(context, 0, openAppIntent, PendingIntent.FLAG_MUTABLE);
        }
        else{
            openAppPendingIntent=PendingIntent.getBroadcast(context,0,openAppIntent,PendingIntent.FLAG_IMMUTABLE);
        }
        // The template serves taps on list items; the same broadcast is built again below for the
        // refresh button, and with request code 0 and an equal intent both resolve to the same
        // PendingIntent.
        rv.setPendingIntentTemplate(R.id.histogram_detail_list,openAppPendingIntent);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            openAppPendingIntent = PendingIntent.getBroadcast(context, 0, openAppIntent, PendingIntent.FLAG_MUTABLE);
        }
        else{
            openAppPendingIntent=PendingIntent.getBroadcast(context,0,openAppIntent,PendingIntent.FLAG_IMMUTABLE);
        }
        rv.setOnClickPendingIntent(R.id.refresh_btn,openAppPendingIntent);

        // A full update replaces whatever views were set before for this widget id.
        appWidgetManager.updateAppWidget(appWidgetId, rv);

    }
}
