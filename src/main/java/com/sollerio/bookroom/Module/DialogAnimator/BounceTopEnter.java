package com.sollerio.bookroom.Module.DialogAnimator;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/** The delete dialog's show animation: drops in from above, overshoots and settles. */
public class BounceTopEnter extends BaseAnimatorSet {
    @Override
    public void setAnimation(View view) {
        float dp = view.getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", -250 * dp, 30, -10, 0));
    }
}
