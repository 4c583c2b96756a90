// Stand-in for xUtils 2's RequestParams: the query string and body parameters of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<String[]> queryParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** The body parameters form-encoded in UTF-8, as a POST body carries them. */
    public String toFormBody() throws UnsupportedEncodingException {
        return encode(bodyParams);
    }

    /** url with the query string parameters added to its query. */
    public String withQuery(String url) throws UnsupportedEncodingException {
        return queryParams.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + encode(queryParams);
    }

    private static String encode(List<String[]> params) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (String[] param : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
        }
        return body.toString();
    }
}
