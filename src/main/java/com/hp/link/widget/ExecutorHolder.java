/*
 * Holds an Executor for injection; subclasses such as CameraExecutorHolder give it a distinct
 * binding key.
 */
package com.hp.link.widget;

import java.util.concurrent.Executor;

public class ExecutorHolder {
    Executor executor;

    public ExecutorHolder(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }
}
