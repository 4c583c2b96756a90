/*
 * Turns a raw xUtils string response into a typed callback. The body is parsed as a JSON object,
 * and ResultParser splits it into status, info and data. On a "success" status, Gson maps the data
 * string into T, whose concrete type comes from the subclass's generic superclass. Every other
 * outcome, transport failures included, goes through onError to the abstract onFailure with an
 * error code and message.
 */
package com.valderel.android.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valderel.android.net.parser.Result;
import com.valderel.android.net.parser.ResultParser;
import com.valderel.android.utils.DataValidator;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 回调封装Gson具体类型
 */
public abstract class TypeGsonHttpHandler<T> extends RequestCallBack<String> {

    private boolean showToast = false;

    public TypeGsonHttpHandler() {
        super();
    }

    public TypeGsonHttpHandler(boolean showToast) {
        super();
        this.showToast = showToast;
    }

    /**
     * A body that is no JSON object with a non-empty status, or data that cannot be mapped into
     * T, reaches onFailure with "9999"; a failing status with an empty info reaches it with a
     * general message.
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        if (responseInfo != null) {
            String jsonString = responseInfo.result;
            // parseResponse returns a JSONObject only for a body that starts with "{" and
            // tokenizes; anything else skips ResultParser and leaves mResult null.
            Object jsonResponse = parseResponse(jsonString);
            Result mResult = null;
            if (jsonResponse instanceof JSONObject) {
                JSONObject resultJson = (JSONObject) jsonResponse;
                try {
                    mResult = ResultParser.parse(resultJson);
                    Log.d("jsonjiexi", mResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            T mData = null;
            if (mResult != null && !TextUtils.isEmpty(mResult.getStatus())) {
                // This is an exact, case-sensitive match on "success"; any other non-empty status
                // is treated as a failure reported by the server.
                if (!mResult.getStatus().equals("success")) {
                    if (!TextUtils.isEmpty(mResult.getInfo())) {
                        // The server's status string becomes the error code here. Transport
                        // failures and unreadable bodies use "9999".
                        onError(mResult.getStatus(), mResult.getInfo());
                    } else {
                        onError(mResult.getStatus(), "请求失败，请稍后重试");
                    }
                } else {
                    // data is itself a JSON string, which Gson decodes separately from the outer
                    // envelope that ResultParser already read.
                    String resultStr = mResult.getData();
                    if (!TextUtils.isEmpty(resultStr)) {
                        Gson gson = new Gson();
                        try {
                            // Any exception from Gson, including one for a null type from
                            // getGenericType, reports a failure.
                            mData = gson.fromJson(resultStr, getGenericType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError("9999", "服务器返回数据异常");
                            return;
                        }
                    }
                    // Called even when data is empty, so subclasses must accept a null argument.
                    onSuccess(mData);
                }
            } else {
                onError("9999", "服务器返回数据异常");
            }
        }
    }


    @Override
    public void onFailure(HttpException error, String msg) {
        // The HttpException is dropped. Subclasses get code "9999" with msg, or a fixed network
        // text instead when DataValidator.isNetError flags msg.
        onError("9999", DataValidator.isNetError(msg) ? "无法连接服务器，请检查网络是否正常" : msg);

    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(String errorCode, String msg);

    private void onError(String errorCode, String errorMsg) {
        onFailure(errorCode, errorMsg);
    }

    /**
     * Returns the first type argument of the runtime class's direct superclass. An anonymous new
     * TypeGsonHttpHandler<List<String>>() {...} yields List<String>, so Gson keeps the element
     * type. If that superclass is not parameterized, as when another subclass sits in between, the
     * result is null.
     */
    public Type getGenericType() {
        Class<?> clazz = getClass();

        Type genType = clazz.getGenericSuperclass();
        if (genType instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) genType).getActualTypeArguments();
            return types[0];
        }
        return null;
    }

    /**
     * Null input gives null. A trimmed body that does not start with "{", or one that fails to
     * tokenize, comes back as the trimmed string. Only the first value is read, so {"a":1} x still
     * gives a JSONObject.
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
