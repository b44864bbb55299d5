/*
 * Abstract scheduler task carrying an optional encoded name, a payload and a TaskNode chain;
 * clear() detaches the chain before dropping its references.
 */
package app.tasks;

import com.igexin.scheduler.AbstractTask;

public abstract class ChainedTask extends AbstractTask {
    public TaskNode taskNode;
    public String resolvedName;
    public Object payload;

    public ChainedTask(String name, TaskNode node) {
        this(0, name, node);
    }

    public ChainedTask(int priority, String name, TaskNode node) {
        super(priority);
        // A null name leaves resolvedName null; otherwise the name is encoded, then formatted
        // through NameCodec.
        if (name != null) {
            resolvedName = transformName(name);
        }
        taskNode = node;
    }

    private String transformName(String name) {
        return NameCodec.format(NameCodec.encode(name));
    }

    @Override
    public void clear() {
        if (taskNode != null) {
            // Passing false lets a persistent node keep its chain.
            taskNode.clearChain(false);
        }
        taskNode = null;
        payload = null;
        resolvedName = null;
        super.clear();
    }
}
