/*
 * The dismiss animation moves the view 250 dp down while its alpha goes from 1 to 0, both at once.
 */
package com.sollerio.bookroom.Module.DialogAnimator;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/** The delete dialog's dismiss animation: slides down while fading out. */
public class SlideBottomExit extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        // Density turns dp into pixels, e.g. 250 dp is 500 px at density 2.
        float dp = view.getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, 250 * dp),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
