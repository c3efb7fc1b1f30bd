/*
 * Exercises live courses through the detail screen, the enrol button, the pay-or-share popup, the
 * order and success screens and the web live room, with courses, orders and usage events held by
 * the test server. openCourse logs in only when the server has no user yet, so the courses a test
 * opens belong to the first login. In these tests no payment goes through: WeChat has no client
 * and Alipay answers unpaid, and the one paid order comes from Live.markPaid. The text of the
 * enrol button, read by button(), serves as the course's state.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sysavan.zhikeielts.activity.LiveLessonDetailActivity;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.activity.OrderPayActivity;
import com.sysavan.zhikeielts.activity.PaySuccessActivity;
import com.sysavan.zhikeielts.activity.ZhikeWebViewActivity;
import com.sysavan.zhikeielts.utils.LaunchOperate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live courses from the Home tab: detail and its tabs, enrolment, orders and payment, the live room. */
public class LiveCourseTest extends AppTestCase {

    @Test
    public void courseDetailShowsPriceStateAndTabs() throws Exception {
        // Course 101 is priced. The header must show its price, the paid label, the enrolment
        // count and the start time, and the button must offer enrolment.
        LiveLessonDetailActivity detail = openCourse("101");

        List<String> header = texts(detail.findViewById(R.id.vertical_scroll_view));
        assertTrue(header.toString(), header.contains("￥ 199"));
        assertTrue(header.contains("付费"));
        assertTrue(header.contains("35/200"));
        assertTrue(header.contains("2027-01-01 19:00:00"));
        assertEquals("立即报名", button(detail));

        // Each tab's content is checked across the whole window after switching, not only inside
        // the header scroll view.
        detail.findViewById(R.id.rb_examoutline).performClick();
        AppStart.settle();
        List<String> all = texts(detail.getWindow().getDecorView());
        assertTrue(all.toString(), all.contains("1   听力 Section 1-2：填空与地图题"));
        assertTrue(all.contains("2   听力 Section 3-4：多选与学术讲座"));
        assertTrue(all.contains("未播"));

        detail.findViewById(R.id.rb_lessonexpert).performClick();
        AppStart.settle();
        all = texts(detail.getWindow().getDecorView());
        assertTrue(all.toString(), all.contains("授课科目:听力,阅读"));
        assertTrue(all.contains("雅思听力单项 9 分，教学八年。"));
    }

