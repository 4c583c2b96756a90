/*
 * Passes the response body straight to subclasses with no JSON check, logging it first. Transport
 * failures arrive as one message, swapped for a fixed network text when DataValidator flags it.
 */
package com.valderel.android.net;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valderel.android.utils.DataValidator;

/**
 * 回调封装String类型
 */
public abstract class TypeTextUrlHandler extends RequestCallBack<String> {

	private boolean showToast = false;

	public TypeTextUrlHandler() {
		super();
	}

	public TypeTextUrlHandler(boolean showToast) {
		super();
		this.showToast = showToast;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		Log.d("jsonjiexi", result);
		onSuccess(result);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// String.valueOf turns a null message into the text "null" for the log.
		Log.d("jsonjiexi", String.valueOf(msg));
		onFailure(DataValidator.isNetError(msg) ? "无法连接服务器，请检查网络是否正常" : msg);

	}

	public abstract void onSuccess(String data);

	public abstract void onFailure(String msg);

}
