/*
 * Drives sign-in end to end. The settings sign-in button starts a browser intent to the login
 * page, and signInOnLoginPage fills and posts that page's form as a browser would. redirect then
 * hands the resulting redirect back to MainActivity as a new intent. The first test checks the
 * signed-in settings, the token refresh and the expiration screen after a rejected refresh; the
 * second checks which dialog message each refused sign-in produces, with awaitDialogMessage
 * collecting one fresh dialog per attempt.
 */
package com.hp.link.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;
import com.hp.link.activity.MainActivity;
import com.hp.link.configuration.CorePreferences;
import com.hp.link.dialog.ExpirationDialog;
import com.hp.link.navigation.Section;
import com.hp.link.sqr.api.LinkHttpCalls;
import com.hp.linkreadersdk.SdkProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Signing in from the settings through the login page and its redirect to the app, the token
 * refresh, and the dialogs for the sign-in service's refusals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class LinkHPIDAuthenticationServiceTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class, before any test fetches the login page over HTTP.
        StubServer.start();
    }

    /** The user signs in on the login page in the browser; returns where the page redirects. */
    private static String signInOnLoginPage(String loginUrl, String username) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(loginUrl).openConnection();
        String form = new String(read(page.getInputStream()), StandardCharsets.UTF_8);
        StringBuilder body = new StringBuilder("username=" + URLEncoder.encode(username, "UTF-8"));
        // Every double-quoted name/value pair in the form's markup is posted back unchanged next
        // to the username; only names made of word characters match.
        Matcher hidden = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form);
        while (hidden.find()) {
            body.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(loginUrl).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read as they are;
        // the redirect target is meant for the app, not for another HTTP request.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The system hands the redirect to the app's screen for it. */
    private static void redirect(Application app, ActivityController<MainActivity> main, String redirect) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect));
        // Confirms the manifest routes this URI to MainActivity before delivering it, so a broken
        // intent filter fails here rather than being bypassed by newIntent.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        main.newIntent(view);
    }

    @Test
    public void signInFromSettingsRedirectsBackSignedInAndTokensRefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = LiveLinkTestApp.startMain(app);
        MainActivity main = controller.get();
        View settings = LiveLinkTestApp.openSection(main, Section.SETTINGS).getView();
        settings.findViewById(R.id.sign_in).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, login.getAction());
        assertTrue(login.getDataString().startsWith("https://login.accounts.example/directory/v1/oauth/authorize?"));

        redirect(app, controller, signInOnLoginPage(login.getDataString(), "reader@mail.example"));
        // The code exchange finishes in the background; the wait ends once the login preference is
        // set, and idle is called before the settings views are read.
        SdkProcess.await(() -> CorePreferences.isGhostShopperLoggedIn(main));
        LiveLinkTestApp.idle();
        assertEquals("reader@mail.example", ((TextView) settings.findViewById(R.id.email_text_view)).getText().toString());
        assertEquals(app.getString(R.string.sign_out), ((TextView) settings.findViewById(R.id.sign_in_text_view)).getText().toString());
        assertFalse(LinkHPIDAuthenticationService.hasLppTokenExpired(main));

        // An expired token is refreshed.
        String accessToken = CorePreferences.getAccessToken(app);
        // An expiration of "0" puts the stored expiry in the past, so hasLppTokenExpired turns
        // true at once.
        CorePreferences.setAuthTokenExpiration(app, "0");
        assertTrue(LinkHPIDAuthenticationService.hasLppTokenExpired(main));
        // The callback reports the outcome as a Boolean; null means no answer yet, and that is
        // what the wait polls on.
        AtomicReference<Boolean> refreshed = new AtomicReference<>();
        LinkHttpCalls.refreshGhostShopperTokens(main, refreshed::set);
        SdkProcess.await(() -> refreshed.get() != null);
        assertTrue(refreshed.get());
        assertNotEquals(accessToken, CorePreferences.getAccessToken(app));
        assertFalse(LinkHPIDAuthenticationService.hasLppTokenExpired(main));

        // A refresh token the service no longer knows: the session has expired.
        CorePreferences.setHPIDRefreshToken(app, "no-longer-valid");
        // Cleared so the wait below cannot end on the first refresh's answer.
        refreshed.set(null);
        LinkHttpCalls.refreshGhostShopperTokens(main, refreshed::set);
        SdkProcess.await(() -> refreshed.get() != null);
        assertFalse(refreshed.get());
        // A refused refresh opens the expiration screen; its sign-out button must clear the login
        // and close that screen.
        ExpirationDialog expired = LiveLinkTestApp.follow(main, ExpirationDialog.class).get();
        expired.findViewById(R.id.expiration_sign_out).performClick();
        assertFalse(CorePreferences.isGhostShopperLoggedIn(main));
        assertTrue(expired.isFinishing());
    }

    @Test
    public void refusedSignInsShowTheirDialogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = LiveLinkTestApp.startMain(app);
        MainActivity main = controller.get();
        String noAccess = "Your HPID account does not have access to live paper api...";
        String notAuthorized = "Your HPID account needs to be authorized.";
        // Each row pairs an account with the message its refusal must show. Three refusals map to
        // two messages, so only the first account, whose refusal arrives inside a 200, gets its
        // own text.
        String[][] accounts = {
                {"noapi@mail.example", noAccess},        // 200 with reason 412
                {"blocked@mail.example", notAuthorized}, // 412
                {"nobody@mail.example", notAuthorized}}; // 404
        for (String[] account : accounts) {
            // Each pass builds its own authorize URL with a fresh state from createHPIDAuthState,
            // so the redirect carries a state the app issued.
            String loginUrl = "https://login.accounts.example/directory/v1/oauth/authorize?redirect_uri=hpreveal://auth/hpid&state="
                    + CorePreferences.createHPIDAuthState(app);
            redirect(app, controller, signInOnLoginPage(loginUrl, account[0]));
            // The account name is the assertion message, so a failure names the row that broke.
            assertEquals(account[0], account[1], awaitDialogMessage());
            assertFalse(CorePreferences.isGhostShopperLoggedIn(main));
        }
        // A code the service did not issue: 401.
        redirect(app, controller, "hpreveal://auth/hpid?code=forged&state=" + CorePreferences.createHPIDAuthState(app));
        assertEquals(notAuthorized, awaitDialogMessage());
    }

    private static String awaitDialogMessage() throws Exception {
        // The reset drops the dialog from the previous attempt, so the wait ends only on a dialog
        // shown after this call.
        ShadowAlertDialog.reset();
        SdkProcess.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Dismissed so it does not stay over the screen for the next sign-in attempt.
        dialog.dismiss();
        return message;
    }
}
