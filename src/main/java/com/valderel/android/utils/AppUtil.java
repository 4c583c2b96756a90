/*
 * Static helpers for an Android app: they resolve and create its storage directories, read version
 * data from an APK file on disk or from the installed package, read a channel value from manifest
 * meta-data, find a local IPv4 address, give the current time and end the running process.
 * Directory setup fills static path fields on App, and later code can read them from there. The
 * object cache path is built from the root path, so the root must be set first. Lookup failures
 * return defaults ("0", 0, empty strings or null) instead of throwing.
 */
package com.valderel.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.valderel.android.ui.App;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;

public class AppUtil {

    public static final String TAG = "AppUtil";


    /**
     * 获取app 缓存根目录路径
     *
     * @return
     */
    public static String getRootPath(Context context) {
        String path = "";
        // When external storage is mounted, the root is the external storage directory plus the
        // package name, e.g. ".../com.valderel.android/". Otherwise it is the app's internal files
        // directory. Either way it ends with "/" so callers can append names directly.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + "/" +
                    AppUtil.getPackageName(context) + "/";
        } else {
            path = context.getFilesDir().getPath() + "/";
        }
        return path;
    }

    /**
     * 初始化app 存储目录
     *
     * @param appContext
     */
    public static void initAppFileDir(final Context appContext) {

        // The root is only resolved while App.ROOT_PATH is empty, so later calls keep the first
        // path even if the storage state has changed.
        if (TextUtils.isEmpty(App.ROOT_PATH)) {
            App.ROOT_PATH = AppUtil.getRootPath(appContext);
            //创建目录
            File appPath = new File(App.ROOT_PATH);
            if (!appPath.exists()) {
                // mkdir creates only the last directory, so the storage or files directory above
                // it must already exist.
                appPath.mkdir();
            }
        }

        if (TextUtils.isEmpty(App.OBJECT_CACHE_PATH)) {
            // This relies on ROOT_PATH being set by the block above, so the two blocks must stay
            // in this order. For example, root ".../com.valderel.android/" gives
            // ".../com.valderel.android/object/". mkdirs also creates any missing parents.
            App.OBJECT_CACHE_PATH = App.ROOT_PATH + "object" + "/";
            File path = new File(App.OBJECT_CACHE_PATH);
            if (!path.exists()) {
                path.mkdirs();
            }
        }
    }


    /**
     * 获取apk的信息
     *
     * @param context
     * @param fapkpath
     * @return
     */
    public static PackageInfo getPackageInfo(Context context, String fapkpath) {
        PackageManager pm = context.getPackageManager();
        File file = new File(fapkpath);

        // Returns null when the file does not exist or when reading the archive throws.
        if (file.exists()) {
            try {
                PackageInfo info = pm.getPackageArchiveInfo(file
                        .getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                return info;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 获取apk的版本名
     *
     * @param fapkpath
     * @return
     */
    public static String getVersionName(Context context, String fapkpath) {
        PackageInfo info = getPackageInfo(context, fapkpath);
        // "0" stands in for the version name when the APK cannot be read.
        return info == null ? "0" : info.versionName;
    }

    /**
     * 获取apk的版本号
     *
     * @param fapkpath
     * @return
     */
    public static int getVersionCode(Context context, String fapkpath) {
        PackageInfo info = getPackageInfo(context, fapkpath);
        // 0 stands in for the version code when the APK cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /***************************************************************************************
     * 获取当前安装的APP的基本信息
     *
     * @param context 上下文
     */

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }


    /**
     * Reads the installed package's own info with no extra flags. If the name is not found, it
     * prints the stack trace and returns null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo ret = null;
        String pkName = context.getPackageName();
        try {
            ret = pm.getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取当前apk的版本名
     *
     * @param
     * @return
     */
    public static String getVersionName(Context context) {

        // "0" is returned when the installed package info is unavailable.
        PackageInfo info = getPackageInfo(context);
        return info == null ? "0" : info.versionName;
    }

    /**
     * 获取当前apk的版本号
     *
     * @param
     * @return
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }


    /**
     * Kills the calling process by its own pid, so the caller should not count on any code after
     * this call running.
     */
    public static void killProcess() {
        int myPid = android.os.Process.myPid();
        //关闭进程
        android.os.Process.killProcess(myPid);
    }


    /***********************************************
     * 获取apk文件中的 版本号 和 版本名（app版本信息）
     *
     * @param
     * @param fapkpath
     * @return
     */
    public static String getApkFileName(Context context, String fapkpath) {
        // Index 1 holds the version name. It is an empty string when the file is missing or cannot
        // be read.
        String[] apkInfo = getApkFileInfo(context, fapkpath);
        return apkInfo[1];
    }

    /**
     * Returns two elements: [0] is the version code as a decimal string and [1] is the version
     * name. For example, code 12 with name "1.2.0" gives {"12", "1.2.0"}. Both are "" when the
     * file is missing, the archive info is null or reading throws.
     */
    public static String[] getApkFileInfo(Context context, String fapkpath) {
        PackageManager pm = context.getPackageManager();
        File file = new File(fapkpath);
        if (!file.exists()) {
            String[] emp = new String[2];
            emp[0] = "";
            emp[1] = "";
            return emp;
        }
        try {

            PackageInfo info = pm.getPackageArchiveInfo(file
                    .getAbsolutePath(), PackageManager.GET_ACTIVITIES);

            if (info != null) {
                String[] apkinfo = new String[2];
                // Concatenating with "" turns the int version code into its decimal string.
                String file_versionCode = "" + info.versionCode;
                apkinfo[0] = file_versionCode;

                String file_versionName = info.versionName;
                apkinfo[1] = file_versionName;

                return apkinfo;
            }

        } catch (Exception e) {
        }
        String[] emp = new String[2];
        emp[0] = "";
        emp[1] = "";

        return emp;
    }


    /**
     * 从应用程序获取渠道号
     *
     * @param context
     * @return
     */
    public static String getSourceId(Context context) {

        // Reads the channel entry from application meta-data. An Integer becomes its decimal
        // string, a String is returned as is, and any other type or a missing entry leaves "".
        String sourceId = "";
        PackageManager pm = context.getPackageManager();
        String packgeName = context.getPackageName();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packgeName, PackageManager.GET_META_DATA);
            Object value = ai.metaData.get("UMENG_CHANNEL");
            if (value instanceof Integer) {
                int sid = (Integer) value;
                sourceId = Integer.toString(sid);
            } else if (value instanceof String) {
                sourceId = (String) value;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            sourceId = "";
        }

        return sourceId;
    }

    public static String GetHostIp() {
        try {
            // Walks every interface and each of its addresses in enumeration order and returns the
            // first IPv4 address that is not loopback, as a dotted string. Which interface wins
            // depends on that order. It returns null when there is none or when enumeration
            // throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {

        } catch (Exception e) {
        }
        return null;
    }


    public static String getTimeNow() {
        // Milliseconds since the epoch, returned as a decimal string.
        Date dt = new Date(System.currentTimeMillis());
        Long time = dt.getTime();
        return time + "";
    }


}
