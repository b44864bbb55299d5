/*
 * Helpers shared by the browser tests; all are static, and several change JVM-wide state.
 * startProxy routes plain-http traffic through a MockWebServer by JVM properties until stopProxy
 * clears them. saveSlot writes a favorite row before launch so MainActivity finds it at start, and
 * launch and idle drive the main looper. trapExit installs a SecurityManager that records each
 * System.exit status in exits and throws ExitTrapped instead of exiting; awaitExits and awaitTrue
 * poll a condition while running the looper, for work the app does on other threads.
 */
package syretra.com.dijiabrowser;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        // Set after start, so the real port is known; every plain-http URL the app opens then goes
        // to this server, whatever its host.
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
        // Orderid is stored as text, the slot number in decimal.
        values.put("Orderid", String.valueOf(slot));
        values.put("Title", title);
        values.put("URL", url);
        db.insert("favorite", null, values);
        db.close();
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work MainActivity posted during setup, so the activity is returned only after
        // that work has run.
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

    /** The statuses System.exit was called with, on any thread, while trapExit is in force. */
    static final List<Integer> exits = Collections.synchronizedList(new ArrayList<>());

    /**
     * Runs the action with System.exit, on any thread, turned into ExitTrapped (the code under test
     * may catch it and go on); gives the statuses it was called with, in order. An action that starts a
     * thread which exits waits for it with awaitExits before it returns.
     */
    @SuppressWarnings("removal")
    static List<Integer> trapExit(Runnable action) {
        // Cleared on each call, so the returned list and awaitExits count only this action's
        // exits.
        exits.clear();
        SecurityManager previous = System.getSecurityManager();
        // Only checkExit throws. The empty checkPermission lets every other check pass, including
        // the call in finally that puts the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new ExitTrapped(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
        } catch (ExitTrapped trapped) {
            // already counted
        } finally {
            // Restored even if the action throws something else, so later tests run without the
            // trap.
            System.setSecurityManager(previous);
        }
        // A copy, so exits from a thread that is still running do not change the list the caller
        // holds.
        return new ArrayList<>(exits);
    }

    /** Waits (up to 10 s, running the main looper) until System.exit has been called count times. */
    static void awaitExits(int count) {
        awaitTrue(() -> exits.size() >= count);
    }

    /** Waits up to 10 s, running the main looper, for what a background thread of the app does. */
    static void awaitTrue(BooleanSupplier condition) {
        // The deadline is kept as a nanoTime value, since nanoTime readings are only meaningful
        // compared with each other.
        long end = System.nanoTime() + 10_000_000_000L;
        // Checked before the first wait, so a condition that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test as an AssertionError, since this method declares
                // no checked exceptions.
                throw new AssertionError(e);
            }
        }
    }
}
