package com.velvovik.velvovik.activities.quizr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velvovik.velvovik.R;

/**
 * The upcoming quizzes.
 */
public class FutureeventsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_info);
        ((TextView) findViewById(R.id.quizInfoTitle)).setText("Upcoming quizzes");
    }
}
