/*
 * Login screen offering account-and-password login and a one-tap fast login keyed to the device
 * UUID and channel. Both paths post to the server and, on success, replace the single user in
 * Constants.userbeanlist, set Constants.token, save a uuid in the uuid preferences file, copy it
 * to Constants.LOGUUID and finish. The two differ in which uuid is kept: the account path stores
 * the one the server returns, the fast path the device's own. Other code reaches the latest
 * instance through the static loginActivity and instance().
 */
package com.valderel.android.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valderel.android.R;
import com.valderel.android.data.UserBean;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.Constants;

public class LoginActivity extends AppCompatActivity {

    private Button loginButton,registerButton,goto_wx_button;
    private EditText et_loginName, et_loginPsd;
    private TextView tv_forgetPwd;
    private TextView serviceTerm;
    private View mRootview;
    private LinearLayout goto_kjdl;
    private String usernameContent, passwordContent;

    private Toolbar toolbar;
    private TextView title;

    /**
     * Points at the most recently created instance; set in onCreate and returned by instance().
     */
    public static LoginActivity loginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginActivity = this;
        setContentView(R.layout.activity_login);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.tv_right);
        title.setText("登录");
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
        et_loginName = (EditText) findViewById(R.id.username_edittext);
        et_loginPsd = (EditText) findViewById(R.id.password_edittext);
        registerButton = (Button) findViewById(R.id.goto_registerbutton);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Register opens on top of login, which stays in the back stack underneath it.
                Intent intent = new Intent(LoginActivity.this.getApplication(), RegisterActivity.class);
                startActivity(intent);
            }
        });

        goto_kjdl = (LinearLayout) findViewById(R.id.goto_kjdl);
        goto_kjdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast login needs no input from the form; it sends only device, app and channel
                // identifiers.
                fastLoginhttp();
            }
        });
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so input made only of spaces fails the emptiness check; the
                // username is checked first, so only one toast shows at a time.
                String username = et_loginName.getText().toString().trim();
                String userpassword = et_loginPsd.getText().toString().trim();
                if (username == null || username.equals("")) {
                    Toast.makeText(LoginActivity.this.getApplication(), "用户名不能为空", Toast.LENGTH_LONG).show();
                } else if (userpassword == null || userpassword.equals("")) {
                    Toast.makeText(LoginActivity.this.getApplication(), "密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    gotoLoginhttp(username, userpassword);
                }
            }
        });

        tv_forgetPwd = (TextView) findViewById(R.id.forget_pwd);
        tv_forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,ModifyPassWdActivity.class);
                startActivity(intent);
            }
        });

        et_loginName.setText(usernameContent);
        et_loginPsd.setText(passwordContent);


        serviceTerm = (TextView) findViewById(R.id.serviceTerm);
        serviceTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FuWuWebActivity.class);
                startActivity(intent);
            }
        });
    }

    private void gotoLoginhttp(String username, String userpassword) {
        JsonObject jsonObject = new JsonObject();
        // Constants.UUID identifies the device; the credentials are sent as typed, after trimming.
        jsonObject.addProperty("uuid", Constants.UUID);
        jsonObject.addProperty("account_name", username);
        jsonObject.addProperty("pass_word", userpassword);
        jsonObject.addProperty("platform", "android");
        jsonObject.addProperty("app_version",Constants.APP_VERSION);
        ZbHttpClient.postNewApi("api/login", jsonObject, new TypeGsonHttpHandler<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                Log.d("jsonjiexi", "logininfo: " + userBean.toString());
                // Clearing first keeps the list at exactly one entry, the user just logged in.
                Constants.userbeanlist.clear();
                Constants.userbeanlist.add(userBean);
                Constants.token = userBean.getAccess_token();
                SharedPreferences share = LoginActivity.this.getSharedPreferences("uuid", MODE_PRIVATE);
                // commit() writes synchronously, so the saved uuid is on disk before finish()
                // runs.
                share.edit().putString("uuid",userBean.getUuid()).commit();
                Constants.LOGUUID = userBean.getUuid();
                // finish() returns to whichever screen opened login; no result is set, so callers
                // see the login only through Constants.
                finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The server's message is shown and the form stays open for another attempt.
                Toast.makeText(LoginActivity.this.getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void fastLoginhttp() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uuid", Constants.UUID);
        jsonObject.addProperty("platform", "android");
        jsonObject.addProperty("app_version", Constants.APP_VERSION);
        // channel comes from App.PARAM_SID and is sent only by fast login.
        jsonObject.addProperty("channel", App.PARAM_SID);
        ZbHttpClient.postNewApi("api/fastLogin", jsonObject, new TypeGsonHttpHandler<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                Log.d("jsonjiexi", "logininfo: " + userBean.toString());
                Constants.userbeanlist.clear();
                Constants.userbeanlist.add(userBean);
                Constants.token = userBean.getAccess_token();
                SharedPreferences share = LoginActivity.this.getSharedPreferences("uuid", MODE_PRIVATE);
                // Unlike the account path, the device's own UUID is saved rather than one from the
                // response.
                share.edit().putString("uuid",Constants.UUID).commit();
                Constants.LOGUUID = Constants.UUID;
                finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Toast.makeText(LoginActivity.this.getApplication(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Returns null before any LoginActivity has been created, since the static field starts unset.
     */
    public static LoginActivity instance() {
        return loginActivity;
    }
}
