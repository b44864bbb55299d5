/*
 * Checks that TaskQueue hands jobs back in insertion order across swap calls: jobs added before a
 * swap come out first, a job added later waits behind those still pending, and a drained queue
 * polls null and reports empty.
 */
package com.igexin.scheduler;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import jobs.Job;

import org.junit.Test;

public class TaskQueueTest {

    @Test
    public void swapKeepsPendingJobsInOrder() {
        TaskQueue queue = new TaskQueue();
        Job a = new Job() { }, b = new Job() { }, c = new Job() { };
        queue.add(a);
        queue.add(b);
        queue.swap();
        assertSame(a, queue.poll());
        queue.add(c);
        queue.swap();
        assertSame(b, queue.poll());
        assertSame(c, queue.poll());
        assertNull(queue.poll());
        assertTrue(queue.isEmpty());
    }
}
