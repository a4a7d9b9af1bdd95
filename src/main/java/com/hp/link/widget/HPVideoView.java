/*
 * Extends VideoView with fullscreen switching, auto-hiding controls and layout save/restore.
 * Subclasses supply the controller, the content container and the actual mode switch. The
 * controller is built lazily on first use and bound back to this view. Touches during playback
 * show it and post a Runnable on the view's handler that, after three seconds, hides the
 * controller and, in fullscreen, the system bars. isInFullscreenMode is shared with the
 * controller's fullscreen buttons through toggleFullscreen, and a later orientation change can
 * clear it.
 */
package com.hp.link.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import timber.log.Timber;

/**
 *  This videoview provides with convenience methods to put it into fullscreen
 */
public abstract class HPVideoView extends VideoView {

    /**
     * Delay before navigationHider hides the controls.
     */
    public static final long NAVIGATION_HIDER_INTERVAL_MILLIS = 3000;

    /**
     * Public flag; the setFullscreenModeOn/Off methods also run the subclass hooks and swap the
     * controller's button when it changes.
     */
    public boolean isInFullscreenMode = false;
    protected HPMediaController mediaController;
    /**
     * Saved once by saveOriginalLayoutParams and restored by
     * setContentContainerOriginalLayoutParams. Only the left margin is saved and is reused for
     * both sides.
     */
    protected LinearLayout.LayoutParams originalContentContainerLayoutParams;
    protected int originalHeight;
    protected int originalWidth;
    protected int originalMargin;

    public HPVideoView(Context context) {
        super(context);
    }

    public HPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HPVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void toggleFullscreen() {
        if (!isInFullscreenMode) {
            setFullscreenModeOn();
        } else {
            setFullscreenModeOff();
        }
    }

    protected abstract HPMediaController createMediaController();

    protected abstract View getContentContainer();

    /**
     * Subclass hooks that perform the actual switch; each is called before the flag changes.
     */
    protected abstract void turnOnFullscreenRequested();

    protected abstract void turnOffFullscreenRequested();

    protected void setScreenOrientation(int screenOrientation) {
        ((Activity) getContext()).setRequestedOrientation(screenOrientation);
    }

    protected void setFullscreenModeOn() {
        // The guard makes repeated calls no-ops. getMediaController creates the controller if
        // needed to swap the fullscreen button.
        if (!isInFullscreenMode) {
            turnOnFullscreenRequested();
            isInFullscreenMode = true;
            getMediaController().showDisableFullscreenButton();
        }
    }

    public void setFullscreenModeOff() {
        if (isInFullscreenMode) {
            turnOffFullscreenRequested();
            isInFullscreenMode = false;
            getMediaController().showEnableFullscreenButton();
        }
    }

    private Runnable navigationHider = new Runnable() {
        @Override
        public void run() {
            // Does nothing while paused, so the controls stay on screen.
            if (isPlaying()) {
                // System bars are hidden only in fullscreen, but the controller hides in either
                // mode.
                if (isInFullscreenMode)
                    hideSystemUI();
                hideNavigation();
            }
        }
    };


    protected OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches during playback show the controls and restart the countdown. Returning false
            // lets the touch pass on to other handlers.
            if (HPVideoView.this.isPlaying()) {
                getMediaController().show();
                scheduleNavigationHider();
            }
            return false;
        }
    };

    public void scheduleNavigationHider() {
        // getHandler() is null while the view is detached from a window, in which case nothing is
        // scheduled.
        Handler handler = getHandler();
        if (handler != null) {
            // Removing first keeps a single pending hider, so each call restarts the three-second
            // countdown instead of stacking.
            handler.removeCallbacks(navigationHider);
            handler.postDelayed(navigationHider, NAVIGATION_HIDER_INTERVAL_MILLIS);
        }
    }

    public void cancelNavigationHider() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(navigationHider);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Timber.d("config changed");
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, fullscreen margins are cleared; any other orientation leaves
            // fullscreen.
            if (isInFullscreenMode) {
                fixContentContainerMargins();
            }
        } else {
            // No-op when not in fullscreen.
            setFullscreenModeOff();
        }
    }

    // Clears any margins left on the content container.
    private void fixContentContainerMargins() {
        // Assumes the content container's parent is a LinearLayout, otherwise the cast fails.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getContentContainer().getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        getContentContainer().requestLayout();
    }

    public void setLayoutSizeToFitFullscreen() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getContentContainer().getLayoutParams();
        // The saved object is the same one mutated below, which is why height, width and margin
        // are copied into separate fields first.
        saveOriginalLayoutParams(layoutParams);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Adds 2-pixel side margins; fixContentContainerMargins clears them on a landscape
        // configuration change.
        layoutParams.setMargins(2, 0, 2, 0); //(left, top, right, bottom)
        getContentContainer().requestLayout();
    }

    private void saveOriginalLayoutParams(LinearLayout.LayoutParams params) {
        // Only the first call saves, so later fullscreen sizings keep the pre-fullscreen values.
        if (originalContentContainerLayoutParams == null) {
            originalContentContainerLayoutParams = params;
            originalHeight = originalContentContainerLayoutParams.height;
            originalWidth = originalContentContainerLayoutParams.width;
            originalMargin = originalContentContainerLayoutParams.leftMargin;
        }
    }

    protected void hideNavigation() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    protected void setContentContainerOriginalLayoutParams() {
        // Needs an earlier setLayoutSizeToFitFullscreen, since the saved params are null until
        // then. It writes back the saved size and margins and centers the container.
        originalContentContainerLayoutParams.gravity = Gravity.CENTER;
        originalContentContainerLayoutParams.height = originalHeight;
        originalContentContainerLayoutParams.width = originalWidth;
        originalContentContainerLayoutParams.leftMargin = originalMargin;
        originalContentContainerLayoutParams.rightMargin = originalMargin;
        getContentContainer().setLayoutParams(originalContentContainerLayoutParams);
    }

    protected void hideSystemUI() {
        // LAYOUT_STABLE keeps content from resizing as bars appear and disappear, FULLSCREEN hides
        // the status bar and LOW_PROFILE dims the navigation bar.
        this.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    // Shows the system bars by keeping only the stable layout flag.
    protected void showSystemUI() {
        this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    protected HPMediaController getMediaController() {
        // The controller is created and bound on first use, so subclasses only build it in
        // createMediaController.
        if (mediaController == null) {
            mediaController = createMediaController();
            mediaController.setAnchorView(this);
            mediaController.setMediaPlayer(this);
        }
        return mediaController;
    }
}
