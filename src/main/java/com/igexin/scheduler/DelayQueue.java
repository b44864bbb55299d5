/*
 * Keeps tasks in a TreeSet ordered by the supplied comparator and releases each one once its
 * deadline has passed or it is cancelled or done. offer inserts a task and wakes waiting consumers
 * when the head changes. take blocks until the head is due, optionally asking the owning Scheduler
 * to set an alarm for that deadline. reschedule moves a queued task to a new deadline. All access
 * to the set goes through one ReentrantLock and its available condition; peek and removeHead rely
 * on the caller holding it.
 */
package com.igexin.scheduler;

import com.igexin.log.AppLog;

import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DelayQueue<E extends AbstractTask> {

    /**
     * Deadline of the head that take is waiting on, or -1 when take is not in a timed wait.
     */
    public final AtomicLong wakeTime;
    private final static boolean assertionsOff = true;
    public String name;
    final transient ReentrantLock lock;
    final transient Condition available;
    // Sleeping/waiting state
    final AtomicInteger waiters;
    /**
     * A TreeSet rejects elements the comparator reports as equal, so such a task makes offer
     * return false.
     */
    final TreeSet<E> tasks;
    Scheduler alarmHandler;
    /**
     * Source of queueIndex values; reset to 0 when take finds the queue empty.
     */
    int sequenceCounter;

    public DelayQueue(Comparator<? super E> comparator, Scheduler scheduler) {
        this.name = this.getClass().getName();
        this.lock = new ReentrantLock();
        this.available = this.lock.newCondition();
        this.waiters = new AtomicInteger(0);
        this.wakeTime = new AtomicLong(-1);
        this.tasks = new TreeSet<>(comparator);
        this.alarmHandler = scheduler;
    }

    /**
     * Runs under the caller's lock and returns null if the set is empty or the head could not be
     * removed.
     */
    private E removeHead() {
        E first = this.peek();
        if (first == null) {
            return null;
        }

        return this.tasks.remove(first) ? first : null;
    }

    /**
     * Returns -1 if the task is not queued, 1 after re-inserting it with the new deadline, and -2
     * if that re-insert fails.
     */
    public final int reschedule(E task, long delayAmount, TimeUnit unit) {
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            if (!this.tasks.contains(task)) {
                return -1;
            }

            // The task is taken out before its deadline changes, so the set never holds it while a
            // field it may be ordered by is being modified.
            this.tasks.remove(task);
            task.deadline = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(delayAmount, unit);
            return this.offer(task) ? 1 : -2;
        } finally {
            lock.unlock();
        }
    }

    public final boolean offer(E task) {
        if (task == null) {
            return false;
        }

        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            E before = this.peek();
            // Each offer takes the next counter value; for example, the third offer after an empty
            // take gets 3.
            task.queueIndex = ++this.sequenceCounter;

            if (!this.tasks.add(task)) {
                --task.queueIndex;
                return false;
            }

            task.nextSequence();
            // Only a new head can shorten the wait of a consumer blocked in take, so other inserts
            // skip the signal.
            if (before == null || this.tasks.comparator().compare(task, before) < 0) {
                this.available.signalAll();
            }
        } catch (Exception e) {
            AppLog.writeLog("ScheduleQueue|offer|error");
            return false;
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * lockInterruptibly and the awaits let an interrupt end the wait with InterruptedException;
     * otherwise the method loops until it can return a task.
     */
    public final E take() throws InterruptedException {
        ReentrantLock lock = this.lock;
        lock.lockInterruptibly();

        try {
            E selected;
            while (true) {
                while (true) {
                    selected = this.peek();
                    if (selected == null) {
                        // With an empty queue the consumer waits without a timeout until offer
                        // signals.
                        this.waiters.set(1);
                        this.sequenceCounter = 0;
                        this.available.await();
                    } else {
                        long remaining = selected.getRemaining(TimeUnit.NANOSECONDS);
                        // Cancelled or done tasks are handed out at once, whatever their deadline.
                        boolean expired = selected.cancelRequested || selected.done;
                        if (remaining <= 0L || expired) {
                            selected = this.removeHead();
                            if (!assertionsOff && selected == null) {
                                throw new AssertionError();
                            }

                            // The signal is passed on so another waiting consumer re-examines the
                            // new head.
                            if (!this.isEmpty()) {
                                this.available.signalAll();
                            }

                            this.wakeTime.set(-1);
                            return selected;
                        }

                        // Example: a head due in 2 s records its deadline, may set an alarm for
                        // it, then waits up to 2e9 ns or until an earlier head is signalled.
                        this.wakeTime.set(selected.deadline);
                        AppLog.writeLog("schedule take|needAlarm = " + this.alarmHandler.needAlarm + "|" + selected.getClass().getName() + "@" + selected.hashCode());
                        if (this.alarmHandler.needAlarm) {
                            this.alarmHandler.setAlarm(selected.deadline);
                        }

                        this.available.awaitNanos(remaining);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The caller must hold the lock; first() throws on an empty set, and that case is mapped to
     * null.
     */
    E peek() {
        E first;
        try {
            first = this.tasks.first();
        } catch (NoSuchElementException e) {
            first = null;
        }

        return first;
    }

    final boolean isEmpty() {
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            return this.tasks.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    public final void clear() {
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            this.tasks.clear();
        } finally {
            lock.unlock();
        }
    }
}
