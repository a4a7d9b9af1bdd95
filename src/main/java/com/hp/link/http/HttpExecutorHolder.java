/*
 * Subtype of ExecutorHolder for HTTP work; it only forwards the executor upward.
 */
package com.hp.link.http;

import com.hp.link.widget.ExecutorHolder;

import java.util.concurrent.Executor;

public class HttpExecutorHolder extends ExecutorHolder {
    public HttpExecutorHolder(Executor executor) {
        super(executor);
    }
}
