/*
 * Static helpers that build requests for the link services and pass them to LinkHttpClient.
 * resolveTriggerId gathers the device id, app id, login state, access token and optional location,
 * turns them into headers, and sends a GET to the resolver. authorize, getIcons, headIcons and
 * getPortalDomains send fixed-URL requests with a response handler. get, head and getWithLppHeader
 * instead block the calling thread on the task from executeOnExecutor. They wait at most 30
 * seconds and turn any failure into an IOException.
 */
package com.hp.linkreadersdk.api;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.hp.linkreadersdk.AppUtils;
import com.hp.linkreadersdk.Header;
import com.hp.linkreadersdk.http.RequestHeaders;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.link.widget.ExecutorHolder;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;
import com.hp.linkreadersdk.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkHttpCalls {

    public static void resolveTriggerId(@NonNull Context context, @NonNull String payload, @Nullable Location location, @NonNull String linkCode, @NonNull HttpResponseHandler responseHandler) {
        final boolean ghostShopperLoggedIn = LinkReaderPreferences.isGhostShopperLoggedIn(context);
        final String accessToken = LinkReaderPreferences.getAccessToken(context);
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String appId = AppUtils.getAppId(context);

        // The resolver host comes from the LPPType stored in preferences, and linkCode is appended
        // as is as the triggerid query value. The payload argument never reaches the URL; it only
        // becomes the app field of the X-user-info header.
        String urlString = LPPType.fromPreferences(context).getResolverUrl() + "/resolver/resolve?triggerid=" + linkCode;
        List<Header> headers = buildHeaders(payload, appId, location, deviceId, ghostShopperLoggedIn, accessToken);
        LinkHttpClient.execute(urlString, "GET", headers, responseHandler);
    }


    public static void authorize(Context context, String method, String urlString, HttpResponseHandler httpHandler) {
        authorize(context, method, httpHandler);
    }

    public static void authorize(Context context, String method, HttpResponseHandler httpHandler) {
        final String uri = "https://mylinks.linkcreationstudio.com/auth/v2/authorize_app";
        final String appId = AppUtils.getAppId(context);
        // method only feeds the header builder; the HTTP verb sent is always POST.
        List<Header> headerList = RequestHeaders.buildHeaders(context, method, appId);
        LinkHttpClient.execute(uri, "POST", headerList, httpHandler);
    }

    @NonNull
    public static AsyncTask<Void, Void, LinkHttpResponse> getIcons(@NonNull HttpResponseHandler handler, @NonNull ExecutorHolder executorHolder) {
        // Returns the task so the caller can wait on it or cancel it. No extra headers are passed.
        return LinkHttpClient.executeOnExecutor("https://www.linkcreationstudio.com/icons", "GET", null, handler, executorHolder);
    }

    @NonNull
    public static AsyncTask<Void, Void, LinkHttpResponse> headIcons(@NonNull HttpResponseHandler responseHandler, @NonNull ExecutorHolder executorHolder) {
        // Same URL as getIcons but with HEAD, so the server returns only headers and no body.
        return LinkHttpClient.executeOnExecutor("https://www.linkcreationstudio.com/icons", "HEAD", null, responseHandler, executorHolder);
    }

    public static void getPortalDomains(@NonNull HttpResponseHandler httpHandler, @NonNull ExecutorHolder executorHolder) {
        LinkHttpClient.executeOnExecutor("https://mylinks.linkcreationstudio.com/qr_resolver_domains", "GET", null, httpHandler, executorHolder);
    }

    /**
     * Always adds Accept-Encoding, Accept, Content-Type and X-user-info. X-Scan-Context is added
     * unless building its JSON fails. Authorization with a bearer token is added only when the
     * ghost shopper login flag is true.
     */
    private static List<com.hp.linkreadersdk.Header> buildHeaders(String payload, String appId, Location location, String deviceId, boolean ghostShopperEnabled, String accessToken) {
        List<com.hp.linkreadersdk.Header> headers = new ArrayList<>();

        headers.add(new com.hp.linkreadersdk.Header("Accept-Encoding", "identity"));
        headers.add(new com.hp.linkreadersdk.Header("Accept", "application/json"));
        headers.add(new com.hp.linkreadersdk.Header("Content-Type", "application/json"));
        if (location != null) {
            // Example: latitude 1.5 and longitude -2.0 give "location=1.5:-2.0" inside the value.
            // Without a location that part is left out entirely.
            headers.add(new com.hp.linkreadersdk.Header("X-user-info", String.format("app=%s,appID=%s,device_id=%s,location=%s:%s,version=%s", payload, appId, deviceId,
                    location.getLatitude(), location.getLongitude(), "3.7.0")));
        } else {
            headers.add(new com.hp.linkreadersdk.Header("X-user-info", String.format("app=%s,appID=%s,device_id=%s,version=%s", payload, appId, deviceId, "3.7.0")));
        }

        if (ghostShopperEnabled) {
            headers.add(new com.hp.linkreadersdk.Header("Authorization", "Bearer " + accessToken));
        }

        // A JSONException only drops the X-Scan-Context header; the request still goes out with
        // the other headers.
        try {
            headers.add(getScanContextHeader(appId, location, deviceId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return headers;
    }

    /**
     * Builds
     * {"scanContext":{"location":{...},"deviceInfo":{"id":...,"type":"deviceId"},"appInfo":{"app":...}}},
     * leaving out location when it is null. The JSON text is then Base64-encoded with NO_WRAP so
     * the header value has no line breaks.
     */
    private static Header getScanContextHeader(String appId, Location location, String deviceId) throws JSONException {
        JSONObject scanContext = new JSONObject();
        if (location != null) {
            JSONObject locationNode = new JSONObject();
            // Coordinates are stored as JSON strings, not numbers.
            locationNode.put("latitude", Double.toString(location.getLatitude()));
            locationNode.put("longitude", Double.toString(location.getLongitude()));
            locationNode.put("source", "inferredByApp");
            scanContext.put("location", locationNode);
        }

        JSONObject deviceInfoNode = new JSONObject();
        deviceInfoNode.put("id", deviceId);
        deviceInfoNode.put("type", "deviceId");
        scanContext.put("deviceInfo", deviceInfoNode);


        JSONObject appInfoNode = new JSONObject();
        // The app name depends on whether Utils.isLinkReaderApp accepts the app id.
        appInfoNode.put("app", Utils.isLinkReaderApp(appId) ? "LinkReader" : "LinkReaderSDK");
        scanContext.put("appInfo", appInfoNode);

        JSONObject root = new JSONObject();
        root.put("scanContext", scanContext);

        String jsonString = Base64.encodeToString(root.toString().getBytes(), Base64.NO_WRAP);
        return new Header("X-Scan-Context", jsonString);
    }

    private static LinkHttpResponse doHttpRequest(String url, String method, List<com.hp.linkreadersdk.Header> headers, @Nullable HttpResponseHandler responseHandler, @NonNull ExecutorHolder executorHolder) throws IOException {
        // 30000 ms is the 30-second limit used by get, head and getWithLppHeader.
        return doHttpRequestWithTimeout(url, method, 30000, headers, responseHandler, executorHolder);
    }

    /**
     * Starts the request on the holder's executor, then blocks in task.get for up to timeout
     * milliseconds. A timeout, interruption, cancellation or execution failure is printed and
     * replaced by the same IOException, so callers cannot tell these cases apart.
     */
    private static LinkHttpResponse doHttpRequestWithTimeout(String url, String method, int timeout, List<com.hp.linkreadersdk.Header> headers, @Nullable HttpResponseHandler responseHandler, @NonNull ExecutorHolder executorHolder) throws IOException {
        AsyncTask<Void, Void, LinkHttpResponse> task = LinkHttpClient.executeOnExecutor(url, method, headers, responseHandler, executorHolder);
        try {
            return task.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        throw new IOException("Unable to complete request.");
    }

    public static LinkHttpResponse get(String url, @NonNull ExecutorHolder executorHolder) throws IOException {
        return doHttpRequest(url, "GET", null, null, executorHolder);
    }

    /**
     * Sends two Accept headers, one for JSON and one for HTML. X-user-info carries the fixed app
     * value UR and no app id or location.
     */
    public static LinkHttpResponse getWithLppHeader(Context context, String url, @NonNull ExecutorHolder executorHolder) throws IOException {
        List<com.hp.linkreadersdk.Header> headers = new ArrayList<>();
        headers.add(new com.hp.linkreadersdk.Header("Accept-Encoding", "identity"));
        headers.add(new com.hp.linkreadersdk.Header("Accept", "application/json"));
        headers.add(new com.hp.linkreadersdk.Header("Accept", "text/html"));
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        headers.add(new com.hp.linkreadersdk.Header("X-user-info", String.format("app=UR,device_id=%s,version=%s", deviceId, "3.7.0")));
        return doHttpRequest(url, "GET", headers, null, executorHolder);
    }

    public static LinkHttpResponse head(String url, @NonNull ExecutorHolder executorHolder) throws IOException {
        return doHttpRequest(url, "HEAD", null, null, executorHolder);
    }

}
