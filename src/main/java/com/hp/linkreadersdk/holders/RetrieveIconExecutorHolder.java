package com.hp.linkreadersdk.holders;

import java.util.concurrent.Executor;

/**
 * The executor for icon repository retrievals.
 */
public class RetrieveIconExecutorHolder extends ExecutorHolder {
    public RetrieveIconExecutorHolder(Executor executor) {
        super(executor);
    }
}
