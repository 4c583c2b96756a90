/*
 * Builds the home screen by wiring each entry view to the activity it opens. It then starts two
 * background requests: the announcement, and the update check for the main page.
 */
package com.valderel.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valderel.android.R;

/**
 * Home screen: one entry for each screen, the announcement and the update check.
 */
public class MainActivity extends BaseActivity {

    /**
     * Parallel to SCREENS: the view at index i opens the class at index i, so both arrays must
     * keep the same length and order. For example, index 2 pairs entry_orders with
     * OrderListActivity.
     */
    private static final int[] ENTRIES = {R.id.entry_login, R.id.entry_taocan, R.id.entry_orders,
            R.id.entry_yaoqing, R.id.entry_kefu, R.id.entry_setting, R.id.entry_userinfo};
    private static final Class<?>[] SCREENS = {LoginActivity.class, TaoCActivity.class, OrderListActivity.class,
            YaoQingActivity.class, KeFuActivity.class, SettingActivity.class, ModifyUserInfoActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.tv_right)).setText(R.string.app_name);
        for (int i = 0; i < ENTRIES.length; i++) {
            // Copied into a final local because the anonymous listener can capture only
            // effectively final values, not the loop index.
            final Class<?> screen = SCREENS[i];
            findViewById(ENTRIES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }
        new GongGao(this).getData();
        new UpdateVersion(this).requestUpdateData(UpdateVersion.PAGE_MAIN);
    }
}
