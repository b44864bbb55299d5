package browser.bridge;

import android.content.Context;

/**
 * Supplies the Android Context.
 */
public interface ContextProvider {
    /**
     * Returns the Context the implementing component works against.
     */
    Context getContext();
}
