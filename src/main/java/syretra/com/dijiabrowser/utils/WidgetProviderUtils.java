/*
 * Builds and pushes the RemoteViews for a family of home-screen sales widgets, each named by a
 * pair of ints: roleType 0 for the histogram widgets with currentType 1 to 3, and roleType 1 or 2
 * for the card widgets with currentType 1 to 6. Two entry points feed the same drawing path:
 * doUpdate redraws from a same-day cache kept in SpUtils under keys built from the pair, while
 * doWork fetches fresh data through SalesDataClient and turns the outcome into a WorkManager
 * result. Both end in getRemoteViews, which picks a layout and fills it, and then in updateWidget
 * or updateWidgetOnly, which hand the views to AppWidgetManager. getComponentName maps a pair back
 * to its provider class. Besides its log tag the class keeps no instance state, so its methods
 * need no call order.
 */
package syretra.com.dijiabrowser.utils;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.ListenableWorker;

import syretra.com.dijiabrowser.R;
import syretra.com.dijiabrowser.bean.NetDataBean;
import syretra.com.dijiabrowser.bean.NetDataListItem;
import syretra.com.dijiabrowser.deskwidgets.HistogramType1WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.HistogramType2WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.HistogramType3WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.SelfType1WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.SelfType2WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.SelfType3WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.SelfType4WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.SelfType5WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.SelfType6WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.ShopType1WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.ShopType2WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.ShopType3WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.ShopType4WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.ShopType5WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.ShopType6WidgetProvider;
import syretra.com.dijiabrowser.deskwidgets.other.BaseVariables;

import com.alibaba.fastjson.JSON;
import com.weldevo.demo.utils.LogUtils;
import com.weldevo.demo.utils.SignUtils;

import java.util.ArrayList;
import java.util.Date;

public class WidgetProviderUtils implements BaseVariables {
    /**
     * Log tag taken from the simple class name; every LogUtils call in this class passes it.
     */
    final String TAG = WidgetProviderUtils.class.getSimpleName();

    private void initRemoteViews(RemoteViews remoteViews) {
    }

