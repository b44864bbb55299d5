/*
 * Tests TaskNode's doubly linked chain: insertAfter splices a node directly after another, and
 * clearChain unlinks what follows unless the node is persistent and not forced.
 */
package app.tasks;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TaskNodeTest {

    private static TaskNode node(String label, boolean persistent, TaskNode after) {
        // An anonymous subclass instance, linked in right after construction.
        TaskNode n = new TaskNode(label, persistent) { };
        n.insertAfter(after);
        return n;
    }

    @Test
    public void insertAfterSplicesIntoTheChain() {
        TaskNode a = node("a", false, null);
        TaskNode b = node("b", false, a);
        // Inserting c after a places it between a and b, giving a → c → b.
        TaskNode c = node("c", false, a);
        assertSame(c, a.next);
        assertSame(a, c.prev);
        assertSame(b, c.next);
    }

    @Test
    public void persistentNodeClearsOnlyWhenForced() {
        TaskNode a = node("a", true, null);
        TaskNode b = node("b", false, a);
        TaskNode c = node("c", false, b);
        // a is persistent, so without force its links stay; forcing clears a.next and b.next.
        a.clearChain(false);
        assertSame(b, a.next);
        a.clearChain(true);
        assertNull(a.next);
        assertNull(b.next);

        // c is not persistent, so clearChain(false) already unlinks what follows it.
        TaskNode d = node("d", false, c);
        c.clearChain(false);
        assertNull(c.next);
        assertNull(d.next);
    }
}
