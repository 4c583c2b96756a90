/*
 * Static front end over one shared xUtils HttpUtils instance. The API methods append a function
 * name to Constants.API_URL, while getNewUrl uses it as the full URL. Each converts a Gson
 * JsonObject into request parameters and sends asynchronously with the caller's callback. Timeouts
 * are set on the shared instance before each send, so they stay in effect for later calls,
 * download included, until another method changes them.
 */
package com.valderel.android.net;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valderel.android.utils.Constants;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ZbHttpClient {

    private static HttpUtils httpUtils = new HttpUtils();

    public static void download(String url, String path,
                                RequestCallBack<File> requestCallBack) {
        httpUtils.download(url, path, requestCallBack);
    }

    public static <T> void postNewApi(String function, JsonObject
            params, RequestCallBack<T> requestCallBack) {
        // Sets 10-second connect and socket timeouts, replacing the 2 seconds a prior getNewUrl
        // may have left on the shared instance.
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        String url = Constants.API_URL + function;
        Log.d("jsonjiexi", "postNewApi: " + url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, getRequestData(params, HttpRequest.HttpMethod.POST), requestCallBack);
    }

    public static <T> void getNewApi(String function, JsonObject params, RequestCallBack<T> requestCallBack) {
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        String url = Constants.API_URL + function;
        Log.d("jsonjiexi", "getNewApi: " + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, getRequestData(params, HttpRequest.HttpMethod.GET), requestCallBack);
    }

    public static <T> void getNewUrl(String function, JsonObject params, RequestCallBack<T> requestCallBack) {
        // These 2-second timeouts are shorter than the 10 seconds the API methods use.
        httpUtils.configTimeout(2 * 1000);
        httpUtils.configSoTimeout(2 * 1000);
        // function is the complete URL here; API_URL is not prepended.
        String url = function;
        Log.d("jsonjiexi", "getNewApi: " + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, getRequestData(params, HttpRequest.HttpMethod.GET), requestCallBack);
    }

    /**
     * A null argument sends no parameters. JSON null values are sent as empty strings. Other
     * values must be primitives, because getAsString is used on them. A GET carries them in its
     * query string, a POST in its body.
     */
    private static RequestParams getRequestData(JsonObject param, HttpRequest.HttpMethod method) {
        if (param == null) {
            param = new JsonObject();
        }
        RequestParams requestParams = new RequestParams();
        Set<Map.Entry<String, JsonElement>> sets = param.entrySet();
        Iterator<Map.Entry<String, JsonElement>> it = sets.iterator();
        while (it.hasNext()) {
            Map.Entry<String, JsonElement> item = it.next();
            // For {"page":1,"name":null} sent as a GET, this yields the query pairs page=1 and
            // name= with an empty value.
            String value = item.getValue().isJsonNull() ? "" : item.getValue().getAsString();
            if (method == HttpRequest.HttpMethod.GET) {
                requestParams.addQueryStringParameter(item.getKey(), value);
            } else {
                requestParams.addBodyParameter(item.getKey(), value);
            }
        }
        return requestParams;
    }

}
