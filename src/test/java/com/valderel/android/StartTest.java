/*
 * Tests app start-up and navigation. StartApp.launch runs a start against the backend and returns
 * the activity it opened. The first_open preference decides between the welcome guide and going
 * straight to MainActivity. The splash screen must start MainActivity exactly once, whether a tap
 * ends it or its animation does, and must start nothing if it is left early. The tests also check
 * MainActivity's entry buttons and a few utilities.
 */
package com.valderel.android;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.valderel.android.ui.KeFuActivity;
import com.valderel.android.ui.LoginActivity;
import com.valderel.android.ui.MainActivity;
import com.valderel.android.ui.ModifyUserInfoActivity;
import com.valderel.android.ui.OrderListActivity;
import com.valderel.android.ui.SettingActivity;
import com.valderel.android.ui.SplashActivity;
import com.valderel.android.ui.TaoCActivity;
import com.valderel.android.ui.WelcomeGuideActivity;
import com.valderel.android.ui.YaoQingActivity;
import com.valderel.android.utils.AppUtil;
import com.valderel.android.utils.NumberUtil;
import com.valderel.host.StartApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideWhoseButtonOpensMainOnce() throws Exception {
        // With first_open not yet set, the first launch opens the welcome guide.
        Intent opened = StartApp.launch(backend.baseUrl());
        assertEquals(WelcomeGuideActivity.class.getName(), opened.getComponent().getClassName());
        WelcomeGuideActivity guide = start(WelcomeGuideActivity.class);
        click(guide, R.id.enter_button);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The guide button stores first_open as true and finishes the guide, which is why the next
        // launch skips it.
        assertTrue(guide.getSharedPreferences("first_open", 0).getBoolean("first_open", false));
        // The next start passes the guide: the splash animation ends in MainActivity, once.
        assertEquals(MainActivity.class.getName(), StartApp.launch(backend.baseUrl()).getComponent().getClassName());
        // No second start follows, so MainActivity is opened only once.
        assertNull(nextStarted());
    }

    @Test
    public void aTapEndsTheSplashWithOneStartOfMainAndLeavingWithNone() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("first_open", 0).edit().putBoolean("first_open", true).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ((FrameLayout) splash.get().getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Advancing the main looper by four seconds runs any delayed splash work, so a second
        // start of MainActivity would show up here if there were one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(splash.get().isFinishing());
        // Leaving during the zoom opens nothing.
        Robolectric.buildActivity(SplashActivity.class).create().start().resume().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(nextStarted());
    }

    @Test
    public void eachMainEntryOpensItsScreen() {
        MainActivity main = start(MainActivity.class);
        int[] entries = {R.id.entry_login, R.id.entry_taocan, R.id.entry_orders, R.id.entry_yaoqing,
                R.id.entry_kefu, R.id.entry_setting, R.id.entry_userinfo};
        Class<?>[] screens = {LoginActivity.class, TaoCActivity.class, OrderListActivity.class, YaoQingActivity.class,
                KeFuActivity.class, SettingActivity.class, ModifyUserInfoActivity.class};
        // Discards whatever MainActivity started during its own start-up, so each click's intent
        // is the next one read.
        nextStarted();
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void utilitiesFollowTheirRules() {
        // A leading plus sign is accepted, while null and text with non-digits both give 0.
        assertEquals(5, NumberUtil.StringToInt("+5"));
        assertEquals(0, NumberUtil.StringToInt(null));
        assertEquals(0, NumberUtil.StringToInt("5a"));
        // The value is cut to two decimals: 3.14159 becomes 3.14, and 0.5 stays 0.5.
        assertEquals(3.14f, NumberUtil.doubleTofloat(3.14159), 0f);
        assertEquals(0.5f, NumberUtil.doubleTofloat(0.5), 0f);
        // A path with no APK behind it gives an array of two empty strings.
        assertArrayEquals(new String[]{"", ""}, AppUtil.getApkFileInfo(RuntimeEnvironment.getApplication(), "/no/such.apk"));
        assertEquals("default", AppUtil.getSourceId(RuntimeEnvironment.getApplication()));
        assertEquals("1.0.0", AppUtil.getVersionName(RuntimeEnvironment.getApplication()));
    }
}
