/*
 * Tests the invite screens against the test backend. YaoQingActivity shows the user's own code, a
 * claimed/invited count and a share text that can be copied, and YaoqingDetailActivity lists
 * invitees whose rewards can be claimed. Most tests first log in with fastLogin, register invitees
 * under the returned code, then open a screen and poll its views with await until the backend's
 * answers have been rendered. One test swaps in its own local HTTP server to control the
 * share-text answer.
 */
package com.valderel.android;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valderel.android.ui.YaoQingActivity;
import com.valderel.android.ui.YaoqingDetailActivity;
import com.valderel.android.utils.Constants;
import com.valderel.host.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class InviteTest extends AppTestBase {

    /**
     * Logs in a fresh device, then reads the code from the first entry of Constants.userbeanlist.
     * That entry only exists after fastLogin has stored the user.
     */
    private String inviteCode() throws Exception {
        fastLogin();
        return Constants.userbeanlist.get(0).getInvite_code();
    }

    @Test
    public void myCodeShowsWithRewardsOverInvites() throws Exception {
        String code = inviteCode();
        // The nanoTime prefix makes each address unique per run, so a repeated run never registers
        // a duplicate invitee.
        register("a" + System.nanoTime() + "@mail.example", "pw", code);
        register("b" + System.nanoTime() + "@mail.example", "pw", code);
        YaoQingActivity invite = start(YaoQingActivity.class);
        // The count reads claimed over invited: two registrations and no claims yet give "0/2".
        await(() -> text(invite.getWindow().getDecorView(), R.id.yaoqing_num).equals("0/2"));
        assertEquals(code, text(invite.getWindow().getDecorView(), R.id.yq_code));
    }

    @Test
    public void theShareTextHoldsTheCodeAndIsCopied() throws Exception {
        String code = inviteCode();
        YaoQingActivity invite = start(YaoQingActivity.class);
        // The array gives the polling lambda somewhere to store the dialog, because lambdas may
        // only capture effectively final locals.
        Dialog[] dialog = new Dialog[1];
        // The share text arrives on its own request; until then the dialog shows an empty text.
        await(() -> {
            // Clicking inside the polled lambda reopens the dialog on every retry, so a later
            // retry picks up the share text once its request has answered.
            click(invite, R.id.tg_tx);
            dialog[0] = ShadowDialog.getLatestDialog();
            return text(dialog[0].getWindow().getDecorView(), R.id.yao_tx).contains(code);
        });
        TextView shown = dialog[0].findViewById(R.id.yao_tx);
        dialog[0].findViewById(R.id.yao_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("文案已复制,请前去分享", ShadowToast.getTextOfLatestToast());
        // Pressing the copy button also dismisses the dialog.
        assertFalse(dialog[0].isShowing());
    }

    @Test
    public void aShareTextAnswerWithoutDataLeavesTheTextEmpty() throws Exception {
        // Every path answers with success. Only the getinvitecode path carries an object in data;
        // every other path sends data as an empty string.
        HttpServer server = serve(path -> "{\"status\":\"success\",\"info\":\"\",\"data\":"
                + (path.endsWith("getinvitecode") ? "{\"invite_code\":\"K7\"}" : "\"\"") + "}");
        try {
            YaoQingActivity invite = start(YaoQingActivity.class);
            // Waiting for "K7" proves the activity's requests have run. The settle call that
            // follows then gives the share-text answer time to arrive before the dialog is opened.
            await(() -> text(invite.getWindow().getDecorView(), R.id.yq_code).equals("K7"));
            StartApp.settle(300);
            click(invite, R.id.tg_tx);
            assertEquals("", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.yao_tx));
        } finally {
            // Stopping in finally frees the server even when an assertion fails; a delay of 0
            // stops it at once.
            server.stop(0);
        }
    }

    @Test
    public void anInviteIsClaimedOnceFromTheList() throws Exception {
        String code = inviteCode();
        String invitee = "c" + System.nanoTime() + "@mail.example";
        register(invitee, "pw", code);
        YaoqingDetailActivity detail = start(YaoqingDetailActivity.class);
        await(() -> rows(detail) == 1);
        assertEquals(invitee, row(detail, 0, R.id.package_name));
        assertEquals("领取奖励", row(detail, 0, R.id.price));
        ListView list = detail.findViewById(R.id.formcustomspinner_list);
        // An unclaimed row's price view has a background, and the claimed row checked later has
        // none, so the background marks rows that can still be claimed.
        assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.price).getBackground());
        list.performItemClick(null, 0, 0);
        awaitToast("领取成功");
        await(() -> row(detail, 0, R.id.price).equals("已领取"));
        assertNull(list.getAdapter().getView(0, null, list).findViewById(R.id.price).getBackground());
        // A second tap on the claimed row is refused with a different toast, so a reward can be
        // claimed only once.
        list.performItemClick(null, 0, 0);
        awaitToast("奖励已领取");
        YaoQingActivity invite = start(YaoQingActivity.class);
        // After one claim of one invite, the count becomes "1/1".
        await(() -> text(invite.getWindow().getDecorView(), R.id.yaoqing_num).equals("1/1"));
    }

    @Test
    public void noInvitesShowsItsToast() throws Exception {
        // Only the login side effect is needed here; the code itself is ignored.
        inviteCode();
        start(YaoqingDetailActivity.class);
        awaitToast("邀请列表暂无数据,邀请好友即可领取奖励");
    }
}
