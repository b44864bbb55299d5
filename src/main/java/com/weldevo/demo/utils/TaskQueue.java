/*
 * Holds ReservedHolder items in a list guarded by the queue's own monitor; poll removes from the
 * front.
 */
package com.weldevo.demo.utils;

import java.util.LinkedList;
import java.util.List;

public class TaskQueue {
    private List<ReservedHolder> items = new LinkedList<ReservedHolder>();

    public void clear() {
        synchronized (this) {
            items.clear();
        }
    }

    public ReservedHolder poll() {
        synchronized (this) {
            if (items.isEmpty()) {
                // An empty queue yields null rather than throwing.
                return null;
            }
            return items.remove(0);
        }
    }
}
