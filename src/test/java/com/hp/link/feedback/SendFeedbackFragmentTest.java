/*
 * Opens the feedback section and drives its WebView through the shadow and the view's own client.
 * A finished page hides the progress indicator; each link on the help page is fetched with Jsoup
 * and then handed to the client; Back goes back in the view. A host lookup error reported to the
 * client shows an alert, and its neutral button replaces the section with the scan screen.
 */
package com.hp.link.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hp.link.LiveLinkTestApp;
import com.hp.link.R;
import com.hp.link.activity.MainActivity;
import com.hp.link.navigation.Section;
import com.hp.link.scan.ScanFragment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * The feedback section shows the help site; Back walks its pages; a page that cannot load
 * shows an error, and dismissing it returns to SCAN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveLinkTestApp.class)
public class SendFeedbackFragmentTest {

    @Test
    public void helpSiteLoadsWalksBackAndAnErrorReturnsToScan() throws Exception {
        // Started inside the test, before the help page and its links are fetched over HTTP.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is granted up front because the run ends on the scan section.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = LiveLinkTestApp.startMain(app).get();
        View feedback = LiveLinkTestApp.openSection(main, Section.SEND_FEEDBACK).getView();
        WebView web = (WebView) feedback.findViewById(R.id.web_view);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("https://help.example/", shadowWeb.getLastLoadedUrl());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.progress).getVisibility());
        WebViewClient client = shadowWeb.getWebViewClient();
        // The shadow does not load pages, so the finished callback is invoked by hand; the
        // progress indicator hides only in response to it.
        client.onPageFinished(web, "https://help.example/");
        assertEquals(View.GONE, feedback.findViewById(R.id.progress).getVisibility());

        // The site's pages load, and a link opens the next one in the view: Back returns.
        Elements links = Jsoup.connect(shadowWeb.getLastLoadedUrl()).get().select("a[href]");
        assertEquals(2, links.size());
        for (Element link : links) {
            assertEquals(200, Jsoup.connect(link.absUrl("href")).execute().statusCode());
            // A true result means the client handled the URL itself; the last loaded URL then
            // following the links shows each one is loaded into the same view.
            assertTrue(client.shouldOverrideUrlLoading(web, link.absUrl("href")));
        }
        assertEquals("https://help.example/privacy", shadowWeb.getLastLoadedUrl());
        // The shadow reports no history unless told to, so Back would otherwise not reach goBack.
        shadowWeb.setCanGoBack(true);
        main.onBackPressed();
        // Back went to the web view's history instead of leaving the section.
        assertEquals(1, shadowWeb.getGoBackInvocations());

        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", "https://help.example/privacy");
        LiveLinkTestApp.idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.unknown_host_message), shadowOf(error).getMessage().toString());
        // The neutral button is the alert's only exit checked here; it must leave the scan
        // fragment in the main container.
        error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        LiveLinkTestApp.idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof ScanFragment);
    }
}
