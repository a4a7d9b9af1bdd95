/*
 * Presents an HtmlPayoff through the started SDK's Presenter, takes the intent it starts and
 * launches SecureLabelWebViewActivity with it. It then reads, through Robolectric's ShadowWebView,
 * what the activity loaded. The payoff is built by parseJson from a document that holds the page
 * base64 encoded, so the loaded data can be compared with the original text and the base URL with
 * the host field.
 */
package com.hp.linkreadersdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.Presenter;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.payoffs.HtmlPayoff;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * An HTML payoff presented by the SDK opens SecureLabelWebViewActivity, which shows the payoff's
 * page from the presenter's extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureLabelWebViewActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void htmlPayoffShowsItsPageAgainstItsHost() throws Exception {
        Application app = SdkProcess.start();
        String html = "<html><body><h1>Genuine supply</h1></body></html>";
        HtmlPayoff payoff = new HtmlPayoff();
        // NO_WRAP keeps line breaks out of the encoded page; a raw line break inside the JSON
        // string literal it is spliced into would make the JSON invalid.
        payoff.parseJson("{\"host\":\"https://www.studio.example/labels/\",\"version\":\"1\",\"base64EncodedHtml\":\""
                + Base64.encodeToString(html.getBytes(), Base64.NO_WRAP) + "\"}");

        Injector.getObjectGraph().get(Presenter.class).presentPayoff(payoff, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup drives the activity through create, start and resume, so the page is loaded by the
        // time the web view is inspected.
        SecureLabelWebViewActivity activity = Robolectric.buildActivity(SecureLabelWebViewActivity.class, intent).setup().get();

        // Returns the last loadDataWithBaseURL call, so data and baseUrl are set only if the page
        // was loaded that way and not by URL.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(R.id.secure_label_web_view)).getLastLoadDataWithBaseURL();
        assertEquals(html, page.data);
        assertEquals("https://www.studio.example/labels/", page.baseUrl);
    }
}
