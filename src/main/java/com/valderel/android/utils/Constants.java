/*
 * Process-wide mutable values held in statics and shared by every screen. App.onCreate fills the
 * version and device ids, and a login fills token and userbeanlist.
 */
package com.valderel.android.utils;

import com.valderel.android.data.UserBean;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    /**
     * The backend's base URL, ending in "/". SplashActivity's probe replaces it with the first
     * base URL that answers.
     */
    public static String API_URL = "https://api1.backend.example/";
    /**
     * This device's id, kept across starts.
     */
    public static String UUID = "";
    /**
     * The uuid that login and register saved, sent by every fast login.
     */
    public static String LOGUUID = "";
    public static String APP_VERSION = "";
    /**
     * Empty while nobody is logged in; requests send it as access_token.
     */
    public static String token = "";
    public static List<UserBean> userbeanlist = new ArrayList<>();
}
