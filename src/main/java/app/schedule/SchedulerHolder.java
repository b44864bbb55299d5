package app.schedule;

import io.reactivex.internal.schedulers.O0OO_2;
import io.reactivex.internal.schedulers.O0_2;
import io.reactivex.internal.schedulers.OO0O_2;
import io.reactivex.internal.schedulers.OO_2;
import io.reactivex.internal.schedulers.O_2;
import plugins.SchedulerPlugins;
import reactive.SchedulerRef;

import java.util.concurrent.Callable;

public final class SchedulerHolder {
    static final SchedulerRef computationScheduler;
    static final SchedulerRef ioScheduler;
    static final SchedulerRef newThreadScheduler;
    static final SchedulerRef singleScheduler;
    static final SchedulerRef trampolineScheduler;
    
    static {
        ioScheduler = SchedulerPlugins.initIoScheduler(new SchedulerHolder.IoSupplier());
        computationScheduler = SchedulerPlugins.initComputationScheduler(new SchedulerHolder.ComputationSupplier());
        newThreadScheduler = SchedulerPlugins.initNewThreadScheduler(new SchedulerHolder.NewThreadSupplier());
        // Taken directly, without passing through a plugin init hook like the others.
        trampolineScheduler = O0OO_2.OO0();
        singleScheduler = SchedulerPlugins.initSingleScheduler(new SchedulerHolder.SingleSupplier());
    }
    
    /**
     * The result comes from the plugin hook on each call, not straight from the field.
     */
    public static SchedulerRef getNewThreadScheduler() {
        return SchedulerPlugins.onNewThreadScheduler(newThreadScheduler);
    }
    
    /**
     * The nested holders create their instance when first accessed, which here happens through a
     * supplier's call.
     */
    static final class IoHolder {
        static final SchedulerRef instance = new OO0O_2();
        
        IoHolder() {
        }
    }
    
    static final class IoSupplier implements Callable<SchedulerRef> {
        IoSupplier() {
        }
        
        @Override
        public SchedulerRef call() {
            return SchedulerHolder.IoHolder.instance;
        }
    }
    
    static final class ComputationSupplier implements Callable<SchedulerRef> {
        ComputationSupplier() {
        }
        
        @Override
        public SchedulerRef call() {
            return SchedulerHolder.ComputationHolder.instance;
        }
    }
    
    static final class SingleHolder {
        static final SchedulerRef instance = new O0_2();
        
        SingleHolder() {
        }
    }
    
    static final class NewThreadSupplier implements Callable<SchedulerRef> {
        NewThreadSupplier() {
        }
        
        @Override
        public SchedulerRef call() {
            return SchedulerHolder.NewThreadHolder.instance;
        }
    }
    
    static final class ComputationHolder {
        static final SchedulerRef instance = new O_2();
        
        ComputationHolder() {
        }
    }
    
    static final class SingleSupplier implements Callable<SchedulerRef> {
        SingleSupplier() {
        }
        
        @Override
        public SchedulerRef call() {
            return SchedulerHolder.SingleHolder.instance;
        }
    }
    
    static final class NewThreadHolder {
        static final SchedulerRef instance = new OO_2();
        
        NewThreadHolder() {
        }
    }
}
