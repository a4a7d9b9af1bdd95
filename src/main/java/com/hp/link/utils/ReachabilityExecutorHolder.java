/*
 * An ExecutorHolder subtype that passes its Executor unchanged to the ExecutorHolder constructor.
 */
package com.hp.link.utils;

import com.hp.link.widget.ExecutorHolder;

import java.util.concurrent.Executor;

public class ReachabilityExecutorHolder extends ExecutorHolder {

    public ReachabilityExecutorHolder(Executor executor) {
        super(executor);
    }
}
