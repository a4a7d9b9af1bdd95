/*
 * A separate ExecutorHolder type for icon retrievals, so injection can bind this executor apart
 * from the others.
 */
package com.hp.linkreadersdk.holders;

import com.hp.link.widget.ExecutorHolder;

import java.util.concurrent.Executor;

/**
 * The executor for icon repository retrievals.
 */
public class RetrieveIconExecutorHolder extends ExecutorHolder {
    public RetrieveIconExecutorHolder(Executor executor) {
        super(executor);
    }
}
