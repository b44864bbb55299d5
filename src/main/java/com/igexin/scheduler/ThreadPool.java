/*
 * Runs tasks on worker threads made by PoolThreadFactory, using a hand-off SynchronousQueue as the
 * shared work queue. submit first tries a new core worker, then a hand-off to a worker waiting on
 * the queue, then an extra worker up to maxPoolSize. submitGrouped instead routes a task with a
 * nonzero groupId to the worker registered for that group. Workers fetch tasks through takeTask
 * and leave through workerExit; threadCount and the workers map change under the lock.
 */
package com.igexin.scheduler;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

final class ThreadPool {

    final Scheduler scheduler;
    final ReentrantLock lock;
    final BlockingQueue<AbstractTask> workQueue;
    final HashMap<Integer, Worker> workers;
    /**
     * Idle timeout for workers beyond corePoolSize; 60 seconds by default.
     */
    volatile long keepAliveNanos;
    /**
     * Zero by default, so addWorker never creates a thread and submit relies on a hand-off or on
     * forceAddWorker.
     */
    volatile int corePoolSize;
    volatile int maxPoolSize;
    ThreadFactory threadFactory;
    volatile int threadCount;

    public ThreadPool(Scheduler scheduler) {
        this.scheduler = scheduler;
        this.lock = new ReentrantLock();
        this.workQueue = new SynchronousQueue();
        this.workers = new HashMap();
        this.keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
        this.corePoolSize = 0;
        this.threadFactory = new PoolThreadFactory(this);
        this.maxPoolSize = Integer.MAX_VALUE;
    }

    /**
     * Workers above corePoolSize wait at most keepAliveNanos and get null when nothing arrives;
     * core workers block in take. An interrupt is swallowed and the wait starts again.
     */
    final AbstractTask takeTask() {
        while (true) {
            try {
                while (true) {
                    AbstractTask task;
                    if (this.threadCount > this.corePoolSize) {
                        task = this.workQueue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS);
                    } else {
                        task = this.workQueue.take();
                    }

                    if (task != null) {
                        return task;
                    }

                    if (this.workQueue.isEmpty()) {
                        return null;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Called when a worker stops. If it was the last thread and work is waiting, a replacement
     * with no initial task is started. Returns true, keeping the worker registered, when its own
     * queue still holds tasks; otherwise it removes the worker from the map and returns false.
     */
    final boolean workerExit(Worker worker) {
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            --this.threadCount;
            if (this.threadCount == 0 && !this.workQueue.isEmpty()) {
                Thread t = this.newWorkerThread(null);
                if (t != null) {
                    t.start();
                }
            } else if (!worker.queue.isEmpty()) {
                return true;
            }

            this.workers.remove(worker.state);
        } finally {
            lock.unlock();
        }

        return false;
    }

    /**
     * A thread is created only while below corePoolSize, and it is started after the lock is
     * released.
     */
    final boolean addWorker(AbstractTask task) {
        Thread newThread;
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            newThread = this.threadCount < this.corePoolSize ? this.newWorkerThread(task) : null;
        } finally {
            lock.unlock();
        }

        if (newThread == null) {
            return false;
        }

        newThread.start();
        return true;
    }

    /**
     * The caller must hold the lock, because this method changes workers and threadCount.
     * Registering by groupId makes the new worker the target for later tasks in that group.
     * threadCount rises only if the factory returns a thread.
     */
    final Thread newWorkerThread(AbstractTask task) {
        Worker worker = new Worker(this, task);
        if (task != null && task.groupId != 0) {
            this.workers.put(task.groupId, worker);
        }

        Thread t = this.threadFactory.newThread(worker);
        if (t != null) {
            ++this.threadCount;
        }

        return t;
    }

    final void submitGrouped(AbstractTask task) {
        if (task.groupId == 0) {
            this.submit(task);
        } else {
            ReentrantLock lock = this.lock;
            lock.lock();

            try {
                Worker worker = this.workers.get(task.groupId);
                // The task goes to that worker's own queue instead of the shared work queue. When
                // no worker is registered for the group, it falls through to submit.
                if (worker != null) {
                    worker.queue.offer(task);
                    return;
                }
            } finally {
                lock.unlock();
            }

            this.submit(task);
        }
    }

    final void submit(AbstractTask task) {
        // Example with corePoolSize 0 and no waiting worker: the hand-off offer fails, so
        // forceAddWorker starts a thread that carries the task, up to maxPoolSize.
        if (this.threadCount >= this.corePoolSize || !this.addWorker(task)) {
            if (!this.workQueue.offer(task)) {
                this.forceAddWorker(task);
            } else if (this.threadCount == 0) {
                this.ensureWorker(task);
            }
        }
    }

    final void ensureWorker(AbstractTask task) {
        Thread t = null;
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            // Allows at least one thread even when corePoolSize is 0, and only while the queue
            // holds work.
            if (this.threadCount < Math.max(this.corePoolSize, 1) && !this.workQueue.isEmpty()) {
                t = this.newWorkerThread(null);
            }
        } finally {
            lock.unlock();
        }

        if (t != null) {
            t.start();
        }
    }

    /**
     * Limited by maxPoolSize, which is Integer.MAX_VALUE by default. Returns false if the limit is
     * reached or the factory returns no thread.
     */
    final boolean forceAddWorker(AbstractTask task) {
        Thread t;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            t = this.threadCount < this.maxPoolSize ? this.newWorkerThread(task) : null;
        } finally {
            lock.unlock();
        }

        if (t == null) {
            return false;
        }

        t.start();
        return true;
    }
}
