/*
 * Turns a push flag on by creating an empty "push.pid" marker file in the app's files directory
 * and reads the flag by checking that the file exists; nothing here removes the file, and
 * RunStateFile calls switchOn when it restores its run marker.
 */
package app.dordatia;

import android.content.Context;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PushSwitch {
    private String pidPath;
    
    public PushSwitch(Context context) {
        if (context != null) {
            this.pidPath = context.getFilesDir().getPath() + "/push.pid";
        }
    }
    
    /**
     * Does nothing when the marker already exists or the context was null; an IOException is only
     * logged as a warning, and a false result from createNewFile is ignored, so callers get no
     * failure signal.
     */
    public void switchOn() {
        if (!this.isOn()) {
            String path = this.pidPath;
            if (path != null) {
                File file = new File(path);
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    StringBuilder message = new StringBuilder();
                    message.append("SdkPushSwitch | switchOn, create file = ");
                    message.append(this.pidPath);
                    message.append(" exception, ");
                    message.append(e.toString());
                    Log.w("PushSwitch", message.toString());
                }
            }
        }
    }
    
    public boolean isOn() {
        String path = this.pidPath;
        boolean exists;
        if (path != null) {
            exists = (new File(path)).exists();
        } else {
            exists = false;
        }
        
        return exists;
    }
}
