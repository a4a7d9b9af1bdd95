package com.hp.linkreadersdk.fragment;

import static com.hp.linkreadersdk.SdkProcess.await;
import static com.hp.linkreadersdk.payoff.PayoffScreens.nextStartedActivity;
import static com.hp.linkreadersdk.payoff.PayoffScreens.presentAndOpen;
import static com.hp.linkreadersdk.payoff.PayoffScreens.read;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.widget.CustomYoutubePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A rich payoff resolved from a watermark, shown by PayoffActivity in RichPayoffFragment: its YouTube
 * content plays on the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RichPayoffFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void youtubeContentPlaysOnThePlayer() throws Exception {
        Application app = SdkProcess.start();
        PayoffActivity activity = presentAndOpen(app, read("3072814922", true));
        RichPayoffFragment fragment = (RichPayoffFragment) activity.getFragmentManager().findFragmentById(R.id.payoff_fragment_container);
        final CustomYoutubePlayer player = (CustomYoutubePlayer) fragment.getChildFragmentManager().findFragmentById(R.id.fragment_youtube_player);
        final View playButton = activity.findViewById(R.id.rich_payoff_play_button);
        // The preview image is not served, so the play button shows without it.
        await(() -> playButton.getVisibility() == View.VISIBLE);

        playButton.performClick();
        await(player::isVideoPlaying);
        // Once the video plays, the loading progress goes.
        final View progress = activity.findViewById(R.id.rich_payoff_content_progress);
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_youtube_player).getVisibility());
        assertEquals(View.GONE, playButton.getVisibility());

        // The fail view offers the same video on youtube.com.
        activity.findViewById(R.id.rich_payoff_video_fail).performClick();
        Intent youtube = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("http://www.youtube.com/watch?v=M7lc1UVf-VE", youtube.getDataString());
    }
}
