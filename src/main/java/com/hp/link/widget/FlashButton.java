/*
 * Torch toggle button for the camera screen. When enabled, a click posts FlashButtonClickedEvent,
 * flips the torch through the Camera2 or legacy camera wrapper, and cross-fades a two-layer off/on
 * icon. setEnabled(false) and turnOff switch the torch off and reset the icon. The button hides
 * itself when FlashHelper reports no flash. Injection must come before bus registration and the
 * flash check, because both use injected fields.
 */
package com.hp.link.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talbemex.dms.helpers.camerahelper.Camera2Wrapper;
import com.talbemex.dms.helpers.camerahelper.CameraWrapper;
import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.link.activity.MainActivity;
import com.hp.link.analytics.AnalyticsEvent;
import com.hp.link.analytics.GA;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.hp.linkreadersdk.utils.Utils;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import timber.log.Timber;

public class FlashButton extends ImageView {
    @Inject Bus bus;
    @Inject FlashHelper flashHelper;
    @Inject GA analytics;

    /**
     * Shadows View's own enabled state: isEnabled and setEnabled here do not call super, so clicks
     * still reach the listener, which checks this flag.
     */
    private boolean enabled = false;
    /**
     * Built on first use; turnOffFlashButton sets it to null, so the next use starts from a fresh
     * drawable on the off layer.
     */
    private TransitionDrawable flashButtonTransition;

    public FlashButton(Context context) {
        super(context);
        init();
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Uses the Camera2 or legacy wrapper to match the camera in use; on SecurityException the icon
     * is not reset. As an action view, the button has the action bar's themed wrapper of the host
     * activity for its context.
     */
    public void turnOff() {
        try {
            if (Utils.isAndroidLAndUsingCamera2()) {
                Camera2Wrapper.get().setTorch(false);
            } else {
                CameraWrapper.get().setTorch(false);
            }
            turnOffFlashButton();
        } catch (SecurityException e) {
            ((MainActivity) ((ContextWrapper) getContext()).getBaseContext()).checkPermission();
            Timber.e("Camera is not available.");
        }
    }

    @Override public boolean isEnabled() {
        return enabled;
    }

    @Override public void setEnabled(boolean enabled) {
        // Disabling turns the torch off before the flag changes, so the torch is not left on while
        // clicks are ignored.
        if(!enabled) {
            turnOff();
        }
        this.enabled = enabled;
    }

    private void init() {
        ((LiveLinkApp) getContext().getApplicationContext()).getObjectGraph().inject(this);
        bus.register(this);
        setupInjection();
        hideWhenNotSupported();
        setupClickListener();
    }

    private void setupInjection() {
        ((LiveLinkApp) getContext().getApplicationContext()).getObjectGraph().inject(this);
    }

    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if(enabled) {
                    // The event is posted before the torch changes.
                    bus.post(new RotatingTip.FlashButtonClickedEvent());
                    toggleFlashButton();
                }
            }
        });
    }

    private void hideWhenNotSupported() {
        // Checked once at construction; on a device without a flash the button is set to GONE from
        // the start.
        if(!flashHelper.deviceHasFlash(getContext())) {
            setVisibility(GONE);
        }
    }

    private void turnOffFlashButton() {
        // resetTransition shows layer 0, the off icon; dropping the reference makes the next
        // toggle build and install a new drawable.
        getFlashButtonTransition().resetTransition();
        flashButtonTransition = null;
    }

    private void toggleFlashButton() {
        toggleFlash();
        toggleFlashButtonState();
    }

    private void toggleFlash() {
        try {
            if (Utils.isAndroidLAndUsingCamera2()) {
                // Analytics fire only when the torch is turned on.
                if (Camera2Wrapper.get().isTorchOn()) {
                    Camera2Wrapper.get().setTorch(false);
                } else {
                    Camera2Wrapper.get().setTorch(true);
                    analytics.sendEvent(getContext(), AnalyticsEvent.LOW_LIGHT_ASSISTANCE_ACTIVATED);
                }
            } else {
                if (CameraWrapper.get().isTorchOn()) {
                    CameraWrapper.get().setTorch(false);
                } else {
                    CameraWrapper.get().setTorch(true);
                    analytics.sendEvent(getContext(), AnalyticsEvent.LOW_LIGHT_ASSISTANCE_ACTIVATED);
                }
            }
        } catch (SecurityException e) {
            ((MainActivity) ((ContextWrapper) getContext()).getBaseContext()).checkPermission();
            Timber.e("Camera is not available.");
        }
    }

    private void toggleFlashButtonState() {
        // reverseTransition flips direction on each call over 300 ms; a fresh drawable rests on
        // the off layer, so the first call fades to on.
        getFlashButtonTransition().reverseTransition(300);
    }

    private TransitionDrawable getFlashButtonTransition() {
        if(flashButtonTransition == null) {
            Drawable[] layers = getLightIcons();
            flashButtonTransition = new TransitionDrawable(layers);
            setImageDrawable(flashButtonTransition);
        }
        return flashButtonTransition;
    }

    private Drawable[] getLightIcons() {
        // Layer order matters: index 0 is the off icon shown after a reset, and index 1 is the on
        // icon.
        return new Drawable[] {
                getResources().getDrawable(R.drawable.light_icon_off),
                getResources().getDrawable(R.drawable.light_icon_on)
        };
    }
}
