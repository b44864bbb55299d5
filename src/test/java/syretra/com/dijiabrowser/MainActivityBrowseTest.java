/*
 * Robolectric tests that drive MainActivity from a launcher start through its location prompt,
 * first-run login dialog, remote kill switch, numbered favourite slots, URL bar, toolbar gestures
 * and Back key. Each test seeds state through BrowserFixture (saved slots, a proxied config
 * server, exit trapping), launches the activity and checks the WebView shadow, view visibility,
 * toasts and the favorite table. The helpers at the end find views by id or visible text, replay
 * touch and key input, and read the table back as "slot|title|url" strings ordered by slot, so the
 * row assertions are order-sensitive.
 */
package syretra.com.dijiabrowser;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syretra.com.dijiabrowser.BrowserFixture.awaitExits;
import static syretra.com.dijiabrowser.BrowserFixture.awaitTrue;
import static syretra.com.dijiabrowser.BrowserFixture.idle;
import static syretra.com.dijiabrowser.BrowserFixture.launch;
import static syretra.com.dijiabrowser.BrowserFixture.saveSlot;
import static syretra.com.dijiabrowser.BrowserFixture.trapExit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import db.FavoriteDbHelper;
import dialog.LoginDialog;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import syretra.com.dijiabrowser.utils.SpUtils;

