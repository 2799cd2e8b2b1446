/*
 * Home screen of the quiz section. It shows the user's balances and streak and the next quiz with
 * its countdown and live player count, and it opens the info, claim and streak dialogs. onCreate
 * binds the views, takes the application's socket for the current Firebase user id, wires the
 * clicks and builds the dialogs, then requests the user data, the quiz and the dialog content;
 * onResume repeats the user, quiz and notification requests. The callback classes in this package
 * write into its package-private fields, such as quiz, amountWon, canClaim and the dialog views,
 * and call its fetch methods. The socket listeners added by timesocket and playersocket are
 * removed when the screen leaves.
 */
package com.velvovik.velvovik.activities.quizr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.nkzawa.socketio.client.Socket;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.velvovik.velvovik.Mathongo;
import com.velvovik.velvovik.R;
import com.velvovik.velvovik.models.Dialogs;
import com.velvovik.velvovik.models.Notification;
import com.velvovik.velvovik.models.Quiz;
import com.velvovik.velvovik.models.userfields;
import com.velvovik.velvovik.rest.ApiClients;
import com.velvovik.velvovik.rest.ApiInterface;
import com.velvovik.velvovik.utils.AlarmReceiver;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizrrHome extends AppCompatActivity implements View.OnClickListener {

    private boolean connected = true;
    /**
     * Firebase user id, passed to every API request here and to getSocket.
     */
    String token;
    /**
     * Shared socket taken from the application; onBackPressed sets it to null once released.
     */
    Socket mSocket;
    Intent profileIntent;
    @BindView(R.id.cardview2)
    CardView streakInfo;
    @BindView(R.id.prizeTv)
    TextView prize;
    @BindView(R.id.rulesTv)
    TextView rulesTv;
    @BindView(R.id.whyWinTv)
    TextView winTv;
    @BindView(R.id.freeLivesBtn)
    LinearLayout freeLivesBtn;
    @BindView(R.id.futureTv)
    TextView futureEvents;
    @BindView(R.id.pastQuizBtn)
    LinearLayout pastQuizBtn;
    @BindView(R.id.claimBtn)
    LinearLayout claimBtn;


    @BindView(R.id.userImage)
    CircleImageView circleImageView;
    @BindView(R.id.usernametextview)
    TextView usernametextview;


    String id;
    /**
     * Latest live player count from the socket, handed to the game screen when the countdown ends.
     */
    int count;
    @BindView(R.id.notificationimage)
    ImageView notificationimage;
    @BindView(R.id.topictextview)
    TextView topictextview;
    @BindView(R.id.notificationtextview)
    TextView notificationtextview;
    @BindView(R.id.timetextview)
    TextView timetextview;

    /**
     * Inflated once in init and filled later by DialogsCallback; each view belongs to the dialog
     * with the same prefix.
     */
    View coinsView, streakView, checkoutView, invalidClaimView, streakCompletionView;
    AlertDialog coinsDialog, streakDialog, checkoutDialog, invalidClaimDialog, streakCompletionDialog;
    @BindView(R.id.prizeamounttextview)
    ImageView prizeamounttextview;

    @BindView(R.id.liveCardView)
    CardView liveCardView;
    @BindView(R.id.amountCardView)
    CardView amountCardView;
    @BindView(R.id.coinsCardView)
    CardView coinsCardView;
    @BindView(R.id.coinslefttextview)
    TextView coinslefttextview;
    @BindView(R.id.liveslefttextview)
    TextView liveslefttextview;
    @BindView(R.id.homeinfobutton)
    ImageButton infobutton;


    @BindView(R.id.homeback)
    ImageButton backButton;

    /**
     * Latest quiz set by QuizCallback. It is null until that reply arrives and is passed to the
     * instruction and game screens.
     */
    Quiz quiz;

    Mathongo application;
    private AlertDialog lifelinedialog;
    private AlertDialog multipleLoginDialog;
    /**
     * Server's claim flag from fetchdata. It is false until the user data arrives and again after
     * a checkout, so a claim tap meanwhile shows the insufficient-balance dialog.
     */
    boolean canClaim = false;
    /**
     * Rupee amount won from fetchdata, shown in the claim dialogs and sent on checkout; it stays 0
     * until the first reply.
     */
    Long amountWon = 0L;
    @BindView(R.id.streakSubTitle)
    TextView streakSubTitle;
    @BindView(R.id.streakTitle)
    TextView streakTitle;
    @BindView(R.id.streakImgView)
    ImageView streakImgView;
    @BindView(R.id.amountlefttextview)
    TextView amountlefttextview;
    @BindView(R.id.card_view)
    CardView gameCard;
    @BindView(R.id.cardview3)
    CardView livePlayersCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quizrr_home);
        ButterKnife.bind(this);


        // Cast to the app's Application class to reach its shared socket and disconnect.
        application = (Mathongo) getApplication();
        token = FirebaseAuth.getInstance().getUid();
        mSocket = application.getSocket(token);
        // init builds the dialog views and resets timeset before the requests whose callbacks use
        // them are enqueued.
        init();
        extras();
        fetchdata();
        fetchquizdata();
        fetchDialogs();
    }

    /**
     * Picks the power of 1000 from the logarithm and prints one decimal with its letter: 1500
     * gives exp 1 and "1.5K", 2500000 gives exp 2 and "2.5M". Values under 1000, negatives
     * included, come back as plain numbers.
     */
    public static String withSuffix(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c",
                count / Math.pow(1000, exp),
                "KMGTPE".charAt(exp - 1));
    }

    /**
     * Requests the dialog configurations; DialogsCallback fills the dialog views when they arrive.
     */
    private void fetchDialogs() {
        ApiInterface apiService =
                ApiClients.getClient().create(ApiInterface.class);

        Call<List<Dialogs>> call = apiService.getDialogs(token);
        call.enqueue(new DialogsCallback(QuizrrHome.this));
    }

    /**
     * Builds the info, multiple-login, update and profile dialogs, each from its own inflated
     * layout with the menubackground window drawable.
     */
    private void extras() {
        factory = LayoutInflater.from(this);
        lifelinedialog = new AlertDialog.Builder(this).create();

        final View infoView = factory.inflate(R.layout.dialog_info, null);

        infoDialog = new AlertDialog.Builder(this).create();
        infoDialog.setView(infoView);
        infoDialog.getWindow().setBackgroundDrawableResource(R.drawable.menubackground);
        View yes = infoView.findViewById(R.id.btn_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });


        // Shown by the socket error handler in timesocket when the server reports a second login.
        final View multipleLoginView = factory.inflate(R.layout.dialog_multiplelogin, null);

        multipleLoginDialog = new AlertDialog.Builder(this).create();
        multipleLoginDialog.setView(multipleLoginView);
        multipleLoginDialog.getWindow().setBackgroundDrawableResource(R.drawable.menubackground);


        final View updateView = factory.inflate(R.layout.dialog_update, null);

        updateDialog = new AlertDialog.Builder(this).create();
        updateDialog.setView(updateView);
        updateDialog.getWindow().setBackgroundDrawableResource(R.drawable.menubackground);
        Button yes2 = updateView.findViewById(R.id.btn_yes);
        yes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://link.example/app"));
                startActivity(i);
            }
        });


        // Reuses the update layout, with its title and button text replaced for the profile
        // prompt.
        final View profileView = factory.inflate(R.layout.dialog_update, null);

        updateprofiledialog = new AlertDialog.Builder(this).create();
        TextView title = profileView.findViewById(R.id.title);
        title.setText("Update Your Profile");
        Button button = profileView.findViewById(R.id.btn_yes);
        button.setText("Complete Your Profile");
        updateprofiledialog.setView(profileView);
        updateprofiledialog.getWindow().setBackgroundDrawableResource(R.drawable.menubackground);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(profileIntent);
                finish();
                updateprofiledialog.dismiss();
            }
        });

    }

    /**
     * Sends the mark-read request for this user's notifications; the reply is ignored on success
     * and on failure.
     */
    final void clearnotification(String id) {
        ApiInterface service = ApiClients.getClient().create(ApiInterface.class);
        Call<JsonObject> update = service.markread(token);
        update.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Loads the user profile and refreshes the name, avatar, balances and streak, plus the
     * amountWon and canClaim fields that the claim flow reads.
     */
    final void fetchdata() {
        ApiInterface apiService =
                ApiClients.getClient().create(ApiInterface.class);

        Call<userfields> call = apiService.user(token);
        call.enqueue(new Callback<userfields>() {
            @Override
            public void onResponse(@NonNull Call<userfields> call, @NonNull Response<userfields> response) {
                if (response.isSuccessful()) {


                    userfields user = response.body();
                    //user name
                    usernametextview.setText(user.getUserName());
                    // The user name is stored under the "id" preference key, alongside the image
                    // URL.
                    Mathongo.getPreferenceManager().putString("id", user.getUserName());
                    Mathongo.getPreferenceManager().putString("userimage", user.getImageUrl());
                    // The default avatar shows until the image loads.
                    Picasso.with(QuizrrHome.this).load(user.getImageUrl()).placeholder(getResources().getDrawable(R.drawable.default_avatar))
                            .into(circleImageView);
                    liveslefttextview.setText(user.getLifeLine().toString());
                    // Balances go through withSuffix, so 12500 coins shows as "12.5K".
                    amountlefttextview.setText(withSuffix(user.getAmountWon()));
                    coinslefttextview.setText(withSuffix(user.getCoins()));
                    // The amount won, not the coin balance: the rupee figure shown in the claim
                    // dialogs and sent on checkout.
                    amountWon = user.getAmountWon();
                    streakTitle.setText(user.getmStreaks().getHeader());
                    canClaim = user.getmCanClaim();
                    streakSubTitle.setText(user.getmStreaks().getSubHeader());
                    // Streak picks the meter image: 1 meter, 2 half, 3 complete. Zero, negatives
                    // and anything above 3 show the empty image.
                    if (user.getStreak() == 1) {
                        streakImgView.setImageDrawable(getResources().getDrawable(R.drawable.streak_meter));
                    } else if (user.getStreak() == 2) {
                        streakImgView.setImageDrawable(getResources().getDrawable(R.drawable.streak_half));
                    } else if (user.getStreak() == 3) {
                        streakImgView.setImageDrawable(getResources().getDrawable(R.drawable.streak_complete));
                    } else {
                        streakImgView.setImageDrawable(getResources().getDrawable(R.drawable.streak_empty));
                    }


                }
            }

            @Override
            public void onFailure(@NonNull Call<userfields> call, Throwable t) {

                Log.d("POST_API", "" + t.getCause());
            }
        });
    }

    /**
     * Routes each clickable card and button to onClick, then builds the five reusable dialogs.
     */
    private void init() {
        freeLivesBtn.setOnClickListener(this);
        rulesTv.setOnClickListener(this);
        pastQuizBtn.setOnClickListener(this);
        winTv.setOnClickListener(this);
        streakInfo.setOnClickListener(this);
        claimBtn.setOnClickListener(this);
        futureEvents.setOnClickListener(this);
        backButton.setOnClickListener(this);
        coinsCardView.setOnClickListener(this);
        amountCardView.setOnClickListener(this);
        liveCardView.setOnClickListener(this);
        gameCard.setOnClickListener(this);


        // Reset on each create so that QuizCallback may schedule its one reload for this screen.
        Mathongo.getPreferenceManager().putString("timeset", "false");
        streakDialog = new AlertDialog.Builder(this).create();
        // Each dialog inflates its own copy of dialog_quizrr, because the ids inside repeat and
        // DialogsCallback fills each copy separately.
        streakView = this.getLayoutInflater().inflate(R.layout.dialog_quizrr, null);
        streakDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        streakDialog.setView(streakView);
        streakDialog.setCancelable(true);


        coinsDialog = new AlertDialog.Builder(this).create();
        coinsView = this.getLayoutInflater().inflate(R.layout.dialog_quizrr, null);
        coinsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        coinsDialog.setView(coinsView);
        coinsDialog.setCancelable(true);


        streakCompletionDialog = new AlertDialog.Builder(this).create();
        streakCompletionView = this.getLayoutInflater().inflate(R.layout.dialog_quizrr, null);
        streakCompletionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        streakCompletionDialog.setView(streakCompletionView);
        // The only dialog that cannot be cancelled; its button closes it and sends the mark-read
        // request.
        streakCompletionDialog.setCancelable(false);


        invalidClaimDialog = new AlertDialog.Builder(this).create();
        invalidClaimView = this.getLayoutInflater().inflate(R.layout.dialog_quizrr, null);
        invalidClaimDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        invalidClaimDialog.setView(invalidClaimView);
        invalidClaimDialog.setCancelable(true);

        checkoutDialog = new AlertDialog.Builder(this).create();
        // The checkout dialog uses its own layout, holding both the checkout and the confirmation
        // panels.
        checkoutView = this.getLayoutInflater().inflate(R.layout.dialog_checkout, null);
        checkoutDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        checkoutDialog.setView(checkoutView);
        checkoutDialog.setCancelable(true);

    }

    // Schedules a reminder 8 minutes before the quiz when it is still more than 10 minutes away
    final void setnotification(final Long startTime) {
        // The start time is in seconds. For a quiz at 12:00 this check passes only before 11:50,
        // and the alarm is then set for 11:52.
        if (System.currentTimeMillis() < 1000 * startTime - 10 * 60 * 1000) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis((1000 * (startTime - 8 * 60)));
            int hour = cal.get(Calendar.HOUR);
            int min = cal.get(Calendar.MINUTE);

            // The hour is Calendar.HOUR, the 12-hour field of the alarm time.
            Mathongo.getPreferenceManager().putString("quizhour", String.valueOf(hour));
            Mathongo.getPreferenceManager().putString("quizmin", String.valueOf(min));


            Intent notificationintent = new Intent(this, AlarmReceiver.class);
            notificationintent.putExtra("title", "Quiz starts in another 10 min!");
            notificationintent.putExtra("time", "🏆 Ready for the Math Challenge?");
            notificationintent.putExtra("id", 1);
            // Fixed request code 1: a later call builds a matching PendingIntent, so
            // AlarmManager.set replaces the earlier alarm instead of adding another.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, notificationintent, 0);

            AlarmManager alarmmanager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP fires at wall-clock time and wakes the device.
            alarmmanager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }
    }


    // Countdown from the socket; opens the instructions or the game when the quiz is close
    public void timesocket() {
        // Each handler runs its body through runOnUiThread because it updates views. Earlier
        // listeners are dropped first, so every fetch of a live quiz keeps a single one.
        mSocket.off("time_left");
        mSocket.off("error");
        mSocket.on("time_left", args -> runOnUiThread(() -> {
            JSONObject data = (JSONObject) args[0];
            Log.d("checkrea2", Arrays.toString(args));
            try {
                Log.i("TAG", "running: socket");

                // timeleft is in seconds; 125 shows "Starts in 02:05".
                int time = data.getInt("timeleft");
                int seconds = time % 60;
                int minutes = time / 60;
                timetextview.setText("Starts in  " + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));

                // From 180 down to 4 seconds the instructions open; at 3 or less the game opens
                // directly with the player count. With 125 left, the first branch runs.
                if (time <= 3 * 60 && time > 3) {
                    Intent intent = new Intent(QuizrrHome.this, InstructionActivity.class);
                    intent.putExtra("quiz", quiz);
                    intent.putExtra("_id", id);
                    intent.putExtra("time", time);
                    startActivity(intent);
                    // Removing every listener stops later ticks from starting the screen again
                    // while this one finishes.
                    mSocket.off();
                    finish();
                } else if (time <= 3) {
                    Intent intent = new Intent(QuizrrHome.this, Game2Activity.class);
                    intent.putExtra("_id", id);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("quiz", quiz);
                    intent.putExtra("count", count);
                    Log.i("TAG", "onCreate: " + count);
                    startActivity(intent);
                    finish();
                    mSocket.off();
                }

            } catch (JSONException e) {
                // A tick without timeleft is only logged, and the display keeps its last value.
                Log.d("checkrea2", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }));
        mSocket.on("error", args -> runOnUiThread(() -> {
            Log.d("checkrea", Arrays.toString(args));

            // The server's error is matched by its exact text as printed for a one-element
            // argument array.
            if ((Arrays.toString(args)).equals("[you are already connected from other place]")) {
                Log.d("checkrea1", Arrays.toString(args));
                multipleLoginDialog.show();
                multipleLoginDialog.setCancelable(false);
            }


        }));

    }


    /**
     * Requests the upcoming quiz for QuizCallback to apply; the delayed reload that QuizCallback
     * schedules calls this again.
     */
    final void fetchquizdata() {
        ApiInterface apiService =
                ApiClients.getClient().create(ApiInterface.class);

        Call<Quiz> call = apiService.quiz();
        call.enqueue(new QuizCallback(QuizrrHome.this));
    }

    /**
     * Replaces any earlier live_people listener, as timesocket does, and keeps the running total
     * in count for the game screen.
     */
    public void playersocket() {
        mSocket.off("live_people");
        mSocket.on("live_people", args -> runOnUiThread(() -> {
            JSONObject data = (JSONObject) args[0];
            Log.d("checkrea 1", Arrays.toString(args));


            try {
                notificationimage.setImageResource(R.drawable.users);
                count = data.getInt("count");
                // A count of 42 shows "42 students have joined".
                notificationtextview.setText(count + " students have joined");
            } catch (JSONException e) {
                Log.d("POST_API", "" + e.getCause());
            }
        }));


    }

    @Override
    public void onBackPressed() {

        // super finishes the activity first; the homeback button also lands here.
        super.onBackPressed();
        if (mSocket != null) {

            // Mathongo releases its socket too, so the next visit connects afresh.
            application.disconnect();
            // Null marks the socket as released, so onDestroy skips it.
            mSocket = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen's listeners leave the application's socket with it.
        if (mSocket != null) mSocket.off();
    }

    /**
     * Shows the info dialog built in extras; the View parameter lets a layout onClick attribute
     * call it.
     */
    public void prizemodal(View view) {
        infoDialog.show();
    }


    /**
     * Set up in extras and null before it runs.
     */
    AlertDialog infoDialog;
    private AlertDialog updateDialog, updateprofiledialog;
    LayoutInflater factory;

    /**
     * Resets timeset so that this quiz fetch can schedule a new reload, then refreshes the quiz,
     * pending notifications and user data each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Mathongo.getPreferenceManager().putString("timeset", "false");
        fetchquizdata();
        fetchnotification();
        fetchdata();

    }

    /**
     * Formats epoch milliseconds in the default time zone. Today gives "Today, 06:30 PM", tomorrow
     * gives "Tomorrow, " with the time, and any other day gives day, short month and time.
     * Comparing the year together with the day of the year keeps tomorrow right across a year end.
     */
    final String formatDate(final long date) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 0);
        Calendar cals = Calendar.getInstance();
        cals.add(Calendar.DATE, 1);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        if ((calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))) {
            SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aaa");
            format2.setTimeZone(TimeZone.getTimeZone("UTC"));
            format2.setTimeZone(TimeZone.getDefault());
            return "Today, " + format2.format(cal.getTime());
        } else if ((cals.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                cals.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))) {
            SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aaa");
            format2.setTimeZone(TimeZone.getTimeZone("UTC"));
            format2.setTimeZone(TimeZone.getDefault());
            return "Tomorrow, " + format2.format(cal.getTime());
        }

        final String formatDate = "dd MMM' 'hh:mm aaa";
        SimpleDateFormat format2 = new SimpleDateFormat(formatDate);
        format2.setTimeZone(TimeZone.getTimeZone("UTC"));
        format2.setTimeZone(TimeZone.getDefault());
        return format2.format(cal.getTime());
    }

    /**
     * Shows the streak completion dialog when the server returns any notification. An empty list
     * or a failure shows nothing; the dialog's content comes from DialogsCallback.
     */
    public void fetchnotification() {
        ApiInterface service = ApiClients.getClient().create(ApiInterface.class);
        Call<List<Notification>> updates = service.notification(token);
        updates.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() > 0) {
                        streakCompletionDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Notification>> call, @NonNull Throwable t) {
                Log.i("TAG", "onResponsenotification: " + t.getMessage());
            }
        });

    }


    /**
     * Opens the about screen; SINGLE_TOP reuses it when it is already on top.
     */
    public void aboutPage(View view) {
        Intent intent = new Intent(this, AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Several views share an action: whyWinTv and coinsCardView show the coins dialog,
     * freeLivesBtn and liveCardView open the share screen, and amountCardView and claimBtn run the
     * same claim check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.whyWinTv:
                coinsDialog.show();
                break;
            case R.id.coinsCardView:
                coinsDialog.show();
                break;
            case R.id.cardview2:
                streakDialog.show();
                break;
            case R.id.homeback:
                onBackPressed();
                break;
            case R.id.freeLivesBtn:
                Intent intent = new Intent(this, ShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.rulesTv:
                intent = new Intent(this, RulesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.pastQuizBtn:
                intent = new Intent(this, PastQuizesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;

            case R.id.futureTv:
                intent = new Intent(this, FutureeventsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.amountCardView:
                // The amount text is rewritten on every tap, because amountWon changes after fetchdata
                // and after checkout.
                TextView coinsTV = invalidClaimView.findViewById(R.id.dialogImgText);
                TextView checkCoinsTV = checkoutView.findViewById(R.id.checkoutdialogImgText);
                coinsTV.setText("₹" + amountWon);
                checkCoinsTV.setText("₹" + amountWon);
                // canClaim chooses the checkout dialog or the insufficient-balance one. Before the
                // user data arrives it is false.
                if (canClaim) {
                    checkoutDialog.show();
                } else {
                    invalidClaimDialog.show();
                }
                break;
            case R.id.claimBtn:
                coinsTV = invalidClaimView.findViewById(R.id.dialogImgText);
                checkCoinsTV = checkoutView.findViewById(R.id.checkoutdialogImgText);
                coinsTV.setText("₹" + amountWon);
                checkCoinsTV.setText("₹" + amountWon);
                if (canClaim) {
                    checkoutDialog.show();
                } else {
                    invalidClaimDialog.show();
                }
                break;
            case R.id.liveCardView:
                intent = new Intent(this, ShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }


    /**
     * Wraps the base context with ViewPump so this activity's view inflation goes through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
