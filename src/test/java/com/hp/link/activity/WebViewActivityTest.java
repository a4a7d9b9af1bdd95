/*
 * Opens WebViewActivity with a page address and a header map in its intent, then checks it through
 * Robolectric's WebView shadow. The test plays the page start and finish on the WebViewClient to
 * check the progress view, and uses the refresh menu item to check that it reloads. A mailto link
 * shows that other schemes go out as a system ACTION_VIEW intent.
 */
package com.hp.link.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

/**
 * The in-app browser loads its page with the extra headers, shows progress until the page has
 * loaded, reloads on refresh and hands other schemes to the system.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class WebViewActivityTest {

    @Test
    public void loadsWithHeadersShowsProgressRefreshesAndHandsOtherSchemesOn() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-user-info", "app=UR,device_id=abc,version=5.7.0");
        // ADD_HEADERS must be true for the HEADERS_HASH_MAP extra to be sent with the first load.
        Intent intent = new Intent(app, WebViewActivity.class)
                .setData(Uri.parse("https://www.studio.example/offer"))
                .putExtra(WebViewActivity.ADD_HEADERS, true)
                .putExtra(WebViewActivity.HEADERS_HASH_MAP, headers);
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.web_view);
        ShadowWebView shadowWeb = shadowOf(web);
        // The shadow records the last load, so these checks see the address and the exact header
        // map that were passed.
        assertEquals("https://www.studio.example/offer", shadowWeb.getLastLoadedUrl());
        assertEquals(headers, shadowWeb.getLastAdditionalHttpHeaders());

        View progress = browser.findViewById(R.id.web_progress_view);
        WebViewClient client = shadowWeb.getWebViewClient();
        // The client's callbacks are called by hand because Robolectric loads no page. Progress is
        // visible between start and finish and gone after it.
        client.onPageStarted(web, "https://www.studio.example/offer", null);
        assertEquals("still loading", View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, "https://www.studio.example/offer");
        assertEquals(View.GONE, progress.getVisibility());

        // A single click on refresh counts one reload.
        shadowOf(browser).clickMenuItem(R.id.action_refresh);
        assertEquals(1, shadowWeb.getReloadInvocations());

        // true means the WebView does not load the link itself; the activity starts a VIEW intent
        // carrying the same address instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@studio.example"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@studio.example", mail.getDataString());
    }
}
