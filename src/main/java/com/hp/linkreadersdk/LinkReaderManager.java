/*
 * Authorizes the SDK client id and records the outcome in two places. The AuthTokenStore token is
 * what isAuthorized reads, and the service level in LinkReaderPreferences is what the capture
 * manager's partner check reads. authorizeWithClientID either accepts a fixed local case or calls
 * the authorization service, mapping its success, status code or exception to a service level and
 * an AuthenticationCallback result. saveState and retrieveState carry the token and client id
 * across a Bundle.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.hp.linkreadersdk.auth.AuthTokenStore;
import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.linkreadersdk.enums.LinkReaderSDKServiceLevel;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;
import com.squareup.otto.Bus;

public class LinkReaderManager {
    private static final String CLIENT_ID = "CLIENT_ID";
    private String clientId = "";
    private boolean sqrSupported = false;
    private LocationHolder locationHolder;
    private AuthTokenStore authControl;
    private Context   context;

    private static final String LR_CLIENT_ID = "UR";
    private static final String SERVICE_LEVEL_PARTNER_RESPONSE  = "{\"service_level\":\"partner\"}";

    /**
     * The instance is registered on the bus and then injected, so Injector's object graph must
     * already exist; LinkReaderSDK.initialize creates it when absent.
     */
    LinkReaderManager(Context context, Bus bus, AuthTokenStore authTokenStore) {
        this.context               = context;
        this.authControl = authTokenStore;
        bus.register(this);
        Injector.getObjectGraph().inject(this);
    }

    // The secret is ignored; authorization uses the client id only.
    public void authorizeWithClientID(String clientId, String secret, AuthenticationCallback callback, Context context) {
        authorizeWithClientID(clientId, callback, context);
    }

    /**
     * Parses the response JSON into the token and stores it before setting the level: "partner" in
     * any case gives PARTNER, and any other value gives DENIED. The callback fires before clientId
     * is stored, so getClientID called inside onAuthenticationSuccess still returns the previous
     * id.
     */
    private void onAuthSuccess(final String clientId, final AuthenticationCallback callback, final Context context, final String response) {
        Gson gson                  = new Gson();
        AuthTokenObject authObject = gson.fromJson(response, AuthTokenObject.class);
        authControl.setToken(authObject);

        if (authObject.getServiceLevel().equalsIgnoreCase("partner")) {
            LinkReaderPreferences.setServiceLevel(context, LinkReaderSDKServiceLevel.PARTNER.name());
        } else {
            LinkReaderPreferences.setServiceLevel(context, LinkReaderSDKServiceLevel.DENIED.name());
        }


        callback.onAuthenticationSuccess();
        this.clientId = clientId;
    }

    public void authorizeWithClientID(final String clientId, final AuthenticationCallback callback, final Context context) {
        // Null or empty ids fail at once with API_KEY_INVALID and make no network call.
        if (clientId == null || clientId.isEmpty()) {
            callback.onAuthenticationFailed(ErrorCode.API_KEY_INVALID);
        } else {
            // This pair skips the network: the canned partner JSON goes through onAuthSuccess as
            // if the service had returned it.
            if (context.getApplicationContext().getPackageName().equals("com.hp.link") && clientId.equals(LR_CLIENT_ID)) {
                onAuthSuccess(clientId, callback, context, SERVICE_LEVEL_PARTNER_RESPONSE);
            } else {
                LinkHttpCalls.authorize(context, clientId, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(LinkHttpResponse response) {
                        // A body that fails to parse or lacks a service level ends in
                        // GENERAL_ERROR instead of propagating.
                        try {
                            onAuthSuccess(clientId, callback, context, response.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onAuthenticationFailed(ErrorCode.GENERAL_ERROR);
                        }
                    }

                    @Override
                    public void onResponseCode(int responseCode) {
                        // Only client errors mark the app DENIED. For example, 401 sets DENIED,
                        // while 503 fails the callback but leaves the stored level unchanged.
                        if (responseCode >= 400 && responseCode < 500) {
                            LinkReaderPreferences.setServiceLevel(context, LinkReaderSDKServiceLevel.DENIED.name());
                        }
                        callback.onAuthenticationFailed(ErrorCode.getErrorFromStatusCode(responseCode));
                    }

                    @Override
                    public void onException(Exception e) {
                        // NETWORK_ERROR is not DENIED, so frame processing stays allowed after a
                        // connection failure.
                        LinkReaderPreferences.setServiceLevel(context, LinkReaderSDKServiceLevel.NETWORK_ERROR.name());
                        callback.onAuthenticationFailed(ErrorCode.CONNECTION_ERROR);
                    }
                });

                // The domain update is dispatched after LinkHttpCalls.authorize returns, on every
                // attempt that goes to the network.
                QRCodeResolverDomainDownloader qrCodeResolverDomainDownloader = Injector.getObjectGraph().get(QRCodeResolverDomainDownloader.class);
                qrCodeResolverDomainDownloader.dispatchUpdateDomainsTask();
            }
        }
    }

    /**
     * Sets the geolocation.
     *
     * @param locationHolder location object
     */
    public void setLocationHolder(LocationHolder locationHolder) {
        this.locationHolder = locationHolder;
    }

    /**
     * Gets the location holder
     *
     * @return locationHolder location object
     */
    public LocationHolder getLocationHolder() {
        return locationHolder;
    }

    public String getClientID() {
        return clientId;
    }

    public String getVersion() {
        return AppUtils.getVersionName(context);
    }

    public boolean isAuthorized() {
        return authControl.hasToken();
    }

    public boolean isSqrSupported() {
        return sqrSupported;
    }

    public void setSqrSupported(boolean sqrSupported) {
        this.sqrSupported = sqrSupported;
    }

    public void saveState(Bundle outState) {
        authControl.saveToBundle(outState);
        outState.putString(CLIENT_ID, this.clientId);
    }

    /**
     * A null bundle is ignored, and a bundle without a stored id keeps the current one.
     */
    public void retrieveState(Bundle inState){
        if(inState != null){
            authControl.restoreFromBundle(inState);
            if(inState.getString(CLIENT_ID)!=null){
                this.clientId = inState.getString(CLIENT_ID);
            }
        }
    }
}
