/*
 * Creates pool threads named with a fixed prefix and a counter starting at 1, so the third thread
 * created ends in "-3".
 */
package com.igexin.scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PoolThreadFactory implements ThreadFactory {

    final ThreadPool owner;
    final AtomicInteger threadNumber;

    public PoolThreadFactory(ThreadPool pool) {
        this.owner = pool;
        this.threadNumber = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "TS-pool-" + this.threadNumber.incrementAndGet());
    }
}
