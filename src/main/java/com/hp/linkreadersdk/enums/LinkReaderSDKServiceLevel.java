package com.hp.linkreadersdk.enums;

/**
 * Service level granted to the client id by the authorization call.
 */
public enum LinkReaderSDKServiceLevel {
    PARTNER,
    DENIED,
    NETWORK_ERROR
}
