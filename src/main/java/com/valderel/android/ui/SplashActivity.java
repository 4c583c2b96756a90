/*
 * Splash screen with three exits: the welcome guide on a first open, an immediate finish when the
 * task is only being brought to the front, or MainActivity after a 3-second zoom or a tap.
 * Alongside this, geturl probes the candidate backends urlstr1 to urlstr8 in order, using num to
 * track which one is in flight. The first that answers "1" becomes Constants.API_URL, and a
 * failure moves on to the next candidate. The probe runs independently of the animation, so
 * MainActivity can open before it finishes.
 */
package com.valderel.android.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.valderel.android.R;
import com.valderel.android.net.TypeTextUrlHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.Constants;

@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity {

	private ImageView mView;
	private FrameLayout mContainer;
	private AnimatorSet animatorSet;

	/**
	 * Makes goNext one-shot, so MainActivity starts only once even when a tap and the end of the
	 * animation both call it.
	 */
	private boolean isGoNext = false;
	private String urlstr1="https://api1.backend.example/";
	private String urlstr2="https://api2.backend.example/";
	private String urlstr3="https://api3.backend.example/";
	private String urlstr4="https://api4.backend.example/";
	private String urlstr5="https://api5.backend.example/";
	private String urlstr6="https://api6.backend.example/";
	private String urlstr7="https://api7.backend.example/";
	private String urlstr8="https://api8.backend.example/";
	/**
	 * A 1-based index of the candidate currently being probed. onSuccess uses it to pick the URL
	 * to store, and onFailure advances it.
	 */
	private int num=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		SharedPreferences share = getSharedPreferences("first_open",MODE_PRIVATE);
		if (share!=null){
			// A missing key reads as false, so any device without the flag stored as true goes to
			// WelcomeGuideActivity. On that path geturl never runs.
			boolean isFirstOpen = share.getBoolean("first_open",false);
			if (!isFirstOpen){
				Intent intent = new Intent(SplashActivity.this,WelcomeGuideActivity.class);
				startActivity(intent);
				finish();
				return;
			}
		}
		geturl(urlstr1);
		// When an existing task is only brought forward, the splash closes without replaying. The
		// probe started just above still continues.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		} else {
			mView = createNewView();
			mContainer = new FrameLayout(this);
			mContainer.addView(mView);
			// Replaces the layout set at the start with a container that holds only the
			// full-screen image.
			setContentView(mContainer);

			initialization();

			// A tap acts only once the animation exists. cancel() also delivers onAnimationEnd,
			// which calls goNext first, so the explicit goNext after it finds isGoNext already
			// true.
			mContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (animatorSet != null) {
						animatorSet.cancel();
						goNext();
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The zoom waits while the splash is out of sight, so its end never opens MainActivity
		// after the user has left; it goes on when the splash is back in front.
		if (animatorSet != null) {
			animatorSet.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (animatorSet != null) {
			animatorSet.resume();
		}
	}

	//测试可用不可用url
	private void geturl(final String url){
		JsonObject jsonObject = new JsonObject();
		ZbHttpClient.getNewUrl(url+"alive", jsonObject, new TypeTextUrlHandler(false) {
			@Override
			public void onSuccess(String str) {
				// The body must equal "1" exactly. Any other body leaves API_URL unchanged and
				// starts no further probe.
				if (str.equals("1")){
					if (num==1){
						Constants. API_URL=urlstr1;
					}else if (num==2){
						Constants. API_URL=urlstr2;
					}else if (num==3){
						Constants. API_URL=urlstr3;
					}else if (num==4){
						Constants. API_URL=urlstr4;
					}else if (num==5){
						Constants. API_URL=urlstr5;
					}else if (num==6){
						Constants. API_URL=urlstr6;
					}else if (num==7){
						Constants. API_URL=urlstr7;
					}else if (num==8){
						Constants. API_URL=urlstr8;
					}

				}
			}

			@Override
			public void onFailure(String errorMsg) {
				// For example, if urlstr1 fails, num becomes 2 and urlstr2 is probed; if that then
				// answers "1", API_URL becomes urlstr2. After urlstr8 fails, num is 9, no branch
				// matches and probing stops.
				num=num+1;
				if (num==2){
					geturl(urlstr2);
				}else if (num==3){
					geturl(urlstr3);
				}else if (num==4){
					geturl(urlstr4);
				}else if (num==5){
					geturl(urlstr5);
				}else if (num==6){
					geturl(urlstr6);
				}else if (num==7){
					geturl(urlstr7);
				}else if (num==8){
					geturl(urlstr8);
				}
			}
		});
	}

	private ImageView createNewView() {
		ImageView ret = new ImageView(this);
		ret.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 设置图片资源
		ret.setBackgroundResource(R.drawable.splash_1);

		return ret;
	}

	private void goNext() {
		if (!isGoNext) {
			isGoNext = true;
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void initialization() {
		animatorSet = new AnimatorSet();
		// Both axes scale from 1.0 to 1.5 together, so the image grows by half about the view's
		// default centre pivot over the 3000 ms set below.
		animatorSet.playTogether(
						ObjectAnimator.ofFloat(mView, "scaleX",  1.0f, 1.5f),
						ObjectAnimator.ofFloat(mView, "scaleY", 1.0f, 1.5f)
		);
		animatorSet.setDuration(3000);
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Reached after the full 3 s, or at once when a tap cancels the animation.
				goNext();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		animatorSet.start();
	}

}
