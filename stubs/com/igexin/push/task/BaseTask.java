package com.igexin.push.task;

/**
 * Stand-in for the push SDK's BI upload task base: running the task runs uploadBiData.
 */
public abstract class BaseTask implements Runnable {

    protected abstract void uploadBiData();

    @Override
    public void run() {
        uploadBiData();
    }
}
