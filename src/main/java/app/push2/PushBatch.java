/*
 * Batch record for a push task: a task id, a tag list and a retry counter that starts at zero.
 * Only the increment and decrement methods change the counter.
 */
package app.push2;

import java.util.List;

public class PushBatch {
    private String taskId;
    private int retryCount;
    private List<String> tags;
    
    public String getTaskId() { return taskId; }
    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getTags.
     */
    public void setTags(List<String> tags) { this.tags = tags; }
    
    public int getRetryCount() { return retryCount; }
    public void setTaskId(String id) { this.taskId = id; }
    public List<String> getTags() { return tags; }
    
    /**
     * There is no lower bound, so decrementing from zero yields -1.
     */
    public void decrementRetryCount() { retryCount--; }
    public void incrementRetryCount() { retryCount++; }
}
