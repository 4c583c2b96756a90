// The host's part of a start. Android is not here: Robolectric stands in for it. This starts the
// backend replacement on a loopback port, points the app at it (Constants.API_URL and the splash's
// base URLs, so no run asks the built-in hosts), launches SplashActivity as a launcher would, lets
// each screen run its course and prints which screen is open and the texts it shows: the first
// start, the guide's button, then a second start.
package com.valderel.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valderel.android.ui.SplashActivity;
import com.valderel.android.utils.Constants;
import com.valderel.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        Constants.API_URL = backend.baseUrl();
        System.out.println("backend replacement at " + backend.baseUrl());

        System.out.println("== first start");
        Activity guide = open(launch(backend.baseUrl()));
        guide.findViewById(com.valderel.android.R.id.enter_button).performClick();
        System.out.println("-- tap 进入");
        open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        System.out.println("== second start");
        open(launch(backend.baseUrl()));
        backend.stop();
    }

    /** Starts SplashActivity as the launcher does and lets its animation end; gives what it opened. */
    public static Intent launch(String baseUrl) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher);
        for (int i = 1; i <= 8; i++) {
            java.lang.reflect.Field field = SplashActivity.class.getDeclaredField("urlstr" + i);
            field.setAccessible(true);
            field.set(splash.get(), baseUrl);
        }
        splash.setup();
        System.out.println("screen: SplashActivity");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        settle(500);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates the screen the intent names, lets its requests answer and prints what it shows. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(1000);
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append(" | dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("screen: " + screen.getSimpleName() + " shows:" + texts);
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper for that long, so the answers of requests in flight arrive. */
    public static void settle(long millis) throws InterruptedException {
        for (long i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TimeUnit.MILLISECONDS.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds, ten seconds at most; tells whether it held. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            TimeUnit.MILLISECONDS.sleep(10);
        }
        return false;
    }
}
