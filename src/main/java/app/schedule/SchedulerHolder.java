/*
 * Sets up RxJava's io, computation, new-thread, single and trampoline schedulers in a static
 * block, handing a supplier for each to RxJavaPlugins' init hooks so a registered override can
 * replace the default. Each default scheduler lives in its own nested holder class, so it is built
 * only when its supplier's call() first touches that holder. Only the new-thread scheduler has a
 * public getter, which passes it through RxJavaPlugins' matching hook on every call.
 */
package app.schedule;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public final class SchedulerHolder {
    static final Scheduler computationScheduler;
    static final Scheduler ioScheduler;
    static final Scheduler newThreadScheduler;
    static final Scheduler singleScheduler;
    static final Scheduler trampolineScheduler;
    
    static {
        ioScheduler = RxJavaPlugins.initIoScheduler(new SchedulerHolder.IoSupplier());
        computationScheduler = RxJavaPlugins.initComputationScheduler(new SchedulerHolder.ComputationSupplier());
        newThreadScheduler = RxJavaPlugins.initNewThreadScheduler(new SchedulerHolder.NewThreadSupplier());
        // The trampoline scheduler skips the plugin init hooks and uses its shared instance
        // directly.
        trampolineScheduler = TrampolineScheduler.instance();
        singleScheduler = RxJavaPlugins.initSingleScheduler(new SchedulerHolder.SingleSupplier());
    }
    
    /**
     * Returns whatever the new-thread hook maps the stored scheduler to; with no hook registered,
     * that is the stored scheduler itself.
     */
    public static Scheduler getNewThreadScheduler() {
        return RxJavaPlugins.onNewThreadScheduler(newThreadScheduler);
    }
    
    /**
     * The holder classes depend on the JVM initializing a class on first use, so each scheduler is
     * created once, on first access, without explicit locking.
     */
    static final class IoHolder {
        static final Scheduler instance = new IoScheduler();
        
        IoHolder() {
        }
    }
    
    static final class IoSupplier implements Callable<Scheduler> {
        IoSupplier() {
        }
        
        @Override
        public Scheduler call() {
            return SchedulerHolder.IoHolder.instance;
        }
    }
    
    static final class ComputationSupplier implements Callable<Scheduler> {
        ComputationSupplier() {
        }
        
        @Override
        public Scheduler call() {
            return SchedulerHolder.ComputationHolder.instance;
        }
    }
    
    static final class SingleHolder {
        static final Scheduler instance = new SingleScheduler();
        
        SingleHolder() {
        }
    }
    
    static final class NewThreadSupplier implements Callable<Scheduler> {
        NewThreadSupplier() {
        }
        
        @Override
        public Scheduler call() {
            return SchedulerHolder.NewThreadHolder.instance;
        }
    }
    
    static final class ComputationHolder {
        static final Scheduler instance = new ComputationScheduler();
        
        ComputationHolder() {
        }
    }
    
    static final class SingleSupplier implements Callable<Scheduler> {
        SingleSupplier() {
        }
        
        @Override
        public Scheduler call() {
            return SchedulerHolder.SingleHolder.instance;
        }
    }
    
    static final class NewThreadHolder {
        static final Scheduler instance = new NewThreadScheduler();
        
        NewThreadHolder() {
        }
    }
}
