/*
 * Last step of the checkout transition: after the confirmation fade, it shows the confirmation
 * panel and refreshes the home screen's user data.
 */
package com.velvovik.velvovik.activities.quizr;

import android.animation.Animator;
import android.view.View;

class ConfirmAnimationListener implements Animator.AnimatorListener {

    final CheckoutAnimationListener checkoutAnimation;

    ConfirmAnimationListener(CheckoutAnimationListener checkoutAnimation) {
        this.checkoutAnimation = checkoutAnimation;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        checkoutAnimation.callback.confirmLayout.setVisibility(View.VISIBLE);
        checkoutAnimation.callback.dialogsCallback.home.fetchdata();
        // Blocks a second claim at once. fetchdata above is asynchronous, so its reply later
        // overwrites canClaim with the server's value.
        checkoutAnimation.callback.dialogsCallback.home.canClaim = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
