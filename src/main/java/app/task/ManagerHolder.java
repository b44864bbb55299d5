/*
 * Holds the single TaskManager instance, created when this class is first initialized.
 */
package app.task;

class ManagerHolder {
    
    
    static final TaskManager instance = new TaskManager();
    
    ManagerHolder() {
    }
}
