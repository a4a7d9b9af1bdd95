package com.hp.linkreadersdk.holders;

import com.hp.link.widget.ExecutorHolder;

import java.util.concurrent.Executor;

/**
 * The executor for icon repository refreshes.
 */
public class RefreshExecutorHolder extends ExecutorHolder {
    public RefreshExecutorHolder(Executor executor) {
        super(executor);
    }
}
