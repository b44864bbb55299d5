/*
 * Doubly linked node for task chains. insertAfter splices this node after another, and clearChain
 * detaches the nodes that follow this one unless it is persistent.
 */
package app.tasks;

public abstract class TaskNode {
    protected TaskNode next;
    protected TaskNode prev;
    protected String label;
    protected boolean persistent;

    public TaskNode(String label, boolean persistent) {
        this.label = label;
        this.persistent = persistent;
    }

    /**
     * A null anchor is ignored; otherwise this node sits between the anchor and its old successor,
     * with links fixed in both directions.
     */
    protected final void insertAfter(TaskNode node) {
        if (node == null) {
            return;
        }
        TaskNode nextNode = node.next;
        node.next = this;
        this.prev = node;
        this.next = nextNode;
        if (nextNode != null) {
            nextNode.prev = this;
        }
    }

    public void clearChain(boolean force) {
        if (persistent && !force) {
            return;
        }

        // Unlink every following node, one at a time
        TaskNode current = this;
        // Each pass removes the immediate successor, so this node ends with next null; removed
        // nodes keep their prev links.
        while (true) {
            TaskNode nextNode = current.next;
            if (nextNode == null) {
                break;
            }
            TaskNode afterNext = nextNode.next;
            nextNode.next = null;
            current.next = afterNext;
        }
    }
}
