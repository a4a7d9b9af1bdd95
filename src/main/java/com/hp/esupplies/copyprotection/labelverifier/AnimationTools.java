/*
 * Each factory builds an AlphaAnimation with the same duration and binds the given view in an
 * anonymous listener, so the visibility change happens when the animation starts or ends, not when
 * it is built. Callers still have to start the returned animation on that view.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fade animations for the label verifier's panes and hints: the hide animation fades a view out
 * and leaves it invisible, the show animation makes it visible and fades it in.
 */
final class AnimationTools {

    /**
     * Duration in milliseconds for both fades, so hiding and showing take equally long.
     */
    private static final long kFADE_DURATION = 500;

    private AnimationTools() {
    }

    static Animation newHideAnumation(final View view) {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(kFADE_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // The fade does not keep its end state, so without this the view would snap back
                // to full opacity when the fade ends.
                view.setVisibility(View.INVISIBLE);
            }
        });
        return animation;
    }

    static Animation newShowViewAnumation(final View view) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(kFADE_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                // Made visible at the start so the fade-in can be seen.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
            }
        });
        return animation;
    }
}
