/*
 * Settings screen that shows the installed version name, starts an update check through
 * UpdateVersion, and switches accounts. Switching sends a logout request with Constants.token and
 * opens LoginActivity straight away. The logout result only produces a toast.
 */
package com.valderel.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valderel.android.R;
import com.valderel.android.net.TypeResultHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.AppUtil;
import com.valderel.android.utils.Constants;

public class SettingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private  TextView title,v_tx;
    private LinearLayout clear_layout,gengxin_layout;
    private Button qiehuan_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        title=(TextView)findViewById(R.id.tv_right);
        title.setText("设置");
        clear_layout=(LinearLayout) findViewById(R.id.clear_layout);
        clear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SettingActivity.this,"清除成功",Toast.LENGTH_LONG).show();
            }
        });
        gengxin_layout=(LinearLayout) findViewById(R.id.gengxin_layout);
        gengxin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new UpdateVersion is built for each tap. PAGE_SETTING is passed as the page
                // argument of requestUpdateData.
                new UpdateVersion(SettingActivity.this).requestUpdateData(UpdateVersion.PAGE_SETTING);
            }
        });
        qiehuan_button=(Button)findViewById(R.id.qiehuan_button);
        qiehuan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换账号
                loginout();
                Intent intent = new Intent(getApplication(),LoginActivity.class);
                startActivity(intent);
            }
        });
        v_tx=(TextView)findViewById(R.id.v_tx);
        // The version name is read at runtime from the installed package through AppUtil and shown
        // after the label prefix.
        v_tx.setText("版本号:" + AppUtil.getVersionName(getApplication()));
    }

    private void loginout() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("access_token", Constants.token);
        // Both callbacks only show a toast. Constants.token is not changed here.
        ZbHttpClient.postNewApi("api/logout", jsonObject, new TypeResultHttpHandler() {

            @Override
            public void onSuccess() {

                Toast.makeText(getApplication(),"账号登出成功",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

                Toast.makeText(getApplication(),errorMsg,Toast.LENGTH_LONG).show();
            }
        });

    }

}
