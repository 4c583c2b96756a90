/*
 * Shared helpers for Robolectric tests. One Backend replacement starts on the first test and is
 * kept in a static for the whole run, alongside small helpers that start screens, type, click,
 * read views and wait through StartApp.await. Before each test the base URL is pointed at that
 * backend and the login state in Constants is cleared, because those statics outlive a single
 * test.
 */
package com.valderel.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valderel.android.ui.LoginActivity;
import com.valderel.android.ui.RegisterActivity;
import com.valderel.android.utils.Constants;
import com.valderel.backend.Backend;
import com.valderel.host.StartApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against one backend replacement; each test starts with no one logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;

    @Before
    public void pointAtBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
        }
        // Reset on every test because serve may have pointed API_URL elsewhere in an earlier one.
        Constants.API_URL = backend.baseUrl();
        Constants.token = "";
        Constants.userbeanlist.clear();
    }

    /** Points the app at a loopback server answering each path with its body, or with status 500 for null. */
    protected static HttpServer serve(Function<String, String> bodyForPath) throws IOException {
        // Port 0 lets the system choose a free loopback port, which is read back below for
        // API_URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String answer = bodyForPath.apply(exchange.getRequestURI().getPath());
            byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            // Length -1 tells HttpServer that no body follows; a null answer gives status 500 with
            // an empty body.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length == 0 ? -1 : body.length);
            // Closing the response stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Overrides the backend for the rest of the test, until the next test's setup restores it;
        // the server is not stopped here.
        Constants.API_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // setup runs create, start and resume, so the screen's onCreate work, including its
        // requests, has begun when this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass aims the intent at screen and keeps its extras, such as typenum for
        // YiJianActivity.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick runs the click listener at once, on the calling thread.
        activity.findViewById(id).performClick();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of view id in row position of the list. */
    protected static String row(Activity activity, int position, int id) {
        ListView list = activity.findViewById(R.id.formcustomspinner_list);
        // Builds the row view fresh from the adapter, so it reads what the row would show without
        // any scrolling.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    protected static int rows(Activity activity) {
        return ((ListView) activity.findViewById(R.id.formcustomspinner_list)).getAdapter().getCount();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails the test when StartApp.await reports that the condition never held.
        assertTrue("timed out", StartApp.await(condition));
    }

    /** Waits for the toast with that text. */
    protected static void awaitToast(String text) throws InterruptedException {
        // The wait's result is ignored; the assert below fails with the expected text and the
        // latest toast if the wait ended without it.
        StartApp.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    protected static Dialog awaitDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static Intent nextStarted() {
        // Removes and returns the oldest started intent not yet taken; null when none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs this device's account in through the login screen's fast login. */
    protected static void fastLogin() throws InterruptedException {
        // Waits for the token to change rather than to be set, so it also works while someone is
        // already logged in.
        String before = Constants.token;
        click(start(LoginActivity.class), R.id.goto_kjdl);
        await(() -> !Constants.token.equals(before));
    }

    /** Registers name with the password through the register screen, opened from the login screen. */
    protected static void register(String name, String password, String inviteCode) throws Exception {
        // The login screen opens first so the check below can see that a successful registration
        // closes it too.
        LoginActivity login = start(LoginActivity.class);
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.yaoqingma_edittext, inviteCode);
        submitWithCode(register, name, password, "注册成功");
        assertTrue(login.isFinishing() && register.isFinishing());
    }

    /** Fills a code form (register, change password, complete account): asks for the code, then submits. */
    protected static void submitWithCode(Activity form, String name, String password, String doneToast)
            throws Exception {
        type(form, R.id.username_edittext_register, name);
        click(form, R.id.btn_speech);
        // Waits until the backend holds a code for the name, then types that code in as a user
        // would.
        await(() -> backend.code(name) != null);
        awaitToast("发送验证码成功");
        type(form, R.id.password_edittext_register, password);
        type(form, R.id.et_code, backend.code(name));
        click(form, R.id.register_button);
        awaitToast(doneToast);
    }
}
