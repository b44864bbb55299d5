package syretra.com.dijiabrowser.deskwidgets;

import android.content.Context;
import android.content.Intent;

/**
 * 门店列表（本月）：HistogramListViewsFactory for period 4.
 */
public class HistogramMonthListViewsFactory extends HistogramListViewsFactory {
    public HistogramMonthListViewsFactory(Context context, Intent intent) {
        super(context, intent, 4);
    }
}