    /**
     * Redraws widgets from the cached result of an earlier fetch, without going to the network.
     * The worker class picks the widget kind. appWidgetManager may be null and is then looked up
     * from context, and appWidgetIds may be null. Every path, a thrown exception included, ends in
     * exactly one updateWidgetOnly call. That call gets null data when the cache is missing, from
     * an earlier day or unparsable, which draws the empty form of the widget.
     */
    @SuppressLint({"WrongConstant", "UnspecifiedImmutableFlag"})
    public void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Class<? extends ListenableWorker> workerTYPE) {
        // Both values stay -1 when the worker class is null or matches none of the names below.
        // getComponentName then falls back to SelfType1WidgetProvider, and getRemoteViews builds
        // no layout for that pair.
        int roleType = -1;
        int currentType = -1;
        try {
            if (appWidgetManager == null) {
                appWidgetManager = AppWidgetManager.getInstance(context);
            }
            if (workerTYPE != null) {
                // Matching is by substring of the simple class name, and the first hit wins, so a
                // class named SelfType12Worker would be read as SelfType1 (roleType 1, currentType
                // 1). A new widget kind needs a branch here as well as in getComponentName and
                // getRemoteViews, or it keeps the -1 defaults.
                if (workerTYPE.getSimpleName().contains("HistogramType1")) {
                    roleType = 0;
                    currentType = 1;
                } else if (workerTYPE.getSimpleName().contains("HistogramType2")) {
                    roleType = 0;
                    currentType = 2;
                } else if (workerTYPE.getSimpleName().contains("HistogramType3")) {
                    roleType = 0;
                    currentType = 3;
                } else if (workerTYPE.getSimpleName().contains("SelfType1")) {
                    roleType = 1;
                    currentType = 1;
                } else if (workerTYPE.getSimpleName().contains("SelfType2")) {
                    roleType = 1;
                    currentType = 2;
                } else if (workerTYPE.getSimpleName().contains("SelfType3")) {
                    roleType = 1;
                    currentType = 3;
                } else if (workerTYPE.getSimpleName().contains("SelfType4")) {
                    roleType = 1;
                    currentType = 4;
                } else if (workerTYPE.getSimpleName().contains("SelfType5")) {
                    roleType = 1;
                    currentType = 5;
                } else if (workerTYPE.getSimpleName().contains("SelfType6")) {
                    roleType = 1;
                    currentType = 6;
                } else if (workerTYPE.getSimpleName().contains("ShopType1")) {
                    roleType = 2;
                    currentType = 1;
                } else if (workerTYPE.getSimpleName().contains("ShopType2")) {
                    roleType = 2;
                    currentType = 2;
                } else if (workerTYPE.getSimpleName().contains("ShopType3")) {
                    roleType = 2;
                    currentType = 3;
                } else if (workerTYPE.getSimpleName().contains("ShopType4")) {
                    roleType = 2;
                    currentType = 4;
                } else if (workerTYPE.getSimpleName().contains("ShopType5")) {
                    roleType = 2;
                    currentType = 5;
                } else if (workerTYPE.getSimpleName().contains("ShopType6")) {
                    roleType = 2;
                    currentType = 6;
                }
            }
            if (appWidgetIds == null) {
                // onEnabled hands no ids: draw every placed widget of the provider.
                appWidgetIds = appWidgetManager.getAppWidgetIds(getComponentName(context, roleType, currentType));
            }
            LogUtils.d(TAG, "----->url: doUpdate----->  000  workerClass:" + workerTYPE.getSimpleName() + "   roleType:" + roleType + "   currentType:" + currentType);
            String todayString = DateUtils.getTodayString();
            // The keys embed the pair. roleType 1 with currentType 3 reads USER_NET_DATAS_1_3 and
            // USER_NET_DATAS_DATE_1_3, and the -1 defaults read USER_NET_DATAS_-1_-1. These keys
            // are only read here.
            String netDataString = SpUtils.getString("USER_NET_DATAS_" + roleType + "_" + currentType, "");
            String saveDateString = SpUtils.getString("USER_NET_DATAS_DATE_" + roleType + "_" + currentType, "");
            LogUtils.d(TAG, "----->url: doUpdate----->");
            NetDataBean netDataBean = null;
            // The cache counts only when both date strings are non-empty and the saved one equals
            // today's string from DateUtils. A value saved on an earlier day, or never saved, goes
            // to the else branch and draws the empty widget.
            if (SignUtils.isNotEmpty(todayString) && SignUtils.isNotEmpty(saveDateString) && todayString.equals(saveDateString)) {
                // Histogram data is stored as a bare JSON array of items and wrapped in a fresh
                // bean here. The card widgets store a whole bean as a JSON object. A parse failure
                // in either form jumps to the catch below.
                if (roleType == 0) {
                    netDataBean = new NetDataBean();
                    ArrayList<NetDataListItem> items = (ArrayList<NetDataListItem>) JSON.parseArray(netDataString, NetDataListItem.class);
                    netDataBean.setItem(items);
                    LogUtils.d(TAG, "----->url: doUpdate-----> netDataBean:" + netDataBean);
                } else if (roleType == 1 || roleType == 2) {
                    netDataBean = JSON.parseObject(netDataString, NetDataBean.class);
                    LogUtils.d(TAG, "----->url: doUpdate-----> netDataBean:" + netDataBean);
                }
                // Both branches draw. A bean that is still null, as with the -1 pair or when
                // parsing yields null, gives the empty form.
                if (netDataBean != null) {
                    updateWidgetOnly(context, roleType, currentType, netDataBean, appWidgetManager, appWidgetIds);
                } else {
                    updateWidgetOnly(context, roleType, currentType, null, appWidgetManager, appWidgetIds);
                }
            } else {
                updateWidgetOnly(context, roleType, currentType, null, appWidgetManager, appWidgetIds);
            }
        } catch (Exception e) {
            // The empty form is drawn with whatever pair was matched before the failure. A failing
            // cache read therefore still replaces the widget's content rather than leaving it
            // untouched.
            updateWidgetOnly(context, roleType, currentType, null, appWidgetManager, appWidgetIds);
            e.printStackTrace();
        }
    }

    /**
     * Fetches fresh data for one widget kind and redraws every placed instance of it through
     * updateWidget. The redraw happens even when the fetch returns null, giving the empty form.
     * The result is success only for a non-null bean. A null bean or any exception gives failure,
     * and if getSalesData itself throws, nothing is drawn at all.
     */
    public ListenableWorker.Result doWork(Context context, int roleType, int currentType) {
        try {
            NetDataBean netDataBean = SalesDataClient.getSalesData(roleType, currentType);
            LogUtils.d(TAG, "----->url: data:3333333  netDataBean:" + netDataBean);
            updateWidget(context, roleType, currentType, netDataBean, AppWidgetManager.getInstance(context));
            if (netDataBean != null) {
                return ListenableWorker.Result.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ListenableWorker.Result.failure();
    }

    /**
     * Maps a (roleType, currentType) pair to the provider class whose placed instances are
     * redrawn. The listed pairs are roleType 0 with types 1 to 3, and roleType 1 or 2 with types 1
     * to 6. Any other pair keeps the initial SelfType1WidgetProvider, so roleType 0 with
     * currentType 4, or the -1 pair from doUpdate, both yield that class instead of an error.
     */
    public ComponentName getComponentName(Context context, int roleType, int currentType) {
        ComponentName componentName = new ComponentName(context, SelfType1WidgetProvider.class);
        if (roleType == 0) {
            if (currentType == 1) {
                componentName = new ComponentName(context, HistogramType1WidgetProvider.class);
            } else if (currentType == 2) {
                componentName = new ComponentName(context, HistogramType2WidgetProvider.class);
            } else if (currentType == 3) {
                componentName = new ComponentName(context, HistogramType3WidgetProvider.class);
            }
        } else if (roleType == 1) {
            if (currentType == 1) {
                componentName = new ComponentName(context, SelfType1WidgetProvider.class);
            } else if (currentType == 2) {
                componentName = new ComponentName(context, SelfType2WidgetProvider.class);
            } else if (currentType == 3) {
                componentName = new ComponentName(context, SelfType3WidgetProvider.class);
            } else if (currentType == 4) {
                componentName = new ComponentName(context, SelfType4WidgetProvider.class);
            } else if (currentType == 5) {
                componentName = new ComponentName(context, SelfType5WidgetProvider.class);
            } else if (currentType == 6) {
                componentName = new ComponentName(context, SelfType6WidgetProvider.class);
            }
        } else if (roleType == 2) {
            if (currentType == 1) {
                componentName = new ComponentName(context, ShopType1WidgetProvider.class);
            } else if (currentType == 2) {
                componentName = new ComponentName(context, ShopType2WidgetProvider.class);
            } else if (currentType == 3) {
                componentName = new ComponentName(context, ShopType3WidgetProvider.class);
            } else if (currentType == 4) {
                componentName = new ComponentName(context, ShopType4WidgetProvider.class);
            } else if (currentType == 5) {
                componentName = new ComponentName(context, ShopType5WidgetProvider.class);
            } else if (currentType == 6) {
                componentName = new ComponentName(context, ShopType6WidgetProvider.class);
            }
        }
        return componentName;
    }

    /**
     * Builds a new RemoteViews for one widget kind from data, which may be null for the empty
     * form. It returns null when the KILL flag is set, and also when the pair matches no layout,
     * because remoteViews is then never assigned. The three histogram types share one layout. The
     * self and shop roles share widget_self_layout_1 to _6, chosen by currentType alone. Each
     * stage catches and prints its own errors, so a partly filled view can be returned.
     */
    public RemoteViews getRemoteViews(Context context, int roleType, int currentType, NetDataBean data) {
        // A stored KILL flag turns off all drawing. Both update methods then pass a null view on
        // to AppWidgetManager.
        boolean kill = SpUtils.getBoolean("KILL", false);
        if (kill) {
            return null;
        }
        RemoteViews remoteViews = null;
        String widgetTitle = "";
        try {
            // Date parts used only in the card labels below. If getDayOfMonth returns 5, a today
            // label reads 今天[5号]销售额.
            String dayOfMonth = DateUtils.getDayOfMonth();
            String monthString = DateUtils.getCurrentMonth();
            String chineseWeekday = DateUtils.getChineseWeekday(new Date());
            // This first pass chooses only the title. For histogram type 1 it also creates a
            // layout, which the histogram branch below replaces with a new one of the same layout.
            if (roleType == 0) {
                if (currentType == 1) {
                    widgetTitle = context.getString(R.string.histogram_type1_label);
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_histogram_layout);
                } else if (currentType == 2) {
                    widgetTitle = context.getString(R.string.histogram_type2_label);
                } else if (currentType == 3) {
                    widgetTitle = context.getString(R.string.histogram_type3_label);
                }
            } else if (roleType == 1) {
                if (currentType == 1) {
                    widgetTitle = context.getString(R.string.self_type1_label);
                } else if (currentType == 2) {
                    widgetTitle = context.getString(R.string.self_type2_label);
                } else if (currentType == 3) {
                    widgetTitle = context.getString(R.string.self_type3_label);
                } else if (currentType == 4) {
                    widgetTitle = context.getString(R.string.self_type4_label);
                } else if (currentType == 5) {
                    widgetTitle = context.getString(R.string.self_type5_label);
                } else if (currentType == 6) {
                    widgetTitle = context.getString(R.string.self_type6_label);
                }
            } else if (roleType == 2) {
                if (currentType == 1) {
                    widgetTitle = context.getString(R.string.shop_type1_label);
                } else if (currentType == 2) {
                    widgetTitle = context.getString(R.string.shop_type2_label);
                } else if (currentType == 3) {
                    widgetTitle = context.getString(R.string.shop_type3_label);
                } else if (currentType == 4) {
                    widgetTitle = context.getString(R.string.shop_type4_label);
                } else if (currentType == 5) {
                    widgetTitle = context.getString(R.string.shop_type5_label);
                } else if (currentType == 6) {
                    widgetTitle = context.getString(R.string.shop_type6_label);
                }
            }
            // All three histogram types share one layout and the same chart. They differ only in
            // their title and in the unit on the total line.
            if (roleType == 0) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_histogram_layout);
                // Sum of the sixteen plotted values. It stays 0 when data has no usable items, so
                // the total line then reads zero.
                int totalSales = 0;
                if (data != null) {
                    ArrayList<NetDataListItem> items = data.getItem();
                    if (items != null) {
                        // A null or empty item list sets neither the axis nor the bars and leaves
                        // the layout's own values. Null data instead clears them in the else
                        // branch below.
                        if (items.size() > 0) {
                            // a failure while reading the items only affects the chart, the total is still shown
                            try {
                                LogUtils.d(TAG, "item items:   newItems size:" + items.size() + " items:" + items.size());
                                // The chart reads items 7 through 22, sixteen values in all, so
                                // the list needs at least 23 entries. A shorter list throws here,
                                // and the inner catch skips the whole chart. Each amount is parsed
                                // with 0 passed as the default.
                                int mon = SignUtils.toInt(items.get(6 + 1).getAmount(), 0);
                                int tue = SignUtils.toInt(items.get(6 + 2).getAmount(), 0);
                                int wed = SignUtils.toInt(items.get(6 + 3).getAmount(), 0);
                                int thu = SignUtils.toInt(items.get(6 + 4).getAmount(), 0);
                                int fri = SignUtils.toInt(items.get(6 + 5).getAmount(), 0);
                                int sat = SignUtils.toInt(items.get(6 + 6).getAmount(), 0);
                                int sun = SignUtils.toInt(items.get(6 + 7).getAmount(), 0);
                                int mon2 = SignUtils.toInt(items.get(6 + 8).getAmount(), 0);
                                int tue2 = SignUtils.toInt(items.get(6 + 9).getAmount(), 0);
                                int wed2 = SignUtils.toInt(items.get(6 + 10).getAmount(), 0);
                                int thu2 = SignUtils.toInt(items.get(6 + 11).getAmount(), 0);
                                int fri2 = SignUtils.toInt(items.get(6 + 12).getAmount(), 0);
                                int sat2 = SignUtils.toInt(items.get(6 + 13).getAmount(), 0);
                                int sun2 = SignUtils.toInt(items.get(6 + 14).getAmount(), 0);
                                // The last two entries are read straight from items 21 and 22
                                // rather than through named locals. The array order is the bar
                                // order used below.
                                int[] lineValues = new int[]{mon, tue, wed, thu, fri, sat, sun, mon2, tue2, wed2, thu2, fri2, sat2, sun2, SignUtils.toInt(items.get(6 + 15).getAmount(), 0), SignUtils.toInt(items.get(6 + 16).getAmount(), 0)};
                                // Both bounds start at 0, so maxValue is never below 0 and
                                // minValue never above it. For values 120, 80 and 300 the scan
                                // gives max 300 and min 0. A negative amount such as -40 would
                                // pull min down to -40.
                                double maxValue = 0;
                                double minValue = 0;
                                for (int ii = 0; ii < lineValues.length; ii++) {
                                    int linesValue = lineValues[ii];
                                    if (linesValue >= maxValue) {
                                        maxValue = linesValue;
                                    }
                                    if (linesValue <= minValue) {
                                        minValue = linesValue;
                                    }
                                    totalSales = totalSales + linesValue;
                                    LogUtils.d(TAG, "item items:" + linesValue + "   maxValue:" + maxValue + " minValue:" + minValue);
                                }

                                // The top axis label is the largest value, cast to int.
                                remoteViews.setTextViewText(R.id.txt_y_line_1, (int) maxValue + "");

                                // The span between the bounds is cut into five equal steps, and
                                // labels 2 to 4 show four, three and two steps. With max 1000 and
                                // min 0 the distance is 200, so the axis reads 1000, 800, 600, 400
                                // and 0 from top to bottom.
                                double countValue = maxValue - minValue;
                                double distance = countValue / 5;
                                remoteViews.setTextViewText(R.id.txt_y_line_2, (int) (distance * 4) + "");
                                remoteViews.setTextViewText(R.id.txt_y_line_3, (int) (distance * 3) + "");
                                remoteViews.setTextViewText(R.id.txt_y_line_4, (int) (distance * 2) + "");
                                remoteViews.setTextViewText(R.id.txt_y_line_5, (int) minValue + "");

                                // The first and last bars each stand for two entries. Items 7 and
                                // 8 are added for pb_week_1_2, and items 21 and 22 for
                                // pb_week_21_22. Both are scaled against the same max as the
                                // single-entry bars, so amounts 300 and 200 give progress 500 on a
                                // bar whose max is the largest single value.
                                int mon1_2 = SignUtils.toInt(items.get(6 + 1).getAmount(), 0) + SignUtils.toInt(items.get(6 + 2).getAmount(), 0);
                                int sun1_2 = SignUtils.toInt(items.get(6 + 15).getAmount(), 0) + SignUtils.toInt(items.get(6 + 16).getAmount(), 0);
                                // The time labels of the paired bars are built only for the log
                                // lines below and are not shown in the widget.
                                String mon1_2Label = "" + items.get(6 + 1).getTime() + "   " + items.get(6 + 2).getTime();
                                String sun1_2Label = "" + items.get(6 + 15).getTime() + "   " + items.get(6 + 16).getTime();
                                // Every bar uses the same maxValue as its max, so bar heights
                                // compare directly with one another and with the top axis label.
                                remoteViews.setProgressBar(R.id.pb_week_1_2, (int) maxValue, mon1_2, false);
                                remoteViews.setProgressBar(R.id.pb_week_3, (int) maxValue, wed, false);
                                remoteViews.setProgressBar(R.id.pb_week_4, (int) maxValue, thu, false);
                                remoteViews.setProgressBar(R.id.pb_week_5, (int) maxValue, fri, false);
                                remoteViews.setProgressBar(R.id.pb_week_6, (int) maxValue, sat, false);
                                remoteViews.setProgressBar(R.id.pb_week_7, (int) maxValue, sun, false);
                                remoteViews.setProgressBar(R.id.pb_week_8, (int) maxValue, mon2, false);
                                remoteViews.setProgressBar(R.id.pb_week_9, (int) maxValue, tue2, false);
                                remoteViews.setProgressBar(R.id.pb_week_10, (int) maxValue, wed2, false);
                                remoteViews.setProgressBar(R.id.pb_week_11, (int) maxValue, thu2, false);
                                remoteViews.setProgressBar(R.id.pb_week_12, (int) maxValue, fri2, false);
                                remoteViews.setProgressBar(R.id.pb_week_13, (int) maxValue, sat2, false);
                                remoteViews.setProgressBar(R.id.pb_week_14, (int) maxValue, sun2, false);
                                remoteViews.setProgressBar(R.id.pb_week_21_22, (int) maxValue, sun1_2, false);
                                LogUtils.d(TAG, "-----> total1:" + mon1_2);
                                LogUtils.d(TAG, "-----> total2:" + sun1_2);
                                LogUtils.d(TAG, "-----> times1:" + mon1_2Label);
                                LogUtils.d(TAG, "-----> times2:" + sun1_2Label);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // With no data at all, the axis labels are blanked and every bar goes to 0 out
                    // of 50. This includes ll_container and pb_week_15, which the filled chart
                    // never sets.
                    remoteViews.setTextViewText(R.id.txt_y_line_1, "");
                    remoteViews.setTextViewText(R.id.txt_y_line_2, "");
                    remoteViews.setTextViewText(R.id.txt_y_line_3, "");
                    remoteViews.setTextViewText(R.id.txt_y_line_4, "");
                    remoteViews.setTextViewText(R.id.txt_y_line_5, "");
                    remoteViews.setProgressBar(R.id.ll_container, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_1_2, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_3, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_4, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_5, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_6, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_7, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_8, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_9, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_10, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_11, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_12, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_13, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_14, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_21_22, 50, 0, false);
                    remoteViews.setProgressBar(R.id.pb_week_15, 50, 0, false);
                }
                // Types 1 and 2 show the total with the unit 元, while type 3 shows the bare
                // number. A pair outside 1 to 3 leaves the total line as the layout has it.
                if (currentType == 1) {
                    remoteViews.setTextViewText(R.id.txt_bottom, "总计: " + (totalSales) + "元");
                } else if (currentType == 2) {
                    remoteViews.setTextViewText(R.id.txt_bottom, "总计: " + (totalSales) + "元");
                } else if (currentType == 3) {
                    remoteViews.setTextViewText(R.id.txt_bottom, "总计: " + (totalSales));
                }
            } else if (roleType == 1 || roleType == 2) {
                // Card widgets: roleTypes 1 and 2 share these layouts and labels, so a self widget
                // and a shop widget of the same type differ only in title and data. Each value is
                // set only when data is non-null, while its label is always set. The empty form
                // therefore keeps full labels beside the layout's own value text.
                if (currentType == 1) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_self_layout_1);
                    // Type 1 shows only today's three figures in the first column. The left
                    // percent labels are hidden here, and all six are hidden again below once data
                    // is present.
                    hideLeftPercent(remoteViews);
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount, data.getPrice() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label, "今天[" + dayOfMonth + "号]销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian, data.getShulian() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label, "今天[" + dayOfMonth + "号]数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay, data.getLirun() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label, "今天[" + dayOfMonth + "号]利润");
                } else if (currentType == 2) {
                    // Type 2 sets today in the first column against the same weekday of last week
                    // in the second column, filled from the getters ending in 2. Both columns are
                    // labelled with chineseWeekday, and its percent texts are filled after this
                    // stage.
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_self_layout_2);
                    hideRightPercent(remoteViews);
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount, data.getPrice() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label, "今天[" + chineseWeekday + "]销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian, data.getShulian() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label, "今天[" + chineseWeekday + "]数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay, data.getLirun() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label, "今天[" + chineseWeekday + "]利润");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount_1, data.getPrice2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label_1, "上周[" + chineseWeekday + "]销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian_1, data.getShulian2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label_1, "上周[" + chineseWeekday + "]数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay_1, data.getLirun2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label_1, "上周[" + chineseWeekday + "]利润");
                } else if (currentType == 3) {
                    // Type 3 shows today beside this week's figures. It shows no percent, so all
                    // percent labels are hidden.
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_self_layout_3);

                    hideLeftRightPercent(remoteViews);
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount, data.getPrice() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label, "今天[" + dayOfMonth + "号]销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian, data.getShulian() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label, "今天[" + dayOfMonth + "号]数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay, data.getLirun() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label, "今天[" + dayOfMonth + "号]利润");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount_1, data.getPrice2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label_1, "本周销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian_1, data.getShulian2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label_1, "本周数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay_1, data.getLirun2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label_1, "本周利润");
                } else if (currentType == 4) {
                    // Type 4 shows today beside the current month's figures, and the month labels
                    // carry monthString. Like type 3 it has no percent.
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_self_layout_4);
                    hideLeftRightPercent(remoteViews);
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount, data.getPrice() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label, "今天[" + dayOfMonth + "号]销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian, data.getShulian() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label, "今天[" + dayOfMonth + "号]数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay, data.getLirun() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label, "今天[" + dayOfMonth + "号]利润");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount_1, data.getPrice2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label_1, "本月[" + monthString + "]销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian_1, data.getShulian2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label_1, "本月[" + monthString + "]数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay_1, data.getLirun2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label_1, "本月[" + monthString + "]利润");
                } else if (currentType == 5) {
                    // Type 5 sets this month against the same month last year and gets percent
                    // texts below. The right percent labels are hidden here.
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_self_layout_5);
                    hideRightPercent(remoteViews);
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount, data.getPrice() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label, "本月销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian, data.getShulian() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label, "本月数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay, data.getLirun() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label, "本月利润");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount_1, data.getPrice2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label_1, "去年本月销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian_1, data.getShulian2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label_1, "去年本月数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay_1, data.getLirun2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label_1, "去年本月利润");
                } else if (currentType == 6) {
                    // Type 6 sets this week against last week and gets percent texts below, with
                    // the same label hiding as type 5.
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_self_layout_6);
                    hideRightPercent(remoteViews);
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount, data.getPrice() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label, "本周销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian, data.getShulian() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label, "本周数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay, data.getLirun() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label, "本周利润");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_amount_1, data.getPrice2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_amount_label_1, "上周销售额");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_shoulian_1, data.getShulian2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_shoulian_label_1, "上周数量");
                    if (data != null) {
                        remoteViews.setTextViewText(R.id.txt_liaipay_1, data.getLirun2() + "");
                    }
                    remoteViews.setTextViewText(R.id.txt_liaipay_label_1, "上周利润");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Percent texts are filled only for types 2, 5 and 6, the ones that put two like periods
        // side by side. The percent label views are first hidden for any view drawn with data,
        // which overrides the per-layout hiding above. Only currentType is tested, so a histogram
        // view with currentType 2 also receives these text actions. A null remoteViews throws here
        // and the error is caught.
        if (data != null) {
            try {
                hideLeftRightPercent(remoteViews);
                if (currentType == 2) {
                    // Each text compares the first column with the second. For example,
                    // getPercent(900, 1000) gives ↓10%, and getPercent(1000, 1000) gives 0%.
                    remoteViews.setTextViewText(R.id.txt_amount_percent, getPercent(data.getPrice(), data.getPrice2()));
                    remoteViews.setTextViewText(R.id.txt_shoulian_percent, getPercent(data.getShulian(), data.getShulian2()));
                    remoteViews.setTextViewText(R.id.txt_liaipay_percent, getPercent(data.getLirun(), data.getLirun2()));
                } else if (currentType == 5) {
                    remoteViews.setTextViewText(R.id.txt_amount_percent, getPercent(data.getPrice(), data.getPrice2()));
                    remoteViews.setTextViewText(R.id.txt_shoulian_percent, getPercent(data.getShulian(), data.getShulian2()));
                    remoteViews.setTextViewText(R.id.txt_liaipay_percent, getPercent(data.getLirun(), data.getLirun2()));
                } else if (currentType == 6) {
                    remoteViews.setTextViewText(R.id.txt_amount_percent, getPercent(data.getPrice(), data.getPrice2()));
                    remoteViews.setTextViewText(R.id.txt_shoulian_percent, getPercent(data.getShulian(), data.getShulian2()));
                    remoteViews.setTextViewText(R.id.txt_liaipay_percent, getPercent(data.getLirun(), data.getLirun2()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The title is set last and in its own try, so it still applies after a failure in
            // either stage above. With no layout the call throws, the error is caught, and null is
            // returned.
            remoteViews.setTextViewText(R.id.txt_title, widgetTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteViews;
    }

    /**
     * value 同比
     */
    private String getPercent(int value1, int value2) {
        // Describes value1 relative to value2 as a whole-number percent with an arrow. The ratio
        // is first computed in doubles only to choose the branch. The arrow branches then use int
        // arithmetic, which truncates. For 2 against 3 the ratio is about 0.67, and (3-2)*100/3 =
        // 33, so the result is ↓33%.
        double value = SignUtils.toDouble((value1) + "", 0d) / SignUtils.toDouble((value2) + "", 0d);
        LogUtils.d(TAG, " value1:" + value1);
        LogUtils.d(TAG, " value2:" + value2);
        LogUtils.d(TAG, " value:" + value);
        // A zero on either side forces 0%. This also covers the 0/0 and x/0 divisions above, whose
        // NaN or infinite ratio is discarded here.
        if (value1 == 0 || value2 == 0) {
            value = 0;
        }
        if (value > 0 && value < 1) {
            // The fall below the earlier value: 80 against 100 shows as "↓20%".
            int value2Int = (value2 - value1) * 100 / value2;
            return "↓" + value2Int + "%";
        } else if (value == 1) {
            return "0%";
        } else if (value > 1) {
            // The growth above the earlier value, in whole percent: 150 against 100 shows as "↑50%",
            // 1200 against 1000 as "↑20%".
            int value2Int = (value1 - value2) * 100 / value2;
            return "↑" + value2Int + "%";
        } else if (value == 0) {
            return "0%";
        } else {
            // Only a negative ratio gets this far, meaning the two signs differ. -50 against 100
            // gives -0.5, shown as -50% with no arrow.
            int value2Int = (int) ((value) * 100);
            return value2Int + "%";
        }
    }

    /**
     * Hides the three percent labels of the first column. Type 1 uses it because that layout has
     * no comparison figures.
     */
    private void hideLeftPercent(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.txt_amount_percent_label, View.GONE);
        remoteViews.setViewVisibility(R.id.txt_shoulian_percent_label, View.GONE);
        remoteViews.setViewVisibility(R.id.txt_liaipay_percent_label, View.GONE);
    }

    private void showLeftPercent(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.txt_amount_percent_label, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.txt_shoulian_percent_label, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.txt_liaipay_percent_label, View.VISIBLE);
    }

    /**
     * Hides the three percent labels of the second column, the ids ending in _1. Types 2, 5 and 6
     * use it before their percent texts are set.
     */
    private void hideRightPercent(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.txt_amount_percent_label_1, View.GONE);
        remoteViews.setViewVisibility(R.id.txt_shoulian_percent_label_1, View.GONE);
        remoteViews.setViewVisibility(R.id.txt_liaipay_percent_label_1, View.GONE);
    }

    /**
     * Hides all six percent labels of both columns. getRemoteViews calls it for types 3 and 4, and
     * again for every card drawn with data.
     */
    private void hideLeftRightPercent(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.txt_amount_percent_label, View.GONE);
        remoteViews.setViewVisibility(R.id.txt_shoulian_percent_label, View.GONE);
        remoteViews.setViewVisibility(R.id.txt_liaipay_percent_label, View.GONE);
        remoteViews.setViewVisibility(R.id.txt_amount_percent_label_1, View.GONE);
        remoteViews.setViewVisibility(R.id.txt_shoulian_percent_label_1, View.GONE);
        remoteViews.setViewVisibility(R.id.txt_liaipay_percent_label_1, View.GONE);
    }


    /**
     * Runs one fetch-and-draw cycle through doWork and discards its result, so a caller here
     * cannot tell a failed fetch from a good one. The worker class is passed but not read.
     */
    public void update(Context context, int roleType, int currentType, Class<? extends ListenableWorker> workerTYPE) {
        doWork(context, roleType, currentType);
    }

    /**
     * Pushes the views to every placed instance of the provider that getComponentName returns, so
     * no widget ids are needed. Any exception, including one from building the views, is printed
     * and dropped.
     */
    public void updateWidget(Context context, int roleType, int currentType, NetDataBean netDataBean, AppWidgetManager appWidgetManager) {
        try {
            RemoteViews remoteViews = getRemoteViews(context, roleType, currentType, netDataBean);
            appWidgetManager.updateAppWidget(getComponentName(context, roleType, currentType), remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pushes the same views only to the given widget ids. doUpdate uses this because it may be
     * handed particular ids, or has looked them up for the provider itself. Exceptions are printed
     * and dropped, as in updateWidget.
     */
    public void updateWidgetOnly(Context context, int roleType, int currentType, NetDataBean netDataBean, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            RemoteViews remoteViews = getRemoteViews(context, roleType, currentType, netDataBean);
            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
