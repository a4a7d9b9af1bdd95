/*
 * Starts HelpVideoActivity with Robolectric and checks its video view, its two links and its back
 * button. After each link click, the web view screen is built from the started intent and the URL
 * it loaded is read.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.hp.link.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Help: HelpVideoActivity plays the training video; its privacy policy and
 * anti-counterfeit links open in the verification web view; Back closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpVideoActivityTest {

    @Test
    public void playsTheTrainingVideoAndOpensItsLinks() {
        HelpVideoActivity activity = Robolectric.buildActivity(HelpVideoActivity.class).setup().get();

        VideoView video = activity.findViewById(R.id.mic_helpvideo_view);
        // The video comes from the app's raw capture_training resource, addressed by package name
        // and resource id.
        assertEquals("android.resource://com.hp.link/" + R.raw.capture_training, shadowOf(video).getVideoURIString());
        // START shows that playback was begun during setup, not just prepared.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        activity.findViewById(R.id.mic_priv_policy_web_link).performClick();
        assertEquals("https://privacy.labels.example/policy", openedPage(activity));
        activity.findViewById(R.id.mic_acf_web_link).performClick();
        assertEquals("https://anticounterfeit.labels.example/", openedPage(activity));

        activity.findViewById(R.id.mic_back_button).performClick();
        // isFinishing shows that the back button called finish on the activity.
        assertTrue(activity.isFinishing());
    }

    /** The URL that the verification web view, started by activity, loads. */
    private static String openedPage(HelpVideoActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each link must be checked
        // before the next one is clicked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewVerificationResultActivity.class.getName(), intent.getComponent().getClassName());
        WebViewVerificationResultActivity page = Robolectric.buildActivity(WebViewVerificationResultActivity.class, intent)
                .setup().get();
        WebView view = page.findViewById(R.id.mic_web_view);
        // The shadow records the URL of the last loadUrl call, which is what the screen opened
        // from the intent.
        return shadowOf(view).getLastLoadedUrl();
    }
}
