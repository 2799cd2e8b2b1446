/*
 * Titles the quiz info layout with the intent's quiz, which must be present or getTopic throws.
 * The joined count shows only when the launcher supplied one. InstructionActivity passes the quiz
 * and _id but no count, so from there the text stays empty.
 */
package com.velvovik.velvovik.activities.quizr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.velvovik.velvovik.R;
import com.velvovik.velvovik.models.Quiz;

/**
 * The live game screen: the quiz's topic and, when the countdown handed a count, how many students have joined.
 */
public class Game2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_info);
        Quiz quiz = (Quiz) getIntent().getSerializableExtra("quiz");
        ((TextView) findViewById(R.id.quizInfoTitle)).setText(quiz.getTopic());
        // hasExtra tells a missing count apart from a real 0.
        if (getIntent().hasExtra("count")) {
            ((TextView) findViewById(R.id.quizInfoText)).setText(getIntent().getIntExtra("count", 0) + " students have joined");
        }
    }
}
