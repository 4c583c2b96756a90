/*
 * Checks a version that the server returns against the installed one and prompts the user when the
 * server's is newer. requestUpdateData fetches VersionInfo, checkUpdate compares it with
 * isNewVersion, and ShowDialog builds the prompt. The prompt's button hands the download URL to
 * any app that handles ACTION_VIEW. The fromPage value only decides whether a "latest version"
 * toast appears, which happens only for PAGE_SETTING. showDownLoadNotify is a separate path: it
 * downloads to APK_PATH, shows progress in notification id 0 and then launches the installer.
 */
package com.valderel.android.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valderel.android.R;
import com.valderel.android.data.VersionInfo;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.AppUtil;

import java.io.File;

public class UpdateVersion {

    private static final String TAG = "UpdateVersion";

    /**
     * Every download writes this same file, and showDownLoadNotify reuses the file when its
     * version already matches.
     */
    private String APK_PATH = App.ROOT_PATH + "xjjsq_xjjsq.apk";
	public static final String SER_VERSION_INFO = "xjjsqupdate.obj";

    /**
     * Loaded once in the constructor and used for the notification title and ticker.
     */
    private String appName = "";

    /**
     * Kept as fields because the button's click listener is created before the dialog exists and
     * needs alertDialog to dismiss it.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    public static final int PAGE_SPLASH = 0;
    public static final int PAGE_MAIN = 1;
    public static final int PAGE_SETTING = 2;

    private Context context;

    public UpdateVersion(Context context) {
        // The same context builds AlertDialogs in ShowDialog, which needs an Activity context.
        this.context = context;
        appName = context.getResources().getString(R.string.app_name);
    }

    /**
     * fromPage takes one of the PAGE_ constants. It only changes whether the up-to-date case shows
     * a toast.
     */
    public void requestUpdateData(final int fromPage) {
        JsonObject jsonObject=new JsonObject();
        ZbHttpClient.getNewApi("sysconf/getversion?app_type=android&&channel_name=default",jsonObject, new TypeGsonHttpHandler<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo versionInfo) {

                // A null reply is treated like "no newer version".
                if(versionInfo!=null){
                    checkUpdate(fromPage,versionInfo);
                }else{
                    if (fromPage == PAGE_SETTING) {
                        Toast.makeText(context, "当前已是最新版本",Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Public so a caller holding a VersionInfo can skip the request. A null versionInfo returns
     * silently, even for PAGE_SETTING.
     */
    public void checkUpdate(int fromPage, final VersionInfo versionInfo) {
        if (versionInfo != null) {
            if (isNewVersion(versionInfo.getVersion(), AppUtil.getVersionName(context))) {
                ShowDialog(versionInfo);
            } else {
                if (fromPage == PAGE_SETTING) {
                    Toast.makeText(context, "当前已是最新版本",Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * The dialog shows the version text, and touching outside it does not close it. The button
     * both opens the download URL and dismisses the dialog.
     */
    public void ShowDialog(final VersionInfo versionInfo) {


        LayoutInflater inflater_md = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater_md.inflate(R.layout.gengxin_dialog, null);
        TextView yao_tx = (TextView) layout.findViewById(R.id.yao_tx);
        yao_tx.setText(versionInfo.getVersion_content());
        Button yao_btn = (Button) layout.findViewById(R.id.yao_btn);
        yao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL goes to an external viewer through downloadForWebView. The
                // notification-based download in showDownLoadNotify is not used from here.
                downloadForWebView(context,versionInfo.getDown_url());
                alertDialog.dismiss();
            }
        });
        builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    private void showDownLoadNotify(final VersionInfo versionInfo) {
        // AppUtil.getApkFileName is called on the file at APK_PATH, and its result is compared
        // with the server version. A non-empty equal value skips the download and installs the
        // existing file.
        String apkversion = AppUtil.getApkFileName(context, APK_PATH);
        if (!TextUtils.isEmpty(apkversion)
                && apkversion.equals(versionInfo.getVersion())) {
            installApk(APK_PATH);
        } else {
            Toast.makeText(context, "开始更新...", Toast.LENGTH_LONG).show();
            final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(appName + "更新通知").setContentText("开始更新")
                    .setSmallIcon(R.drawable.gengxin).setTicker(appName + "正在更新").setAutoCancel(true);
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Until the download finishes, tapping the notification opens MainActivity.
            // FLAG_UPDATE_CURRENT with request code 0 lets the later install intent replace this
            // one.
            PendingIntent pend = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pend);
            // Every update uses notification id 0, so one notification is updated in place instead
            // of stacking.
            mNotifyManager.notify(0, mBuilder.build());
            ZbHttpClient.download(versionInfo.getDown_url(), APK_PATH, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // On success the installer starts at once. The notification is then pointed at
                    // the same install intent, so the user can start it again later.
                    installApk(APK_PATH);
                    PendingIntent pend = PendingIntent.getActivity(context, 0,
                            getInstallApkIntent(APK_PATH),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pend);
                    mNotifyManager.notify(0, mBuilder.build());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mBuilder.setContentText("下载失败,请稍后重试").setProgress(0,
                            0, false);
                    mNotifyManager.notify(0, mBuilder.build());
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The percent is current / total * 100, truncated. For example, 512 of 2048
                    // bytes gives 25. When current equals total, the result is 100, so the text
                    // switches to done and the bar is removed. With total and current both 0, the
                    // division yields NaN, which casts to 0.
                    if (current <= total) {
                        int percent = (int) ((float) current / total * 100);
                        if (percent != 100) {
                            mBuilder.setProgress(100, percent, false);
                            mBuilder.setContentText("更新进度" + percent + "%");
                            mNotifyManager.notify(0, mBuilder.build());
                        } else if (percent == 100) {
                            mBuilder.setContentText("下载完成").setProgress(0, 0, false);
                            mNotifyManager.notify(0, mBuilder.build());
                        }
                    }
                    // Calls the base callback after the notification update so its behaviour is
                    // kept.
                    super.onLoading(total, current, isUploading);
                }
            });
        }
    }

    /**
     * 版本检查
     *
     * @param newVersion 新版本
     * @param oldVersion 老版本
     * @return 是否是新版本
     */
    public static boolean isNewVersion(String newVersion, String oldVersion) {
        // It returns true only when the first differing part is larger in newVersion. For example,
        // "1.10" against "1.9" gives 10 > 9, so true. "1.2" against "1.2.0" compares equal, so
        // false. A null or empty input returns false, as does any non-numeric or empty part
        // reached before a difference (for example "1..2"), since the caught exception leaves the
        // flag false.
        boolean isNewVersion = false;
        if (!TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(oldVersion)) {
            // Compares part by part; a missing part counts as 0.
            String[] newParts = newVersion.split("\\.");
            String[] oldParts = oldVersion.split("\\.");
            try {
                for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
                    int newPart = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
                    int oldPart = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
                    if (newPart != oldPart) {
                        isNewVersion = newPart > oldPart;
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return isNewVersion;
    }

    /**
     * 安装APK意图
     *
     * @param filePath APK路径
     * @return
     */
    public Intent getInstallApkIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a non-Activity context. The file URI and
        // package-archive MIME type route it to the system installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * 安装APK
     *
     * @param filePath APK路径
     */
    public void installApk(String filePath) {
        context.startActivity(getInstallApkIntent(filePath));
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW for it. NEW_TASK allows any Context,
     * since the method is static and the caller supplies that Context.
     */
    public static void downloadForWebView(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
