/*
 * A separate ExecutorHolder type for camera work, so injection can bind this executor apart from
 * the others.
 */
package com.hp.linkreadersdk.holders;

import com.hp.link.widget.ExecutorHolder;

import java.util.concurrent.Executor;

/**
 * The executor for camera work.
 */
public class CameraExecutorHolder extends ExecutorHolder {
    public CameraExecutorHolder(Executor executor) {
        super(executor);
    }
}
