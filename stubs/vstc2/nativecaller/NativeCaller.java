package vstc2.nativecaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vstc2 camera P2P SDK's NativeCaller (a native library no registry serves).
 * TransferMessage is the camera link: with no camera to reach, it keeps the last commands sent to
 * each camera so that a run can read what was sent.
 */
public class NativeCaller {
    private static final int KEPT = 16;
    private static final Map<String, List<String>> sent = new HashMap<>();

    public static synchronized int TransferMessage(String uid, String command, int type) {
        List<String> commands = sent.get(uid);
        if (commands == null) {
            commands = new ArrayList<>();
            sent.put(uid, commands);
        }
        if (commands.size() == KEPT) {
            commands.remove(0);
        }
        commands.add(command);
        // Always 0 here, whatever was sent, unlike the SDK's native call, which gives the result
        // from its own code.
        return 0;
    }

    /** The last commands sent to the camera uid, oldest first. */
    public static synchronized List<String> sentTo(String uid) {
        List<String> commands = sent.get(uid);
        return commands == null ? new ArrayList<String>() : new ArrayList<>(commands);
    }
}
