/*
 * Builds the fixed list of three HTTP headers sent with requests: a form-encoded content type, a
 * JSON accept type, and a user-info header that identifies the client.
 */
package com.hp.linkreadersdk.http;

import android.content.Context;

import com.hp.linkreadersdk.AppUtils;
import com.hp.linkreadersdk.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder class to build http headers.
 */
public class RequestHeaders {

    static public List<Header> buildHeaders(Context context, String applicationId, String applicationBundleID) {
        List<Header> headers = new ArrayList<>();
        headers.add(new Header("Content-Type", "application/x-www-form-urlencoded"));
        headers.add(new Header("Accept", "application/json"));
        // Example: applicationId "abc", bundle ID "com.x" and SDK version "1.2" give
        // "client-id=abc;app-bundle-id=com.x;sdk-version=1.2"; a null argument appears as the text
        // "null".
        headers.add(
                new Header("X-user-info", "client-id=" + applicationId + ";app-bundle-id=" +
                        applicationBundleID + ";sdk-version=" + AppUtils.getVersionName(context)));
        return headers;
    }


}
