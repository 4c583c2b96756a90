/*
 * Lets a logged-in user fill in account details (account name, password and a verification code)
 * under the title 补充信息. Both the code request and the submit include Constants.token. Unlike the
 * password screen, the code button has no countdown. On every resume, and after a successful
 * submit, the screen checks the session through api/getUserInfoLive. If that fails with the
 * message 账号已登出, it calls api/fastLogin, which replaces Constants.userbeanlist and Constants.token
 * with the returned user. Those two static fields are the state shared with the rest of the app.
 */
package com.valderel.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valderel.android.R;
import com.valderel.android.data.UserBean;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.TypeResultHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.Constants;

public class ModifyUserInfoActivity extends AppCompatActivity {

  private Toolbar toolbar;
  private TextView title;

  private EditText userName;
  private EditText userPassword;
  private EditText etCodeText;

  private Button submitButton;
  private Button btnCode;//验证码按钮

  private TextView serviceTerm;
  private CheckBox checkbox;

  private View mRootview;

  boolean isHttp = true;

  /**
   * All three callbacks have empty bodies, so any field this watcher is attached to gets no
   * reaction to edits.
   */
  TextWatcher mTextWatcher = new TextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_modifyuserinfo);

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
    title = (TextView) findViewById(R.id.tv_right);
    title.setText("补充信息");

    userName = (EditText) findViewById(R.id.username_edittext_register);
    userPassword = (EditText) findViewById(R.id.password_edittext_register);
    etCodeText = (EditText) findViewById(R.id.et_code);

    serviceTerm = (TextView) findViewById(R.id.serviceTerm);
    checkbox = (CheckBox) findViewById(R.id.register_checkBox);

    mRootview = findViewById(R.id.mRootview);

    //验证码 单击事件
    btnCode = (Button) findViewById(R.id.btn_speech);
    // There is no countdown or label check here, so each tap with a non-empty name sends a new
    // code request.
    btnCode.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String username = userName.getText().toString().trim();
        if (username == null || username.equals("")) {
          Toast.makeText(getApplication(), "请先输入用户名", Toast.LENGTH_LONG).show();
          return;
        }
        getcodehttp(username);

      }
    });

    submitButton = (Button) findViewById(R.id.register_button);
    submitButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String username = userName.getText().toString().trim();
        String userpassword = userPassword.getText().toString().trim();
        String etcodeText = etCodeText.getText().toString().trim();
        // Checks run in order: terms checkbox, name, password, code. The first failure shows its
        // message and returns, and no request is made.
        if (!checkbox.isChecked()) {
          Toast.makeText(getApplication(), "请先阅读并同意服务条款", Toast.LENGTH_LONG).show();
          return;
        }
        if (username == null || username.equals("")) {
          Toast.makeText(getApplication(), "用户名不能为空", Toast.LENGTH_LONG).show();
          return;
        }
        if (userpassword == null || userpassword.equals("")) {
          Toast.makeText(getApplication(), "密码不能为空", Toast.LENGTH_LONG).show();
          return;
        }
        if (etcodeText == null || etcodeText.equals("")) {
          Toast.makeText(getApplication(), "验证码不能为空", Toast.LENGTH_LONG).show();
          return;
        }
        modifyUserInfoHttp(username, userpassword, etcodeText);
      }
    });

    serviceTerm = (TextView) findViewById(R.id.serviceTerm);
    serviceTerm.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(ModifyUserInfoActivity.this, FuWuWebActivity.class);
        startActivity(intent);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onResume runs after onCreate and again on every return to this screen, so the session check
    // repeats each time the screen reappears.
    getUserInfoLive();
  }

  private void getUserInfoLive() {

    JsonObject jsonObject = new JsonObject();
    String tokenstr = "";
    // The token is sent only when the shared user list is non-empty. Otherwise tokenstr stays
    // empty and the query parameter carries no value.
    if (Constants.userbeanlist != null && Constants.userbeanlist.size() > 0) {
      tokenstr = Constants.token;
    }
    // The token goes in the URL query, and the JSON body is left empty for this GET.
    ZbHttpClient.getNewApi("api/getUserInfoLive?access_token=" + tokenstr, jsonObject,
            new TypeGsonHttpHandler<UserBean>() {
              @Override
              public void onSuccess(UserBean data) {

              }

              @Override
              public void onFailure(String errorCode, String errorMsg) {
                // Only an exact match on this server message starts the re-login. Every other
                // failure just shows its toast.
                if (errorMsg.equals("账号已登出")) {
                               /*
                                 如果被挤下来了，重新登陆
                                */
                  fastLoginhttp();
                }
                Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
              }
            });
  }

  private void getcodehttp(String account_name) {

    JsonObject jsonObject = new JsonObject();
    // The code request carries the current session token as well as the account name.
    jsonObject.addProperty("access_token", Constants.token);
    jsonObject.addProperty("account_name", account_name);
    ZbHttpClient.postNewApi("api/modifyUserInfoCode", jsonObject, new TypeResultHttpHandler(true) {
      @Override
      public void onSuccess() {

        Toast.makeText(getApplication(), "发送验证码成功", Toast.LENGTH_LONG).show();
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * 补充信息请求
   */
  private void modifyUserInfoHttp(String account_name, String pass_word, String reg_code) {

    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("uuid", Constants.UUID);
    jsonObject.addProperty("access_token", Constants.token);
    jsonObject.addProperty("account_name", account_name);
    jsonObject.addProperty("pass_word", pass_word);
    // Here the code goes under the key "modify_code", not "code" as in the password screen.
    jsonObject.addProperty("modify_code", reg_code);
    ZbHttpClient.postNewApi("api/modifyUserInfo", jsonObject, new TypeResultHttpHandler(true) {
      @Override
      public void onSuccess() {
        Toast.makeText(getApplication(), "补充信息成功", Toast.LENGTH_LONG).show();
        // After success the screen stays open and checks the session again with the token it
        // already holds.
        getUserInfoLive();
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Logs in again using Constants.LOGUUID plus platform, app version and channel. No account name
   * or password is sent.
   */
  private void fastLoginhttp() {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("uuid", Constants.LOGUUID);
    jsonObject.addProperty("platform", "android");
    jsonObject.addProperty("app_version", Constants.APP_VERSION);
    jsonObject.addProperty("channel", App.PARAM_SID);
    ZbHttpClient.postNewApi("api/fastLogin", jsonObject, new TypeGsonHttpHandler<UserBean>() {
      @Override
      public void onSuccess(UserBean data) {
        // Clearing before adding leaves exactly one user in the list. The size check in
        // getUserInfoLive then passes, so the new token is sent on the next check.
        Constants.userbeanlist.clear();
        Constants.userbeanlist.add(data);
        Constants.token = data.getAccess_token();
      }

      @Override
      public void onFailure(String errorCode, String errorMsg) {
        Toast.makeText(getApplication(), errorMsg, Toast.LENGTH_LONG).show();
      }
    });
  }
}
