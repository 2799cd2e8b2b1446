/*
 * Second step of the checkout transition: when the checkout panel's slide-out ends, it removes
 * that panel and fades in the confirmation panel, handing on to the last step.
 */
package com.velvovik.velvovik.activities.quizr;

import android.animation.Animator;
import android.view.View;

class CheckoutAnimationListener implements Animator.AnimatorListener {

    final CheckoutCallback callback;

    CheckoutAnimationListener(CheckoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE, so the panel stops taking space; the fade below chains
        // ConfirmAnimationListener, which reaches the activity back through this listener's
        // callback.
        callback.checkoutLayout.setVisibility(View.GONE);
        callback.confirmLayout.animate().alpha(1).setDuration(200)
                .setListener(new ConfirmAnimationListener(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
