/*
 * Tests the home-screen announcement dialog and the update check in settings. The backend's
 * release and publishNotice set what MainActivity and SettingActivity will fetch. announcement()
 * opens MainActivity, waits for its dialog, closes it and returns it for inspection. The last test
 * checks the version comparisons directly.
 */
package com.valderel.android;

import android.app.Dialog;
import android.content.Intent;

import com.valderel.android.ui.GongGao;
import com.valderel.android.ui.MainActivity;
import com.valderel.android.ui.SettingActivity;
import com.valderel.android.ui.UpdateVersion;
import com.valderel.host.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends AppTestBase {

    /** Starts the home screen and gives the announcement it shows, after closing it. */
    private static Dialog announcement() throws Exception {
        // Clearing earlier dialogs makes sure awaitDialog returns the one this start of
        // MainActivity shows.
        ShadowDialog.reset();
        start(MainActivity.class);
        Dialog dialog = awaitDialog();
        dialog.findViewById(R.id.yao_btn).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aNewAnnouncementShowsOnceAndNoUpdateIsOfferedAtHome() throws Exception {
        // Releasing 1.0.0, the app's own version, keeps the home screen from offering an update,
        // so only the announcement appears.
        backend.release("1.0.0", "当前版本");
        backend.publishNotice("春节公告", "<b>线路升级</b>完成", false);
        Dialog dialog = announcement();
        assertEquals("春节公告", text(dialog.getWindow().getDecorView(), R.id.title));
        // The HTML tags in the published body are rendered, leaving only their text in the view.
        assertEquals("线路升级完成", text(dialog.getWindow().getDecorView(), R.id.yao_tx));
        ShadowDialog.reset();
        start(MainActivity.class);
        StartApp.settle(500);
        // A second start shows neither a dialog nor a toast: a non-replayed announcement appears
        // only once.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplayedAnnouncementShowsItsStoredCopyAgain() throws Exception {
        backend.release("1.0.0", "当前版本");
        // With replay set, the announcement shows again on the next start, using its stored title
        // and body.
        backend.publishNotice("维护通知", "今晚维护", true);
        announcement();
        Dialog again = announcement();
        assertEquals("维护通知", text(again.getWindow().getDecorView(), R.id.title));
        assertEquals("今晚维护", text(again.getWindow().getDecorView(), R.id.yao_tx));
    }

    @Test
    public void aNewerVersionOffersItsDownload() throws Exception {
        // 1.0.1 is newer than the app's 1.0.0, so the update dialog shows the release notes.
        backend.release("1.0.1", "修复已知问题");
        SettingActivity settings = start(SettingActivity.class);
        ShadowDialog.reset();
        click(settings, R.id.gengxin_layout);
        Dialog dialog = awaitDialog();
        assertEquals("修复已知问题", text(dialog.getWindow().getDecorView(), R.id.yao_tx));
        dialog.findViewById(R.id.yao_btn).performClick();
        // The download button opens the release's download URL as a view intent and closes the
        // dialog.
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(backend.baseUrl() + "download/1.0.1.apk", download.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionsCompareByTheirParts() {
        assertTrue(UpdateVersion.isNewVersion("1.0.1", "1.0.0"));
        assertTrue(UpdateVersion.isNewVersion("2.0", "1.0.0"));
        // Parts compare as numbers, not strings: 10 > 9, so "1.10" is newer, whereas comparing the
        // text would put "1.9" ahead.
        assertTrue(UpdateVersion.isNewVersion("1.10", "1.9"));
        assertFalse(UpdateVersion.isNewVersion("1.0.0", "1.0.0"));
        // A null version, or any part that is not a number, counts as not newer.
        assertFalse(UpdateVersion.isNewVersion(null, "1.0.0"));
        assertFalse(UpdateVersion.isNewVersion("1.0.a", "1.0.0"));
        assertTrue(GongGao.isNewVersion(2, 1));
    }
}
