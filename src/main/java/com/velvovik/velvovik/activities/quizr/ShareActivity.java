/*
 * Shows the user's own referral code, lets them share an invite that carries it through WhatsApp
 * or any sharing app, and checks a code they type against the backend. The code is read from the
 * preference key "id" and used in three places: the label, both share messages and the check
 * against self-use. The success dialog and its view are built once in onCreate, and showDialog
 * fills that same view on each call. The Done key and the submit button both run checkReferral,
 * and any edit clears the field's error.
 */
package com.velvovik.velvovik.activities.quizr;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.velvovik.velvovik.Mathongo;
import com.velvovik.velvovik.R;
import com.velvovik.velvovik.rest.ApiClients;
import com.velvovik.velvovik.rest.ApiInterface;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareActivity extends AppCompatActivity {
  TextView codeField;
  TextInputLayout codeLayout;
  Button submitButton;

  View waBtn, shareBtn;

  AlertDialog referralDialog;
  View referralView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share);
    TextView ownCode = findViewById(R.id.usernametextview);
    ownCode.setText(Mathongo.getPreferenceManager().getString("id"));
    codeField = findViewById(R.id.edittext_name);
    codeLayout = findViewById(R.id.textinputlayout_name);
    submitButton = findViewById(R.id.sumbit_button);

    // The dialog is created here and only shown later. The transparent window background lets the
    // custom layout draw its own shape.
    referralDialog = new AlertDialog.Builder(this).create();
    referralView = getLayoutInflater().inflate(R.layout.dialog_quizrr, null);
    referralDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    referralDialog.setView(referralView);
    referralDialog.setCancelable(true);
    waBtn = findViewById(R.id.wabtn);
    shareBtn = findViewById(R.id.sharebtn);
    codeField.setImeOptions(EditorInfo.IME_ACTION_DONE);
    // Returning true for Done consumes the action. Other editor actions return false and keep
    // their default handling.
    codeField.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        checkReferral();
        return true;
      }
      return false;
    });
    submitButton.setOnClickListener((v) -> {
      checkReferral();

    });
    waBtn.setOnClickListener(v -> {
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      // Limiting the intent to the WhatsApp package makes startActivity throw
      // ActivityNotFoundException when WhatsApp is not installed, and the catch turns that into a
      // toast.
      sendIntent.setPackage("com.whatsapp");
      sendIntent.putExtra(Intent.EXTRA_TEXT,
        "Hi there! I am playing Live Math Quizzes on QuizArena and winning cash prizes.\n" +
          "\n" +
          "Download the app & accept my challenge here: http://quiz-invite.example/ref\n\n" +
          "To earn a free life, use my referral code " + '"' + Mathongo.getPreferenceManager().getString("id") + '"');

      try {
        ShareActivity.this.startActivity(sendIntent);
      } catch (android.content.ActivityNotFoundException ex) {
        Toast.makeText(ShareActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
      }
    });

    shareBtn.setOnClickListener(v -> {
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      sendIntent.putExtra(Intent.EXTRA_TEXT,
        "Hi there! I am playing Live Math Quizzes on QuizArena and winning cash prizes.\n" +
          "\n" +
          "Download the app & accept my challenge here: http://quiz-invite.example/ref\n\n" +
          "To earn a free life, use my referral code " + '"' + Mathongo.getPreferenceManager().getString("id") + '"');

      try {
        // Wrapping the intent in a chooser lets the user pick any app that accepts plain text. The
        // catch covers the case where no activity can handle it.
        ShareActivity.this.startActivity(Intent.createChooser(sendIntent, "Share Code"));
      } catch (ActivityNotFoundException e) {
        Toast.makeText(ShareActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
      }
    });

    codeField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clears the error on every change, so a message set by checkReferral lasts only until the
        // next edit.
        codeLayout.setError(null);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * The checks run locally in order: the user's own code first, then empty text. Only text that
   * passes both is sent to the server.
   */
  private void checkReferral() {
    if (codeField.getText().toString().equals(Mathongo.getPreferenceManager().getString("id")))
      codeLayout.setError("You can't use your own code.");
    else if (codeField.getText().toString().isEmpty())
      codeLayout.setError("It can't be empty.");
    else {
      ApiInterface apiInterface = ApiClients.getClient().create(ApiInterface.class);
      // Sends the current Firebase user id together with the typed code.
      Call<JsonObject> validateuser = apiInterface.validateuser(FirebaseAuth.getInstance().getUid(), codeField.getText().toString());
      validateuser.enqueue(new Callback<JsonObject>() {
        @Override
        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
          // Status 200 shows the dialog, 409 means the code was already used and 404 means it does
          // not exist. Any other status, and a network failure, gives the user no feedback.
          if (response.code() == 200) {
            // The field is read again when the response arrives, so text typed during the request
            // is what the dialog shows.
            ShareActivity.this.showDialog(codeField.getText().toString());

          } else if (response.code() == 409) {
            codeLayout.setError("You've already used this code.");
          } else if (response.code() == 404) {
            codeLayout.setError("The referral code doesn't exist.");
          }
        }

        @Override
        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
          Log.i("TAG", "onFailure: " + t.getLocalizedMessage());
        }
      });
    }
  }

  /**
   * Fills the views of the shared dialog layout on each call, so the texts from the latest call
   * are the ones shown.
   */
  private void showDialog(String code) {
    TextView title = referralView.findViewById(R.id.msg);
    ImageView imageView = referralView.findViewById(R.id.imageview);
    TextView streakCount = referralView.findViewById(R.id.streakcountTv);
    Button button = referralView.findViewById(R.id.continueBtn);


    title.setText("Congratulations");
    // The font tag is what lets Html.fromHtml color only the code inside the sentence.
    String colouredCode = "<font color='#6a1766'>" + code + "</font>";

    streakCount.setText(Html.fromHtml("Congos! You just earned a life as your referral code was used by " + colouredCode));

    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_red));
    button.setText("Keep Quizzing");

    referralDialog.show();

    // A new listener replaces the previous one on each call. It only dismisses the dialog, so the
    // dialog can be shown again later.
    button.setOnClickListener(v -> {
      ShareActivity.this.referralDialog.dismiss();
    });


  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * Takes a View so it can serve as a click handler, and runs the normal back behaviour.
   */
  public void backbtn(View view) {
    onBackPressed();
  }
}
