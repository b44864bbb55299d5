/*
 * Looks up a cached ChainedTask in the injected ResponseCache by endpoint, lane and node, writes
 * the caller's options into it, and hands it to the inherited Scheduler's enqueue. fetch,
 * fetchTimed and fetchSimple all funnel into fetchFull, filling unused options with -1, 0 or null.
 * setStore must be called before any fetch; until then every fetch returns null and submits
 * nothing. A shared instance is created lazily and kept in a static field.
 */
package com.igexin.cache;

import app.tasks.ChainedTask;
import app.tasks.TaskNode;

import com.igexin.scheduler.Scheduler;

import jobs.ResponseCache;
import jobs.TaskCallback;
import jobs.TaskListener;

import util.ByteUtils;

import java.util.concurrent.TimeUnit;

public class DataCache extends Scheduler {

    static DataCache instance;
    ResponseCache<String, Integer, TaskNode, ChainedTask> store;
    private byte[] rawData;
    private byte[] digest;

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public void setStore(ResponseCache<String, Integer, TaskNode, ChainedTask> store) {
        this.store = store;
    }

    /**
     * Passes -1 for both maxConcurrent and timeout, and a non-positive timeout makes scheduleDelay
     * leave the task's deadline alone.
     */
    public ChainedTask fetch(String endpoint, int lane, TaskNode node, Object payload, boolean retry, int second, TaskCallback callback) {
        return this.fetchFull(endpoint, lane, node, payload, retry, -1, -1, (byte) 0, null, null, second, callback);
    }

    public ChainedTask fetchFull(String endpoint, int lane, TaskNode node, Object payload, boolean retry, int maxConcurrent,
                                 long timeout, byte flags, Object context, TaskListener taskListener, int delay, TaskCallback callback) {
        if (this.store == null) {
            return null;
        }
        ChainedTask task = this.store.get(endpoint, lane, node);
        // A task that is missing or already done yields null and is not resubmitted.
        if (task == null || task.isDone()) {
            return null;
        }
        // The delay is applied only together with a callback; setDelayedCallback throws
        // IllegalArgumentException for a negative delay.
        if (callback != null) {
            task.setDelayedCallback(delay, callback);
        }
        // timeout is forwarded as a delay in milliseconds, and maxConcurrent ends up in the task's
        // retries field.
        this.submit(task, payload, retry, maxConcurrent, timeout, flags, context, taskListener);
        return task;
    }

    public final void stop() {
        this.refresh();
    }

    public ChainedTask fetchTimed(String endpoint, int lane, TaskNode node, Object payload, boolean retry,
                                  int maxConcurrent, long timeout, byte flags, Object context, TaskListener taskListener) {
        // A delay of 0 and a null callback make fetchFull skip the callback branch.
        return this.fetchFull(endpoint, lane, node, payload, retry, maxConcurrent, timeout, flags, context, taskListener, 0, null);
    }

    public ChainedTask fetchSimple(String endpoint, int lane, TaskNode node, Object payload, boolean retry) {
        return this.fetchTimed(endpoint, lane, node, payload, retry, -1, -1, (byte) 0, null, null);
    }

    boolean submit(ChainedTask task, Object payload, boolean rescheduleIfRunning, int maxConcurrent,
                   long delayMillis, byte flags, Object context, TaskListener callback) {
        task.payload = payload;
        // Only a positive delay reaches the delay queue, so the -1 default changes nothing here.
        task.scheduleDelay(delayMillis, TimeUnit.MILLISECONDS);
        task.retries = maxConcurrent;
        task.setFlags(flags);
        task.extra = context;
        task.setHandler(callback);
        return this.enqueue(task, rescheduleIfRunning);
    }

    public void setData(byte[] data) {
        this.rawData = data;
        // The digest is recomputed from the new data through ByteUtils.convert on every call.
        this.digest = ByteUtils.convert(data);
    }
}
