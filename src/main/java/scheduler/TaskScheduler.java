/*
 * Process-wide singleton that runs repeating tasks on one daemon thread. Each task is bound to its
 * target by a lambda. Because all tasks share that thread, a slow run delays the others.
 */
package scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on one shared daemon thread.
 */
public final class TaskScheduler {
    public static final TaskScheduler INSTANCE = new TaskScheduler();

    /**
     * A task that runs against a target.
     */
    public interface Task<T> {
        void run(T target);
    }

    /**
     * Marked as a daemon, the thread never keeps the JVM from exiting.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "task-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    private TaskScheduler() {
    }

    public <T> ScheduledFuture<?> scheduleAtFixedRate(Task<T> task, T target, long initialDelay, long period, TimeUnit unit, String name) {
        // If a run throws, the executor suppresses every later run of that task.
        return executor.scheduleAtFixedRate(() -> task.run(target), initialDelay, period, unit);
    }
}
