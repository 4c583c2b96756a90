/*
 * Fetches the latest in-app notice from the server and shows it in a modal dialog, keeping the
 * last notice id and text in shared preferences so the server knows what was seen and a notice can
 * be replayed. getData posts the stored id, then either shows and caches a fresh notice or, when
 * asked to replay, shows the cached one through ShowDialog. A second path downloads an update APK
 * to APK_PATH with progress in a notification, then opens the system installer on that same file;
 * static helpers open a URL in another app.
 */
package com.valderel.android.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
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
import com.valderel.android.data.GongGaoBean;
import com.valderel.android.data.VersionInfo;
import com.valderel.android.net.TypeGsonHttpHandler;
import com.valderel.android.net.ZbHttpClient;
import com.valderel.android.utils.AppUtil;

import java.io.File;

public class GongGao {
    public static final String SER_VERSION_INFO = "xjjsqupdate.obj";

    private static final String TAG = "UpdateVersion";

    private Context context;
    /**
     * Single fixed target for the update file; download and install both use it, so the installer
     * always opens the file just written.
     */
    private String APK_PATH = App.ROOT_PATH + "xjjsq"+"_"+"xjjsq"+".apk";
    private String appName = "";
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    public static final int PAGE_SPLASH = 0;
    public static final int PAGE_MAIN = 1;
    public static final int PAGE_SETTING = 2;

    public GongGao(Context activity) {
        this.context = activity;
        appName = activity.getResources().getString(R.string.app_name);
    }

