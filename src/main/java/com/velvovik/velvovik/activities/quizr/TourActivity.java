/*
 * Reuses the quiz pager layout and gives its pager the shared adapter in tour mode with a count of
 * 0. The title view is left unset.
 */
package com.velvovik.velvovik.activities.quizr;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.velvovik.velvovik.R;
import com.velvovik.velvovik.adapters.ViewPagerAdapterQuizrr;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * How to play: the six tour slides.
 */
public class TourActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_pager);
        ViewPager viewPager = findViewById(R.id.quizViewPager);
        viewPager.setAdapter(new ViewPagerAdapterQuizrr(this, 0, "tour"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes inflation through ViewPump, as the other quiz pager
        // screens do.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
