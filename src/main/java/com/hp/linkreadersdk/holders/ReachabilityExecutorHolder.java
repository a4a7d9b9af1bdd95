/*
 * A separate ExecutorHolder type for reachability checks, so injection can bind this executor
 * apart from the others.
 */
package com.hp.linkreadersdk.holders;

import com.hp.link.widget.ExecutorHolder;

import java.util.concurrent.Executor;

/**
 * The executor for reachability checks.
 */
public class ReachabilityExecutorHolder extends ExecutorHolder {
    public ReachabilityExecutorHolder(Executor executor) {
        super(executor);
    }
}
