/*
 * Gets the result of authorizing a client id: success, or failure with an ErrorCode.
 */
package com.hp.linkreadersdk;

/**
 * Result of LinkReaderManager.authorizeWithClientID.
 */
public interface AuthenticationCallback {

    void onAuthenticationSuccess();

    void onAuthenticationFailed(ErrorCode errorCode);
}
