/*
 * Reuses the quiz info layout with a fixed title and fills its text from the single quiz the quiz
 * call returns. The request is asynchronous, and the text appears only once a body arrives. A
 * failure is only logged.
 */
package com.velvovik.velvovik.activities.quizr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.velvovik.velvovik.R;
import com.velvovik.velvovik.models.Quiz;
import com.velvovik.velvovik.rest.ApiClients;
import com.velvovik.velvovik.rest.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The upcoming quizzes: the quiz that the quiz home's call returns, with its start and prize when
 * it is dated.
 */
public class FutureeventsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_info);
        ((TextView) findViewById(R.id.quizInfoTitle)).setText("Upcoming quizzes");
        ApiClients.getClient().create(ApiInterface.class).quiz().enqueue(new Callback<Quiz>() {
            @Override
            public void onResponse(Call<Quiz> call, Response<Quiz> response) {
                // Retrofit gives a null body for non-2xx responses, which leaves the text unset.
                Quiz quiz = response.body();
                if (quiz == null) return;
                String text = quiz.getTopic();
                // Start and prize lines are added only when date is present. topPrize must then be
                // a whole-number string for Long.parseLong.
                if (quiz.getDate() != null) {
                    // date is in seconds and Date takes milliseconds; e.g. 1000 becomes 1000000.
                    // The pattern prints day, short month, 12-hour time and AM/PM marker.
                    text += "\n" + new SimpleDateFormat("dd MMM' 'hh:mm aaa").format(new Date(quiz.getDate() * 1000))
                            + "\nWin " + QuizrrHome.withSuffix(Long.parseLong(quiz.getTopPrize())) + " Coins";
                }
                ((TextView) findViewById(R.id.quizInfoText)).setText(text);
            }

            @Override
            public void onFailure(Call<Quiz> call, Throwable t) {
                // Logs only the cause, which reads "null" when the throwable has none.
                Log.d("POST_API", "" + t.getCause());
            }
        });
    }
}
