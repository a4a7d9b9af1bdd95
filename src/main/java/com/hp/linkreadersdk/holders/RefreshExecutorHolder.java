package com.hp.linkreadersdk.holders;

import java.util.concurrent.Executor;

/**
 * The executor for icon repository refreshes.
 */
public class RefreshExecutorHolder extends ExecutorHolder {
    public RefreshExecutorHolder(Executor executor) {
        super(executor);
    }
}
