/*
 * Places the sales widgets through ShadowAppWidgetManager, with the Host shadow recording every
 * RemoteViews pushed and every list-data notice. WorkManager is rebuilt for each test so that its
 * queued tasks run only when drain() pulls them. The mock server answers from the test's fields:
 * chartItems for role 0, storeJson for role 3, salesJson otherwise, and apiDown forces a 500. Each
 * test changes those fields to steer the answers, then asserts on the drawn views, the request
 * URLs, cached dates and work states.
 */
package syretra.com.dijiabrowser.deskwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.common.util.concurrent.ListenableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import syretra.com.dijiabrowser.R;
import syretra.com.dijiabrowser.utils.SpUtils;

/**
 * The sales widgets as the launcher drives them (createWidget sends ENABLED and UPDATE, onReceive
 * the later broadcasts) with WorkManager running their workers, against a stand-in sales API
 * reached through the HTTP proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SalesWidgetsTest.Host.class)
public class SalesWidgetsTest {

    /** The launcher's side of updates by provider and of list-data notices. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        /**
         * Static because Robolectric creates the shadow instance itself; setUp clears both
         * collections before each test.
         */
        static final List<Integer> notifiedViews = new ArrayList<>();
        static final Map<Integer, RemoteViews> sent = new HashMap<>();

        /**
         * Keeps the last views sent for each id before the normal shadow update, so tests can
         * reapply them in a real AppWidgetHostView.
         */
        @Implementation
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            sent.put(appWidgetId, views);
            super.updateAppWidget(appWidgetId, views);
        }

        /**
         * Updates by provider are routed to the id-based method, so they reach sent as well.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /**
         * Only records the view id and skips super, so the test calls onDataSetChanged on the
         * factory itself when it acts as the launcher.
         */
        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            notifiedViews.add(viewId);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * WorkManager's task executor feeds this queue, and nothing queued runs until drain() polls
     * it.
     */
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final MockWebServer server = new MockWebServer();
    private final List<HttpUrl> requests = new ArrayList<>();
    private ShadowAppWidgetManager widgets;
    /**
     * Body for role-3 store-list requests, placed inside the item array.
     */
    private String storeJson = "";
    /**
     * Number of items in a role-0 answer; item i has time d<i> and amount i*10.
     */
    private int chartItems = 23;
    private boolean apiDown;
    /**
     * Current figures and their comparison figures for any other role.
     */
    private String salesJson = "{\"price\":150,\"shulian\":80,\"lirun\":100,\"price2\":100,\"shulian2\":100,\"lirun2\":100}";

    @Before
    public void setUp() throws Exception {
        // Clears any instance left by an earlier test before a new one is installed.
        WorkManagerImpl.setDelegate(null);
        // Workers run inline on whatever thread runs the task, while WorkManager's own tasks go
        // into tasks, so drain() decides when work happens.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(tasks::add).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        Host.notifiedViews.clear();
        Host.sent.clear();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Through a proxy the request line carries the absolute URL, so its second field
                // parses as the full URL the widget asked for.
                HttpUrl url = HttpUrl.get(request.getRequestLine().split(" ")[1]);
                requests.add(url);
                String role = url.queryParameter("roletype");
                if (apiDown) {
                    return new MockResponse().setResponseCode(500);
                } else if ("0".equals(role)) {
                    StringBuilder items = new StringBuilder();
                    for (int i = 0; i < chartItems; i++) {
                        items.append(i == 0 ? "" : ",").append("{\"time\":\"d").append(i).append("\",\"amount\":\"").append(i * 10).append(".00\"}");
                    }
                    return new MockResponse().setBody("{\"item\":[" + items + "]}");
                } else if ("3".equals(role)) {
                    return new MockResponse().setBody("{\"item\":[" + storeJson + "]}");
                }
                return new MockResponse().setBody(salesJson);
            }
        });
        server.start();
        // Plain HTTP is routed through the mock server, so the example hosts never need to
        // resolve.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // The user id and the API base the widgets build their salesdata.asp URLs from.
        SpUtils.putString("USER_ID", "u7");
        SpUtils.putString("USER_URL_HEADER", "http://sales.example/shop/");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
        // Cleared so the next test installs its own WorkManager.
        WorkManagerImpl.setDelegate(null);
    }

    /** Runs what WorkManager queued (workers included) and what they posted, until nothing is left. */
    private void drain() {
        // Tasks may post to the main looper and main-looper work may queue new tasks, so both are
        // run until neither has anything left.
        do {
            while (!tasks.isEmpty()) {
                tasks.poll().run();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!tasks.isEmpty());
    }

    /**
     * The future completes only once its queued tasks have run, so drain() comes before get().
     */
    private <T> T await(ListenableFuture<T> future) throws Exception {
        drain();
        return future.get();
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /**
     * Formats a bar as progress/max, e.g. 90/220.
     */
    private String bar(int widgetId, int viewId) {
        ProgressBar bar = widgets.getViewFor(widgetId).findViewById(viewId);
        return bar.getProgress() + "/" + bar.getMax();
    }

    private List<WorkInfo.State> states(String tag) throws Exception {
        List<WorkInfo.State> states = new ArrayList<>();
        for (WorkInfo info : await(WorkManager.getInstance(app).getWorkInfosByTag(tag))) {
            states.add(info.getState());
        }
        return states;
    }

    @Test
    public void histogramWidgetFetchesDrawsCachesAndStopsItsWork() throws Exception {
        // Five items are too few for the chart, so the placeholders stay.
        chartItems = 5;
        int id = widgets.createWidget(HistogramType1WidgetProvider.class, R.layout.widget_histogram_layout);
        // Placed: the placeholder chart, drawn before any fetch.
        assertEquals("柱状图-模板1", text(id, R.id.txt_title));
        assertEquals("总计: 0元", text(id, R.id.txt_bottom));
        // Placing the widget draws the placeholders without a fetch.
        assertEquals(0, requests.size());

        // The periodic and the one-off run fetch role 0 type 1; five items leave the placeholders.
        drain();
        // USER_URL_HEADER is the base; the chart asks for role 0, type 1.
        assertEquals("http://sales.example/shop/salesdata.asp?userid=u7&roletype=0&currenttype=1", requests.get(0).toString());
        assertEquals("总计: 0元", text(id, R.id.txt_bottom));
        assertEquals("0/50", bar(id, R.id.pb_week_3));
        String tag = HistogramType1Worker.class.getName();
        List<WorkInfo.State> states = states(tag);
        // The periodic work (still ENQUEUED) and the finished one-off run (SUCCEEDED) both carry
        // the worker's class name as tag.
        assertTrue(states.toString(), states.contains(WorkInfo.State.ENQUEUED) && states.contains(WorkInfo.State.SUCCEEDED));

        // A full answer: bars scaled to the largest of items 7..22, the axis and the total.
        chartItems = 23;
        // An update broadcast naming the id is handled as the launcher's would be and queues
        // another run.
        new HistogramType1WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        drain();
        // Bars start at item 7, so week 3 is item 9 (90) and week 14 is item 20 (200); the max is
        // the largest item, 22, at 220.
        assertEquals("90/220", bar(id, R.id.pb_week_3));
        assertEquals("200/220", bar(id, R.id.pb_week_14));
        // The axis labels are the max, then 80, 60 and 40 percent of it, then 0: 220, 176, 132,
        // 88, 0.
        assertEquals("220 176 132 88 0", text(id, R.id.txt_y_line_1) + " " + text(id, R.id.txt_y_line_2) + " "
                + text(id, R.id.txt_y_line_3) + " " + text(id, R.id.txt_y_line_4) + " " + text(id, R.id.txt_y_line_5));
        // The total is items 7 to 22: 10 × (7 + … + 22) = 2320.
        assertEquals("总计: 2320元", text(id, R.id.txt_bottom));
        // A successful fetch stores today's date under the key for role 0, type 1.
        assertEquals(LocalDate.now().toString(), SpUtils.getString("USER_NET_DATAS_DATE_0_1", ""));

        // A second widget is drawn from today's cache at once; its run's failed fetch redraws placeholders.
        apiDown = true;
        int fetches = requests.size();
        int second = widgets.createWidget(HistogramType1WidgetProvider.class, R.layout.widget_histogram_layout);
        assertEquals("总计: 2320元", text(second, R.id.txt_bottom));
        assertEquals(fetches, requests.size());
        drain();
        // The failed fetch redraws placeholders on every widget of this provider, including the
        // first, whose axis is now empty.
        assertEquals("总计: 0元", text(second, R.id.txt_bottom));
        assertEquals("", text(id, R.id.txt_y_line_1));

        // The last one removed cancels the periodic work.
        new HistogramType1WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // The periodic work is unique under the provider's simple class name.
        List<WorkInfo> unique = await(WorkManager.getInstance(app).getWorkInfosForUniqueWork("HistogramType1WidgetProvider"));
        assertEquals(WorkInfo.State.CANCELLED, unique.get(0).getState());
    }

    @Test
    public void figureAndOtherHistogramWidgetsDrawTheirOwnPeriods() throws Exception {
        // Without USER_URL_HEADER the API sits beside URL_PREFIX.
        SpUtils.putString("USER_URL_HEADER", "");
        SpUtils.putString("URL_PREFIX", "http://portal.example/acct9");
        String[] kinds = {"Histogram", "Self", "Shop"};
        for (String kind : kinds) {
            // Histogram covers types 2 and 3, Self and Shop types 1 to 6; each provider class,
            // layout and label is looked up by name.
            for (int type = kind.equals("Histogram") ? 2 : 1; type <= (kind.equals("Histogram") ? 3 : 6); type++) {
                Class<?> provider = Class.forName("syretra.com.dijiabrowser.deskwidgets." + kind + "Type" + type + "WidgetProvider");
                String layout = kind.equals("Histogram") ? "widget_histogram_layout" : "widget_self_layout_" + type;
                int id = widgets.createWidget(provider.asSubclass(android.appwidget.AppWidgetProvider.class),
                        app.getResources().getIdentifier(layout, "layout", app.getPackageName()));
                drain();
                String where = kind + type;
                String label = app.getString(app.getResources().getIdentifier(kind.toLowerCase() + "_type" + type + "_label", "string", app.getPackageName()));
                assertEquals(where, label, text(id, R.id.txt_title));
                HttpUrl last = requests.get(requests.size() - 1);
                assertEquals(where, "http://portal.example/salesdata.asp?userid=u7&roletype=" + (kind.equals("Self") ? 1 : kind.equals("Shop") ? 2 : 0)
                        + "&currenttype=" + type, last.toString());
                if (kind.equals("Histogram")) {
                    // Both histograms total 2320 from the default 23 items, but only type 2
                    // appends 元.
                    assertEquals(where, type == 2 ? "总计: 2320元" : "总计: 2320", text(id, R.id.txt_bottom));
                    continue;
                }
                // The current figures from salesJson, shown as whole numbers.
                assertEquals(where, "150 80 100", text(id, R.id.txt_amount) + " " + text(id, R.id.txt_shoulian) + " " + text(id, R.id.txt_liaipay));
                if (type > 1) {
                    // From type 2 on, a second row shows price2, shulian2 and lirun2.
                    assertEquals(where, "100 100 100", text(id, R.id.txt_amount_1) + " " + text(id, R.id.txt_shoulian_1) + " " + text(id, R.id.txt_liaipay_1));
                }
                if (type == 2 || type == 5 || type == 6) {
                    // Change of current against comparison: 150 against 100 is ↑50%, 80 against
                    // 100 is ↓20%, and equal figures give 0%.
                    assertEquals(where, "↑50% ↓20% 0%", text(id, R.id.txt_amount_percent) + " " + text(id, R.id.txt_shoulian_percent) + " " + text(id, R.id.txt_liaipay_percent));
                }
                // The percent label stays hidden in every figure layout.
                assertEquals(where, View.GONE, widgets.getViewFor(id).findViewById(R.id.txt_amount_percent_label).getVisibility());
            }
        }
        int month = widgets.createWidget(SelfType5WidgetProvider.class, R.layout.widget_self_layout_5);
        assertEquals("本月销售额 去年本月销售额", text(month, R.id.txt_amount_label) + " " + text(month, R.id.txt_amount_label_1));

        // A rise is shown in whole percent, not one short: 1200 against 1000 is ↑20%.
        salesJson = "{\"price\":1200,\"shulian\":80,\"lirun\":100,\"price2\":1000,\"shulian2\":100,\"lirun2\":100}";
        int rise = widgets.createWidget(SelfType2WidgetProvider.class, R.layout.widget_self_layout_2);
        drain();
        // (1200 − 1000) / 1000 = 20%, with no rounding down to 19.
        assertEquals("↑20%", text(rise, R.id.txt_amount_percent));
    }

    @Test
    public void storeListWidgetsListStoresAndReloadOnRefresh() throws Exception {
        // Each case gives the provider, its expected title, its list service, the currenttype it
        // must request and its refresh action.
        Object[][] cases = {
                {HistogramListWidgetProvider.class, "门店-今日销售", HistogramListWidgetService.class, "1", "refresh"},
                {HistogramTodayListWidgetProvider.class, "门店今日销售", HistogramTodayListWidgetService.class, "1", "refresh"},
                {HistogramMonthListWidgetProvider.class, "门店本月销售", HistogramMonthListWidgetService.class, "4", "refreshMonth"}};
        for (Object[] c : cases) {
            // Two stores, the second with a negative profit.
            storeJson = "{\"store\":\"东店\",\"total_sales\":2000,\"total_quantity\":30,\"total_profit\":500},"
                    + "{\"store\":\"西店\",\"total_sales\":500,\"total_quantity\":60,\"total_profit\":-20}";
            @SuppressWarnings("unchecked")
            int id = widgets.createWidget((Class<? extends android.appwidget.AppWidgetProvider>) c[0], R.layout.widget_histogram);
            // Applied in a launcher's host view, where a list may take a remote adapter.
            View view = Host.sent.get(id).apply(app, new AppWidgetHostView(app));
            assertEquals(c[1], rowText(view, R.id.title));

            // The host binds the list's service with the adapter intent and asks it for rows.
            RemoteViewsAdapter adapter = ReflectionHelpers.getField(view.findViewById(R.id.histogram_detail_list), "mRemoteAdapter");
            Intent serviceIntent = adapter.getRemoteViewsServiceIntent();
            assertEquals(((Class<?>) c[2]).getName(), serviceIntent.getComponent().getClassName());
            // The service is built with that same intent, as the host would bind it.
            RemoteViewsService service = (RemoteViewsService) Robolectric.buildService(((Class<? extends RemoteViewsService>) c[2]), serviceIntent).create().get();
            // Starting the list's service leaves the widget as it was drawn.
            assertEquals(c[1], rowText(Host.sent.get(id).apply(app, new AppWidgetHostView(app)), R.id.title));
            RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(serviceIntent);
            factory.onCreate();
            shadowOf(Looper.getMainLooper()).idle();
            // The rows arrive after onCreate returns, so this polls up to 100 × 20 ms for the
            // three rows.
            for (int i = 0; i < 100 && factory.getCount() < 3; i++) {
                Thread.sleep(20);
            }
            // Two stores plus a totals row.
            assertEquals(3, factory.getCount());
            HttpUrl url = requests.get(requests.size() - 1);
            // The list fetch uses role 3 with the case's currenttype.
            assertEquals("3", url.queryParameter("roletype"));
            assertEquals(c[3], url.queryParameter("currenttype"));
            View row = factory.getViewAt(0).apply(app, new ListView(app));
            // Rows are numbered from 1 and sales are grouped with commas.
            assertEquals("1 东店 2,000", rowText(row, R.id.numberText) + " " + rowText(row, R.id.store_name) + " " + rowText(row, R.id.total_sales));
            // Each bar is a percentage of its column's largest value: 2000/2000 = 100, 30/60 = 50,
            // 500/500 = 100.
            assertEquals("100 50 100", rowBars(row));
            row = factory.getViewAt(1).apply(app, new ListView(app));
            // 500/2000 = 25, 60/60 = 100, and the negative profit is drawn as 0.
            assertEquals("25 100 0", rowBars(row));
            row = factory.getViewAt(2).apply(app, new ListView(app));
            // The totals row sums each column: 2000 + 500, 30 + 60, 500 − 20, and its bars stay at
            // 0.
            assertEquals("合计 销售:2,500 数量:90 利润:480", rowText(row, R.id.store_name) + " " + rowText(row, R.id.total_sales)
                    + " " + rowText(row, R.id.total_quantity) + " " + rowText(row, R.id.total_profit));
            assertEquals("0 0 0", rowBars(row));

            // The refresh button's broadcast reaches the provider, which marks the list stale; the host reloads it.
            // No sales yet: empty bars.
            storeJson = "{\"store\":\"南店\",\"total_sales\":0,\"total_quantity\":0,\"total_profit\":0}";
            // Cleared so only the notice caused by this click is checked.
            Host.notifiedViews.clear();
            view.findViewById(R.id.refresh_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The newest broadcast is this case's refresh action.
            Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
            assertEquals(c[4], sent.getAction());
            assertEquals(List.of(R.id.histogram_detail_list), Host.notifiedViews);
            // Host does not reload the list, so the test acts as the launcher and calls
            // onDataSetChanged, which fetches storeJson again.
            factory.onDataSetChanged();
            // One store plus totals; zero sales give zero bars rather than a division error.
            assertEquals(2, factory.getCount());
            row = factory.getViewAt(0).apply(app, new ListView(app));
            assertEquals("南店 0 0 0", rowText(row, R.id.store_name) + " " + rowBars(row));
            factory.onDestroy();
        }
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The sales, quantity and profit bars' progress, separated by spaces.
     */
    private static String rowBars(View row) {
        return ((ProgressBar) row.findViewById(R.id.progressBarSales)).getProgress() + " "
                + ((ProgressBar) row.findViewById(R.id.progressBarQuantity)).getProgress() + " "
                + ((ProgressBar) row.findViewById(R.id.progressBarProfit)).getProgress();
    }

    @Test
    public void killSwitchLeavesFigureAndHistogramWidgetsUndrawn() throws Exception {
        // With KILL set, both widgets still run their fetches but draw no figures into title,
        // labels or axes.
        SpUtils.putBoolean("KILL", true);
        int chart = widgets.createWidget(HistogramType1WidgetProvider.class, R.layout.widget_histogram_layout);
        int figures = widgets.createWidget(ShopType2WidgetProvider.class, R.layout.widget_self_layout_2);
        drain();
        // Fetching is not stopped: both widgets still make requests.
        assertTrue(requests.size() >= 2);
        assertEquals("", text(chart, R.id.txt_title) + text(chart, R.id.txt_bottom) + text(chart, R.id.txt_y_line_1));
        // No text is set, the bar stays at 0/50 and the amount at 0.
        assertEquals("0/50", bar(chart, R.id.pb_week_3));
        assertEquals("", text(figures, R.id.txt_title) + text(figures, R.id.txt_amount_label) + text(figures, R.id.txt_amount_percent));
        assertEquals("0", text(figures, R.id.txt_amount));
    }
}
