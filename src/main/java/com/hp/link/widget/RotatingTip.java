/*
 * Shows a flash-tip banner and cycles help tips through one reused Toast on the main thread.
 * Injection supplies the event bus and flash helper. startTips waits a preference-given offset,
 * then shows one tip every four seconds, skipping light-related tips on devices without a flash,
 * until the list runs out or stopTips runs. The banner hides for good once dismissed by tap, by
 * dismissFlash, or by a FlashButtonClickedEvent received while registered on the bus between
 * attach and detach.
 */
package com.hp.link.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.link.preference.LiveLinkPreferences;
import com.hp.link.utils.TipToastHelper;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Locale;

import javax.inject.Inject;

public class RotatingTip extends LinearLayout {

    /**
     * TIP_START_OFFSET is the default initial delay in ms given to getTipsStartOffset;
     * DELAY_BETWEEN_TIPS is the gap between toasts.
     */
    public static final int TIP_START_OFFSET = 2000;
    public final static int DELAY_BETWEEN_TIPS = 4 * 1000;
    /**
     * Bound to the main looper, so tips post on the UI thread whichever thread calls startTips.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next tip to consider; startTips resets it to 0.
     */
    private int current_index = 0;
    private String[] tips;
    private boolean tipsStarted = false;
    private Toast tipToast;
    /**
     * Lets attach and detach cycles register and unregister once each without double registration.
     */
    private boolean busRegistered = false;

    private View flashTip;
    private TextView flashMessage;

    @Inject
    FlashHelper flashHelper;

    @Inject
    Bus bus;

    public RotatingTip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In layout preview, injection is skipped, so bus, flashHelper and tips stay null.
        if (!isInEditMode()) {
            LiveLinkApp application = (LiveLinkApp) context.getApplicationContext();
            application.getObjectGraph().inject(this);
            bus.register(this);
            // Because registration already happens here, the first onAttachedToWindow sees the
            // flag set and skips.
            busRegistered = true;
            tips = getResources().getStringArray(R.array.help_tips);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.scan_flash_tip, this, true);

        flashTip = findViewById(R.id.flash_dialog_container);
        flashMessage = (TextView) flashTip.findViewById(R.id.flash_dialog_message);
        // One Toast is reused for every tip; its content is replaced before each show.
        tipToast = new Toast(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode() && !busRegistered) {
            bus.register(this);
            busRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (busRegistered) {
            bus.unregister(this);
            busRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    private Runnable showTipsRunnable = new Runnable() {
        @Override
        public void run() {
            String nextTip = getNextTip();
            // Null once the tips run out; returning without reposting ends the cycle.
            if (nextTip == null) return;
            TipToastHelper.setTipToastContent(getContext(), tipToast, nextTip);
            tipToast.show();
            // Reposts itself. With four tips and none skipped, toasts appear at the offset and
            // then 4, 8 and 12 s later, and the next run stops.
            handler.postDelayed(this, DELAY_BETWEEN_TIPS);
        }
    };

    private String getNextTip() {
        if (current_index >= tips.length) {
            return null;
        }

        // The post-increment consumes skipped tips too; recursion continues until a usable tip or
        // the end of the array.
        String tip = tips[current_index++];
        if (isFlashTipAndDeviceDoesNotHaveFlash(tip)) {
            return getNextTip();
        }

        return tip;
    }

    public void startTips() {
        if (tipsStarted) return;
        if (!LiveLinkPreferences.isTipsAndHelpEnabled(getContext().getApplicationContext())) {
            // When tips are disabled tipsStarted stays false, so a later call can still start
            // them.
            return;
        }
        setupFlashTips();
        current_index = 0;
        tipsStarted = true;
        // The first toast waits for the configured offset, defaulting to 2000 ms.
        handler.postDelayed(showTipsRunnable, LiveLinkPreferences.getTipsStartOffset(getContext(), TIP_START_OFFSET));
    }

    private boolean isFlashTipAndDeviceDoesNotHaveFlash(String tip) {
        // A tip counts as a flash tip when its lowercased text contains the R.string.light text.
        // Such tips are skipped only when the device has no flash.
        return tip.toLowerCase(Locale.ENGLISH).contains(getContext().getString(R.string.light)) && !flashHelper.deviceHasFlash(getContext());
    }

    public void stopTips() {
        hideFlashTip();
        tipsStarted = false;
        // Cancels the next scheduled toast; current_index is reset only by the next startTips.
        handler.removeCallbacks(showTipsRunnable);
    }

    private void showFlashTip() {
        // Fades alpha to 1 over 300 ms; visibility is set right away so the banner is visible
        // during the fade.
        ObjectAnimator anim = ObjectAnimator.ofFloat(flashTip, "alpha", 1f);
        anim.setDuration(300);
        anim.start();
        flashTip.setVisibility(VISIBLE);
    }

    private void hideFlashTip() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(flashTip, "alpha", 0f);
        anim.setDuration(300);
        anim.start();
        // Added just after start but before the animation ends, so the banner becomes GONE once
        // the fade-out finishes.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flashTip.setVisibility(GONE);
            }
        });
    }

    private void setupFlashTips() {
        // The saved preference decides whether the banner appears; tapping it dismisses it
        // permanently.
        if (LiveLinkPreferences.shouldShowFlashTip(getContext())) {
            showFlashTip();
            flashMessage.setText(TipToastHelper.createSpannableString(getContext(), getContext().getString(R.string.FlashTip)));
            flashTip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissFlash();
                }
            });
        } else {
            hideFlashTip();
        }
    }

    public void dismissFlash() {
        // Persists the choice so later setupFlashTips calls hide the banner.
        LiveLinkPreferences.updateShowFlashTip(getContext(), false);
        hideFlashTip();
    }

    /**
     * Invoked by the Otto bus when a FlashButtonClickedEvent is posted while this view is
     * registered.
     */
    @Subscribe
    public void flashButtonClickedEvent(FlashButtonClickedEvent event) {
        dismissFlash();
    }

    /**
     * Carries no data; posting it on the bus is the whole signal.
     */
    public static class FlashButtonClickedEvent {

    }
}
