/*
 * Gets the system vibrator from the given context and plays an on/off pattern.
 */
package syretra.com.dijiabrowser.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {
    /** Vibrates the pattern (off/on times in ms) once, or over and over when repeat. */
    public static void vibrate(Context context, long[] pattern, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 0 loops the whole pattern until cancelled and -1 plays it once; {0, 200,
        // 100, 200} buzzes 200 ms, pauses 100, buzzes 200.
        vibrator.vibrate(pattern, repeat ? 0 : -1);
    }
}
