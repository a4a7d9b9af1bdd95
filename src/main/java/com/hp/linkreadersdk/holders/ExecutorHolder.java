package com.hp.linkreadersdk.holders;

import java.util.concurrent.Executor;

/**
 * Wraps an Executor as an injectable type; subclasses give it distinct binding keys.
 */
public class ExecutorHolder {
    private final Executor executor;

    public ExecutorHolder(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }
}
