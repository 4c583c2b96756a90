/*
 * Builds one text block from two parallel string arrays of questions and answers, and shows it
 * under a toolbar with back navigation.
 */
package com.valderel.android.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.valderel.android.R;

/**
 * Common questions and their answers, shipped with the app.
 */
public class WenTIActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenti);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_right)).setText("常见问题");
        String[] questions = getResources().getStringArray(R.array.wenti_questions);
        // answers needs at least as many entries as questions, because index i reads both arrays;
        // any extra answers are ignored.
        String[] answers = getResources().getStringArray(R.array.wenti_answers);
        // The blank line that follows the last answer is removed by trim before the text is shown.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < questions.length; i++) {
            // Each pair becomes a numbered entry; for example, a first question Q with answer A
            // gives "1. Q", a newline, A, then a blank line.
            text.append(i + 1).append(". ").append(questions[i]).append('\n').append(answers[i]).append("\n\n");
        }
        ((TextView) findViewById(R.id.wenti_tx)).setText(text.toString().trim());
    }
}
