package com.hp.esupplies.copyprotection.labelverifier;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.hp.ibfs.copyprotection.utils.CopyProtectionFont;
import com.hp.ibfs.copyprotection.utils.CopyProtectionUtils;

// Plays the looping help video
public class HelpVideoActivity extends Activity {

    // Video Uri and Video object
    private VideoView fIntroVideo = null;
    private String fPkgNm = null;
    private Resources fRes = null;
    private Uri fUriPath = null;
    private Typeface fHPFont;
    // Check if media has errors.
    private boolean fIntroVideoError = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fHPFont = new CopyProtectionFont().getFontReg(getAssets());

        int videoResourcePath = getResources().getIdentifier("capture_training", "raw", getPackageName());

        fUriPath = Uri.parse("android.resource://" + getPackageName() + "/" + videoResourcePath);


        // These cached values are used by setUpHelpVideo and loadLinkUrl, so they must be set
        // before setUpHelpVideo runs.
        fRes = getResources();
        fPkgNm = getPackageName();

        // Get/show the content from resources.
        int layoutActivityHelpVideo = fRes.getIdentifier("mic_activity_help_video", "layout", fPkgNm);
        setContentView(layoutActivityHelpVideo);

        // Setup all the references to the UI objects
        int acfWebLinkId = fRes.getIdentifier("mic_acf_web_link", "id", fPkgNm);
        TextView acfLink = (TextView) findViewById(acfWebLinkId);
        int privPolicyWebLinkId = fRes.getIdentifier("mic_priv_policy_web_link", "id", fPkgNm);
        TextView privacyPolicyLink = (TextView) findViewById(privPolicyWebLinkId);


        // Setup Action Bar
        setActionBarFont();
        // Set action bar title manually
        int helpTitleId = fRes.getIdentifier("mic_eu_help_title", "string", fPkgNm);
        String helpTitle = getString(helpTitleId);

        // Add extra spaces in the action bar title.
        setActionBarTitlePadding(helpTitle);

        setUpHelpVideo();

        if (fIntroVideo != null)
            fIntroVideo.start();
    }

    // Set the font
    private void setActionBarFont() {
        // The title view belongs to the system action bar, so its id is looked up in the "android"
        // package.
        int id = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView abTitle = (TextView) findViewById(id);
        if (abTitle != null)
            abTitle.setTypeface(fHPFont);
    }

    /**
     * Opens the Privacy Policy or ACF web link page in a WebView activity.
     * @param view  The View that was clicked
     */
    public void loadLinkUrl(final View view) {
        int privacyPrWebLiId = fRes.getIdentifier("mic_priv_policy_web_link", "id", fPkgNm);
        int acfWebLiId = fRes.getIdentifier("mic_acf_web_link", "id", fPkgNm);
        String linkUrl = null;

        // If view is the prp, load urls from string.xml
        if (view.getId() == privacyPrWebLiId) {
            int privPolicyId = fRes.getIdentifier("mic_eu_hp_privacy_policy_website_url", "string", fPkgNm);
            linkUrl = getString(privPolicyId);
        } else if (view.getId() == acfWebLiId) {
            int acfWeLiId = fRes.getIdentifier("mic_eu_acf_website_url", "string", fPkgNm);
            linkUrl = getString(acfWeLiId);
        }

        // Open the link
        new WebViewVerificationResultActivity();
        // Any view other than the two links leaves linkUrl null, so nothing opens.
        if (linkUrl != null) {
            startActivity(WebViewVerificationResultActivity.newIntent(null, linkUrl, getBaseContext()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a playback error the video stays stopped for the rest of this activity's life.
        if (!fIntroVideoError) {
            // Rebuilds the view from the layout if it has been cleared.
            if (fIntroVideo == null)
                setUpHelpVideo();
            // Reopen the player released by stopPlayback in onPause.
            fIntroVideo.setVideoURI(fUriPath);
            fIntroVideo.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (fIntroVideo != null)
            fIntroVideo.stopPlayback();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            // Process home button
            case android.R.id.home:
                // Home in the action bar just closes this screen.
                this.finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    private void setActionBarTitlePadding(final String helpTitle) {
        CopyProtectionUtils helpUtils = new CopyProtectionUtils();
        getActionBar().setTitle(helpUtils.formatActionBarTitle(helpTitle));
    }

    private void setUpHelpVideo() {
        int videoViewId = fRes.getIdentifier("mic_helpvideo_view", "id", fPkgNm);
        fIntroVideo = (VideoView) findViewById(videoViewId);

        fIntroVideo.setVideoURI(fUriPath);

        // Draw the video surface on top of the window
        fIntroVideo.setZOrderOnTop(true);

        // Repeat the video
        fIntroVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mp.setLooping(true);
            }
        });

        // On error stop playback and don't restart the video again
        fIntroVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mp, final int what,
                                   final int extra) {

                // Clearing the view makes onPause skip stopPlayback, and the flag stops onResume
                // from building and restarting the video.
                fIntroVideo.stopPlayback();
                fIntroVideo = null;
                fIntroVideoError = true;
                       
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            }
        });
    }

    /**
     * Click handler that closes the activity.
     * @param v  The View that was clicked (not being used but needed for param list)
     */
    public void onBackPressed(final View v) {
        // This is an overload taking a View, used as a click handler; it does not replace the
        // system back key handling.
        finish();
    }
}
