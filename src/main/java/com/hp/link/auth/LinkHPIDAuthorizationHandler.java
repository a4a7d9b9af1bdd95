package com.hp.link.auth;

import com.hp.linkreadersdk.api.linkApiCalls.objects.LinkAPIError;

import org.json.JSONObject;

/**
 * Told the answer of the sign-in service to a login redirect: its JSON on success, or the error with
 * its HTTP status.
 */
public interface LinkHPIDAuthorizationHandler {
    void onSuccess(JSONObject response);

    void onFailure(LinkAPIError error);
}
