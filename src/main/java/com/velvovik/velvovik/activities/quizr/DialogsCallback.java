/*
 * Fills the home screen's prebuilt dialogs with headers, texts, button labels and images from a
 * server list of dialog configurations, each matched by its key. QuizrrHome inflates the dialog
 * views in init and enqueues this callback from fetchDialogs. Here only the content and button
 * actions are set; the dialogs are shown from QuizrrHome. The checkout entry also wires the button
 * that sends the claim request, which starts the chain through CheckoutCallback and the two
 * animation listeners.
 */
package com.velvovik.velvovik.activities.quizr;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvovik.velvovik.R;
import com.velvovik.velvovik.models.Dialogs;
import com.velvovik.velvovik.rest.ApiClients;
import com.velvovik.velvovik.rest.ApiInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DialogsCallback implements Callback<List<Dialogs>> {

    /**
     * Activity whose dialog views, token, amountWon and fetch methods this callback reads and
     * calls.
     */
    final QuizrrHome home;

    DialogsCallback(QuizrrHome home) {
        this.home = home;
    }

    @Override
    public void onResponse(@NonNull Call<List<Dialogs>> call, @NonNull Response<List<Dialogs>> response) {
        // Only a successful reply is read; any other status leaves every dialog with its layout
        // defaults.
        if (response.isSuccessful()) {
            List<Dialogs> dialogList = response.body();
            // An empty list changes nothing. Entries are applied in order, so a repeated key
            // overwrites what the earlier entry set, and unknown keys reach default and are
            // ignored.
            if (dialogList.size() > 0) {
                for (Dialogs dialogs : dialogList) {
                    switch (dialogs.getDialogKey()) {
                        case "why_win_coins":
                            // The dialog_quizrr dialogs share the same view ids, so each case
                            // looks them up inside its own inflated view to reach the right
                            // dialog.
                            TextView heading = home.coinsView.findViewById(R.id.dialogHeader);
                            ImageView dialogImgView = home.coinsView.findViewById(R.id.dialogImgView);
                            TextView dialogDescription = home.coinsView.findViewById(R.id.dialogDescription);
                            Button yesBtn = home.coinsView.findViewById(R.id.yesButton);
                            yesBtn.setText(dialogs.getButtonText());
                            heading.setText(dialogs.getHeader());
                            dialogDescription.setText(dialogs.getText());
                            // Picasso loads the image asynchronously with the activity as context,
                            // while the texts and button label are set at once.
                            Picasso.with(home).load(dialogs.getImage()).into(dialogImgView);
                            yesBtn.setOnClickListener(view -> home.coinsDialog.dismiss());
                            break;
                        case "what_is_streak":
                            heading = home.streakView.findViewById(R.id.dialogHeader);
                            dialogImgView = home.streakView.findViewById(R.id.dialogImgView);
                            dialogDescription = home.streakView.findViewById(R.id.dialogDescription);
                            yesBtn = home.streakView.findViewById(R.id.yesButton);
                            yesBtn.setText(dialogs.getButtonText());
                            heading.setText(dialogs.getHeader());
                            dialogDescription.setText(dialogs.getText());
                            Picasso.with(home).load(dialogs.getImage()).into(dialogImgView);
                            yesBtn.setOnClickListener(view -> home.streakDialog.dismiss());
                            break;
                        case "streak_completion":
                            heading = home.streakCompletionView.findViewById(R.id.dialogHeader);
                            dialogImgView = home.streakCompletionView.findViewById(R.id.dialogImgView);
                            dialogDescription = home.streakCompletionView.findViewById(R.id.dialogDescription);
                            yesBtn = home.streakCompletionView.findViewById(R.id.yesButton);
                            yesBtn.setText(dialogs.getButtonText());
                            heading.setText(dialogs.getHeader());
                            dialogDescription.setText(dialogs.getText());
                            // The heart placeholder shows until the server image loads.
                            Picasso.with(home).load(dialogs.getImage()).placeholder(R.drawable.ic_favorite_red).into(dialogImgView);
                            // This dialog cannot be cancelled, so this button, which also sends
                            // the mark-read request, is the only way to close it.
                            yesBtn.setOnClickListener(view -> {
                                home.streakCompletionDialog.dismiss();
                                home.clearnotification(dialogs.get_id());
                            });
                            // Checks for pending notifications only after the dialog has its
                            // content, so if fetchnotification shows it, it is already filled in.
                            home.fetchnotification();
                            break;
                        case "insufficient_balance":
                            heading = home.invalidClaimView.findViewById(R.id.dialogHeader);
                            dialogImgView = home.invalidClaimView.findViewById(R.id.dialogImgView);
                            TextView dialogImgText = home.invalidClaimView.findViewById(R.id.dialogImgText);
                            ImageView errorImgView = home.invalidClaimView.findViewById(R.id.errorImgView);
                            // This dialog shows the amount as text with an error icon in place of
                            // the server image, which is hidden below.
                            dialogImgText.setVisibility(View.VISIBLE);
                            errorImgView.setVisibility(View.VISIBLE);
                            // Uses whatever fetchdata last stored, 0 if it has not replied yet;
                            // with amountWon 250 the text reads ₹250. QuizrrHome.onClick rewrites
                            // it on each tap.
                            dialogImgText.setText("₹" + home.amountWon);
                            dialogDescription = home.invalidClaimView.findViewById(R.id.dialogDescription);
                            yesBtn = home.invalidClaimView.findViewById(R.id.yesButton);
                            yesBtn.setText(dialogs.getButtonText());
                            dialogImgView.setVisibility(View.INVISIBLE);
                            heading.setText(dialogs.getHeader());
                            dialogDescription.setText(dialogs.getText());
                            yesBtn.setOnClickListener(view -> home.invalidClaimDialog.dismiss());
                            break;
                        case "sufficient_balance_step_1":
                            heading = home.checkoutView.findViewById(R.id.checkouttitleTv);
                            ConstraintLayout checkoutLayout = home.checkoutView.findViewById(R.id.checkoutLayout);
                            ConstraintLayout confirmLayout = home.checkoutView.findViewById(R.id.confirmLayout);
                            // Makes the checkout panel visible again, since a completed checkout
                            // animation sets it GONE.
                            checkoutLayout.setVisibility(View.VISIBLE);
                            dialogImgText = home.checkoutView.findViewById(R.id.checkoutdialogImgText);
                            dialogDescription = home.checkoutView.findViewById(R.id.checkoutdescriptionTv);
                            yesBtn = home.checkoutView.findViewById(R.id.checkoutBtn);
                            yesBtn.setText(dialogs.getButtonText());
                            Button cancel = home.checkoutView.findViewById(R.id.cancelBtn);
                            dialogImgText.setText("₹" + home.amountWon);
                            heading.setText(dialogs.getHeader());
                            dialogDescription.setText(dialogs.getText());
                            cancel.setOnClickListener(view -> home.checkoutDialog.dismiss());

                            // Each tap enqueues a new checkout request, built from the token and
                            // amountWon read at tap time, not when the dialog was filled.
                            yesBtn.setOnClickListener(view -> {
                                ApiInterface service = ApiClients.getClient().create(ApiInterface.class);
                                // The amount is sent as the decimal string of amountWon. On success,
                                // CheckoutCallback swaps the checkout part for the confirmation.
                                Call<JsonObject> checkoutCall = service.checkout(home.token,home.amountWon.toString());
                                // Passing this callback lets the confirmation step reach home to
                                // refresh the user data and reset canClaim.
                                checkoutCall.enqueue(new CheckoutCallback(DialogsCallback.this, checkoutLayout, confirmLayout));
                            });
                            break;
                        case "sufficient_balance_step_2":
                            // The checkout layout also holds widgets under the generic dialog ids.
                            // This entry fills them, and its button closes the whole checkout
                            // dialog.
                            heading = home.checkoutView.findViewById(R.id.dialogHeader);
                            dialogImgView = home.checkoutView.findViewById(R.id.dialogImgView);
                            dialogDescription = home.checkoutView.findViewById(R.id.dialogDescription);
                            yesBtn = home.checkoutView.findViewById(R.id.yesButton);
                            yesBtn.setText(dialogs.getButtonText());
                            heading.setText(dialogs.getHeader());
                            dialogDescription.setText(dialogs.getText());
                            // The success icon shows until the server image loads.
                            Picasso.with(home).load(dialogs.getImage()).placeholder(R.drawable.ic_success).into(dialogImgView);
                            yesBtn.setOnClickListener(view -> {
                                home.checkoutDialog.dismiss();
                            });
                            break;
                        default:
                            break;
                    }

                }
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call<List<Dialogs>> call, Throwable t) {

    }
}
