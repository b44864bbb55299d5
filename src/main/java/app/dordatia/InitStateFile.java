/*
 * Reports whether setup has run by checking whether an "init.pid" marker file exists in the app's
 * files directory.
 */
package app.dordatia;

import android.content.Context;

import java.io.File;

public class InitStateFile {
    /**
     * Stays null when the constructor receives a null context, and isInitialized then returns
     * false.
     */
    private String initPidPath;
    
    public InitStateFile(Context context) {
        if (context != null) {
            this.initPidPath = context.getFilesDir().getPath() + "/init.pid";
        }
    }
    
    public boolean isInitialized() {
        String path = this.initPidPath;
        boolean exists;
        if (path != null) {
            exists = (new File(path)).exists();
        } else {
            exists = false;
        }
        
        return exists;
    }
}
