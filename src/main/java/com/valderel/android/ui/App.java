/*
 * Runs once when the process starts, before any activity. It keeps the application context in a
 * static for code that has no context of its own, then fills the static fields of App and
 * Constants that other screens read. Constants.UUID comes from the preferences file device, and
 * LOGUUID comes from the file uuid, which the login and register flows write.
 */
package com.valderel.android.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.valderel.android.utils.AppUtil;
import com.valderel.android.utils.Constants;

/**
 * Sets up the app's folders, its channel and the device values of Constants at process start.
 */
public class App extends Application {

    public static String ROOT_PATH = "";
    public static String OBJECT_CACHE_PATH = "";
    /**
     * The channel from the manifest's UMENG_CHANNEL, sent by login, register and fast login.
     */
    public static String PARAM_SID = "";

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AppUtil.initAppFileDir(this);
        PARAM_SID = AppUtil.getSourceId(this);
        Constants.APP_VERSION = AppUtil.getVersionName(this);
        // The device id is made once and kept, so it stays the same across starts.
        SharedPreferences device = getSharedPreferences("device", MODE_PRIVATE);
        Constants.UUID = device.getString("uuid", "");
        if (Constants.UUID.isEmpty()) {
            Constants.UUID = java.util.UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before any screen can send it.
            device.edit().putString("uuid", Constants.UUID).commit();
        }
        Constants.LOGUUID = getSharedPreferences("uuid", MODE_PRIVATE).getString("uuid", "");
    }
}
