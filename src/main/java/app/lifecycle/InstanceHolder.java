/*
 * Holds one LifecycleManager, created when this class is first initialized.
 */
package app.lifecycle;

class InstanceHolder {
    static final LifecycleManager instance = new LifecycleManager();
}
