/*
 * Keeps one lazily created loader that loads a push core class by name through the context's class
 * loader, instantiates it and stores it as a LifecycleCallbacks for getPushCore to return.
 */
package app.dordatia;

import android.content.Context;

import app.lifecycle.LifecycleCallbacks;

public class PushCoreLoader {
    private static PushCoreLoader instance;
    private LifecycleCallbacks pushCore;
    
    private PushCoreLoader() {
    }
    
    public static PushCoreLoader getInstance() {
        if (instance == null) {
            instance = new PushCoreLoader();
        }
        
        return instance;
    }
    
    /**
     * Returns true only when the class loads, can be built with its no-argument constructor and
     * casts to LifecycleCallbacks; any exception, such as a missing class or a failed cast, is
     * swallowed and yields false, leaving any previously stored core in place.
     */
    public boolean loadPushCore(Context context) {
        try {
            Class coreClass = context.getClassLoader().loadClass("com.igexin.push.core.stub.PushCore");
            LifecycleCallbacks core = (LifecycleCallbacks) coreClass.newInstance();
            if (core != null) {
                this.setPushCore(core);
                return true;
            }
        } catch (Exception e) {
        }
        
        return false;
    }
    
    public void setPushCore(LifecycleCallbacks pushCore) {
        this.pushCore = pushCore;
    }
    
    public LifecycleCallbacks getPushCore() {
        return this.pushCore;
    }
}
