/*
 * Browser base activity whose speech recognizer, a NativeNui instance, is only called from one
 * background HandlerThread, so initialization always runs before any dialog posted after it.
 * Recognition callbacks are moved to the UI thread, where subclasses override onRecognized and
 * onRecognitionError. Permission requests keep one pending LocationCallback that
 * onRequestPermissionsResult answers and clears. onDestroy releases the recognizer and stops the
 * thread.
 */
package syretra.com.dijiabrowser.uis;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.idst.nui.NativeNui;
import com.weldevo.demo.utils.BridgeManager;

import location.LocationCallback;
import syretra.com.dijiabrowser.utils.X5WebView;

/**
 * Base of the browser screens: the web view, speech recognition (NUI) readied on its own thread,
 * and the permission requests LocationHelper makes.
 */
public class BaseAct extends FragmentActivity {
    private static final String TAG = BaseAct.class.getSimpleName();
    // MainActivity asks with 4, 10 and 11 itself.
    private static final int REQUEST_CODE_PERMISSIONS = 1001;

    public X5WebView webView;
    public NativeNui nui = new NativeNui();
    /**
     * Null until initProcessThread runs; startDialog posts to it, so calling startDialog first
     * throws a NullPointerException.
     */
    protected Handler processHandler;
    private HandlerThread processThread;
    /**
     * Written on the process thread and read from any thread, hence volatile; false until
     * initialize returns 0.
     */
    private volatile boolean sdkReady;
    /**
     * Holds only one pending request; a second request before the answer replaces the first
     * callback, which is then never called.
     */
    private LocationCallback permissionCallback;

    /** Starts the thread that readies recognition and starts each dialog. */
    public void initProcessThread() {
        processThread = new HandlerThread("process_thread");
        processThread.start();
        processHandler = new Handler(processThread.getLooper());
        processHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each NUI callback is reposted with runOnUiThread, so onRecognized and
                // onRecognitionError always run on the main thread and may touch views or finish
                // the activity.
                int ret = nui.initialize(BaseAct.this, new NativeNui.Callback() {
                    @Override
                    public void onResult(final String text) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRecognized(text);
                            }
                        });
                    }

                    @Override
                    public void onError(final int errorCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRecognitionError(errorCode);
                            }
                        });
                    }
                });
                // A return code of 0 counts as ready; any other code leaves sdkReady false and is
                // only logged.
                sdkReady = ret == 0;
                Log.i(TAG, "nui initialize " + ret);
            }
        });
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    /** Listens once; the final text goes to BridgeManager. */
    public void startDialog() {
        processHandler.post(new Runnable() {
            @Override
            public void run() {
                // Does not check sdkReady; it is queued behind the initialization task on the same
                // looper, so it runs after initialize whatever that returned.
                int ret = nui.startDialog();
                Log.i(TAG, "start dialog " + ret);
            }
        });
    }

    protected void onRecognized(String text) {
        BridgeManager.getInstance().processRecognizedText(text);
    }

    protected void onRecognitionError(int errorCode) {
        Log.e(TAG, "recognition error " + errorCode);
    }

    /** callback.success() once all permissions are granted, asking for them first if needed. */
    public void requestPermissions(LocationCallback callback, String... permissions) {
        for (String permission : permissions) {
            // The first missing permission triggers one system request for the whole list, granted
            // ones included; if none are missing, an empty list included, success runs at once on
            // the caller's thread.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionCallback = callback;
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
                return;
            }
        }
        callback.success();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with nothing pending, are ignored.
        if (requestCode != REQUEST_CODE_PERMISSIONS || permissionCallback == null) {
            return;
        }
        LocationCallback callback = permissionCallback;
        // Cleared before the callback runs, so the callback may start a new request without that
        // request's callback being wiped.
        permissionCallback = null;
        // An empty result array counts as denied; otherwise every entry must be granted, e.g.
        // [GRANTED, DENIED] ends in onError.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.success();
        } else {
            callback.onError("permission denied");
        }
    }

    @Override
    protected void onDestroy() {
        nui.release();
        // Null when initProcessThread was never called; quitSafely lets messages already due run
        // before the looper stops.
        if (processThread != null) {
            processThread.quitSafely();
        }
        super.onDestroy();
    }
}
