/*
 * Holds only the status code enum, whose values name resolver outcomes from success through link,
 * HTTP and network failures.
 */
package com.hp.linkreadersdk.resolver;

import java.io.Serializable;

/**
 * Outcome of resolving a payload.
 */
public class ResolveStatus {

    public enum StatusCode implements Serializable {
        OK,
        UNEXPECTED,
        NON_LPP_TYPE,
        LINK_OUT_OF_RANGE,
        LINK_NO_LONGER_ACTIVE,
        HTTP_ERROR,
        NETWORK_ERROR,
        UNKNOWN_HOST,
        NETWORK_TIMEOUT
    }
}