    @Test
    public void pricedCourseOrderIsSubmittedButPaymentLeavesItLocked() throws Exception {
        LiveLessonDetailActivity detail = openCourse("101");
        OrderPayActivity pay = enrolAndPay(detail);
        assertTrue(texts(pay.getWindow().getDecorView()).contains("雅思听力提分直播课"));
        // 微信：没有安装，支付请求发不出去
        pay.findViewById(R.id.submit).performClick();
        AppStart.settle();
        assertEquals("未能打开微信，支付未完成", ShadowToast.getTextOfLatestToast());
        // A failed WeChat request still closes the pay screen.
        assertTrue(pay.isFinishing());

        // 支付宝：SDK 收到订单串，答未支付
        pay = enrolAndPay(openCourse("101"));
        ((CheckBox) pay.findViewById(R.id.zfb_way_cb)).setChecked(true);
        pay.findViewById(R.id.submit).performClick();
        AppStart.settle();
        assertEquals("支付宝支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(top() instanceof PaySuccessActivity);

        // Orders are listed in submission order: index 0 is the WeChat order and index 1 is the
        // Alipay one. The order string carries the Alipay order's id after a T prefix.
        List<JsonObject> orders = Live.of(server).orders();
        String order = com.alipay.sdk.app.PayTask.lastOrder();
        assertTrue(order, order.contains("out_trade_no=\"T" + orders.get(1).get("orderId").getAsString() + "\"")
                && order.contains("subject=\"雅思听力提分直播课\"") && order.contains("total_fee=\"199.0\"")
                && order.contains("notify_url=\"" + server.baseUrl() + "api/mobile/order/alipay/notify\""));
        assertEquals(2, orders.size());
        assertEquals("ieltsWeixin", orders.get(0).get("bankType").getAsString());
        assertEquals("alipay", orders.get(1).get("bankType").getAsString());
        for (JsonObject o : orders) {
            assertEquals("unpaid", o.get("status").getAsString());
            // compareTo ignores scale, so 199, 199.0 and 199.00 all pass, where BigDecimal.equals
            // would reject a different scale.
            assertEquals(0, o.get("grandTotal").getAsBigDecimal().compareTo(new java.math.BigDecimal(199)));
        }
        // Unpaid orders leave the course unenrolled.
        assertEquals("立即报名", button(openCourse("101")));

        // 只有测试自己的调用能把订单记为已付
        Live.of(server).markPaid(orders.get(1).get("orderId").getAsString());
        // Once the order is paid, the button no longer offers enrolment and the count rises from
        // 35 to 36.
        detail = openCourse("101");
        assertFalse(button(detail), "立即报名".equals(button(detail)));
        assertTrue(texts(detail.findViewById(R.id.vertical_scroll_view)).contains("36/200"));
    }

    @Test
    public void freeCourseEnrolsReachesSuccessAndOpensTheLiveRoom() throws Exception {
        LiveLessonDetailActivity detail = openCourse("102");
        assertTrue(texts(detail.findViewById(R.id.vertical_scroll_view)).contains("免费"));
        detail.findViewById(R.id.tv_baoming).performClick();
        AppStart.settle();
        // 免费课：下单即报名，详情重新加载；第一讲正在直播
        assertEquals("进入直播", button(detail));
        // The free order is stored on the server with a total of 0.
        JsonObject order = Live.of(server).orders().get(0);
        assertEquals(0, order.get("grandTotal").getAsInt());

        // Opens the pay screen with price "0" and that order's id. A submit then leads straight to
        // the success screen.
        LaunchOperate.openBuyActivity(detail, "102", "雅思口语免费公开课", "0", order.get("orderId").getAsString());
        Activity pay = top();
        pay.findViewById(R.id.submit).performClick();
        Activity success = top();
        assertTrue(String.valueOf(success), success instanceof PaySuccessActivity);
        success.findViewById(R.id.tv_back_lesson).performClick();
        detail = (LiveLessonDetailActivity) top();
        assertEquals("进入直播", button(detail));

        // 咨询页与直播间都在网页里打开；只有从直播间回来记“进入直播间”
        detail.findViewById(R.id.tv_zixun).performClick();
        ZhikeWebViewActivity consult = (ZhikeWebViewActivity) top();
        assertEquals(server.baseUrl() + "consult", shadowOf(webView(consult)).getLastLoadedUrl());
        // returnFrom replays the back press and a cancelled result, so the detail screen handles
        // the return.
        returnFrom(consult, detail);
        assertFalse(cpsSent("进入直播间"));

        detail.findViewById(R.id.tv_baoming).performClick();
        ZhikeWebViewActivity room = (ZhikeWebViewActivity) top();
        // The room URL joins the room id with a token built from this user's server id, plus the
        // nickname of the first login.
        int userId = server.usersByPhone.get("13800000001").get("id").getAsInt();
        assertEquals(server.baseUrl() + "live/room/1021?token=s" + userId + "-1021&nickname=user0001",
                shadowOf(webView(room)).getLastLoadedUrl());
        assertEquals("斩雅思", ((TextView) room.findViewById(R.id.base_title)).getText().toString());
        returnFrom(room, detail);
        assertTrue(cpsSent("进入直播间"));
    }

    @Test
    public void fullCourseTakesNoOrderAndASubmitNetworkErrorClosesThePayScreen() throws Exception {
        // Course 103 is full, and tapping its button must create no order at all.
        LiveLessonDetailActivity detail = openCourse("103");
        assertEquals("人数已满", button(detail));
        detail.findViewById(R.id.tv_baoming).performClick();
        AppStart.settle();
        assertTrue(Live.of(server).orders().isEmpty());

        OrderPayActivity pay = enrolAndPay(openCourse("101"));
        // Stopping the server after the pay screen opens makes the submit fail. The screen must
        // then toast, close and hide its loading view.
        server.stop();
        pay.findViewById(R.id.submit).performClick();
        AppStart.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertFalse(pay.findViewById(R.id.base_loading).isShown());
    }

    @Test
    public void everyListedCourseOpensItsDetail() throws Exception {
        // Courses 104 to 112 each start on day id - 100 of the month, formatted to two digits, so
        // 104 gives day 04.
        for (int id = 104; id <= 112; id++) {
            LiveLessonDetailActivity detail = openCourse(String.valueOf(id));
            List<String> header = texts(detail.findViewById(R.id.vertical_scroll_view));
            assertTrue(header.toString(), header.contains(String.format("2027-01-%02d 19:00:00", id - 100)));
            assertEquals("立即报名", button(detail));
        }
    }

    /** Taps enrol on a priced course, checks the pay-or-share popup's price and taps pay. */
    OrderPayActivity enrolAndPay(LiveLessonDetailActivity detail) throws Exception {
        // Fails for full or already enrolled courses, because the button must offer enrolment
        // first. The popup and the pay screen must both show the 199 price.
        assertEquals("立即报名", button(detail));
        detail.findViewById(R.id.tv_baoming).performClick();
        AppStart.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("￥199 立即支付",
                ((TextView) popup.getContentView().findViewById(R.id.tv_pay_txt)).getText().toString());
        popup.getContentView().findViewById(R.id.pay_layout).performClick();
        Activity pay = top();
        assertTrue(String.valueOf(pay), pay instanceof OrderPayActivity);
        assertTrue(texts(pay.getWindow().getDecorView()).contains("￥199"));
        return (OrderPayActivity) pay;
    }

    static android.webkit.WebView webView(Activity web) {
        return (android.webkit.WebView) web.findViewById(R.id.base_webview);
    }

    /** The user presses back on a page the screen opened for a result. */
    static void returnFrom(Activity page, Activity caller) throws Exception {
        // Takes the page's Intent before the back press, then hands it to the caller with
        // RESULT_CANCELED and no data, so the caller's result handling runs for this page.
        Intent started = page.getIntent();
        page.onBackPressed();
        shadowOf(caller).receiveResult(started, Activity.RESULT_CANCELED, null);
        AppStart.settle();
    }

    /**
     * Matches on the raw text of each record's events field. String.valueOf turns a missing field
     * into "null", which simply fails to match.
     */
    boolean cpsSent(String event) {
        for (JsonObject e : server.cpsEvents) {
            if (String.valueOf(e.get("events")).contains(event)) {
                return true;
            }
        }
        return false;
    }

    /** Logs in and opens the course as the Home tab's course list does (LaunchOperate.openLiveDetailActivity). */
    LiveLessonDetailActivity openCourse(String productId) throws Exception {
        // Only the first call in a test logs in, so later courses are opened by the same user.
        if (server.usersByPhone.isEmpty()) {
            login("13800000001", "secret1");
        }
        // Opens from the bottom activity of the stack, whatever is on top.
        LaunchOperate.openLiveDetailActivity(AppStart.STACK.get(0), productId);
        Activity top = top();
        assertTrue(String.valueOf(top), top instanceof LiveLessonDetailActivity);
        return (LiveLessonDetailActivity) top;
    }

    static String button(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_baoming)).getText().toString();
    }
}
