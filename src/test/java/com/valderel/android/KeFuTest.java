/*
 * Tests the support screen (KeFuActivity) and the screens it opens. A support link is fetched from
 * the backend and opened as a view intent. A common-questions entry opens WenTIActivity. Two
 * feedback entries open YiJianActivity, either to send feedback or, with typenum 2, to list sent
 * feedback with replies. The link test points Constants.API_URL at an unreachable address first,
 * then restores the backend so a second screen can load the link.
 */
package com.valderel.android;

import android.content.Intent;
import android.widget.ListView;

import com.valderel.android.ui.KeFuActivity;
import com.valderel.android.ui.WenTIActivity;
import com.valderel.android.ui.YiJianActivity;
import com.valderel.android.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeFuTest extends AppTestBase {

    @Test
    public void theSupportLinkOpensOnceKnown() throws Exception {
        // With no answer, the link stays unknown and a tap does nothing.
        Constants.API_URL = "http://127.0.0.1:1/";
        // Nothing listens on port 1 of the loopback address, so the link request fails and the
        // connection-error toast appears.
        KeFuActivity offline = start(KeFuActivity.class);
        awaitToast("无法连接服务器，请检查网络是否正常");
        click(offline, R.id.qq_layout);
        // Because the link never loaded, the tap starts no activity.
        assertNull(shadowOf(offline).getNextStartedActivity());
        Constants.API_URL = backend.baseUrl();
        KeFuActivity kefu = start(KeFuActivity.class);
        // The label only switches to "联系客服" once the link has arrived, so waiting on it ensures
        // the link is known before tapping.
        await(() -> text(kefu.getWindow().getDecorView(), R.id.qq_tx).equals("联系客服"));
        click(kefu, R.id.qq_layout);
        Intent view = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is the backend base plus "support", the same value the getqqgroup answer
        // carries.
        assertEquals(backend.baseUrl() + "support", view.getDataString());
        // With no app to open the link, the tap says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(kefu, R.id.qq_layout);
        assertEquals("无法打开客服链接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commonQuestionsShowTheirAnswers() {
        click(start(KeFuActivity.class), R.id.wenti_layout);
        Intent opened = nextStarted();
        assertEquals(WenTIActivity.class.getName(), opened.getComponent().getClassName());
        String shown = text(start(WenTIActivity.class, opened).getWindow().getDecorView(), R.id.wenti_tx);
        assertTrue(shown.startsWith("1. 为什么连接不上？\n请检查网络是否正常"));
    }

    @Test
    public void feedbackIsSentAndListedWithItsReply() throws Exception {
        fastLogin();
        KeFuActivity kefu = start(KeFuActivity.class);
        click(kefu, R.id.tucaoback_layout);
        Intent replies = shadowOf(kefu).getNextStartedActivity();
        // typenum 2 selects the list of sent feedback with its replies.
        assertEquals(2, replies.getIntExtra("typenum", 0));
        start(YiJianActivity.class, replies);
        awaitToast("暂无反馈");

        click(kefu, R.id.tucao_layout);
        YiJianActivity send = start(YiJianActivity.class, shadowOf(kefu).getNextStartedActivity());
        // An empty submission is rejected locally: the toast appears at once, without waiting on a
        // request.
        click(send, R.id.btn_submit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(send, R.id.et_content, "晚上速度慢");
        click(send, R.id.btn_submit);
        awaitToast("反馈成功,感谢您的建议");
        assertTrue(send.isFinishing());
        // Reusing the first sender's intent opens the same send mode again for a second feedback.
        YiJianActivity second = start(YiJianActivity.class, send.getIntent());
        type(second, R.id.et_content, "希望增加线路");
        click(second, R.id.btn_submit);
        await(second::isFinishing);
        // Only the first feedback gets a reply. The second one shows the placeholder reply text.
        backend.answerFeedback("晚上速度慢", "已扩容晚高峰线路");

        ListView list = start(YiJianActivity.class, replies).findViewById(R.id.formcustomspinner_list);
        await(() -> list.getAdapter().getCount() == 2);
        // Items appear in sending order, each joining the feedback and its reply with a newline.
        assertEquals("反馈:晚上速度慢\n回复:已扩容晚高峰线路", list.getAdapter().getItem(0));
        assertEquals("反馈:希望增加线路\n回复:暂无回复", list.getAdapter().getItem(1));
    }
}
