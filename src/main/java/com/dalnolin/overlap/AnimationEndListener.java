/*
 * Animator listener that acts only in onAnimationEnd, where it calls startSnapAnimation on the
 * stored widget with the stored context; the start, cancel and repeat callbacks do nothing.
 */
package com.dalnolin.overlap;

import android.animation.Animator;
import android.content.Context;

final class AnimationEndListener implements Animator.AnimatorListener {
    final FloatingWidget widget;
    final Context context;

    AnimationEndListener(FloatingWidget widget, Context context) {
        this.widget = widget;
        this.context = context;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        widget.startSnapAnimation(context);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
