package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;
import android.content.Intent;

/**
 * 门店列表（今日）：HistogramListViewsFactory for period 1.
 */
public class HistogramTodayListViewsFactory extends HistogramListViewsFactory {
    public HistogramTodayListViewsFactory(Context context, Intent intent) {
        super(context, intent, 1);
    }
}
