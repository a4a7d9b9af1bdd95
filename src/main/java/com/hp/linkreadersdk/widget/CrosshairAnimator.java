package com.hp.linkreadersdk.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animations of the crosshair: a short blink on detection and a fade-in when it appears.
 */
public class CrosshairAnimator {

    public static final int BLINK_DURATION_MILLIS = 100;
    public static final int BLINK_COUNT = 2;
    public static final int SHOW_DURATION_MILLIS = 300;

    private final View crosshair;
    private AnimatorSet blinkAnimator;

    public CrosshairAnimator(View crosshair) {
        this.crosshair = crosshair;
    }

    /**
     * Fades out and back in BLINK_COUNT times. A blink already running is not restarted.
     */
    public void blink() {
        if (blinkAnimator != null && blinkAnimator.isRunning()) {
            return;
        }
        ObjectAnimator fade = ObjectAnimator.ofFloat(crosshair, View.ALPHA, 1f, 0f);
        fade.setDuration(BLINK_DURATION_MILLIS);
        fade.setRepeatMode(ValueAnimator.REVERSE);
        fade.setRepeatCount(BLINK_COUNT * 2 - 1);
        blinkAnimator = new AnimatorSet();
        blinkAnimator.play(fade);
        blinkAnimator.start();
    }

    public void show() {
        crosshair.setAlpha(0f);
        crosshair.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(crosshair, View.ALPHA, 0f, 1f).setDuration(SHOW_DURATION_MILLIS).start();
    }
}
