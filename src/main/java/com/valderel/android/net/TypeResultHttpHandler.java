/*
 * Handles responses where only the outcome matters. The body is parsed as a JSON object, and
 * ResultParser extracts status and info. A "success" status calls the no-argument onSuccess, and
 * no data payload is read. Every failure, whether reported by the server or by the transport, goes
 * through onError to the abstract onFailure with a code and message.
 */
package com.valderel.android.net;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valderel.android.net.parser.Result;
import com.valderel.android.net.parser.ResultParser;
import com.valderel.android.utils.DataValidator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 回调null
 */
public abstract class TypeResultHttpHandler extends RequestCallBack<String> {

	private boolean showToast = false;

	public TypeResultHttpHandler() {
		super();
	}

	public TypeResultHttpHandler(boolean showToast) {
		super();
		this.showToast = showToast;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// A null responseInfo produces no callback at all.
		if (responseInfo != null) {
			String jsonString = responseInfo.result;
			Object jsonResponse = parseResponse(jsonString);
			Result mResult = null;
			if (jsonResponse instanceof JSONObject) {
				JSONObject resultJson = (JSONObject) jsonResponse;
				try {
					mResult = ResultParser.parse(resultJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A body that is not a JSON object or has no status fails with "9999"; a failing
			// status with an empty info fails with a general message.
			if (mResult != null && !TextUtils.isEmpty(mResult.getStatus())) {
				// This is an exact, case-sensitive match; for any other status, the status string
				// itself becomes the error code.
				if (mResult.getStatus().equals("success")) {
					onSuccess();
				} else {
					if (!TextUtils.isEmpty(mResult.getInfo())) {
						onError(mResult.getStatus(),mResult.getInfo());
					} else {
						onError(mResult.getStatus(), "请求失败，请稍后重试");
					}
				}
			} else {
				onError("9999", "服务器返回数据异常");
			}	
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Transport errors use code "9999" and drop the HttpException.
		onError("9999", DataValidator.isNetError(msg) ? "无法连接服务器，请检查网络是否正常" : msg);

	}

	public abstract void onSuccess();

	public abstract void onFailure(String errorCode, String msg);

	private void onError(String errorCode, String errorMsg) {
		onFailure(errorCode, errorMsg);
	}

	/**
	 * Returns a JSONObject for a trimmed body that starts with "{" and tokenizes. Any other body
	 * comes back as the trimmed string, and null input gives null.
	 */
	public static Object parseResponse(String jsonString) {
		Object obj = null;
		if (jsonString != null) {
			jsonString = jsonString.trim();
			if (jsonString.startsWith("{")) {
				try {
					JSONTokener jsonTokener = new JSONTokener(jsonString);
					obj = jsonTokener.nextValue();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (obj == null) {
			obj = jsonString;
		}
		return obj;
	}
}
