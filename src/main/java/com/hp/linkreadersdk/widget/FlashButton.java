/*
 * Hides the button when the flash helper reports no flash, and on each click flips the torch
 * through whichever camera wrapper Utils selects, then reverses an icon crossfade. The crossfade
 * drawable is built lazily on first use and set as the image. turnOff resets it and drops it, so
 * the next toggle starts from a fresh drawable. A SecurityException from the camera is logged, and
 * the icon step after it is skipped.
 */
package com.hp.linkreadersdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.hp.linkreadersdk.utils.Log;
import com.hp.linkreadersdk.utils.Utils;
import com.talbemex.dms.helpers.camerahelper.Camera2Wrapper;
import com.talbemex.dms.helpers.camerahelper.CameraWrapper;

import javax.inject.Inject;

/**
 * Torch toggle of the scanning screen: hidden when the device has no flash, and its icon crossfades
 * between off and on.
 */
public class FlashButton extends ImageView {

    private static final String TAG = FlashButton.class.getSimpleName();

    @Inject FlashHelper flashHelper;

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
     * Switches the torch off and resets the icon to its off state.
     */
    public void turnOff() {
        try {
            setTorch(false);
            // On a button never toggled, this call first builds and installs the drawable, then
            // resets it.
            getFlashButtonTransition().resetTransition();
            flashButtonTransition = null;
        } catch (SecurityException e) {
            Log.w(TAG, "Camera is not available.", e);
        }
    }

    private void init() {
        // Injection must come first: flashHelper is null until then and is read on the next line.
        Injector.getObjectGraph().inject(this);
        if (!flashHelper.deviceHasFlash(getContext())) {
            setVisibility(GONE);
        }
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                toggleFlash();
            }
        });
    }

    private void toggleFlash() {
        try {
            // The torch state is read back from the camera wrapper rather than kept in this view,
            // so a torch switched elsewhere is still flipped correctly.
            setTorch(!isTorchOn());
            // Each toggle reverses the direction of a 300 ms crossfade between the two icons.
            getFlashButtonTransition().reverseTransition(300);
        } catch (SecurityException e) {
            Log.w(TAG, "Camera is not available.", e);
        }
    }

    private boolean isTorchOn() {
        // Uses the same Utils check as setTorch, so reads and writes go to the same wrapper.
        return Utils.isAndroidLAndUsingCamera2() ? Camera2Wrapper.get().isTorchOn() : CameraWrapper.get().isTorchOn();
    }

    private void setTorch(boolean on) {
        if (Utils.isAndroidLAndUsingCamera2()) {
            Camera2Wrapper.get().setTorch(on);
        } else {
            CameraWrapper.get().setTorch(on);
        }
    }

    private TransitionDrawable getFlashButtonTransition() {
        if (flashButtonTransition == null) {
            // Layer 0 is the off icon and layer 1 the on icon; on a new drawable the first
            // reverseTransition runs forward, from off to on.
            flashButtonTransition = new TransitionDrawable(new Drawable[]{
                    getResources().getDrawable(R.drawable.light_icon_off),
                    getResources().getDrawable(R.drawable.light_icon_on)});
            setImageDrawable(flashButtonTransition);
        }
        return flashButtonTransition;
    }
}
