/*
 * Checks what the share popup hands the sharing library from the course detail, the listening
 * practice and the speaking report. It also checks that the register screen's agreement link opens
 * a local web page with its title. shareTo taps a platform in the latest popup and reads
 * ShareAction.lastShared(), so each call must follow the tap that opened that popup. With no
 * client installed, each share here ends in the failure toast, which the tests also assert.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavan.zhikeielts.activity.LiveLessonDetailActivity;
import com.sysavan.zhikeielts.activity.LoginActivity;
import com.sysavan.zhikeielts.activity.RegisterActivity;
import com.sysavan.zhikeielts.activity.SpeakReportActivity;
import com.sysavan.zhikeielts.activity.WebAgreementActivity;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share from the course, practice and report screens through the share popup, and the agreement web page. */
public class LiveShareWebTest extends AppTestCase {

    @Test
    public void courseShareHandsThePlatformTheCourseAndTheFailureComesBack() throws Exception {
        login("13800000002", "secret2");
        // Opens course 101 from the bottom of the activity stack after login.
        LaunchOperate.openLiveDetailActivity(AppStart.STACK.get(0), "101");
        Activity detail = top();

        // The title-bar icon opens the share popup for the course.
        detail.findViewById(R.id.base_right_iv).performClick();
        AppStart.settle();
        ShareAction sent = shareTo(R.id.iv_share_wechat);
        assertEquals(SHARE_MEDIA.WEIXIN, sent.getPlatform());
        assertEquals("雅思听力提分直播课", sent.getTitle());
        assertEquals("两次直播，听力 Section 1-4 题型全梳理", sent.getText());
        assertEquals(server.baseUrl() + "share/live/101", sent.getTargetUrl());
        assertEquals(server.baseUrl() + "files/banner1.png", sent.getMedia().getUrl());
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());

        // 报名弹窗里的“分享解锁”：同样的内容发到朋友圈；分享没有成功，课程仍未解锁
        detail.findViewById(R.id.tv_baoming).performClick();
        AppStart.settle();
        // The enrol popup's share button opens the share popup again and must leave
        // LiveLessonDetailActivity.liveShareControl set.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_share).performClick();
        AppStart.settle();
        assertTrue(LiveLessonDetailActivity.liveShareControl);
        sent = shareTo(R.id.iv_share_wechat_circle);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, sent.getPlatform());
        assertEquals("雅思听力提分直播课", sent.getTitle());
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
        // The failed share leaves the button still offering enrolment.
        assertEquals("立即报名", ((TextView) detail.findViewById(R.id.tv_baoming)).getText().toString());
    }

    @Test
    public void practiceShareHandsThePlatformTheQuestion() throws Exception {
        login("13800000003", "secret3");
        // Opens at index 0, so the shared text and link belong to question 5001.
        LaunchOperate.openListenerPracticeA(top(), "", "", "剑桥听力 Test 1",
                new ArrayList<>(Arrays.asList("5001", "5002")), 0, true);
        Activity practice = top();
        practice.findViewById(R.id.base_right_iv).performClick();
        AppStart.settle();
        ShareAction sent = shareTo(R.id.iv_share_wechat_circle);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, sent.getPlatform());
        assertEquals("你敢说自己是学霸？我从斩雅思找道题来考考你。", sent.getTitle());
        assertEquals("Section 1 Hotel booking", sent.getText());
        assertEquals(server.baseUrl() + "share/question/5001", sent.getTargetUrl());
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportShareHandsThePlatformTheServersShareContent() throws Exception {
        // The report is opened from the login screen with a score of 80, and its share title, text
        // and links come from the server.
        Activity from = launch(LoginActivity.class, new Intent());
        LaunchOperate.openSpeakFollowReportA(from, 80);
        Activity report = top();
        assertTrue(String.valueOf(report), report instanceof SpeakReportActivity);

        report.findViewById(R.id.report_share_tv).performClick();
        AppStart.settle();
        ShareAction sent = shareTo(R.id.iv_share_wechat);
        assertEquals("雅思练习", sent.getTitle());
        assertEquals("每天一题，稳步提分", sent.getText());
        assertEquals(server.baseUrl() + "pages/share.html", sent.getTargetUrl());
        assertEquals(server.baseUrl() + "files/banner1.png", sent.getMedia().getUrl());
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinkOpensWithItsTitleAndBackCloses() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_register).performClick();
        Activity register = top();
        assertTrue(String.valueOf(register), register instanceof RegisterActivity);
        register.findViewById(R.id.tv_agreement).performClick();
        Activity page = top();
        assertTrue(String.valueOf(page), page instanceof WebAgreementActivity);
        assertEquals("使用条款", ((TextView) page.findViewById(R.id.base_title)).getText().toString());
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl());
        // The left title button finishes the page and leaves the register screen on top.
        page.findViewById(R.id.base_left).performClick();
        assertTrue(page.isFinishing());
        assertEquals(register, top());
    }

    /** Taps a platform in the share popup now showing and returns what that platform was handed. */
    static ShareAction shareTo(int platformId) throws Exception {
        // The popup must be showing before the tap and closed after it; otherwise the result would
        // belong to another share.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(platformId).performClick();
        AppStart.settle();
        assertTrue(!popup.isShowing());
        return ShareAction.lastShared();
    }
}
