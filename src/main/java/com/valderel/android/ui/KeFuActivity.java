/*
 * Customer-service screen with a back-arrow toolbar, rows that open the question and feedback
 * screens, and a contact row whose link is loaded from the server. getQQ fills kfurl
 * asynchronously, and the contact row's click handler reads kfurl only when pressed, so a tap
 * before the reply arrives or after a failed request does nothing.
 */
package com.valderel.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valderel.android.R;
import com.valderel.android.data.QQBean;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.ZbHttpClient;

public class KeFuActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView title,qq_tx;
    private LinearLayout wenti_layout,tucao_layout,tucaoback_layout,qq_layout;
    private String kfurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            // The navigation click is routed to onBackPressed, so the arrow behaves like the back
            // key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        title = (TextView) findViewById(R.id.tv_right);
        title.setText("客服中心");

        qq_tx = (TextView) findViewById(R.id.qq_tx);

        wenti_layout = (LinearLayout) findViewById(R.id.wenti_layout);
        wenti_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeFuActivity.this, WenTIActivity.class);
                startActivity(intent);
            }
        });
        tucao_layout = (LinearLayout) findViewById(R.id.tucao_layout);
        tucao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeFuActivity.this, YiJianActivity.class);
                startActivity(intent);
            }
        });

        tucaoback_layout = (LinearLayout) findViewById(R.id.tucaoback_layout);
        tucaoback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as the previous row; the extra typenum 2 is the only difference,
                // letting YiJianActivity tell the two entries apart.
                Intent intent = new Intent(KeFuActivity.this,YiJianActivity.class);
                intent.putExtra("typenum",2);
                startActivity(intent);
            }
        });
        // Starting the request before the listener exists is harmless, because the result is only
        // stored in kfurl and read at click time.
        getQQ();
        qq_layout = (LinearLayout) findViewById(R.id.qq_layout);
        qq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 客服地址尚未获取到时不做处理
                if (TextUtils.isEmpty(kfurl)) {
                    return;
                }
                Intent intent = new Intent();
                // Opens kfurl with a plain VIEW action, so the system picks an app by the URL's
                // scheme.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(kfurl);
                intent.setData(content_url);
                // No app may handle the link's scheme; the catch turns that into a toast instead
                // of a crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(KeFuActivity.this.getApplication(), "无法打开客服链接", Toast.LENGTH_LONG).show();
                }
            }
        });
    }



    private void getQQ() {
        JsonObject jsonObject = new JsonObject();
        ZbHttpClient.getNewApi("sysconf/getqqgroup",  jsonObject, new TypeGsonHttpHandler<QQBean>() {
            @Override
            public void onSuccess(QQBean qqBean) {
                if (qqBean!=null) {
                    // The label changes only for a non-empty value, but kfurl is assigned
                    // regardless, including null, which the click guard treats as empty.
                    if (!TextUtils.isEmpty(qqBean.getQq_group())) {
                        qq_tx.setText("联系客服");
                    }
                    kfurl = qqBean.getQq_group();
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure kfurl stays unset, so the contact row remains inert until the
                // activity is recreated and onCreate requests it again.
                Toast.makeText(KeFuActivity.this.getApplication(),errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
