/*
 * Applies the upcoming quiz returned by the server to the home screen and decides what happens
 * next. A quiz that is neither live nor dated shows only its topic. Otherwise the time, prize and
 * reminder are set; a live quiz then either jumps straight into the game when late or starts the
 * socket countdown and the player count. It also schedules one reload of the quiz shortly before
 * the start, guarded by the timeset preference that QuizrrHome resets on create and resume.
 */
package com.velvovik.velvovik.activities.quizr;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.velvovik.velvovik.Mathongo;
import com.velvovik.velvovik.R;
import com.velvovik.velvovik.models.Quiz;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class QuizCallback implements Callback<Quiz> {

    final QuizrrHome home;

    QuizCallback(QuizrrHome home) {
        this.home = home;
    }

    @Override
    public void onResponse(@NonNull Call<Quiz> call, @NonNull Response<Quiz> response) {
        if (response.isSuccessful()) {
            // Stored on the activity so the socket handlers can pass it to the next screen.
            home.quiz = response.body();


            if (home.quiz != null) {
                if (!home.quiz.getIsLive() && home.quiz.getDate() == null) {
                    home.topictextview.setText(home.quiz.getTopic());
                } else {
                    home.topictextview.setText(home.quiz.getTopic());
                    home.topictextview.setTextSize(20);
                    // getDate() is in seconds and is multiplied to milliseconds for formatDate. A
                    // live quiz may come without a date; its time then comes from the socket.
                    if (home.quiz.getDate() != null) {
                        Log.i("TAG", "onResponse: " + home.quiz.getDate() + "format  " + home.formatDate(home.quiz.getDate() * 1000));
                        home.timetextview.setText(home.formatDate(home.quiz.getDate() * 1000));
                        home.timetextview.setTextSize(14);
                    }

                    // topPrize is a numeric string: "25000" becomes "25.0K Coins" in the highlight
                    // colour.
                    String prizeText = "<font color='#ffb130'>" + QuizrrHome.withSuffix(Long.parseLong(home.quiz.getTopPrize())) + " Coins" + "</font>";

                    home.prize.setText(Html.fromHtml("Win " + prizeText));
                    if (home.quiz.getDate() != null) home.setnotification(home.quiz.getDate());
                    Picasso.with(home).load(home.quiz.getPrizUrl()).placeholder(R.drawable.treasure).into(home.prizeamounttextview);
                    Mathongo.getPreferenceManager().putString("quizid", home.quiz.getId());

                    if (home.quiz.getIsLive()) {
                        // Read again from the application, because onBackPressed sets mSocket to
                        // null.
                        home.mSocket = home.application.getSocket(home.token);

                        if (home.quiz.getIsLate()) {
                            // A late joiner skips the countdown and goes straight to the game, and
                            // this screen finishes.
                            Intent intent = new Intent(home, Game2Activity.class);

                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("_id", home.id);
                            intent.putExtra("quiz", home.quiz);
                            home.startActivity(intent);
                            home.finish();
                        } else {
                            home.timesocket();
                            home.playersocket();
                            home.livePlayersCard.setVisibility(View.VISIBLE);
                        }
                    }
                    // Reload the quiz 9 minutes before it starts
                    if (home.quiz.getDate() != null && !Mathongo.getPreferenceManager().getString("timeset").equals("true")) {
                        Mathongo.getPreferenceManager().putString("timeset", "true");
                        // The delay is the start in ms minus now minus 540000 ms, so a quiz 30
                        // minutes away reloads after 21 minutes. Handler treats a negative delay
                        // as zero, so a closer quiz reloads at once. The reloaded callback then
                        // finds timeset "true" and schedules nothing more.
                        new Handler().postDelayed(() -> home.fetchquizdata(), (1000 * home.quiz.getDate() - System.currentTimeMillis()) - 90 * 6000);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call<Quiz> call, @NonNull Throwable t) {
        Log.d("POST_API", "" + t.getCause());
    }
}
