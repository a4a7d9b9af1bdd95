package com.hp.linkreadersdk.api.linkApiCalls.objects;

/**
 * A failed call to the link API, by its HTTP status code (0 when no answer came).
 */
public class LinkAPIError {
    private final int statusCode;

    public LinkAPIError(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
