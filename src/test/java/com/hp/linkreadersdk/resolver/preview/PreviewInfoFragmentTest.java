/*
 * Reads a web URL as a scan, presents it in PayoffActivity, and checks four things: which fragment
 * is shown, the preview card's URL and title, where the card sits relative to the action bar, and
 * what a tap on the card does. The URL text is checked at once. The title is checked only after a
 * wait, since it is filled in some time after the activity opens.
 */
package com.hp.linkreadersdk.resolver.preview;

import static com.hp.linkreadersdk.SdkProcess.await;
import static com.hp.linkreadersdk.payoff.PayoffScreens.presentAndOpen;
import static com.hp.linkreadersdk.payoff.PayoffScreens.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.payoff.PayoffActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A QR code with a web link: PayoffActivity shows the preview card of the page, and a tap on the
 * card opens the page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewInfoFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void qrWebPayoffShowsThePagePreviewAndATapOpensTheBrowser() throws Exception {
        Application app = SdkProcess.start();
        String url = "https://www.studio.example/spring-collection";

        PayoffActivity activity = presentAndOpen(app, read(url, false));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.payoff_fragment_container) instanceof PreviewInfoFragment);
        assertEquals(url, ((TextView) activity.findViewById(R.id.previewUrl)).getText().toString());
        final TextView title = (TextView) activity.findViewById(R.id.previewTitle);
        // await polls until the title is non-empty; comparing at once could see the empty text the
        // view has before the preview arrives.
        await(() -> title.getText().length() > 0);
        assertEquals("The spring collection is here", title.getText().toString());
        // The card starts below the action bar.
        int[] cardTop = new int[2];
        activity.findViewById(R.id.previewInfoLayout).getLocationInWindow(cardTop);
        // getLocationInWindow writes x into index 0 and y into index 1, so only the card's top
        // edge is compared with the action bar's height.
        assertTrue(cardTop[1] >= activity.getSupportActionBar().getHeight());

        activity.findViewById(R.id.previewInfoLayout).performClick();
        // Robolectric records the browser intent instead of launching it, and
        // getNextStartedActivity hands back that recorded intent.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        assertTrue(activity.isFinishing());
    }
}
