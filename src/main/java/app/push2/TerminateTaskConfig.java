/*
 * A BaseConfig that names the task to end by its id, with a force flag that starts false.
 */
package app.push2;

public class TerminateTaskConfig extends BaseConfig {
    private String taskId;
    private boolean force;
    
    public void setTaskId(String taskId) { this.taskId = taskId; }
    /**
     * Independent of setTaskId: setting a task id leaves force unchanged.
     */
    public void setForce(boolean force) { this.force = force; }
}
