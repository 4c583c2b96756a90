/*
 * Shows the invite screen: it loads the user's invite code and reward counts, fetches a
 * promotional text, and lets the user copy that text from a dialog. onCreate wires the toolbar and
 * two clickable texts, then starts two independent POST requests. Their callbacks fill yq_code and
 * yaoqing_num and store the text in noticeStr, which ShowDialog reads when it opens. Each onResume
 * checks the session with getUserInfoLive; when the server reports the account logged out, it
 * requests a fast login that replaces the shared Constants.token used by later requests. A static
 * field exposes the live instance to other code.
 */
package com.valderel.android.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valderel.android.R;
import com.valderel.android.data.NoticeBean;
import com.valderel.android.data.UserBean;
import com.valderel.android.data.YQCodeBean;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.Constants;

public class YaoQingActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView title, yqdetail_tx, tg_tx, yaoqing_num, yq_code;
    /**
     * Set in onCreate and returned by instance(); cleared when that instance is destroyed.
     */
    public static YaoQingActivity yaoQingActivity = null;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * Filled only by getcontent's success callback, so opening the dialog before that response
     * arrives shows and copies no text; a null response bean leaves the previous value.
     */
    private String noticeStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first so instance() returns this screen as soon as it is created.
        yaoQingActivity = this;
        setContentView(R.layout.yaoqin);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.tv_right);
        title.setText("邀请好友");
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

        yqdetail_tx = findViewById(R.id.yqdetail_tx);
        yqdetail_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(YaoQingActivity.this, YaoqingDetailActivity.class);
                startActivity(intent);

            }
        });

        tg_tx = findViewById(R.id.tg_tx);
        tg_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog();
            }
        });


        yaoqing_num = findViewById(R.id.yaoqing_num);
        yq_code = findViewById(R.id.yq_code);

        //邀请码
        getcodehttp();
        //推广文案
        getcontent();

    }



    /**
     * Builds a new dialog from yaoqin_dialog on every call and overwrites builder and alertDialog.
     * The copy button's listener is attached before alertDialog is assigned, but it only reads the
     * field when clicked, after create() below has set it.
     */
    public void ShowDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.yaoqin_dialog, null);
        TextView yao_tx = layout.findViewById(R.id.yao_tx);
        Button yao_btn = layout.findViewById(R.id.yao_btn);


        // The text is read once when the dialog opens; a later change to noticeStr does not update
        // an open dialog.
        yao_tx.setText(noticeStr);

        yao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies noticeStr as it is at click time, under the clip label "simple text
                // copy", then closes the dialog.
                ClipData clipData = ClipData.newPlainText("simple text copy", noticeStr);
                cm.setPrimaryClip(clipData);
                Toast.makeText(getApplication(), "文案已复制,请前去分享", Toast.LENGTH_LONG).show();
                alertDialog.dismiss();
            }
        });


        builder = new AlertDialog.Builder(this);
        builder.setView(layout);


        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the current token. On success it shows the invite code and the counts as reward over
     * invite, so reward_count 2 and invite_count 5 display as "2/5". On failure it shows only the
     * server's message and leaves both views as they were.
     */
    private void getcodehttp() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("access_token", Constants.token);
        ZbHttpClient.postNewApi("api/getinvitecode", jsonObject, new TypeGsonHttpHandler<YQCodeBean>() {
            @Override
            public void onSuccess(YQCodeBean yqCodeBean) {

                Log.d("jsonjiexi","yqCodeBean: "+yqCodeBean.toString());

                yq_code.setText(yqCodeBean.getInvite_code());
                yaoqing_num.setText(yqCodeBean.getReward_count()+"/"+yqCodeBean.getInvite_count());

            }
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the token, the platform "android" and App.PARAM_SID as channel_name. A non-empty
     * notice is stored as is; a null or empty notice is replaced with a fixed fallback message
     * telling the user to contact support.
     */
    private void getcontent() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("access_token", Constants.token);
        jsonObject.addProperty("app_type", "android");
        jsonObject.addProperty("channel_name", App.PARAM_SID);
        ZbHttpClient.postNewApi("api/getinvitenotice", jsonObject, new TypeGsonHttpHandler<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean noticeBean) {
                Log.d("jsonjiexi","noticeBean: "+noticeBean);

                if(noticeBean!=null){

                    if(!TextUtils.isEmpty(noticeBean.getNotice())){

                        noticeStr =  noticeBean.getNotice();
                    }else {

                        noticeStr =  "暂无推广文案,请联系客服";
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate and each return from
        // the detail screen.
        getUserInfoLive();
    }

    /**
     * Puts the token in the query string only when Constants.userbeanlist has entries; otherwise
     * access_token is sent blank. Success is ignored. On failure, only the exact message "账号已登出"
     * triggers fastLoginhttp, and the error toast is shown in every failure case.
     */
    private void getUserInfoLive() {
        JsonObject jsonObject = new JsonObject();
        String tokenstr = "";
        if (Constants.userbeanlist != null && Constants.userbeanlist.size() > 0) {
            tokenstr = Constants.token;
        }
        ZbHttpClient.getNewApi("api/getUserInfoLive?access_token=" + tokenstr, jsonObject, new TypeGsonHttpHandler<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (errorMsg.equals("账号已登出")) {
                    fastLoginhttp();
                }
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Logs in with the stored device uuid, platform, app version and channel. On success the
     * returned token replaces Constants.token for all later requests, but the invite code and
     * notice already loaded are not fetched again.
     */
    private void fastLoginhttp() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uuid", Constants.LOGUUID);
        jsonObject.addProperty("platform", "android");
        jsonObject.addProperty("app_version", Constants.APP_VERSION);
        jsonObject.addProperty("channel", App.PARAM_SID);
        ZbHttpClient.postNewApi("api/fastLogin", jsonObject, new TypeGsonHttpHandler<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                Constants.token = userBean.getAccess_token();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points to this instance, so a newer instance that
        // already replaced it keeps its reference.
        if (yaoQingActivity == this) {
            yaoQingActivity = null;
        }
    }

    /**
     * Returns null when no instance has been created or the last one was destroyed.
     */
    public static YaoQingActivity instance() {
        return yaoQingActivity;
    }

}
