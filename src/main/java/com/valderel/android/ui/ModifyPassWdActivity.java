/*
 * Lets a user reset an account password by requesting a verification code for an account name,
 * then submitting a new password with that code. The code button's own label acts as its state. A
 * new code is requested only while the label reads 发送验证码, and a 60-second countdown rewrites the
 * label until it finishes. Submitting checks the terms checkbox and the three fields, then posts
 * to api/changePass and closes the screen on success. The countdown is kept in a field so
 * onDestroy can cancel it.
 */
package com.valderel.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valderel.android.R;
import com.valderel.android.net.TypeResultHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.Constants;

public class ModifyPassWdActivity extends AppCompatActivity{

    private Toolbar toolbar;
    private TextView title;

    private EditText userName;
    private EditText userPassword;
    private EditText etCodeText;

    private Button submitButton;
    private Button btnCode;//验证码按钮

    private TextView serviceTerm;
    private CheckBox checkbox;
    /**
     * Holds the running countdown so onDestroy can stop it. It stays null until a code request
     * passes the label check.
     */
    private CountDownTimer timer;

    private View mRootview;

    boolean isHttp = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_modifypasswd);

      toolbar = (Toolbar) findViewById(R.id.toolbar);
      toolbar.setTitle("");
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      if (toolbar != null) {
          // The toolbar's navigation arrow takes the same path as the system back button.
          toolbar.setNavigationOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  onBackPressed();
              }
          });
      }
      title = (TextView) findViewById(R.id.tv_right);
      title.setText("修改密码");

      userName = (EditText) findViewById(R.id.username_edittext_register);
      userPassword = (EditText) findViewById(R.id.password_edittext_register);
      etCodeText = (EditText) findViewById(R.id.et_code);

      serviceTerm = (TextView) findViewById(R.id.serviceTerm);
      checkbox = (CheckBox) findViewById(R.id.register_checkBox);

      mRootview = findViewById(R.id.mRootview);

    //验证码 单击事件
    btnCode = (Button) findViewById(R.id.btn_speech);
    btnCode.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          String username = userName.getText().toString().trim();
          // trim() turns a name made only of spaces into "", so such input is rejected here before
          // any countdown or request starts.
          if (username == null || username.equals("")) {
            Toast.makeText(getApplication(), "请先输入用户名", Toast.LENGTH_LONG).show();
            return;
          }
          // 获取验证码
          if ("发送验证码".equals(btnCode.getText().toString().trim())) {//只有显示是发送验证码的时候才去发送，不然不执行逻辑
            // 开始倒计时
            timer = new CountDownTimer(60 * 1000, 1000) {
              @Override
              public void onTick(long millisUntilFinished) {
                btnCode.setText((millisUntilFinished / 1000) + "秒");
              }

              @Override
              public void onFinish() {
                // This text must match the string compared above exactly, or the button never
                // accepts another request.
                btnCode.setText("发送验证码");
              }
            }.start();
            // The request goes out after the countdown has started, so if the request fails the
            // button still stays locked for the full minute.
            getcodehttp(username);
          } else {
            Toast.makeText(getApplication(), "验证码已发送,请勿频繁操作", Toast.LENGTH_LONG).show();
          }
        }
                });

      submitButton = (Button) findViewById(R.id.register_button);
      submitButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          String username = userName.getText().toString().trim();
          String userpassword = userPassword.getText().toString().trim();
          String etcodeText = etCodeText.getText().toString().trim();
          // The agreement is checked first, then the fields in order. The first one missing shows
          // its message and stops, and no request is made.
          if (!checkbox.isChecked()) {
            Toast.makeText(getApplication(), "请先阅读并同意服务条款", Toast.LENGTH_LONG).show();
            return;
          }
          if (username == null || username.equals("")) {
            Toast.makeText(getApplication(), "用户名不能为空", Toast.LENGTH_LONG).show();
            return;
          }
          if (userpassword == null || userpassword.equals("")) {
            Toast.makeText(getApplication(), "新密码不能为空", Toast.LENGTH_LONG).show();
            return;
          }
          if (etcodeText == null || etcodeText.equals("")) {
            Toast.makeText(getApplication(), "验证码不能为空", Toast.LENGTH_LONG).show();
            return;
          }
          changePasswordHttp(username, userpassword, etcodeText);
        }
      });

      // Looks up the same view again and attaches the listener that opens the terms page.
      serviceTerm = (TextView) findViewById(R.id.serviceTerm);
      serviceTerm.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          Intent intent = new Intent(ModifyPassWdActivity.this, FuWuWebActivity.class);
          startActivity(intent);
        }
      });
    }

    /**
     * Posts only the account name, with no access token, to api/changePassCode. The outcome is
     * shown to the user only as a toast.
     */
    private void getcodehttp(String account_name) {

      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("account_name", account_name);

      ZbHttpClient.postNewApi("api/changePassCode", jsonObject, new TypeResultHttpHandler(true) {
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
     * 修改密码请求
     */
    private void changePasswordHttp(String account_name, String pass_word, String reg_code) {

      // The new password and the code travel together with Constants.UUID. The code goes under the
      // key "code".
      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("uuid", Constants.UUID);
      jsonObject.addProperty("account_name", account_name);
      jsonObject.addProperty("pass_word", pass_word);
      jsonObject.addProperty("code", reg_code);
      ZbHttpClient.postNewApi("api/changePass", jsonObject, new TypeResultHttpHandler(true) {
        @Override
        public void onSuccess() {
          Toast.makeText(getApplication(), "修改密码成功", Toast.LENGTH_LONG).show();
          // The screen closes only on success. On failure the fields keep their contents so the
          // user can retry.
          finish();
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
      // timer is null if no code was ever requested. Cancelling it stops onTick from writing to
      // btnCode after the activity is gone.
      if (timer != null) {
        timer.cancel();
      }
    }
}
