/*
 * End-to-end account tests that drive the real screens under Robolectric against the backend
 * replacement from AppTestBase. Each test uses a new mail-style name built from System.nanoTime,
 * so registrations do not collide in the shared backend. They cover registration and its code
 * countdown, failed and successful logins, fast login of the device account, password change,
 * completing the device account, ended sessions, the settings screen and the terms links.
 */
package com.valderel.android;

import android.webkit.WebView;
import android.widget.Button;

import com.valderel.android.ui.FuWuWebActivity;
import com.valderel.android.ui.LoginActivity;
import com.valderel.android.ui.ModifyPassWdActivity;
import com.valderel.android.ui.ModifyUserInfoActivity;
import com.valderel.android.ui.RegisterActivity;
import com.valderel.android.ui.SettingActivity;
import com.valderel.android.utils.Constants;
import com.valderel.host.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    private final String name = "user" + System.nanoTime() + "@mail.example";

    /**
     * Returns the screen right after the click. The login answer arrives later, so callers wait on
     * a toast or on isFinishing.
     */
    private LoginActivity login(String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username_edittext, name);
        type(login, R.id.password_edittext, password);
        click(login, R.id.login_button);
        return login;
    }

    @Test
    public void registerCountsDownThenLogsInWithNameAndPassword() throws Exception {
        // Registers first; the second register screen then asks for a code for another name, only
        // to test the countdown.
        register(name, "secret1", "");
        RegisterActivity again = start(RegisterActivity.class);
        type(again, R.id.username_edittext_register, "other" + name);
        click(again, R.id.btn_speech);
        // After settling, the code button shows the countdown, whose label ends with the seconds
        // character.
        StartApp.settle(20);
        assertTrue(((Button) again.findViewById(R.id.btn_speech)).getText().toString().endsWith("秒"));
        // A second tap during the countdown sends nothing and only shows a warning toast.
        click(again, R.id.btn_speech);
        assertEquals("验证码已发送,请勿频繁操作", ShadowToast.getTextOfLatestToast());
        // Registering stores the device UUID in the uuid preferences file, the value App later
        // reads as LOGUUID.
        assertEquals(Constants.UUID, again.getSharedPreferences("uuid", 0).getString("uuid", ""));

        login("wrong");
        awaitToast("账号或密码错误");
        LoginActivity login = login("secret1");
        // A successful login closes its screen, so isFinishing marks that the answer arrived.
        await(() -> login.isFinishing());
        assertEquals(name, Constants.userbeanlist.get(0).getAccount_name());
        // On success the first user in userbeanlist supplies Constants.token, and LOGUUID matches
        // the stored uuid.
        assertEquals(Constants.userbeanlist.get(0).getAccess_token(), Constants.token);
        assertEquals(Constants.LOGUUID, login.getSharedPreferences("uuid", 0).getString("uuid", ""));
    }

    @Test
    public void theFirstEmptyFieldShowsItsToastAndNothingIsSent() throws Exception {
        // Checks the validation order: on login, name before password; the code button needs a
        // phone number; on register, name, then password, then code.
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_button);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.username_edittext, name);
        click(login, R.id.login_button);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.btn_speech);
        assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
        String[] toasts = {"用户名不能为空", "密码不能为空", "验证码不能为空"};
        int[] fields = {R.id.username_edittext_register, R.id.password_edittext_register, R.id.et_code};
        // Each pass clicks while field i is still empty and the fields before it are filled, so
        // the toast must be the message for field i.
        for (int i = 0; i < 3; i++) {
            click(register, R.id.register_button);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(register, fields[i], "x");
        }
        // Gives any stray request time to finish; the token is still empty, so no login happened.
        StartApp.settle(300);
        assertEquals("", Constants.token);
    }

    @Test
    public void fastLoginLogsInTheDeviceAccount() throws Exception {
        fastLogin();
        // Fast login sends the device UUID and stores it as LOGUUID.
        assertEquals(Constants.UUID, Constants.userbeanlist.get(0).getUuid());
        assertEquals(Constants.UUID, Constants.LOGUUID);
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneFails() throws Exception {
        register(name, "old-pass", "");
        ModifyPassWdActivity change = start(ModifyPassWdActivity.class);
        submitWithCode(change, name, "new-pass", "修改密码成功");
        // The change screen closes itself after success.
        assertTrue(change.isFinishing());
        login("old-pass");
        awaitToast("账号或密码错误");
        LoginActivity login = login("new-pass");
        await(() -> login.isFinishing());
    }

    @Test
    public void completingTheDeviceAccountGivesItANameAndPassword() throws Exception {
        // Completion runs on the fast-login account, after which the new name and its password log
        // in.
        fastLogin();
        ModifyUserInfoActivity modify = start(ModifyUserInfoActivity.class);
        submitWithCode(modify, name, "filled", "补充信息成功");
        LoginActivity login = login("filled");
        await(() -> login.isFinishing());
    }

    @Test
    public void anEndedSessionLogsInAgainAndNoOtherFailureDoes() throws Exception {
        fastLogin();
        String ended = Constants.token;
        // A second fast login for the same device makes the first token stale; putting it back
        // makes the next request answer as logged out.
        fastLogin();
        Constants.token = ended;
        start(ModifyUserInfoActivity.class);
        awaitToast("账号已登出");
        // A logged-out answer leads to a new login that replaces the token.
        await(() -> !Constants.token.equals(ended));
        // An unknown token gets a different failure toast and no new login, so the token stays
        // unchanged.
        Constants.token = "unknown";
        start(ModifyUserInfoActivity.class);
        awaitToast("请先登录");
        StartApp.settle(300);
        assertEquals("unknown", Constants.token);
    }

    @Test
    public void settingsClearCheckAndSwitchAccount() throws Exception {
        fastLogin();
        // The backend announces release 1.0.0, the same version the screen shows, so the check
        // reports that the app is up to date.
        backend.release("1.0.0", "当前版本");
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("版本号:1.0.0", text(settings.getWindow().getDecorView(), R.id.v_tx));
        click(settings, R.id.clear_layout);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.gengxin_layout);
        awaitToast("当前已是最新版本");
        String token = Constants.token;
        // Switching accounts opens login and logs the session out, so the old token later fails as
        // logged out.
        click(settings, R.id.qiehuan_button);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        awaitToast("账号登出成功");
        start(ModifyUserInfoActivity.class);
        awaitToast("账号已登出");
        await(() -> !Constants.token.equals(token));
    }

    @Test
    public void eachTermsLinkOpensTheServiceTerms() {
        Class<?>[] screens = {LoginActivity.class, RegisterActivity.class, ModifyPassWdActivity.class,
                ModifyUserInfoActivity.class};
        for (Class<?> screen : screens) {
            click(start(screen.asSubclass(android.app.Activity.class)), R.id.serviceTerm);
            String opened = null;
            // Drains every started intent and keeps the last, since a screen may start others
            // before the terms.
            for (android.content.Intent next; (next = nextStarted()) != null; ) {
                opened = next.getComponent().getClassName();
            }
            assertEquals(FuWuWebActivity.class.getName(), opened);
        }
        WebView web = start(FuWuWebActivity.class).findViewById(R.id.webview);
        // The terms page loads bundled HTML that contains the terms title, and App.onCreate has
        // filled APP_VERSION.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("服务条款"));
        assertNotEquals("", Constants.APP_VERSION);
    }
}
