/*
 * Image button that flips a torch on/off state on each click, reports the new state to an optional
 * listener and animates its icon between off and on drawables. It hides itself at construction
 * when the device has no flash. The button never switches the flash itself; the listener receives
 * the state and must act on it.
 */
package com.hp.link.securelabel.scan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hp.link.securelabel.R;
import com.hp.linkreadersdk.utils.FlashHelper;

public class FlashButton extends ImageView {

    private boolean torchOn = false;
    private OnFlashButtonToggleListener toggleListener;

    private TransitionDrawable flashButtonTransition;

    FlashHelper flashHelper;

    public interface OnFlashButtonToggleListener {
        void onFlashButtonToggle(boolean torchOn);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public FlashButton(Context context) {
        super(context);
        init();

    }

    /**
     * Every constructor funnels here, so the hide check and click handler are set up however the
     * view is created or inflated.
     */
    private void init() {
        flashHelper = new FlashHelper();
        hideWhenNotSupported();
        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlashButton();
            }
        });
    }

    private void hideWhenNotSupported() {
        if (!flashHelper.deviceHasFlash(getContext())) {
            setVisibility(GONE);
        }
    }

    private void toggleFlashButton(){
        // State flips before the listener call, so the listener gets the new value: the first
        // click passes true.
        torchOn = !torchOn;

        if ( toggleListener != null ){
            toggleListener.onFlashButtonToggle(torchOn);
        }

        toggleFlashButtonState();
    }

    private void toggleFlashButtonState() {

        TransitionDrawable transition = getFlashButtonTransition();
        // Each call animates toward the other layer over 300 ms, so the icon tracks torchOn as
        // long as every flip goes through toggleFlashButton.
        transition.reverseTransition(300);
    }

    private TransitionDrawable getFlashButtonTransition() {

        // Built lazily on the first toggle and then set as the image, so until then the view shows
        // whatever drawable the layout gave it.
        if ( flashButtonTransition == null ) {

            Drawable[] lightIcons = getLightIcons();

            flashButtonTransition = new TransitionDrawable(lightIcons);

            this.setImageDrawable(flashButtonTransition);

        }

        return flashButtonTransition;
    }

    private Drawable[] getLightIcons() {

        Drawable[] images = {

                getResources().getDrawable(R.drawable.light_icon_off),
                getResources().getDrawable(R.drawable.light_icon_on)};

        return images;
    }

    public OnFlashButtonToggleListener getFlashButtonToggleListener() {
        return toggleListener;
    }

    public void setFlashButtonToggleListener(OnFlashButtonToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }




}
