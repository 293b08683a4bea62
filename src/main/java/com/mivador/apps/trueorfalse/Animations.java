/*
 * Builds the slide animations that MainActivity sets on its ViewFlipper: goNext pairs
 * in-from-right with out-to-left, and goPrev pairs in-from-left with out-to-right.
 */
package com.mivador.apps.trueorfalse;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Horizontal slides for the fact flipper, each one parent width long.
 */
public class Animations {
    private static final long DURATION = 300;

    public static Animation inFromRightAnimation() {
        return slide(1, 0);
    }

    public static Animation outToLeftAnimation() {
        return slide(0, -1);
    }

    public static Animation inFromLeftAnimation() {
        return slide(-1, 0);
    }

    public static Animation outToRightAnimation() {
        return slide(0, 1);
    }

    private static Animation slide(float fromX, float toX) {
        // Offsets are fractions of the parent's width, so 1 starts one full width to the right and
        // -1 one width to the left, while the vertical offsets stay 0.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
}
