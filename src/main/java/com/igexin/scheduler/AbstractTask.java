/*
 * Base state for schedulable tasks: a lock and condition, volatile lifecycle flags, an absolute
 * deadline used by the shared scheduler's delay queue, and a group id that ThreadPool uses to
 * route tasks to a per-group worker. scheduleDelay moves the task within that queue when it is
 * already queued, and otherwise only records a new deadline. Subclasses implement execute. begin
 * records the running thread, and clear drops held references.
 */
package com.igexin.scheduler;

import jobs.TaskCallback;
import jobs.TaskListener;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractTask extends BaseTask {

    /**
     * Shared by all tasks and dereferenced by scheduleDelay, so it must be assigned before any
     * positive delay is scheduled.
     */
    protected static Scheduler scheduler;
    public int retries;
           /**
            * Set from the constructor's lane; a nonzero value keys ThreadPool's per-group worker
            * map.
            */
           public int groupId;
           public long timeoutMillis;
              public Object extra;
           public Exception error;
    int sequence;
    protected final ReentrantLock lock;
    protected final Condition condition;
    protected volatile boolean failed;
    protected volatile boolean blocked;

    protected volatile boolean executing;
    protected volatile boolean running;
    protected volatile boolean done;
    protected volatile boolean stopped;
    protected volatile boolean paused;
    protected volatile boolean cancelRequested;
    protected volatile boolean scheduled;
    protected volatile boolean interrupted;
    /**
     * Epoch milliseconds; a value of 0 (never set) makes the task count as already overdue.
     */
    protected volatile long deadline;
    public int priority;
    public TaskCallback callback;
    public int delaySeconds;
    /**
     * Assigned by DelayQueue.offer from its running counter.
     */
    volatile int queueIndex;
    Thread thread;
    private byte flags;

    public AbstractTask(int lane) {
        this(lane, null);
    }

    public AbstractTask(int lane, TaskListener listener) {
        this.groupId = lane;
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
    }

    /**
     * Return codes mirror DelayQueue.reschedule: 1 means re-queued with the new deadline, -2 means
     * removed but the re-insert failed, -1 means the task was not queued so only the deadline is
     * set here, and 0 means the delay was not positive. Example: 1500 ms for an unqueued task sets
     * the deadline to now+1500 and returns -1.
     */
    public final int scheduleDelay(long delayMillis, TimeUnit timeUnit) {
        if (delayMillis > 0L) {
            int scheduleResult = scheduler.delayQueue.reschedule(this, delayMillis, timeUnit);
            if (scheduleResult == -2) {
                return -2;
            }
            if (scheduleResult == -1) {
                this.deadline = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(delayMillis, timeUnit);
                return -1;
            } else if (scheduleResult == 1) {
                return 1;
            }
        }
        return 0;
    }

    public final void setDelayedCallback(int second, TaskCallback callback) {
        // Only negative values throw; zero is accepted.
        if (second < 0) {
            throw new IllegalArgumentException("second must > 0");
        }
        this.delaySeconds = second;
        this.callback = callback;
    }

    public void markStopped() {
        this.stopped = true;
    }

    final void nextSequence() {
        // The mask keeps the counter non-negative: Integer.MAX_VALUE + 1 wraps to 0x80000000,
        // which masks to 0.
        this.sequence = (this.sequence + 1) & 0x7FFFFFFF;
    }

    long remainingMillis() {
        // Negative once the deadline has passed.
        return this.deadline - System.currentTimeMillis();
    }

    public long getRemaining(TimeUnit unit) {
        return unit.convert(this.remainingMillis(), TimeUnit.MILLISECONDS);
    }

    public final void setHandler(TaskListener listener) {
    }

    public final void markDone() {
        this.done = true;
    }

    protected void onFailed() {

    }

    public final void setFlags(int flags) {
        // Stores the low four bits of the argument in the high nibble and keeps the existing low
        // nibble. Example: setFlags(0x3) on a stored 0x05 gives 0x35.
        this.flags = (byte) ((flags & 0x0F) << 4 | (this.flags & 0x0F));
    }

    public void resetIfNeeded() {
        if (this.cancelRequested || this.done) {
            this.clear();
        }
    }

    /**
     * When scheduled, blocked and paused are all false, it requests cancellation and clears
     * running. Otherwise running is cleared only when there is no pending cancel and the task is
     * either blocked, or scheduled and not interrupted. In every other case it returns with
     * running untouched.
     */
    protected void checkState() {
        if (!this.scheduled && !this.blocked && !this.paused) {
            this.cancelRequested = true;
        } else if ((!this.blocked || this.cancelRequested) && (!this.scheduled || this.interrupted || this.cancelRequested)) {
            return;
        }

        this.running = false;
    }

    public final Thread getThread() {
        return this.thread;
    }

    /**
     * Must run on the thread that executes the task, since getThread later reports whichever
     * thread called it.
     */
    public void begin() {
        this.thread = Thread.currentThread();
        this.running = true;
    }

    protected void onStart() {
    }

    protected abstract void execute();

    public final boolean isDone() {
        return done;
    }

    /**
     * Lifecycle flags are left as they are; only reference fields are released.
     */
    public void clear() {
        this.extra = null;
        this.error = null;
        this.thread = null;
    }

    public final boolean isInterrupted() {
        return this.interrupted;
    }

    public final void cancel() {
        this.cancelRequested = true;
    }
}
