/*
 * Overlays playback controls on an HPVideoView: a seek bar, elapsed and total time labels,
 * fullscreen buttons, and play and pause views supplied by the owner. The child views are wired
 * either from the XML that contains this frame (onFinishInflate) or from a freshly inflated layout
 * when setAnchorView runs. show() refreshes the labels and starts a self-rescheduling
 * SHOW_PROGRESS message on the nested Handler. That loop stops when the controller hides, the user
 * starts dragging, or playback pauses. setMediaPlayer, setPlayButton and setPauseButton must be
 * called before show, hide or any fullscreen toggle.
 */
package com.hp.link.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hp.link.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import timber.log.Timber;

/**
 * HP Media control is similar to that provided natively by Android.
 * It sits on top of the video view and displays the HP Link fullscreen button in
 * addition to the basic start, pause and progress bar.
 */
public class HPMediaController extends FrameLayout {

    /**
     * Message codes that the nested Handler switches on.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Scale of the seek bar, so progress is measured in thousandths of the video duration.
     */
    private static final int PROGRESS_BAR_MAX = 1000;

    private View anchorView;
    private View pauseButton;
    private View playButton;
    private HPVideoView hpVideoView;
    private ImageButton enableFullscreenButton;
    private ImageButton disableFullscreenButton;
    private View rootView;
    private ProgressBar progressBar;
    private TextView endTime;
    private TextView currentTime;
    private Context context;
    /**
     * These two flags gate the progress loop. Ticks stop rescheduling once the controller is
     * hidden or the thumb is being dragged, and setProgress leaves the bar alone during a drag.
     */
    private boolean isShowing;
    private boolean isDragging;

    /**
     * This is the nested static Handler class below, not android.os.Handler. It holds this
     * controller only through a weak reference.
     */
    private Handler handler;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 3600;

    /**
     * formatter writes into this builder, and stringForTime clears it before each call.
     */
    private StringBuilder formatBuilder;

    private Formatter formatter;

