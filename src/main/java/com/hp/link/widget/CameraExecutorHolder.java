/*
 * Marks an ExecutorHolder as the camera executor, a distinct type for injection.
 */
package com.hp.link.widget;

import java.util.concurrent.Executor;

public class CameraExecutorHolder extends ExecutorHolder {
    public CameraExecutorHolder(Executor executor) {
        super(executor);
    }
}
