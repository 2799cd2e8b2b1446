/*
 * Handles the reply to the checkout request sent from the claim dialog. A successful reply starts
 * the panel animation chain; an unsuccessful status or a failure leaves the dialog as it was. It
 * holds the two panels and the DialogsCallback that the later listeners reach through it.
 */
package com.velvovik.velvovik.activities.quizr;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CheckoutCallback implements Callback<JsonObject> {

    final DialogsCallback dialogsCallback;
    final ConstraintLayout checkoutLayout;
    final ConstraintLayout confirmLayout;

    CheckoutCallback(DialogsCallback dialogsCallback, ConstraintLayout checkoutLayout, ConstraintLayout confirmLayout) {
        this.dialogsCallback = dialogsCallback;
        this.checkoutLayout = checkoutLayout;
        this.confirmLayout = confirmLayout;
    }

    @Override
    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
        if (response.isSuccessful()) {
            // Slides the panel down by its own height while fading it to transparent over 300 ms,
            // so a 400 px panel ends 400 px lower.
            checkoutLayout.animate().translationY(checkoutLayout.getHeight()).alpha(0).setDuration(300)
                    .setListener(new CheckoutAnimationListener(this));
        }
    }

    @Override
    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {

    }

}