/** MainActivity from the launcher: start, first-run login, kill switch, favourites, URL bar and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBrowseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the kill-switch test, so the other tests leave it null and tearDown skips
     * stopping a proxy.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            BrowserFixture.stopProxy(server);
        }
    }

    @Test
    public void startLoadsSlotOneAndAsksForLocation() {
        // Slots 1 and 3 are filled and slot 2 is left empty, so the checks below cover a loaded
        // slot, a label of another filled slot and the blank text of an empty one.
        saveSlot(1, "门店", "http://shop.example/home");
        saveSlot(3, "库存", "http://shop.example/stock");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity act = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();

        assertEquals("http://shop.example/home", page(act).getLastLoadedUrl());
        assertEquals("门店", text(act, R.id.favorite_slot1_title));
        assertEquals("http://shop.example/stock", text(act, R.id.favorite_slot3_url));
        assertEquals("", text(act, R.id.favorite_slot2_url));
        assertEquals(View.GONE, act.findViewById(R.id.relativeLayout_toolbar).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.home_panel).getVisibility());
        assertEquals(View.VISIBLE, act.webView.getVisibility());
        // A saved slot 1 is enough to skip the first-run login dialog, which is why no LoginDialog
        // fragment is found here.
        assertNull(act.getSupportFragmentManager().findFragmentByTag(LoginDialog.class.getName()));

        click(act, "确定");
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadowOf(act).getLastRequestedPermission().requestedPermissions);
        // Both location permissions are requested together with request code 4 once the 确定 button
        // is pressed.
        assertEquals(4, shadowOf(act).getLastRequestedPermission().requestCode);

        // Each launch is a fresh activity: refusing the prompt with 取消 finishes it, and once both
        // permissions are already granted no 确定 prompt is shown at all.
        MainActivity refused = launch();
        click(refused, "取消");
        assertTrue(refused.isFinishing());

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MainActivity granted = launch();
        assertNull(find(granted.getWindow().getDecorView(), "确定"));
        assertFalse(granted.isFinishing());
    }

    @Test
    public void firstRunLogsInAndSampledemoOpensTheDemoPage() {
        MainActivity act = launch();
        assertEquals("http://", page(act).getLastLoadedUrl());

        // A blank-looking account of two spaces counts as empty: a toast appears and no row is
        // written.
        logIn(act, "  ");
        assertEquals(act.getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
        logIn(act, "shop01");
        assertEquals("https://portal.example/shop01", page(act).getLastLoadedUrl());
        // A valid account becomes slot 1 under a fixed title, fills the slot 1 label and is stored
        // as URL_PREFIX, after which the dialog is dismissed.
        assertEquals(List.of("1|默认登录帐号|https://portal.example/shop01"), rows());
        assertEquals("https://portal.example/shop01", text(act, R.id.favorite_slot1_url));
        assertEquals("https://portal.example/shop01", SpUtils.getString("URL_PREFIX", null));
        assertNull(act.getSupportFragmentManager().findFragmentByTag(LoginDialog.class.getName()));

        // Emptying the table brings the login dialog back on the next launch, so the special
        // account can be tried on a fresh start.
        try (SQLiteDatabase db = new FavoriteDbHelper(app).getWritableDatabase()) {
            db.delete("favorite", null, null);
        }
        MainActivity demo = launch();
        logIn(demo, "sampledemo");
        assertEquals("file:///android_asset/function.html", page(demo).getLastLoadedUrl());
        // The sampledemo account still saves its portal URL in slot 1, yet the bundled
        // function.html asset is what gets loaded.
        assertEquals(List.of("1|默认登录帐号|https://portal.example/sampledemo"), rows());
        // The next start opens the demo page again.
        assertEquals("file:///android_asset/function.html", page(launch()).getLastLoadedUrl());
    }

    private static void logIn(MainActivity act, String account) {
        View form = act.getSupportFragmentManager().findFragmentByTag(LoginDialog.class.getName()).requireView();
        ((EditText) form.findViewById(R.id.account_input)).setText(account);
        form.findViewById(R.id.submit).performClick();
        idle();
    }

    @Test
    public void killSwitchFromTheConfigServer() throws Exception {
        // A one-element array so the dispatcher can read each new answer the test writes into it
        // later.
        String[] answer = {"kill:false"};
        List<String> requests = new ArrayList<>();
        server = BrowserFixture.startProxy(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getRequestLine());
                return new MockResponse().setBody(answer[0]);
            }
        });
        saveSlot(1, "门店", "http://shop.example/home");
        SharedPreferences settings = app.getSharedPreferences("dijia_settings", Context.MODE_PRIVATE);

        // Any other answer clears the switch and the app goes on.
        assertEquals(List.of(), trapExit(() -> {
            launch();
            awaitTrue(() -> settings.contains("KILL"));
        }));
        // Reading with a default of true proves the stored value really is false rather than
        // absent.
        assertFalse(SpUtils.getBoolean("KILL", true));
        assertEquals("GET http://config.example/kill.txt HTTP/1.1", requests.get(0));

        answer[0] = "kill:true";
        // With kill:true the switch is stored and the test expects two exit calls, statuses 0 and
        // then -1, plus a killed process.
        assertEquals(List.of(0, -1), trapExit(() -> {
            launch();
            awaitExits(2);
        }));
        assertTrue(SpUtils.getBoolean("KILL", false));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The next start exits on the stored switch before it asks again.
        assertEquals(List.of(0, -1), trapExit(BrowserFixture::launch));
        // Only two requests were made over three launches, so the third start exited from the
        // stored switch without asking the server.
        assertEquals(2, requests.size());
    }

    @Test
    public void favouritesSaveOpenAndUpdate() {
        saveSlot(1, "门店", "http://shop.example/home");
        MainActivity act = launch();

        act.webView.loadUrl("http://shop.example/stock");
        // Saving slot 2 twice keeps one row that takes the later page, and slot 5 gets the same
        // page, as the rows below show.
        act.findViewById(R.id.save_slot2).performClick();
        act.webView.loadUrl("http://shop.example/orders");
        act.findViewById(R.id.save_slot2).performClick();
        act.findViewById(R.id.save_slot5).performClick();
        // Robolectric's WebView gives the URL as the page title.
        assertEquals(List.of("1|门店|http://shop.example/home", "2|http://shop.example/orders|http://shop.example/orders",
                "5|http://shop.example/orders|http://shop.example/orders"), rows());
        assertEquals("http://shop.example/orders", text(act, R.id.favorite_slot5_title));

        // The toggle shows the home panel, and the home button loads slot 1 rather than the
        // current page.
        act.findViewById(R.id.toggle).performClick();
        act.findViewById(R.id.home).performClick();
        assertEquals("http://shop.example/home", page(act).getLastLoadedUrl());
        // Opening a filled slot loads its URL and hides the home panel again.
        act.findViewById(R.id.favorite_slot5).performClick();
        assertEquals("http://shop.example/orders", page(act).getLastLoadedUrl());
        assertEquals(View.GONE, act.findViewById(R.id.home_panel).getVisibility());
        assertEquals(View.VISIBLE, act.webView.getVisibility());
        // An empty slot opens nothing.
        act.webView.loadUrl("http://shop.example/stock");
        // Slot 7 was never saved, so the last loaded URL stays the stock page.
        act.findViewById(R.id.favorite_slot7).performClick();
        assertEquals("http://shop.example/stock", page(act).getLastLoadedUrl());
    }

    @Test
    public void urlBarToolbarAndBack() {
        saveSlot(1, "门店", "http://shop.example/home");
        MainActivity act = launch();
        TextView bar = act.findViewById(R.id.url_input);

        bar.setText("http://shop.example/a");
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://shop.example/a", page(act).getLastLoadedUrl());
        bar.setText("http://shop.example/b");
        act.findViewById(R.id.start).performClick();
        assertEquals("http://shop.example/b", page(act).getLastLoadedUrl());
        // An empty bar makes the start button do nothing, so the previous URL remains the last
        // loaded.
        bar.setText("");
        act.findViewById(R.id.start).performClick();
        assertEquals("http://shop.example/b", page(act).getLastLoadedUrl());

        act.findViewById(R.id.toggle).performClick();
        assertEquals(View.GONE, act.webView.getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.home_panel).getVisibility());
        act.findViewById(R.id.toggle).performClick();
        assertEquals(View.VISIBLE, act.webView.getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.home_panel).getVisibility());
        act.findViewById(R.id.toggle).performClick();
        // The up button hides both the home panel and the toolbar and shows the page again.
        act.findViewById(R.id.up).performClick();
        assertEquals(View.VISIBLE, act.webView.getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.home_panel).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.relativeLayout_toolbar).getVisibility());
        // A left-right-left zigzag on the page brings the toolbar back.
        zigzag(act, 0, 5);
        assertEquals(View.GONE, act.findViewById(R.id.relativeLayout_toolbar).getVisibility());
        zigzag(act, 0, 9);
        assertEquals(View.VISIBLE, act.findViewById(R.id.relativeLayout_toolbar).getVisibility());

        // Back: closes the home panel, then goes back in history, then asks for a second press.
        page(act).pushEntryToHistory("http://shop.example/a");
        page(act).pushEntryToHistory("http://shop.example/b");
        act.findViewById(R.id.toggle).performClick();
        // The first Back only closes the home panel and does not call goBack.
        assertTrue(back(act));
        assertEquals(View.GONE, act.findViewById(R.id.home_panel).getVisibility());
        assertEquals(0, page(act).getGoBackInvocations());
        assertTrue(back(act));
        assertEquals(1, page(act).getGoBackInvocations());
        assertEquals("http://shop.example/a", act.webView.getUrl());

        // The first Back at the start of history only shows the toast and records no exit; the
        // second exits with status 0, kills the process and starts a home-category intent.
        assertEquals(List.of(0), trapExit(() -> {
            back(act);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertTrue(BrowserFixture.exits.isEmpty());
            back(act);
        }));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(Intent.CATEGORY_HOME, shadowOf(act).getNextStartedActivity().getCategories().iterator().next());
    }

    /** One finger: `moves` steps left, right, then left again, and up. */
    private static void zigzag(MainActivity act, long time, int moves) {
        // Events go to the WebView's own view so they reach the touch handling on the page itself.
        View page = act.webView.getView();
        float x = 500;
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 300, 0));
        // Legs 0 and 2 move left and leg 1 moves right, each by (moves + 1) steps of 10 px: with
        // moves 5 x goes 500 to 440, back to 500, then to 440; with moves 9 it sweeps between 500
        // and 400.
        for (int leg = 0; leg < 3; leg++) {
            for (int i = 0; i <= moves; i++) {
                x += leg == 1 ? 10 : -10;
                page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 300, 0));
            }
        }
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 300, 0));
    }

    private static boolean back(MainActivity act) {
        // Calls onKeyDown directly, so the return value is the activity's own handled flag for
        // Back.
        return act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static ShadowWebView page(MainActivity act) {
        // The cast is needed because shadowOf takes the platform WebView, while act.webView
        // exposes it through getView().
        return shadowOf((android.webkit.WebView) act.webView.getView());
    }

    private static String text(MainActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing the text (a DialogX button lives in the activity's decor view). */
    static void click(MainActivity act, String text) {
        find(act.getWindow().getDecorView(), text).performClick();
        idle();
    }

    static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the last view in traversal order that matches the text, or null when none does,
        // which lets a test assert a prompt is absent.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = new FavoriteDbHelper(app).getReadableDatabase();
             Cursor c = db.rawQuery("SELECT Orderid, Title, URL FROM favorite ORDER BY Orderid", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
            }
        }
        return rows;
    }
}
