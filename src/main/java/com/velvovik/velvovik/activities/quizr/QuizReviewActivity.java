/*
 * Shows the topic extra as the pager title. The quiz id and question count go to the shared quiz
 * pager adapter in review mode. A missing noofquestions defaults to 0, and a missing quizid is
 * passed as null.
 */
package com.velvovik.velvovik.activities.quizr;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velvovik.velvovik.R;
import com.velvovik.velvovik.adapters.ViewPagerAdapterQuizrr;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Review of a past quiz: one page per question, each loaded from the server.
 */
public class QuizReviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_pager);
        TextView title = findViewById(R.id.quizPagerTitle);
        title.setText(getIntent().getStringExtra("topic"));
        ViewPager viewPager = findViewById(R.id.quizViewPager);
        viewPager.setAdapter(new ViewPagerAdapterQuizrr(this, getIntent().getStringExtra("quizid"),
                getIntent().getIntExtra("noofquestions", 0), "review"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this screen's view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
