/* Stand-in for the FlycoAnimation library's BaseAnimatorSet (not served by the registry): an
 * AnimatorSet that a subclass fills in setAnimation and that playOn starts on a view. */
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected AnimatorSet animatorSet = new AnimatorSet();
    protected long duration = 500;
    private Animator.AnimatorListener listener;

    public abstract void setAnimation(View view);

    /** Replaces the listener of the next playOn (null for none). */
    public BaseAnimatorSet listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void playOn(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        // A fresh set each time, so one instance can serve many dialogs.
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
