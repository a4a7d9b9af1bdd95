package com.hp.link.auth;

/**
 * Told whether a token call succeeded.
 */
public interface LinkAuthorizationHandler {
    void onCallCompleted(boolean success);
}
