package com.igexin.base.lib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the push SDK's task runner: runs the added tasks one after another on a background
 * thread.
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "push-task");
            t.setDaemon(true);
            return t;
        }
    });

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the task. The two flags come from the caller; this stand-in runs every task the same
     * way.
     */
    public void addTask(Runnable task, boolean flag1, boolean flag2) {
        executor.execute(task);
    }
}