    /**
     * 获取并显示公告
     *
     */
    public void getData() {
        // Defaults to 0 when no notice has been seen yet, which is what the server receives on
        // first launch.
        int old_notice_id = 0;
        SharedPreferences share= context.getSharedPreferences("local_notice_id", Context.MODE_PRIVATE);
        if (share!=null) {
            old_notice_id = share.getInt("local_notice_id", 0);
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("platform", "android");
        jsonObject.addProperty("app_version", AppUtil.getVersionName(context));
        jsonObject.addProperty("local_notice_id", old_notice_id);
        ZbHttpClient.postNewApi("notice/appnoticev2", jsonObject, new TypeGsonHttpHandler<GongGaoBean>() {
            @Override
            public void onSuccess(GongGaoBean gongGaoBean) {
                if (gongGaoBean!=null) {
                    SharedPreferences share = context.getSharedPreferences("local_notice_id", Context.MODE_PRIVATE);
                    // The returned id is stored even when the notice is empty, so the next request
                    // reports this id as already seen.
                    share.edit().putInt("local_notice_id",gongGaoBean.getNotice_id()).commit();
                    // Both title and body must be present to show and cache a fresh notice; the
                    // cache lives in two separate preference files, each with one key.
                    if (!TextUtils.isEmpty(gongGaoBean.getNotice()) && !TextUtils.isEmpty(gongGaoBean.getNotice_name())) {
                        ShowDialog(gongGaoBean.getNotice(), gongGaoBean.getNotice_name());

                        SharedPreferences share1 = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
                        share1.edit().putString("notice",gongGaoBean.getNotice()).commit();

                        SharedPreferences share2 = context.getSharedPreferences("noticename", Context.MODE_PRIVATE);
                        share2.edit().putString("noticename",gongGaoBean.getNotice_name()).commit();
                    }

                    // Replay case: an empty title with is_replay 1 reopens the cached notice; if
                    // nothing was cached both strings are empty and the dialog opens blank.
                    if (TextUtils.isEmpty(gongGaoBean.getNotice_name()) && gongGaoBean.getIs_replay()==1) {
                        String notice_str="",noticename_str ="";

                        SharedPreferences share1 = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
                        if (share1!=null) {
                            notice_str = share1.getString("notice","");
                        }

                        SharedPreferences share2 = context.getSharedPreferences("noticename", Context.MODE_PRIVATE);
                        if (share2!=null) {
                            noticename_str = share2.getString("noticename","");
                        }
                        ShowDialog(notice_str, noticename_str);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Toast.makeText(context,errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Inflates the gonggao layout and renders both strings as HTML, in a dialog that a tap outside
     * cannot dismiss, so only the button or the back key closes it.
     */
    public void ShowDialog(String notice,String noticename) {
        View layout = ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.gonggao, null);

        TextView yao_tx = (TextView) layout.findViewById(R.id.yao_tx);
        TextView title = (TextView) layout.findViewById(R.id.title);
        yao_tx.setText(Html.fromHtml(notice));
        title.setText(Html.fromHtml(noticename));
        Button yao_btn = (Button) layout.findViewById(R.id.yao_btn);
        yao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the alertDialog field at click time; it is assigned below before show(),
                // so it is set by the time the button can be pressed.
                alertDialog.dismiss();
            }
        });

        builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 显示下载提示
     *
     * @param versionInfo
     */
    private void showDownLoadNotify(final VersionInfo versionInfo) {
        // If an APK already at APK_PATH reports a version name equal to the offered version, it is
        // installed directly and no download starts.
        String apkFileName = AppUtil.getApkFileName(context, APK_PATH);
        if (!TextUtils.isEmpty(apkFileName) && apkFileName.equals(versionInfo.getVersion())) {
            installApk(APK_PATH);
        } else {
            Toast.makeText(context,"开始更新...",Toast.LENGTH_LONG).show();
            final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setContentTitle(appName + "更新通知")
                    .setContentText("开始更新")
                    .setSmallIcon(R.drawable.gengxin)
                    .setTicker(appName + "正在更新")
                    .setAutoCancel(true);

            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pend = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pend);
            // Notification id 0 is reused for every update, so each notify call replaces the same
            // entry rather than adding a new one.
            mNotifyManager.notify(0, mBuilder.build());
            ZbHttpClient.download(versionInfo.getDown_url(), APK_PATH, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // Once the file is saved the installer opens at once, and tapping the
                    // notification now reopens the installer instead of MainActivity.
                    installApk(APK_PATH);
                    PendingIntent pend = PendingIntent.getActivity(context, 0, getInstallApkIntent(APK_PATH), PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pend);
                    mNotifyManager.notify(0, mBuilder.build());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mBuilder.setContentText("下载失败,请稍后重试")
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(0, mBuilder.build());
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (current <= total) {
                        // Float division avoids integer truncation: 300 of 1200 bytes gives 0.25 *
                        // 100 = 25, shown as 25% on a 0 to 100 bar.
                        int percent = (int) ((float) current / total * 100);
                        if (percent != 100) {
                            mBuilder.setProgress(100, percent, false);
                            mBuilder.setContentText("更新进度" + percent + "%");
                            mNotifyManager.notify(0, mBuilder.build());
                        } else if (percent == 100) {
                            mBuilder.setContentText("下载完成")
                                    .setProgress(0, 0, false);
                            mNotifyManager.notify(0, mBuilder.build());
                        }
                    }
                    super.onLoading(total, current, isUploading);
                }
            });
        }
    }

    /**
     * Strict comparison: equal version codes do not count as new.
     */
    public static boolean isNewVersion(int newVersion, int oldVersion) {
        return newVersion > oldVersion;
    }

    /**
     * 获取安装APK程序意图
     *
     * @param path APK路劲
     * @return 安装APK程序意图
     */
    public Intent getInstallApkIntent(String path) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the context may not be an Activity; the file URI carries
        // the APK MIME type so a package installer handles it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        return i;
    }

    /**
     * 安装APK程序
     *
     * @param path APK路劲
     */
    public void installApk(String path) {
        context.startActivity(getInstallApkIntent(path));
    }


    /**
     * 打开浏览器下载 apk
     *
     * @param context
     * @param url
     */
    public static void downloadForWebView(Context context, String url) {
        // Hands the URL to whatever app handles ACTION_VIEW for it; NEW_TASK lets a non-Activity
        // context start it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
