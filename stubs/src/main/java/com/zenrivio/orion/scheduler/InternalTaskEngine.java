/* Stand-in for the management server's API (the host cannot be had here): the host's scheduler: runs each task after its initial delay, then again after each wait. */
package com.zenrivio.orion.scheduler;

import com.zenrivio.orion.scheduler.engine.InternalTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class InternalTaskEngine {
    private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(2);
    private final Map<String, ScheduledFuture<?>> mTasks = new HashMap<String, ScheduledFuture<?>>();

    public synchronized void schedule(InternalTask task) {
        mTasks.put(task.getUID(), mExecutor.scheduleWithFixedDelay(task, task.getInitialDelay(),
                task.getWaitInterval(), task.getTimeUnit()));
    }

    public synchronized void removeInternalTask(String uid) {
        ScheduledFuture<?> task = mTasks.remove(uid);
        if (task != null) {
            task.cancel(false);
        }
    }

    public synchronized boolean isScheduled(String uid) {
        return mTasks.containsKey(uid);
    }

    public void shutdown() {
        mExecutor.shutdownNow();
    }
}
