/*
 * Buffers jobs behind a pointer to one of two concurrent queues. Every method synchronizes on the
 * instance. swap redirects adding and polling to the secondary queue and moves any pending primary
 * jobs over to it.
 */
package com.igexin.scheduler;

import jobs.Job;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskQueue {

    private final ConcurrentLinkedQueue<Job> primary = new ConcurrentLinkedQueue();
    private final ConcurrentLinkedQueue<Job> secondary = new ConcurrentLinkedQueue();
    private ConcurrentLinkedQueue<Job> active;

    public TaskQueue() {
        this.active = this.primary;
    }

    public synchronized void add(Job job) {
        this.active.offer(job);
    }

    public synchronized boolean isEmpty() {
        return this.active.isEmpty();
    }

    /**
     * After a swap, primary is empty and active stays on secondary, so a repeated swap moves
     * nothing.
     */
    public synchronized void swap() {
        this.active = this.secondary;
        this.active.addAll(this.primary);
        this.primary.clear();
    }

    public synchronized Job poll() {
        return this.active.poll();
    }

}
