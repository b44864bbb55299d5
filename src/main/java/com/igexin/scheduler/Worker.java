/*
 * Runs on a pool thread and takes work from three places in turn: the task it was created with,
 * its own queue of grouped tasks, and pool.takeTask. A worker binds to one group id (state) in
 * runTask and unbinds in pollTask after a keep-alive without work; both steps hold pool.lock, so
 * the pool's workers map and this queue stay consistent. runTask calls a task's begin, onStart and
 * checkState, reports Exceptions to pool.scheduler, and reruns tasks that stay scheduled with a
 * deadline. When no work remains, pool.workerExit decides whether the loop starts over or the
 * queue is cleared.
 */
package com.igexin.scheduler;

import com.igexin.log.AppLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs its first task, then tasks from its own group queue, then tasks handed over by the pool.
 */
final class Worker implements Runnable {

    /**
     * Shared with the other workers: its lock guards the workers map and the binding, and its
     * scheduler, takeTask and workerExit drive this worker's lifecycle.
     */
    final ThreadPool pool;
    /**
     * Read once at the start of run and cleared at once, so a later pass of the outer loop never
     * runs it again.
     */
    AbstractTask firstTask;
    /**
     * Holds the task that last finished, not the running one: run clears it before runTask and
     * sets it afterwards, and reset and deregistration clear it.
     */
    AbstractTask currentTask;
    /**
     * Unbounded, so offers never block; tasks still in it when reset runs are dropped without
     * running.
     */
    final BlockingQueue<AbstractTask> queue;
    /**
     * 0 while unbound. Otherwise it holds the groupId of the first task run, which is this
     * worker's key in pool.workers.
     */
    volatile int state;

    /**
     * Only stores its arguments; state starts at 0, and nothing runs until a thread calls run.
     */
    public Worker(ThreadPool pool, AbstractTask firstTask) {
        this.pool = pool;
        this.firstTask = firstTask;
        this.queue = new LinkedBlockingQueue();
    }

    /**
     * Called when workerExit returns false, so pending group tasks are discarded rather than run.
     */
    public final void reset() {
        this.queue.clear();
        this.currentTask = null;
    }

    /**
     * Only bound workers wait here, for up to the pool's keep-alive. The emptiness check is
     * repeated under the pool lock, which submitGrouped also holds when it offers, so a task that
     * arrives just before deregistration is still picked up. Setting state to 0 ends the loop.
     */
    final AbstractTask pollTask() {
        while (this.state != 0) {
            // The InterruptedException thrown by poll clears the thread's interrupt flag, so an
            // interrupt only restarts the wait of a bound worker.
            try {
                AbstractTask task = this.queue.poll(this.pool.keepAliveNanos, TimeUnit.NANOSECONDS);
                if (task != null) {
                    return task;
                }

                // If a task slipped in after the poll timed out, this check fails and the loop
                // polls again, getting that task at once.
                if (this.queue.isEmpty()) {
                    ReentrantLock lock = this.pool.lock;
                    lock.lock();

                    try {
                        if (!this.queue.isEmpty()) {
                            // The finally block releases the lock before the retry.
                            continue;
                        }

                        // Once the entry is removed under the lock, submitGrouped can no longer
                        // reach this queue after the empty check has passed.
                        this.pool.workers.remove(this.state);
                        this.currentTask = null;
                        this.state = 0;
                    } finally {
                        lock.unlock();
                    }

                    // Null sends run on to pool.takeTask for other work.
                    return null;
                }
            } catch (InterruptedException ignored) {
            }
        }

        // Reached at once when the worker is unbound, so it never waits on its own queue.
        return null;
    }

    public final void runTask(AbstractTask initialTask) {
        boolean shouldContinue = true;
        AbstractTask task = initialTask;
        // Binds the worker to the group of its first task, under which the pool registered it; a
        // grouped task handed over later leaves an unbound worker unbound.
        if (this.state == 0) {
            ReentrantLock lock = this.pool.lock;
            lock.lock();

            try {
                // For example, a first task with groupId 7 binds the worker only if the pool
                // registered it under key 7; state then becomes 7, the key pollTask later removes.
                if (this.pool.workers.get(task.groupId) == this) {
                    this.state = task.groupId;
                }
            } finally {
                lock.unlock();
            }
        }

        while (shouldContinue) {
            try {
                // Called in this order on every pass, including reruns of the same task.
                task.begin();
                task.onStart();
                task.checkState();
            } catch (Exception e) {
                // Records the failure and cancels the task, so the rerun check below cannot repeat
                // it.
                AppLog.writeLog("TaskService" + e.toString());
                task.failed = true;
                task.error = e;
                task.onFailed();
                task.cancel();
                // An Exception thrown from onFailed, cancel or these scheduler calls leaves
                // runTask and reaches the catch in run.
                this.pool.scheduler.onTaskError(task);
                this.pool.scheduler.refresh();
            } finally {
                // Failed tasks skip the reset, so their error stays readable.
                if (!task.failed) {
                    task.resetIfNeeded();
                }
            }

            // A still scheduled task with a deadline runs again; an Error has already left the loop.
            if (!task.cancelRequested && task.scheduled && task.deadline != 0L) {
                // Restarts the loop with the same task, and begin runs again on each pass.
                continue;
            }

            // Reached when the task was cancelled or unscheduled, or has deadline 0; a task still
            // scheduled with deadline 5000 would instead run again at once, because the loop adds
            // no wait.
            shouldContinue = false;
            task = null;
        }
    }

    @Override
    public final void run() {
        boolean keepRunning = true;
        AbstractTask task;
        while (keepRunning) {
            try {
                try {
                    // On later passes of the outer loop firstTask is already null, so work comes
                    // only from pollTask and takeTask.
                    task = this.firstTask;
                    this.firstTask = null;

                    while (true) {
                        if (task != null) {
                            this.currentTask = null;
                            this.runTask(task);
                            this.currentTask = task;
                            task = null;
                        }

                        task = this.pollTask();
                        if (task != null) {
                            continue;
                        }

                        // null means no task arrived within the keep-alive, which ends the inner
                        // loop.
                        task = this.pool.takeTask();
                        if (task == null) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // An Exception from outside the task's own calls, for example from takeTask or
                    // runTask's failure handling, ends the inner loop, and the worker goes on to
                    // workerExit as if it had run dry.
                    AppLog.writeLog("TaskService|Worker|run()|error" + e.toString());
                }
            } catch (Throwable e) {
                // Only errors reach here. The pool still updates its thread count before the error
                // propagates.
                if (!this.pool.workerExit(this)) {
                    // The error is rethrown either way, so the thread ends even when workerExit
                    // returned true and the queue was kept.
                    this.reset();
                }
                throw e;
            }

            // workerExit returns true while this worker's group queue still holds tasks, so the
            // loop runs again.
            keepRunning = this.pool.workerExit(this);
            if (!keepRunning) {
                this.reset();
            }
        }
    }
}
