/*
 * Pages through the quiz's instructions while a countdown from the time extra runs in the title
 * view. At zero it opens the game with the same quiz and id and finishes itself. The timer is kept
 * in a field so onDestroy can cancel it. Without that, leaving early would still launch the game
 * when time ran out.
 */
package com.velvovik.velvovik.activities.quizr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velvovik.velvovik.R;
import com.velvovik.velvovik.adapters.ViewPagerAdapterQuizrr;
import com.velvovik.velvovik.models.Quiz;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The quiz's instructions while the last minutes run down; at zero the game opens.
 */
public class InstructionActivity extends AppCompatActivity {

    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_pager);
        final Quiz quiz = (Quiz) getIntent().getSerializableExtra("quiz");
        final String id = getIntent().getStringExtra("_id");
        final TextView countdown = findViewById(R.id.quizPagerTitle);
        ViewPager viewPager = findViewById(R.id.quizViewPager);
        viewPager.setAdapter(new ViewPagerAdapterQuizrr(this, quiz.getInstructions(), 0, "instruction"));

        // The time extra is in seconds; e.g. 125 runs 125000 ms with a tick every second. A
        // missing extra gives 0 and finishes almost at once.
        timer = new CountDownTimer(getIntent().getIntExtra("time", 0) * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second; e.g. 125000 ms left gives 125 s,
                // shown as 02:05.
                int time = (int) (millisUntilFinished / 1000);
                countdown.setText("Starts in  " + String.format("%02d", time / 60) + ":" + String.format("%02d", time % 60));
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(InstructionActivity.this, Game2Activity.class);
                intent.putExtra("_id", id);
                intent.putExtra("quiz", quiz);
                // SINGLE_TOP reuses a game screen already on top instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this screen's view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
