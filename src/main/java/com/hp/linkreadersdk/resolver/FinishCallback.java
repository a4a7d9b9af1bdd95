package com.hp.linkreadersdk.resolver;

/**
 * Told when a piece of work has finished.
 */
public interface FinishCallback {

    void onFinish();
}
