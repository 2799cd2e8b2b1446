/*
 * Fetches the rule list for the signed-in user and turns each rule into a numbered bold header and
 * a plain body, both added to a vertical container in the order received. The views are built in
 * code when the response arrives, so the container stays empty until then, and stays empty for
 * good on an error or failure. ButterKnife fills the two annotated fields, and the base context is
 * wrapped with ViewPump so that inflation in this activity goes through its interceptors.
 */
package com.velvovik.velvovik.activities.quizr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;
import com.velvovik.velvovik.R;
import com.velvovik.velvovik.models.Rule;
import com.velvovik.velvovik.rest.ApiClients;
import com.velvovik.velvovik.rest.ApiInterface;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RulesActivity extends AppCompatActivity {

  /**
   * Filled by ButterKnife.bind in onCreate through the generated binding, so the field cannot be
   * private and is null before binding.
   */
  @BindView(R.id.otpbackbtnimageview)
  ImageView backButton;

  @BindView(R.id.termslinearlayout)
  LinearLayout termslinearlayout;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_rules);
    // Has to follow setContentView, because the binding finds these ids in the window's content
    // and throws if they are missing.
    ButterKnife.bind(this);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    ApiInterface apiInterface = ApiClients.getClient().create(ApiInterface.class);
    // Rules are requested with the current Firebase user id. The callback runs after onCreate has
    // returned.
    Call<List<Rule>> cms = apiInterface.cms(FirebaseAuth.getInstance().getUid());
    cms.enqueue(new Callback<List<Rule>>() {
      @Override
      public void onResponse(@NonNull Call<List<Rule>> call, @NonNull Response<List<Rule>> response) {
        // A non-success response adds nothing to the container, and onFailure is empty, so errors
        // show no message.
        if (response.isSuccessful()) {
          List<Rule> rules = response.body();
          // An empty rule list gives zero-length arrays and adds no views.
          int length = rules.size();
          TextView[] headers = new TextView[length];
          TextView[] bodies = new TextView[length];
          for (int i = 0; i < length; i++) {
            headers[i] = new TextView(RulesActivity.this);
            bodies[i] = new TextView(RulesActivity.this);
            headers[i].setTextColor(Color.parseColor("#ffffff"));
            // Numbering starts at 1: the rule at index 0 shows as "1. " followed by its header.
            headers[i].setText((i + 1) + ". " + rules.get(i).getHeader());
            headers[i].setLineSpacing(1.2f, 1.2f);
            // The font is looked up on each pass of the loop, once for the header and once for the
            // body.
            Typeface headerTypeface = ResourcesCompat.getFont(RulesActivity.this, R.font.roboto_bold);
            headers[i].setTypeface(headerTypeface);
            headers[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            bodies[i].setText(rules.get(i).getText());
            bodies[i].setLineSpacing(1.2f, 1.2f);
            Typeface bodyTypeface = ResourcesCompat.getFont(RulesActivity.this, R.font.roboto);
            bodies[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            bodies[i].setTypeface(bodyTypeface);
            bodies[i].setTextColor(Color.parseColor("#ffffff"));
            // Only the bodies get these params. setMargins takes pixels, so the 10, 20, 34 and 60
            // margins are not scaled for screen density. Headers keep the container's default
            // params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(10, 20, 34, 60);
            bodies[i].setLayoutParams(layoutParams);
            // Adding the header before its body keeps each pair together in rule order.
            termslinearlayout.addView(headers[i]);
            termslinearlayout.addView(bodies[i]);
          }
        }
      }

      @Override
      public void onFailure(@NonNull Call<List<Rule>> call, @NonNull Throwable t) {
      }
    });
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wraps the context before the superclass attaches it, so views inflated with this activity's
    // context pass through ViewPump.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }
}
