package com.hp.link.resolver;

/**
 * Listener told when an action has finished.
 */
public interface FinishCallback {
    /**
     * Is called if onFinish action should be called
     */
    void onFinish();
}
