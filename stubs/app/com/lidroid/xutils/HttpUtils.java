// Stand-in for xUtils 2's HttpUtils (no registry serves xUtils): real HTTP through
// HttpURLConnection on a worker thread, each callback handed to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    private int connectTimeout = 15000;
    private int readTimeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        readTimeout = timeout;
        return this;
    }

    /**
     * Returns nothing in this stub, so a request cannot be cancelled once sent; xUtils 2's send
     * and download return an HttpHandler for that.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final int connect = connectTimeout, read = readTimeout;
        WORKERS.execute(() -> {
            try {
                HttpURLConnection connection = open(params.withQuery(url), connect, read);
                if (method == HttpRequest.HttpMethod.POST) {
                    byte[] body = params.toFormBody().getBytes(StandardCharsets.UTF_8);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(connection, body, null);
                @SuppressWarnings("unchecked")
                T result = (T) body.toString("UTF-8");
                onMain(() -> callBack.onSuccess(new ResponseInfo<>(result)));
            } catch (Exception e) {
                fail(callBack, e);
            }
        });
    }

    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        final int connect = connectTimeout, read = readTimeout;
        WORKERS.execute(() -> {
            File file = new File(target);
            try (OutputStream out = new FileOutputStream(file)) {
                copy(open(url, connect, read), out, callBack);
                onMain(() -> callBack.onSuccess(new ResponseInfo<>(file)));
            } catch (Exception e) {
                fail(callBack, e);
            }
        });
    }

    private static HttpURLConnection open(String url, int connect, int read) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connect);
        connection.setReadTimeout(read);
        return connection;
    }

    /** Copies the body to out, reporting progress when a callback is given; an error status throws. */
    private static void copy(HttpURLConnection connection, OutputStream out, RequestCallBack<?> progress)
            throws Exception {
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new HttpException("HTTP " + code + " " + connection.getResponseMessage(), null);
        }
        final long total = connection.getContentLengthLong();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = connection.getInputStream()) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                if (progress != null) {
                    final long done = current;
                    onMain(() -> progress.onLoading(total < 0 ? done : total, done, false));
                }
            }
        }
    }

    private static void fail(RequestCallBack<?> callBack, Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e);
        onMain(() -> callBack.onFailure(error, error.getMessage()));
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