    public HPMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // rootView starts as this frame so that children declared in the surrounding XML get wired
        // in onFinishInflate. setAnchorView later replaces it with an inflated child.
        rootView = this;
        this.context = context;
        handler = new Handler(new WeakReference<>(this));
    }

    @Override
    public void onFinishInflate() {
        if (rootView != null) {
            // Finds the children declared in the XML layout that contains this controller.
            initRootView(rootView);
        }
    }

    public void setMediaPlayer(HPVideoView hpVideoView) {
        this.hpVideoView = hpVideoView;
    }

    /**
     * Set the view that acts as the anchor for the control view.
     * This can for example be a VideoView, or your Activity's main view.
     */

    @SuppressWarnings("UnusedDeclaration")
    public void setAnchorView(View view) {
        // Moves the listener from the previous anchor to the new one so it is not left registered
        // on a view no longer in use.
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        anchorView = view;
        if (anchorView != null) {
            anchorView.addOnLayoutChangeListener(mLayoutChangeListener);
        }
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        );
        // Drops any existing children, including ones wired in onFinishInflate, then adds the
        // media_controller layout so it fills this frame.
        removeAllViews();
        addView(createRootView(), frameParams);

    }

    protected View createRootView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its layout params come from the frameParams passed to
        // addView.
        rootView = inflate.inflate(R.layout.media_controller, null);
        initRootView(rootView);
        return rootView;
    }

    private void initRootView(View v) {
        // Each lookup can return null if the layout lacks that id. The progress and time fields
        // are null-checked where used, but the fullscreen show methods expect both buttons to
        // exist.
        progressBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                ((SeekBar) progressBar).setOnSeekBarChangeListener(this.mSeekListener);
            }
            // With max 1000, setProgress and onProgressChanged convert between milliseconds and
            // this scale.
            progressBar.setMax(PROGRESS_BAR_MAX);
        }

        endTime = (TextView) v.findViewById(R.id.video_duration);
        currentTime = (TextView) v.findViewById(R.id.time_current);

        enableFullscreenButton = (ImageButton) v.findViewById(R.id.enable_fullscreen_button);
        disableFullscreenButton = (ImageButton) v.findViewById(R.id.disable_fullscreen_button);

        if (enableFullscreenButton != null) {
            enableFullscreenButton.setOnClickListener(createFullscreenButtonClickListener());
            enableFullscreenButton.requestFocus();
        }
        if (disableFullscreenButton != null) {
            disableFullscreenButton.setOnClickListener(createFullscreenButtonClickListener());
            disableFullscreenButton.requestFocus();
        }

        // Recreated on each init, so stringForTime needs initRootView to have run first.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    private View.OnClickListener createFullscreenButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setMediaPlayer to have been called. HPVideoView flips its mode and calls
                // back into one of the two show...FullscreenButton methods.
                hpVideoView.toggleFullscreen();
            }
        };
    }

    /**
     * Exactly one of the two fullscreen buttons is visible; GONE also removes the other from
     * layout.
     */
    public void showEnableFullscreenButton() {
        disableFullscreenButton.setVisibility(GONE);
        enableFullscreenButton.setVisibility(VISIBLE);
    }

    public void showDisableFullscreenButton() {
        enableFullscreenButton.setVisibility(GONE);
        disableFullscreenButton.setVisibility(VISIBLE);
    }

    public void show() {
        // Refreshes the bar and time labels before becoming visible so stale values never flash on
        // screen. It then raises this view above the video and restores the system bars.
        setProgress();
        setVisibility(VISIBLE);
        bringToFront();
        isShowing = true;
        hpVideoView.showSystemUI();
        // Shows the control for the opposite action: pause while playing, play otherwise.
        if (hpVideoView.isPlaying())
            showPauseButton();
        else
            showPlayButton();

        // Starts the progress loop immediately; the Handler keeps rescheduling it only under the
        // conditions it checks.
        handler.sendEmptyMessage(SHOW_PROGRESS);
    }

    public void hide() {
        if (isShowing) {
            try {
                // Cancels pending ticks so a hidden controller stops refreshing; the catch only
                // logs.
                handler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Timber.w("already removed");
            }
            isShowing = false;
        }
        // Visibility and both buttons are hidden even when isShowing was already false.
        setVisibility(GONE);
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(GONE);
    }

    /**
     * Integer division drops sub-second milliseconds. For example, 3725000 ms is 3725 s, giving 5
     * seconds, 62 % 60 = 2 minutes and 1 hour, so "1:02:05". 125000 ms has no hour field and
     * becomes "02:05".
     */
    private CharSequence stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % SECONDS_PER_MINUTE;
        int minutes = (totalSeconds / SECONDS_PER_MINUTE) % SECONDS_PER_MINUTE;
        int hours = totalSeconds / SECONDS_PER_HOUR;

        // Formatter appends to formatBuilder, so clearing it keeps only this call's text.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the position in ms, or 0 with no player or during a drag; the Handler uses the value
     * to align its next tick.
     */
    private int setProgress() {
        if (hpVideoView == null || isDragging) {
            return 0;
        }
        int position = hpVideoView.getCurrentPosition();
        int duration = hpVideoView.getDuration();
        if (progressBar != null) {
            // A zero or negative duration leaves the primary progress untouched, which avoids
            // dividing by zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = (long) PROGRESS_BAR_MAX * position / duration;
                // Example: position 30000 ms of a 120000 ms video gives 1000 * 30000 / 120000 =
                // 250, a quarter of the bar.
                progressBar.setProgress((int) pos);
            }
            int percent = hpVideoView.getBufferPercentage();
            // The 0–100 buffer percentage is scaled to the 0–1000 bar, so 40 percent becomes 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (endTime != null)
            endTime.setText(stringForTime(duration));
        if (currentTime != null)
            currentTime.setText(stringForTime(position));

        return position;
    }

    /**
     * Touch start freezes automatic updates, each user move seeks, and touch end resumes the loop.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // show() posts a SHOW_PROGRESS tick, which the removeMessages below cancels again.
            // isDragging then makes setProgress skip updates while the thumb moves.
            show();

            isDragging = true;
            // Keeps the video view from auto-hiding the controller while the user drags.
            hpVideoView.cancelNavigationHider();
            handler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps bar units back to milliseconds using long math. Example: progress 250 of a
            // 200000 ms video seeks to 50000 ms.
            long newPosition = (long) hpVideoView.getDuration() * progress / PROGRESS_BAR_MAX;
            int pos = (int) newPosition;
            hpVideoView.seekTo(pos);
            // Only the elapsed label is updated here, because setProgress returns early while
            // dragging.
            if (currentTime != null)
                currentTime.setText(stringForTime(pos));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Cleared before setProgress, which would otherwise return early and leave the bar at
            // the dragged value. The hide countdown and progress loop then restart.
            isDragging = false;
            setProgress();
            hpVideoView.scheduleNavigationHider();
            handler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        if (progressBar != null) {
            // The seek bar is disabled along with the frame so it cannot be dragged.
            progressBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void showPlayButton() {
        pauseButton.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
    }

    public void showPauseButton() {
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(VISIBLE);
    }

    public void clickPauseButton() {
        // Runs whatever click listener the owner attached to the supplied pause view.
        pauseButton.callOnClick();
    }

    public void clickPlayButton() {
        playButton.callOnClick();
    }

    /**
     * Only logs when the anchor view's layout changes.
     */
    private OnLayoutChangeListener mLayoutChangeListener =
            new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    Timber.d("Layout changed");
                }
            };

    public void setPlayButton(View v) {
        // The owner supplies these views; show, hide and the show...Button methods need both set
        // beforehand.
        playButton = v;
    }

    public void setPauseButton(View v) {
        pauseButton = v;
    }

    /**
     * Static with a weak reference so delayed messages do not keep a detached controller alive.
     * Messages that arrive after it is collected are dropped.
     */
    private static class Handler extends android.os.Handler {

        private final WeakReference<HPMediaController> mediaController;

        public Handler(WeakReference<HPMediaController> mediaController) {
            this.mediaController = mediaController;
        }

        @Override
        public void handleMessage(Message msg) {
            HPMediaController controller = mediaController.get();
            if (controller == null) {
                return;
            }
            int pos;
            switch (msg.what) {

                case FADE_OUT:
                    // Hides the controller and cancels its progress ticks.
                    controller.hide();
                    break;

                case SHOW_PROGRESS:
                    pos = controller.setProgress();
                    // Reschedules only while showing, not dragging and playing, so the loop ends
                    // on pause or hide until show() or a drag end restarts it.
                    if (!controller.isDragging && controller.isShowing
                            && controller.hpVideoView.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next update with the next whole second of playback. At
                        // position 12340 ms the delay is 1000 - 340 = 660 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;

            }
        }
    }
}
