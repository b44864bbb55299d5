/*
 * Background looper thread that notifies the CoreManager singleton once its looper is ready.
 */
package push;

import android.os.HandlerThread;

public class CoreLooperThread extends HandlerThread {
    public CoreLooperThread() {
        super("CoreThread");
    }

    @Override
    protected void onLooperPrepared() {
        CoreManager.getInstance().onLooperReady();
    }
}
