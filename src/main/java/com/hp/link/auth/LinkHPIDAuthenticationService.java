package com.hp.link.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.hp.link.configuration.CorePreferences;
import com.hp.link.configuration.LPPType;
import com.hp.linkreadersdk.api.linkApiCalls.objects.LinkAPIError;
import com.hp.linkreadersdk.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Sign-in of the shopper account: the login page in the browser, the redirect back to the app
 * (hpreveal://auth/hpid) whose code the sign-in proxy exchanges for tokens, and the token refresh.
 * The proxy answers each call with JSON; the network calls run on a background thread and the
 * handlers are called there.
 */
public class LinkHPIDAuthenticationService {

    public static final String HPID_PROXY_PRODUCTION_URL = "https://proxy.accounts.example";
    public static final String HPID_PROXY_STAGING_URL = "https://proxy-stage.accounts.example";
    public static final String HPID_PROXY_DEV_URL = "https://proxy-dev.accounts.example";

    // The client ids under which the login page knows the app, one per environment.
    public static final String HPID_APP_KEY_PRODUCTION = "link-reader";
    public static final String HPID_APP_KEY_STAGING = "link-reader-stage";
    public static final String HPID_APP_KEY_DEV = "link-reader-dev";

    private static final String REDIRECT_URI = "hpreveal://auth/hpid";
    private static final String TOKEN_PATH = "/hpid/token";
    private static final String REFRESH_PATH = "/hpid/refresh";

    /**
     * Opens the login page of the current environment in the browser. The state sent with it is
     * stored, and the redirect must bring it back.
     */
    public static void presentHPIDLoginPage(Activity activity, Context context) {
        String loginUrl = LPPType.fromPreferences(context).getHpidLoginUrl(CorePreferences.createHPIDAuthState(context));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl)));
    }

    /**
     * Exchanges the code of a login redirect for tokens and signs the shopper in. A redirect
     * without a code, or whose state is not the one sent, fails with 401 without a call.
     */
    public static void inspectApplicationRedirect(final Context context, String redirectUrl,
                                                  final LinkHPIDAuthorizationHandler handler) {
        Uri redirect = Uri.parse(redirectUrl);
        final String code = redirect.getQueryParameter("code");
        String state = redirect.getQueryParameter("state");
        String expectedState = CorePreferences.getHPIDAuthState(context);
        if (code == null || state == null || expectedState.isEmpty() || !state.equals(expectedState)) {
            Timber.w("Login redirect without a valid code and state");
            handler.onFailure(new LinkAPIError(HttpURLConnection.HTTP_UNAUTHORIZED));
            return;
        }
        // A state is good for one login only.
        CorePreferences.setHPIDAuthState(context, "");

        final LPPType type = LPPType.fromPreferences(context);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject request = new JSONObject()
                            .put("code", code)
                            .put("redirect_uri", REDIRECT_URI)
                            .put("client_id", type.getHpidAppKey());
                    ProxyResponse response = post(type.getHpidProxyUrl() + TOKEN_PATH, request);
                    if (response.status != HttpURLConnection.HTTP_OK) {
                        handler.onFailure(new LinkAPIError(response.status));
                        return;
                    }
                    // A "reason" instead of tokens: the account signed in but may not use the API.
                    if (response.body.has("access_token")) {
                        storeExpiration(context, response.body);
                        CorePreferences.signInHPIDGhostShopper(context,
                                response.body.getString("email"),
                                response.body.getString("refresh_token"),
                                response.body.getString("access_token"),
                                response.body.optString("id"));
                    }
                    handler.onSuccess(response.body);
                } catch (IOException | JSONException e) {
                    Timber.e(e, "Login code exchange failed");
                    handler.onFailure(new LinkAPIError(0));
                }
            }
        });
    }

    /**
     * True when the stored access token has expired, or no expiry is known.
     */
    public static boolean hasLppTokenExpired(Activity activity) {
        try {
            return System.currentTimeMillis() >= Long.parseLong(CorePreferences.getAuthTokenExpiration(activity));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Trades the stored refresh token for new tokens; the shopper stays signed in with them.
     */
    public static void refreshHPIDAndLPPTokens(final Activity activity, final LinkAuthorizationHandler handler) {
        final LPPType type = LPPType.fromPreferences(activity);
        final String refreshToken = CorePreferences.getHPIDRefreshToken(activity);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    JSONObject request = new JSONObject()
                            .put("refresh_token", refreshToken)
                            .put("client_id", type.getHpidAppKey());
                    ProxyResponse response = post(type.getHpidProxyUrl() + REFRESH_PATH, request);
                    if (response.status == HttpURLConnection.HTTP_OK) {
                        storeExpiration(activity, response.body);
                        CorePreferences.signInHPIDGhostShopper(activity,
                                CorePreferences.getGhostShopperEmail(activity),
                                response.body.getString("refresh_token"),
                                response.body.getString("access_token"),
                                CorePreferences.getHpidId(activity));
                        success = true;
                    } else {
                        Timber.w("Token refresh refused: " + response.status);
                    }
                } catch (IOException | JSONException e) {
                    Timber.e(e, "Token refresh failed");
                }
                handler.onCallCompleted(success);
            }
        });
    }

    /**
     * "expires_in" is in seconds; the expiry is stored in milliseconds since the epoch.
     */
    private static void storeExpiration(Context context, JSONObject tokens) {
        long expiresIn = tokens.optLong("expires_in", 0);
        CorePreferences.setAuthTokenExpiration(context, String.valueOf(System.currentTimeMillis() + expiresIn * 1000));
    }

    private static ProxyResponse post(String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new ProxyResponse(status, new JSONObject());
            }
            return new ProxyResponse(status, new JSONObject(Utils.inputStreamToString(connection.getInputStream(), null)));
        } finally {
            connection.disconnect();
        }
    }

    private static class ProxyResponse {
        final int status;
        final JSONObject body;

        ProxyResponse(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }
}
