/*
 * Decides whether the component counts as running from two marker files, "run.pid" and
 * "stop.lock", in the app's files directory, and reconciles the two files while checking.
 */
package app.dordatia;

import android.content.Context;

import java.io.File;

public class RunStateFile {
    private Context context;
    private String runPidPath;
    private String stopLockPath;
    
    public RunStateFile(Context context) {
        if (context != null) {
            this.context = context;
            this.runPidPath = context.getFilesDir().getPath() + "/run.pid";
            this.stopLockPath = context.getFilesDir().getPath() + "/stop.lock";
        }
    }
    
    /**
     * With the run marker present, deletes any stop lock and returns true; otherwise renames an
     * existing stop lock into the run marker, switches push on and returns true; with neither
     * file, or a failed rename, returns false.
     */
    public boolean checkRunState() {
        File stopLockFile = null;
        File runPidFile;
        if (this.runPidPath != null) {
            runPidFile = new File(this.runPidPath);
        } else {
            runPidFile = null;
        }
        
        if (this.stopLockPath != null) {
            stopLockFile = new File(this.stopLockPath);
        }
        
        if (runPidFile != null && runPidFile.exists()) {
            if (stopLockFile != null && stopLockFile.exists()) {
                stopLockFile.delete();
            }
            
            return true;
        } else if (stopLockFile != null && stopLockFile.exists() && stopLockFile.renameTo(new File(this.runPidPath))) {
            // The stop lock became the run marker, so push is switched back on
            (new PushSwitch(this.context)).switchOn();
            return true;
        } else {
            return false;
        }
    }
}
