/*
 * Turns each ValueAnimator update into two complementary fractions: b is the animated Float and a
 * is 1 - b.
 */
package com.velneno.favorstyle;

import android.animation.ValueAnimator;

abstract class LauncherAnimatorUpdateListener implements
        ValueAnimator.AnimatorUpdateListener {
    public void onAnimationUpdate(ValueAnimator animation) {
        // Example: an animated value of 0.25 gives b 0.25 and a 0.75; the cast requires a
        // Float-valued animator.
        float b = (Float) animation.getAnimatedValue();
        float a = 1 - b;
        onAnimationUpdate(a, b);
    }

    abstract void onAnimationUpdate(float a, float b);
}
