/*
 * Collects an account name (the phone number, per its prompt), password, SMS code and optional
 * invite code, then posts them to the registration endpoint. The code button starts a 60-second
 * countdown on its own label, and that label also acts as the throttle: a new code request goes
 * out only while the label shows its idle text. On successful registration the activity stores
 * Constants.UUID in the "uuid" preferences, copies it into Constants.LOGUUID, and closes both the
 * login screen and itself. onDestroy cancels any running countdown.
 */
package com.valderel.android.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.valderel.android.net.TypeResultHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.Constants;

public class RegisterActivity extends AppCompatActivity {
	private Toolbar toolbar;
	private  TextView title,serviceTerm;
	private EditText userName,userPassword,etCodeText,yaoqingma_edittext;
	private Button registerButton,btnCode;
	private View mRootview;
	private CheckBox checkbox;
	boolean isHttp=true;
	/**
	 * Created anew on each accepted code request and kept so that onDestroy can cancel it. It
	 * stays null if no code was ever requested.
	 */
	CountDownTimer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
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
		title.setText("注册");
		userName=(EditText)findViewById(R.id.username_edittext_register);
		userPassword=(EditText)findViewById(R.id.password_edittext_register);
		etCodeText=(EditText)findViewById(R.id.et_code);
		yaoqingma_edittext=(EditText)findViewById(R.id.yaoqingma_edittext);
		serviceTerm=(TextView)findViewById(R.id.serviceTerm);
		checkbox=(CheckBox) findViewById(R.id.register_checkBox);
		mRootview = findViewById(R.id.mRootview);


		serviceTerm=(TextView)findViewById(R.id.serviceTerm);
		serviceTerm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,FuWuWebActivity.class);
				startActivity(intent);
			}

		});
		btnCode=(Button)findViewById(R.id.btn_speech);
		btnCode .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = userName.getText().toString().trim();
				// The input is trimmed first, so an entry of only spaces such as "   " counts as
				// empty and shows the enter-number toast.
				if (username!=null &&!username.equals("")){
					// While the countdown runs, the label reads like "42秒" and so fails this
					// comparison, which sends repeat taps to the toast below. The countdown starts
					// before the request is sent and runs its full 60 s even if the request fails.
					if ("发送验证码".equals(btnCode.getText().toString().trim())){
						timer = new CountDownTimer(60000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								// Integer division truncates the remaining time, so 42,700 ms
								// shows as "42秒".
								btnCode.setText(millisUntilFinished / 1000 + "秒");
							}

							@Override
							public void onFinish() {
								// Restoring the idle label is what lets the check above accept a
								// new code request.
								btnCode.setText("发送验证码");
							}
						}.start();
						//请求数据
						getcodehttp(username);
					}else {
						Toast.makeText(getApplication(),"验证码已发送,请勿频繁操作",Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(getApplication(),"请先输入手机号",Toast.LENGTH_LONG).show();
				}
			}
		});
		registerButton=(Button)findViewById(R.id.register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String username = userName.getText().toString().trim();
				String userpassword = userPassword.getText().toString().trim();
				String etcodeText = etCodeText.getText().toString().trim();
				String inviteCode = yaoqingma_edittext.getText().toString().trim();
				// Checks run in the order agreement, username, password, code, and only the first
				// one missing gets a toast. The invite code may be left empty.
				if (!checkbox.isChecked()) {
					Toast.makeText(getApplication(),"请先阅读并同意服务条款",Toast.LENGTH_LONG).show();
				} else if(username!=null && ! username.equals("")){
					if (userpassword!=null && ! userpassword.equals("")){
						if (etcodeText!=null && !etcodeText.equals("")){
							// The platform is fixed to "android" and the version comes from
							// Constants.APP_VERSION. inviteCode is sent even when it is an empty
							// string.
							registerhttp(username,userpassword,userpassword,etcodeText,"android", Constants.APP_VERSION,inviteCode);
						}else {
							Toast.makeText(getApplication(),"验证码不能为空",Toast.LENGTH_LONG).show();
						}
					}else {
						Toast.makeText(getApplication(),"密码不能为空",Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(getApplication(),"用户名不能为空",Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	/**
	 * Sends only account_name to api/regCode. Both callbacks show a toast and nothing more, so the
	 * countdown is unaffected by the outcome.
	 */
	private void getcodehttp(final String account_name) {

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("account_name", account_name);
		ZbHttpClient.postNewApi("api/regCode", jsonObject, new TypeResultHttpHandler(true) {

			@Override
			public void onSuccess() {

				Toast.makeText(getApplication(),"发送验证码成功",Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {

				Toast.makeText(getApplication(),errorMsg,Toast.LENGTH_LONG).show();
			}
		});

	}
	/**
	 * Builds the registration body from the arguments plus Constants.UUID as "uuid" and
	 * App.PARAM_SID as "channel", then posts it to api/reg. Nothing changes locally until
	 * onSuccess runs.
	 */
	private void registerhttp(final String account_name, final String pass_word, final String conform_pass_word, final String reg_code, final String platform, final String app_version,String invite_code) {

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("account_name", account_name);
		jsonObject.addProperty("pass_word", pass_word);
		jsonObject.addProperty("conform_pass_word", conform_pass_word);
		jsonObject.addProperty("reg_code", reg_code);
		jsonObject.addProperty("uuid", Constants.UUID);
		jsonObject.addProperty("platform", platform);
		jsonObject.addProperty("app_version", app_version);
		jsonObject.addProperty("invite_code", invite_code);
		jsonObject.addProperty("channel", App.PARAM_SID);
		ZbHttpClient.postNewApi("api/reg", jsonObject, new TypeResultHttpHandler(true) {

			@Override
			public void onSuccess() {

				Toast.makeText(getApplication(),"注册成功",Toast.LENGTH_LONG).show();
				// Closes the login screen through its static instance, so after both finish()
				// calls the user returns to whatever was below the login screen.
				LoginActivity.loginActivity.finish();
				SharedPreferences share = getSharedPreferences("uuid",MODE_PRIVATE);
				// commit() writes synchronously, so the stored uuid is on disk before LOGUUID is
				// set and the screen closes.
				share.edit().putString("uuid", Constants.UUID).commit();
				Constants.LOGUUID=Constants.UUID;
				finish();
			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {

				Toast.makeText(getApplication(),errorMsg,Toast.LENGTH_LONG).show();
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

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
}
