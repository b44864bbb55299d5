/*
 * Singleton that looks up a raw resource by name and plays it with a new MediaPlayer each time,
 * releasing the player when playback ends and then notifying the listener. It keeps no state
 * between calls.
 */
package syretra.com.dijiabrowser.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.dijiabrowser.app.iApplicationContext;

/** Plays the app's raw sounds by name. */
public class VoicePlayer {
    private static final VoicePlayer instance = new VoicePlayer();

    public interface VoiceCompleteListener {
        void onNextComplete();
    }

    public static VoicePlayer getInstance() {
        return instance;
    }

    /** Plays res/raw/rawName and calls listener.onNextComplete() when it has played. */
    public void play(String rawName, final VoiceCompleteListener listener) {
        Context context = iApplicationContext.getInstance();
        // getIdentifier gives 0 when no raw resource has that name, and MediaPlayer.create then
        // returns null.
        int id = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        MediaPlayer player = MediaPlayer.create(context, id);
        // In that case only a log line is written and the listener is never called, so a caller
        // waiting for completion gets no signal.
        if (player == null) {
            DebugLog.log("VoicePlayer: cannot play " + rawName);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Released before the listener runs, so the listener can start the next sound
                // while this player is already gone.
                mp.release();
                listener.onNextComplete();
            }
        });
        player.start();
    }
}
