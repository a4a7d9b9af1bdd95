/*
 * A separate ExecutorHolder type for HTTP requests, so injection can bind this executor apart from
 * the others.
 */
package com.hp.linkreadersdk.holders;

import com.hp.link.widget.ExecutorHolder;

import java.util.concurrent.Executor;

/**
 * The executor for HTTP requests.
 */
public class HttpExecutorHolder extends ExecutorHolder {
    public HttpExecutorHolder(Executor executor) {
        super(executor);
    }
}
