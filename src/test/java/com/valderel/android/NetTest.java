/*
 * Tests ZbHttpClient and its handler types directly, without any screen. Each handler appends one
 * string per callback to the shared calls list, and awaitCall polls until a string arrives, then
 * removes it. Each request is therefore checked in the order it was sent. The tests cover bean
 * mapping, status-only and raw-text results, file download with progress, the splash screen's
 * probe of candidate base URLs, and how each handler reports error statuses, malformed bodies,
 * HTTP errors and refused connections.
 */
package com.valderel.android;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sun.net.httpserver.HttpServer;
import com.valderel.android.data.UserBean;
import com.valderel.android.data.VersionInfo;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.TypeResultHttpHandler;
import com.valderel.android.net.TypeTextHttpHandler;
import com.valderel.android.net.TypeTextUrlHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.ui.SplashActivity;
import com.valderel.android.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NetTest extends AppTestBase {
    /**
     * A FIFO log shared by every handler in a test. Each callback adds exactly one entry, which
     * awaitCall consumes.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * On success, records the mapped bean's access token, or "null" when data mapped to nothing.
     * On failure, records the error code and message.
     */
    private TypeGsonHttpHandler<UserBean> gson() {
        return new TypeGsonHttpHandler<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                // Confirms that callbacks are delivered on the main looper, not on a network
                // thread.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                calls.add("success " + (data == null ? null : data.getAccess_token()));
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                calls.add(errorCode + " " + msg);
            }
        };
    }

    private TypeResultHttpHandler result() {
        return new TypeResultHttpHandler() {
            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                calls.add(errorCode + " " + msg);
            }
        };
    }

    /**
     * Success receives the raw response body. Failure receives only the message, with no error
     * code, so entries read "failure <msg>".
     */
    private class Text extends TypeTextHttpHandler {
        @Override
        public void onSuccess(String data) {
            calls.add(data);
        }

        @Override
        public void onFailure(String msg) {
            calls.add("failure " + msg);
        }
    }

    /**
     * Removing the entry at index 0 consumes it, so the next call waits for the next callback
     * rather than re-reading this one.
     */
    private String awaitCall() throws InterruptedException {
        await(() -> !calls.isEmpty());
        return calls.remove(0);
    }

    /**
     * Arguments alternate key and value. For example, params("uuid","d","platform","android")
     * gives {"uuid":"d","platform":"android"}. An odd count throws ArrayIndexOutOfBoundsException
     * when reading pairs[i + 1].
     */
    private static JsonObject params(String... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.addProperty(pairs[i], pairs[i + 1]);
        }
        return json;
    }

    /**
     * Binds an ephemeral port only to learn its number. The try closes the socket before the base
     * is used, so nothing listens at the returned address.
     */
    private static String closedBase() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void postMapsDataIntoABeanAndStatusOnlyCallsFollowTheStatus() throws Exception {
        ZbHttpClient.postNewApi("api/fastLogin", params("uuid", "net-device", "platform", "android"), gson());
        // Strips the "success " prefix that the gson handler adds, leaving the bare access token.
        String token = awaitCall().substring("success ".length());
        assertTrue(token.length() > 8);
        // A GET carries its parameters in the query string.
        ZbHttpClient.getNewApi("api/getUserInfoLive", params("access_token", token), gson());
        assertEquals("success " + token, awaitCall());
        // The first logout succeeds, so the second one is answered with status "error" and the
        // info text, which arrive as the error code and the message.
        ZbHttpClient.postNewApi("api/logout", params("access_token", token), result());
        assertEquals("success", awaitCall());
        ZbHttpClient.postNewApi("api/logout", params("access_token", token), result());
        assertEquals("error 账号已登出", awaitCall());
    }

    @Test
    public void textHandlersPassTheRawBodyOrTheMessage() throws Exception {
        // A null parameter object is accepted. The raw body holds the qq_group link that the
        // support screen opens.
        ZbHttpClient.getNewApi("sysconf/getqqgroup", null, new Text());
        assertTrue(awaitCall().contains("\"qq_group\":\"" + backend.baseUrl() + "support\""));
        // An empty token is refused, and the Text handler passes along only the info message.
        ZbHttpClient.postNewApi("api/logout", params("access_token", ""), new Text());
        assertEquals("failure 请先登录", awaitCall());
        // getNewUrl takes a complete URL instead of a path under Constants.API_URL.
        ZbHttpClient.getNewUrl(backend.baseUrl() + "alive", null, new TypeTextUrlHandler() {
            @Override
            public void onSuccess(String data) {
                calls.add(data);
            }

            @Override
            public void onFailure(String msg) {
                calls.add(msg);
            }
        });
        assertEquals("1", awaitCall());
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        backend.release("2.0.0", "新版本");
        final VersionInfo[] info = new VersionInfo[1];
        // The query is written into the path itself, and the parameter object is null.
        ZbHttpClient.getNewApi("sysconf/getversion?app_type=android&&channel_name=default", null,
                new TypeGsonHttpHandler<VersionInfo>() {
                    @Override
                    public void onSuccess(VersionInfo data) {
                        info[0] = data;
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                    }
                });
        await(() -> info[0] != null);
        File target = File.createTempFile("update", ".apk");
        // Holds the last total and current byte counts reported by onLoading. Index 0 is total and
        // index 1 is current.
        final long[] progress = new long[2];
        ZbHttpClient.download(info[0].getDown_url(), target.getPath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                calls.add("saved " + responseInfo.result.length());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                calls.add(msg);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                progress[0] = total;
                progress[1] = current;
            }
        });
        // The saved file's length matches the 65536 bytes the backend serves, and the final
        // progress report shows the full amount.
        assertEquals("saved 65536", awaitCall());
        assertEquals(65536, progress[0]);
        assertEquals(65536, progress[1]);
    }

    @Test
    public void theSplashProbeTakesTheFirstBaseThatAnswers() throws Exception {
        SharedPreferences first = RuntimeEnvironment.getApplication().getSharedPreferences("first_open", 0);
        // A true first_open flag skips the welcome guide, so the splash screen goes straight to
        // its URL probe.
        first.edit().putBoolean("first_open", true).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        for (int i = 1; i <= 8; i++) {
            // Sets the private fields urlstr1 to urlstr8 by reflection. The first points at a
            // closed port and the rest at the backend, so the probe has to pass over a base that
            // does not answer.
            Field field = SplashActivity.class.getDeclaredField("urlstr" + i);
            field.setAccessible(true);
            field.set(splash.get(), i == 1 ? closedBase() : backend.baseUrl());
        }
        // API_URL starts unreachable, so seeing it equal the backend's base proves the probe has
        // chosen it.
        Constants.API_URL = "http://127.0.0.1:1/";
        splash.setup();
        await(() -> Constants.API_URL.equals(backend.baseUrl()));
    }

    @Test
    public void handlersReportFailuresByTheirRules() throws Exception {
        // Each path yields a different failure: an error status with info, an error with empty
        // info, a top-level array, a truncated body, and a null body that the server answers with
        // HTTP 500. Any other path gets data [1,2], which cannot map into a UserBean.
        HttpServer server = serve(path -> path.equals("/info") ? "{\"status\":\"error\",\"info\":\"余额不足\"}"
                : path.equals("/noinfo") ? "{\"status\":\"error\",\"info\":\"\"}"
                : path.equals("/array") ? "[{\"status\":\"success\"}]"
                : path.equals("/cut") ? "{\"status\":\"succ"
                : path.equals("/broken") ? null : "{\"status\":\"success\",\"info\":\"\",\"data\":[1,2]}");
        try {
            ZbHttpClient.postNewApi("info", null, gson());
            assertEquals("error 余额不足", awaitCall());
            ZbHttpClient.postNewApi("info", null, result());
            assertEquals("error 余额不足", awaitCall());
            // A failing status without info, a body that is no JSON object, or data that Gson
            // cannot map into the bean still reaches onFailure.
            ZbHttpClient.postNewApi("noinfo", null, gson());
            // An error status with empty info falls back to a generic message, while the code
            // stays "error".
            assertEquals("error 请求失败，请稍后重试", awaitCall());
            ZbHttpClient.postNewApi("array", null, result());
            // A body that cannot be read as the expected JSON object is reported with code "9999".
            assertEquals("9999 服务器返回数据异常", awaitCall());
            ZbHttpClient.postNewApi("cut", null, gson());
            assertEquals("9999 服务器返回数据异常", awaitCall());
            ZbHttpClient.postNewApi("unmappable", null, gson());
            assertEquals("9999 服务器返回数据异常", awaitCall());
            ZbHttpClient.postNewApi("array", null, new Text());
            assertEquals("failure 服务器返回数据异常", awaitCall());
            ZbHttpClient.postNewApi("broken", null, gson());
            // An HTTP error status is also reported as "9999", with the status line as the
            // message.
            assertEquals("9999 HTTP 500 Internal Server Error", awaitCall());
            Constants.API_URL = closedBase();
            ZbHttpClient.postNewApi("info", null, result());
            // A refused connection gives "9999" and the connection-error text.
            assertEquals("9999 无法连接服务器，请检查网络是否正常", awaitCall());
        } finally {
            server.stop(0);
        }
    }
}
