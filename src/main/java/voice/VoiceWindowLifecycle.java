/*
 * Adapts EasyWindow's show and cancel callbacks to a two-method Listener, calling onStart when a
 * window is shown and onEnd when it is cancelled. The listener must not be null, since both
 * callbacks call it without a check.
 */
package voice;

import com.hjq.window.EasyWindow;

/** The voice window's lifecycle: showing it calls onStart, cancelling it onEnd. */
public class VoiceWindowLifecycle implements EasyWindow.OnWindowLifecycle {
    public interface Listener {
        void onStart();

        void onEnd();
    }

    private final Listener listener;

    public VoiceWindowLifecycle(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onWindowShow(EasyWindow<?> window) {
        listener.onStart();
    }

    @Override
    public void onWindowCancel(EasyWindow<?> window) {
        listener.onEnd();
    }
}
