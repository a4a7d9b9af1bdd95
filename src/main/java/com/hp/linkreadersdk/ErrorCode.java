package com.hp.linkreadersdk;

/**
 * Why an authorization failed. The constants cross a broadcast as their ordinal, so their order is
 * part of the SDK's contract.
 */
public enum ErrorCode {
    API_KEY_INVALID,
    CONNECTION_ERROR,
    GENERAL_ERROR;

    /**
     * 401 and 403 mean the client id was refused; any other status is a general error.
     */
    public static ErrorCode getErrorFromStatusCode(int statusCode) {
        if (statusCode == 401 || statusCode == 403) {
            return API_KEY_INVALID;
        }
        return GENERAL_ERROR;
    }
}
