/*
 * Supplies the rows of a widget list. It fetches a bean of per-store sales, quantity and profit
 * through NetDataUtils, scales each store's three values to 0–100 for the row's progress bars, and
 * appends one extra row carrying the column sums. The widget host drives it: onCreate starts a
 * self-reposting background reload on the handler, onDataSetChanged reloads synchronously, and
 * getCount and getViewAt then read netDataListItems. normalizeSalesData fills the sum fields that
 * the appended row copies, so after a completed load of a non-empty bean the last list element is
 * that totals row.
 */
package syretra.com.dijiabrowser.deskwidgets;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import syretra.com.dijiabrowser.R;
import syretra.com.dijiabrowser.bean.NetDataBean;
import syretra.com.dijiabrowser.bean.NetDataListItem;
import syretra.com.dijiabrowser.utils.NetDataUtils;

import com.weldevo.demo.utils.StringUtils;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HistogramListViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    /**
     * Rows shown by the list, cleared and refilled by loadItems; after a non-empty load its last
     * element is the totals row built by normalizeSalesData.
     */
    private ArrayList<NetDataListItem> netDataListItems = new ArrayList<>();

    /**
     * Reload task posted on handler by startAutoRefresh and removed in onDestroy; because it
     * reposts itself it keeps running until removed.
     */
    private Runnable refreshRunnable;
    private Handler handler = new Handler();

    private static String TAG = "HistogramListViewsFactory";
    private int appWidgetId;
    private static int itemnr;
    private static int subitemnr;

    /**
     * Passed as the second argument of NetDataUtils.fetchNetData; the constructor replaces this
     * default with its own argument.
     */
    int currentType = 4;

    /**
     * Column sums, reset at the start of every normalizeSalesData call, accumulated as doubles and
     * copied, truncated to int, into the totals row.
     */
    double totalSales = 0.0;
    double totalQuantity = 0.0;
    double totalProfit = 0.0;

    /**
     * If reading the intent throws, the exception is printed, context and currentType keep what
     * was already assigned and appWidgetId stays 0.
     */
    public HistogramListViewsFactory(Context context, Intent intent ,int currentType) {
        Log.e(TAG, "----> HistogramListViewsFactory()");
        try {
            this.context = context;
            this.currentType = currentType;
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With async true the fetch runs on a new thread and the call returns at once; with false the
     * caller waits until loadItems has finished.
     */
    private void loadData(boolean async){
        try {
            if(async){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadItems();
                    }
                }).start();
            }else{
                loadItems();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null bean leaves the current rows in place; otherwise the list is cleared and refilled
     * with the normalized rows plus the totals row.
     */
    private void loadItems(){
        try {
            NetDataBean data = NetDataUtils.fetchNetData(3,currentType);
            ArrayList<NetDataListItem> tmpList = null;
            if(data != null){
                tmpList = normalizeSalesData(data.getItem());
                netDataListItems.clear();
                netDataListItems.addAll(tmpList);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The first post has no delay, so a background load starts as soon as onCreate runs, and each
     * later run is scheduled by the previous one.
     */
    private void startAutoRefresh() {
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                loadData(true);
                // reload every 30 minutes
                handler.postDelayed(this, 1800000L);
            }
        };
        handler.post(refreshRunnable);
    }

    @Override
    public int getCount() {
        Log.e(TAG, "----> getCount()"+netDataListItems.size());
        // Counts the totals row too, so n stores give n + 1 rows.
        return netDataListItems.size();
    }

    @Override
    public long getItemId(int position) {
        Log.e(TAG, "----> getItemId() position:"+position);
        // The position serves as the id, which hasStableIds reports as stable.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        Log.e(TAG, "----> getLoadingView()");
        // Returning null makes the host use its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews item_view = new RemoteViews(context.getPackageName(), R.layout.histogram_list_item);
        Log.e(TAG, "----> getViewAt() position:"+position);
        // Out-of-range positions get the bare inflated layout instead of throwing.
        if(position<0 || position >= netDataListItems.size()){
            return item_view;
        }
        try {
            NetDataListItem p = netDataListItems.get(position);

            String strStore = p.getStore();
            // The text fields show the raw values, while the bars below use the 0–100 values
            // written by normalizeSalesData.
            String strTotalSales = p.getTotal_sales()+"";
            String strTotalQuantity = p.getTotal_quantity()+"";
            String strTotalProfit = p.getTotal_profit()+"";

            // These locals shadow the sum fields; on the totals row the normalized fields hold the
            // column sums, which the last-row branch prints.
            int totalSales = p.getNormalizedSales();
            int totalQuantity = p.getNormalizedQuantity();
            int totalProfit = p.getNormalizedProfit();

            item_view.setTextViewText(R.id.store_name,strStore);
            item_view.setTextViewText(R.id.total_sales,StringUtils.formatValue(strTotalSales));
            item_view.setTextViewText(R.id.total_quantity,StringUtils.formatValue(strTotalQuantity));
            item_view.setTextViewText(R.id.total_profit,StringUtils.formatValue(strTotalProfit));

            Log.e(TAG,"totalSales:"+totalSales+" totalQuantity:"+totalQuantity+" totalProfit:"+totalProfit);
            // The bar maximum 100 matches the percentage scale: a store at 150 against a column
            // maximum of 200 has normalized value 75 and fills three quarters of the bar.
            item_view.setProgressBar(R.id.progressBarSales, 100, totalSales, false);

            item_view.setProgressBar(R.id.progressBarQuantity, 100, totalQuantity, false);

            item_view.setProgressBar(R.id.progressBarProfit, 100, totalProfit, false);

            // the last row holds the totals
            if(position == netDataListItems.size() - 1) {
                // Bars are zeroed on the totals row because its normalized fields hold sums, not
                // percentages.
                item_view.setProgressBar(R.id.progressBarSales, 100, 0, false);
                item_view.setProgressBar(R.id.progressBarQuantity, 100, 0, false);
                item_view.setProgressBar(R.id.progressBarProfit, 100, 0, false);

                item_view.setTextViewText(R.id.store_name, "合计");
                item_view.setTextViewText(R.id.total_sales, "销售:" + StringUtils.formatValue(totalSales + ""));
                item_view.setTextViewText(R.id.total_quantity,"数量:" + StringUtils.formatValue(totalQuantity + ""));
                item_view.setTextViewText(R.id.total_profit, "利润:"+StringUtils.formatValue(totalProfit + ""));

                item_view.setTextViewText(R.id.numberText, "");
            }else{

                // Store rows are numbered from 1.
                item_view.setTextViewText(R.id.numberText,(position+1)+"");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return item_view;
    }

    @Override
    public int getViewTypeCount() {
        Log.e(TAG, "----> getViewTypeCount()");
        // Every row, the totals row included, uses the single layout histogram_list_item.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        Log.e(TAG, "----> hasStableIds()");
        return true;
    }

    /**
     * Two passes: the first sums each column and finds its maximum, the second scales each value
     * to a truncated percentage of that maximum and stores it on the same item before adding it to
     * results. Example: sales 50, 200 and 0 give maximum 200, percentages 25, 100 and 0, and a
     * totals row holding 250. Any exception is printed and the rows built so far are returned.
     */
    public ArrayList<NetDataListItem> normalizeSalesData(ArrayList<NetDataListItem> items) {
        ArrayList<NetDataListItem> results = new ArrayList<>();
        try {

            totalSales = 0.0;
            totalQuantity = 0.0;
            totalProfit = 0.0;

            int minTotalSales = Integer.MAX_VALUE;
            int minTotalQuantity = Integer.MAX_VALUE;
            int minTotalProfit = Integer.MAX_VALUE;

            // Maxima start at 0, so a column holding only zero or negative values keeps a maximum
            // of 0.
            int maxTotalSales = 0;
            int maxTotalQuantity = 0;
            int maxTotalProfit = 0;

            for (int i = 0; i < items.size(); i++) {
                NetDataListItem p = items.get(i);
                int total_sales = p.getTotal_sales();
                int total_quantity = p.getTotal_quantity();
                int total_profit = p.getTotal_profit();

                totalSales+=total_sales;
                totalQuantity+=total_quantity;
                totalProfit+=total_profit;

                maxTotalSales = Math.max(maxTotalSales, total_sales);
                maxTotalQuantity = Math.max(maxTotalQuantity, total_quantity);
                maxTotalProfit = Math.max(maxTotalProfit, total_profit);

                if (total_sales > 0) {
                    minTotalSales = Math.min(minTotalSales, total_sales);
                }
                if(total_quantity > 0){
                    minTotalQuantity = Math.min(minTotalQuantity, total_quantity);
                }
                if(total_profit > 0){
                    minTotalProfit = Math.min(minTotalProfit, total_profit);
                }
            }

            // scale each value to a percentage of the column maximum
            for (int i = 0; i < items.size(); i++) {
                NetDataListItem p = items.get(i);

                int total_sales = p.getTotal_sales();
                int total_quantity = p.getTotal_quantity();
                int total_profit = p.getTotal_profit();

                // With a maximum of 0 these double divisions give NaN or an infinity instead of
                // throwing; the checks below turn every such case into 0, and negative values
                // likewise end at 0.
                double perQ = (total_quantity / (double) maxTotalQuantity) * 100.0;
                double perP = (total_profit / (double) maxTotalProfit) * 100.0;

                double perS = 0.0;
                if(total_sales > 0){
                    perS = (total_sales / (double) maxTotalSales) * 100.0;
                }

                // Anything not above 0, NaN included, becomes 0, so a zero or negative quantity
                // shows an empty bar.
                if(perQ > 0){

                }else{
                    perQ = 0.0;
                }

                if(total_profit <= 0){
                    perP = 0.0;
                }

                // A value equal to a positive column maximum is set to exactly 100.
                if(maxTotalSales > 0 && total_sales == maxTotalSales){
                    perS = 100.0;
                }
                if(maxTotalQuantity > 0 && total_quantity == maxTotalQuantity){
                    perQ = 100.0;
                }
                if(maxTotalProfit > 0 && total_profit == maxTotalProfit){
                    perP = 100.0;
                }

                // Casting truncates: 199 against a maximum of 200 gives 99.5, stored as 99.
                int normalizedSales = (int) perS;
                int normalizedQuantity = (int) perQ;
                int normalizedProfit = (int) perP;

                // The items from the input list are the objects changed and added to results, so
                // the caller's list sees the new normalized values.
                p.setNormalizedSales(normalizedSales);
                p.setNormalizedQuantity(normalizedQuantity);
                p.setNormalizedProfit(normalizedProfit);

                results.add(p);
            }

            // extra row carrying the sums in the normalized fields
            if(items.size()>0){
                // getViewAt replaces this row's store text and uses only these three fields,
                // printing them as the sums.
                NetDataListItem totalItem = new NetDataListItem();
                totalItem.setNormalizedSales((int)totalSales);
                totalItem.setNormalizedQuantity((int)totalQuantity);
                totalItem.setNormalizedProfit((int)totalProfit);
                results.add(totalItem);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "----> onCreate()");
        // Starts the repeating background reload.
        startAutoRefresh();
    }

    @Override
    public void onDataSetChanged() {
        Log.e(TAG, "----> onDataSetChanged()");
        // Synchronous load: the host reads getCount and getViewAt after this returns, so the rows
        // must be ready by then.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "----> onDestroy()");
        // Clears the rows and removes the reposting task so no further reloads are scheduled.
        netDataListItems.clear();
        handler.removeCallbacks(refreshRunnable);
    }
}
