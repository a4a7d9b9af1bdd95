/*
 * Builds the header array for outgoing requests: identity encoding, two Accept values, an
 * X-user-info string carrying the app tag, the device's Android ID, the version and, when known,
 * the last geolocation, plus a bearer Authorization header for a logged-in user. The array form
 * fits the varargs Header parameters of the request methods.
 */
package com.hp.link.http;

import android.app.Activity;
import android.provider.Settings;

import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.utils.Geolocation;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class LPPHeaders {

    public static Header[] getRequestHeaders(Activity activity) {
        List<Header> headerList = new ArrayList<>();
        headerList.add(new Header("Accept-Encoding", "identity"));

        // Two separate Accept headers are added instead of one comma-joined value, and both keep
        // their order in the list.
        headerList.add(new Header("Accept", "application/json"));
        headerList.add(new Header("Accept", "text/html"));
        String userAgent;
        // The location field is included only when Geolocation holds a value; otherwise the string
        // is just app=UR,device_id=<id>,version=5.7.0.
        if (Geolocation.foundGeolocationValue != null) {
            userAgent = String.format("app=UR,device_id=%s,location=%s:%s,version=%s",
                    Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID),
                    Geolocation.foundGeolocationValue.getLatitude(), Geolocation.foundGeolocationValue.getLongitude(),
                    "5.7.0");
        } else {
            userAgent = String.format("app=UR,device_id=%s,version=%s",
                    Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID),
                    "5.7.0");
        }
        headerList.add(new Header("X-user-info", userAgent));
        // The stored access token is sent as a bearer token only while the user is logged in.
        if (LiveLinkPreferences.isGhostShopperLoggedIn(activity)) {
            headerList
                    .add(new Header("Authorization", "Bearer " + LiveLinkPreferences.getAccessToken(activity)));
        }

        // The array is sized to the list, so it holds 4 headers, or 5 with Authorization.
        Header[] headerArray = new Header[headerList.size()];
        for (int i = 0;i < headerList.size();i++) {
            headerArray[i] = headerList.get(i);
        }
        return headerArray;
    }
}
