/*
 * Shows the guide layout and waits for its enter button; nothing else on the screen acts.
 */
package com.valderel.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valderel.android.R;

/**
 * First-run guide: its button records the first start, so the guide does not come back, and
 * opens MainActivity.
 */
public class WelcomeGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        findViewById(R.id.enter_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences("first_open", MODE_PRIVATE).edit().putBoolean("first_open", true).commit();
                startActivity(new Intent(WelcomeGuideActivity.this, MainActivity.class));
                // finish removes the guide from the back stack, so pressing back in MainActivity
                // does not return here.
                finish();
            }
        });
    }
}
