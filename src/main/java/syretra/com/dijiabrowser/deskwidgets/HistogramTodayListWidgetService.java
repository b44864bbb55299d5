/*
 * Hands the widget host a HistogramTodayListViewsFactory built from the application context and
 * the binding intent on each onGetViewFactory call.
 */
package syretra.com.dijiabrowser.deskwidgets;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HistogramTodayListWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
      return new HistogramTodayListViewsFactory(getApplicationContext(), intent);
    }


}
