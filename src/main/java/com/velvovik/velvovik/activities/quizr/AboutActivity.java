/*
 * Shows four image buttons and four text labels. Each one either opens another screen or shows one
 * of two pop-up dialogs. onCreate binds the views and registers the activity as the click listener
 * for all eight. init then builds both dialogs and asks the backend, using the current Firebase
 * user id, for their content, which is filled in by key when the reply arrives. onClick routes
 * every click by view id. A dialog can be shown before the reply arrives, and then it shows the
 * layout's unfilled views.
 */
package com.velvovik.velvovik.activities.quizr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;
import com.velvovik.velvovik.Mathongo;
import com.velvovik.velvovik.R;
import com.velvovik.velvovik.models.Dialogs;
import com.velvovik.velvovik.rest.ApiClients;
import com.velvovik.velvovik.rest.ApiInterface;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The ids are listed in a different order here than in texts. Nothing depends on that order,
     * because onClick switches on the view id rather than the array index.
     */
    @BindViews({R.id.rulesButton,R.id.logoutbutton,R.id.ratebutton,R.id.howtoplayButton})
    ImageView buttons[];
    @BindViews({R.id.logoutbuttontext,R.id.ratebuttontext,R.id.rulesButtontext,R.id.howtoplayButtontext})
    TextView texts[];
    Mathongo application;
    private View streakView;
    private AlertDialog streakDialog;
    private AlertDialog coinsDialog;
    private View coinsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // The bound 4 matches the four ids in each annotation. If an id is added without raising
        // it, that view gets no listener. A bound above the array length throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<4;i++){
            buttons[i].setOnClickListener(this);
        }
        for(int i=0;i<4;i++){
            texts[i].setOnClickListener(this);
        }
        // The cast throws ClassCastException if the running Application is not a Mathongo.
        application = (Mathongo) getApplication();
        init();
    }

    private void init() {
        // Each dialog inflates its own copy of the layout, so the two can hold different content.
        // One view cannot be attached to two windows.
        streakDialog = new AlertDialog.Builder(this).create();
        streakView = getLayoutInflater().inflate(R.layout.dialog_quizrr, null);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        streakDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        streakDialog.setView(streakView);
        streakDialog.setCancelable(true);

        coinsDialog = new AlertDialog.Builder(this).create();
        coinsView = getLayoutInflater().inflate(R.layout.dialog_quizrr, null);
        coinsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        coinsDialog.setView(coinsView);
        coinsDialog.setCancelable(true);

        ApiInterface apiInterface = ApiClients.getClient().create(ApiInterface.class);

        // Fill the streak and coins dialogs with content served by the backend
        Call<List<Dialogs>> call = apiInterface.getDialogs(
                FirebaseAuth.getInstance().getUid());
        // enqueue runs the request off the main thread and returns at once. Retrofit on Android
        // delivers the callback on the main thread, so the views can be touched directly below.
        call.enqueue(new Callback<List<Dialogs>>() {
            @Override
            public void onResponse(@NonNull Call<List<Dialogs>> call, @NonNull Response<List<Dialogs>> response) {
                if(response.isSuccessful()){
                    List<Dialogs> list = response.body();
                    // Entries whose key matches neither case are ignored. A repeated key sets the
                    // same views again, so the last entry with that key wins.
                    if(list.size()>0){
                        for(final Dialogs dialogs : list){
                            switch(dialogs.getDialogKey()){
                                case "what_is_streak":
                                    TextView streakHeader = streakView.findViewById(R.id.header);
                                    ImageView streakImage = streakView.findViewById(R.id.image);
                                    TextView streakText = streakView.findViewById(R.id.text);
                                    Button streakButton = streakView.findViewById(R.id.start);
                                    streakButton.setText(dialogs.getButtonText());
                                    streakHeader.setText(dialogs.getHeader());
                                    streakText.setText(dialogs.getText());
                                    // Picasso fetches and decodes the image asynchronously and
                                    // sets it on the view when it is ready, so the image may
                                    // appear after the text.
                                    Picasso.with(AboutActivity.this).load(dialogs.getImage()).into(streakImage);
                                    streakButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // This dismisses only the dialog that owns this
                                            // button. Cancelling by touching outside also works
                                            // because setCancelable(true) was set earlier.
                                            streakDialog.dismiss();
                                        }
                                    });
                                    break;
                                case "why_win_coins":
                                    TextView coinsHeader = coinsView.findViewById(R.id.header);
                                    ImageView coinsImage = coinsView.findViewById(R.id.image);
                                    TextView coinsText = coinsView.findViewById(R.id.text);
                                    Button coinsButton = coinsView.findViewById(R.id.start);
                                    coinsButton.setText(dialogs.getButtonText());
                                    coinsHeader.setText(dialogs.getHeader());
                                    coinsText.setText(dialogs.getText());
                                    Picasso.with(AboutActivity.this).load(dialogs.getImage()).into(coinsImage);
                                    coinsButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            coinsDialog.dismiss();
                                        }
                                    });
                                    break;

                            }
                        }
                    }

                }
            }

            // On a network or conversion failure nothing changes, so both dialogs keep the
            // layout's default content.
            @Override
            public void onFailure(@NonNull Call<List<Dialogs>> call, @NonNull Throwable t) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each image button and its label lead to the same destination. For example, rulesButton
        // and rulesButtontext both open RulesActivity.
        switch(view.getId()) {
            case R.id.rulesButton:
                Intent intent = new Intent(AboutActivity.this,RulesActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses RulesActivity if it is already on top of the
                // task, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
           case R.id.rulesButtontext:
           Intent intent2 = new Intent(AboutActivity.this,RulesActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent2);
           break;

            case R.id.logoutbutton:
                // The view ids logoutbutton and logoutbuttontext show the streak dialog.
                streakDialog.show();
                break;
            case R.id.logoutbuttontext:
                streakDialog.show();
                break;

            case R.id.ratebutton:
                // The view ids ratebutton and ratebuttontext show the coins dialog.
                coinsDialog.show();
                break;
            case R.id.ratebuttontext:
                coinsDialog.show();
                break;
            case R.id.howtoplayButton:
                Intent intent3 = new Intent(AboutActivity.this,TourActivity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent3);
                break;
            case R.id.howtoplayButtontext:
                // Unlike the image button above, the label starts TourActivity without
                // FLAG_ACTIVITY_SINGLE_TOP.
                startActivity(new Intent(AboutActivity.this,TourActivity.class));
                break;
        }
    }

    /**
     * Taking a View parameter lets a layout's onClick attribute call this method. It behaves like
     * the system back key.
     */
    public void backbtn(View view) {
        onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
