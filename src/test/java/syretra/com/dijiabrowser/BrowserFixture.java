package syretra.com.dijiabrowser;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import db.FavoriteDbHelper;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;

/**
 * What the browser's tests share: the stand-in for the *.example servers (reached as the JVM's
 * http proxy), a favourite slot saved before start, the launch, and a trap for System.exit.
 */
final class BrowserFixture {
    private BrowserFixture() {
    }

    /** A server that answers every plain-http request the app makes; stop it with stopProxy. */
    static MockWebServer startProxy(Dispatcher dispatcher) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    static void stopProxy(MockWebServer server) throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /** Saves a favourite as MainActivity does, before the activity starts. */
    static void saveSlot(int slot, String title, String url) {
        SQLiteDatabase db = new FavoriteDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Orderid", String.valueOf(slot));
        values.put("Title", title);
        values.put("URL", url);
        db.insert("favorite", null, values);
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Thrown in place of System.exit while trapExit is in force. */
    static final class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Runs the action with System.exit turned into ExitTrapped; gives the status, or null. */
    @SuppressWarnings("removal")
    static Integer trapExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
            return null;
        } catch (ExitTrapped trapped) {
            return trapped.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
