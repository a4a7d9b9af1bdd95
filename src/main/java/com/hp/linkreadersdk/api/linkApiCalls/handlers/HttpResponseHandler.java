package com.hp.linkreadersdk.api.linkApiCalls.handlers;

import com.hp.linkreadersdk.api.LinkHttpResponse;

/**
 * Outcome of a LinkHttpClient request, called on the request's worker thread.
 */
public interface HttpResponseHandler {

    /**
     * A 2xx answer.
     */
    void onSuccess(LinkHttpResponse response);

    /**
     * Any other status code.
     */
    void onResponseCode(int responseCode);

    /**
     * The request could not be made or read.
     */
    void onException(Exception e);
}
