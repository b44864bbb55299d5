/*
 * A ChainedTask subclass that registers its TaskNode with the shared TaskManager when constructed,
 * removes itself from that manager once begun, and notifies the manager when it stops while
 * holding one of three payload types. Its execute body is empty.
 */
package app.task;

import app.tasks.ChainedTask;
import app.tasks.TaskNode;
import payload.ResultTask;
import payload.ScheduledTask;
import payload.SchedulerTask;

public final class ServiceTask extends ChainedTask {
    
    
    public ServiceTask(String name, TaskNode node) {
        super(name, node);
        // Marks the task detached before handing the node to the manager.
        this.detached = true;
        TaskManager manager = TaskManager.getInstance();
        manager.add(node);
    }
    
    @Override
    protected void execute() {
    
    }
    
    @Override
    public final int getPriority() {
        return -2034;
    }
    
    @Override
    public final void markStopped() {
        super.markStopped();
        Object current = this.payload;
        // Only these payload types notify the manager when they stop
        if (current instanceof ResultTask || current instanceof ScheduledTask || current instanceof SchedulerTask) {
            TaskManager manager = TaskManager.getInstance();
            manager.onTaskStopped();
        }
    }
    
    @Override
    public void begin() {
        // Runs the parent's begin first and only then removes this task from the manager.
        super.begin();
        TaskManager manager = TaskManager.getInstance();
        manager.removeTask(this);
    }
    
    @Override
    public void clear() {
        super.clear();
    }
}
