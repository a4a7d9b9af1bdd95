package com.hp.linkreadersdk.holders;

import com.hp.link.widget.ExecutorHolder;

import java.util.concurrent.Executor;

/**
 * The executor for link preview requests.
 */
public class PreviewInfoExecutorHolder extends ExecutorHolder {
    public PreviewInfoExecutorHolder(Executor executor) {
        super(executor);
    }
}
