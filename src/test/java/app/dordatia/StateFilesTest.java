/*
 * Checks the marker files in the app's files directory: InitStateFile reports initialized when
 * init.pid exists, and RunStateFile.checkRunState turns a stop.lock into a run.pid, creates
 * push.pid and removes the lock.
 */
package app.dordatia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StateFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getFilesDir();

    @Test
    public void initPidMarksInitialized() throws Exception {
        InitStateFile state = new InitStateFile(context);
        assertFalse(state.isInitialized());
        // Created after the object, so isInitialized reads the file system on each call rather
        // than at construction.
        new File(dir, "init.pid").createNewFile();
        assertTrue(state.isInitialized());
    }

    @Test
    public void stopLockBecomesRunPidAndSwitchesPushOn() throws Exception {
        RunStateFile state = new RunStateFile(context);
        // With no marker files the state reads as not running.
        assertFalse(state.checkRunState());

        new File(dir, "stop.lock").createNewFile();
        assertTrue(state.checkRunState());
        assertTrue(new File(dir, "run.pid").exists());
        assertFalse(new File(dir, "stop.lock").exists());
        assertTrue(new File(dir, "push.pid").exists());

        // With run.pid present a leftover stop.lock is removed.
        new File(dir, "stop.lock").createNewFile();
        assertTrue(state.checkRunState());
        assertFalse(new File(dir, "stop.lock").exists());
    }
}
