/*
 * Resolves a scanned code by POSTing a prepared JSON body to a validation URL and passing the
 * decoded payoff to a ResolveSqrHandler. resolveSqr decides whether the request carries a bearer
 * token. When CorePreferences reports a logged-in ghost shopper whose token has expired,
 * refreshGhostShopperTokens runs first, and the request is sent only from its callback.
 * doResolveSqr does the network work off the main thread, builds the request with setHeaders and
 * reports through the handler. A failed token refresh and a 401 on an authorized request both open
 * ExpirationDialog.
 */
package com.hp.link.sqr.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.provider.Settings;

import com.hp.link.auth.LinkAuthorizationHandler;
import com.hp.link.auth.LinkHPIDAuthenticationService;
import com.hp.link.configuration.CorePreferences;
import com.hp.link.dialog.ExpirationDialog;
import com.hp.link.sqr.handlers.ResolveSqrHandler;
import com.hp.linkreadersdk.models.translators.PayoffTranslator;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.utils.JSONHelper;
import com.hp.linkreadersdk.utils.Utils;

import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkHttpCalls {

    /**
     * There are three paths. Logged in with a valid token sends an authorized request at once.
     * Logged in with an expired token refreshes first and then sends. Not logged in sends without
     * an Authorization header. If the refresh fails, the handler gets no callback and the activity
     * is finished.
     */
    public static void resolveSqr(final Activity activity, final Location location, final String validationUrl, final String responseBody, final ResolveSqrHandler handler) {
        if (CorePreferences.isGhostShopperLoggedIn(activity)) {
            if (LinkHPIDAuthenticationService.hasLppTokenExpired(activity)) {
                refreshGhostShopperTokens(activity, new LinkAuthorizationHandler() {
                    @Override
                    public void onCallCompleted(final boolean success) {
                        if (success) {
                            doResolveSqr(activity, location, validationUrl, responseBody, true, handler);
                        } else {
                            // Reached after refreshGhostShopperTokens has already started
                            // ExpirationDialog.
                            activity.finish();
                        }
                    }
                });
            } else {
                doResolveSqr(activity, location, validationUrl, responseBody, true, handler);
            }
        } else {
            doResolveSqr(activity, location, validationUrl, responseBody, false, handler);
        }
    }

    /**
     * Sets the method and JSON headers, then an X-user-info header. It holds the package name as
     * appID and the device's ANDROID_ID, plus latitude:longitude when a location is known, e.g.
     * location=48.1:11.5. The bearer token is read from CorePreferences at call time, so it is
     * whatever is stored when the request is built. This must run before the connection is opened,
     * because request properties cannot be changed after that.
     */
    private static void setHeaders(final HttpsURLConnection urlConnection, final Activity context, final Location location, final String method, final boolean isGhostShopper) throws ProtocolException {
        urlConnection.setRequestMethod(method);
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestProperty("Content-Type", "application/json");
        final String appId = getAppId(context);
        if (location != null) {
            urlConnection.setRequestProperty("X-user-info", String.format("app=UR,appID=%s,device_id=%s,location=%s:%s,version=%s", appId, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), location.getLatitude(), location.getLongitude(), "3.7.0"));
        } else {
            urlConnection.setRequestProperty("X-user-info", String.format("app=UR,appID=%s, device_id=%s,version=%s", appId, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "3.7.0"));
        }
        if (isGhostShopper) {
            urlConnection.setRequestProperty("Authorization", "Bearer " + CorePreferences.getAccessToken(context));
        }
    }

    private static String getAppId(final Context context) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Wraps the handler. Success is passed through unchanged. Failure first starts
     * ExpirationDialog from the given activity and then reports false, so callers only decide what
     * to do with the activity.
     */
    public static void refreshGhostShopperTokens(final Activity context, final LinkAuthorizationHandler handler) {
        LinkHPIDAuthenticationService.refreshHPIDAndLPPTokens(context, new LinkAuthorizationHandler() {
            @Override
            public void onCallCompleted(boolean success) {
                if (success) {
                    handler.onCallCompleted(true);
                } else {
                    Intent intent = new Intent(context, ExpirationDialog.class);
                    context.startActivity(intent);
                    handler.onCallCompleted(false);
                }
            }
        });
    }

    /**
     * context must be an Activity because setHeaders takes one. Any other Context makes the cast
     * throw, and the catch below turns that into onFailure.
     */
    public static void doResolveSqr(final Context context, final Location location, final String validationUrl, final String responseBody, final boolean isGhostShopper, final ResolveSqrHandler handler) {
        // Runs the blocking connection on AsyncTask's shared executor, so the handler methods are
        // called on that worker thread, not the main thread.
        AsyncTask.execute(new Runnable() {
            public void run() {
                HttpsURLConnection urlConnection = null;
                try {
                    final URL qrCodeApiUrl = new URL(validationUrl);
                    urlConnection = (HttpsURLConnection) qrCodeApiUrl.openConnection();

                    // Headers are set before setDoOutput and the write, because writing opens the
                    // connection and fixes the request properties.
                    setHeaders(urlConnection, (Activity) context, location, "POST", isGhostShopper);

                    urlConnection.setDoOutput(true);
                    // getBytes encodes the body with the platform default charset.
                    urlConnection.getOutputStream().write(responseBody.getBytes());
                    // A 401 on an authorized request opens ExpirationDialog, and neither handler
                    // method is called. A 401 without a token falls through to onFailure like any
                    // other non-200 code.
                    if (urlConnection.getResponseCode() == 401 && isGhostShopper) {
                        Intent intent = new Intent(context, ExpirationDialog.class);
                        context.startActivity(intent);
                    } else if (urlConnection.getResponseCode() == 200) {
                        // Buffer the result into a string
                        final String result = Utils.inputStreamToString(urlConnection.getInputStream(), null);
                        // The response must be a JSON object whose "payoff" value is translated
                        // into a Payoff. Malformed JSON lands in the JSONException branch.
                        final JSONObject jObject = new JSONObject(result);
                        final String payoffString = JSONHelper.getString(jObject, "payoff");
                        final Payoff payoff = PayoffTranslator.getPayoff(payoffString);
                        // onSuccess runs inside the try, so an exception it throws is caught below
                        // and the handler then also receives onFailure.
                        handler.onSuccess(payoff);
                    } else {
                        handler.onFailure();
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                    handler.onFailure();
                } catch (final Throwable e) {
                    // Any exception is printed and reported to the handler through onFailure.
                    e.printStackTrace();
                    handler.onFailure();
                } finally {
                    // Runs on every path, including after the 401 dialog and after any caught
                    // exception.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        });
    }
}
