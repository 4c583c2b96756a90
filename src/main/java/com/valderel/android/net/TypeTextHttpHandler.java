/*
 * Checks a JSON body against BaseResponse and, on success, hands subclasses the raw body text to
 * parse themselves. Failures of any kind arrive as a single message with no error code.
 */
package com.valderel.android.net;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valderel.android.net.httpresponse.BaseResponse;
import com.valderel.android.utils.DataValidator;

/**
 * 回调封装String类型
 */
public abstract class TypeTextHttpHandler extends RequestCallBack<String> {

	private boolean showToast = false;

	public TypeTextHttpHandler() {
		super();
	}

	public TypeTextHttpHandler(boolean showToast) {
		super();
		this.showToast = showToast;
	}

	/**
	 * A body that Gson cannot map to BaseResponse, or an empty one, reports a failure.
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		BaseResponse response = null;
		try {
			response = new Gson().fromJson(result, BaseResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response == null) {
			onFailure("服务器返回数据异常");
		} else if (response.isSuccess()) {
			// The original body string is passed on, not the parsed BaseResponse.
			onSuccess(result);
		} else {

			onFailure(response.getMessage());
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Messages that DataValidator recognizes as network errors become a fixed text; others
		// pass through unchanged.
		onFailure(DataValidator.isNetError(msg) ? "无法连接服务器，请检查网络是否正常" : msg);

	}

	public abstract void onSuccess(String data);

	public abstract void onFailure(String msg);

}
