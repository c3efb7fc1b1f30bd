package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
        LiveLessonDetailActivity detail = openCourse("101");

        List<String> header = texts(detail.findViewById(R.id.vertical_scroll_view));
        assertTrue(header.toString(), header.contains("￥ 199"));
        assertTrue(header.contains("付费"));
        assertTrue(header.contains("35/200"));
        assertTrue(header.contains("2027-01-01 19:00:00"));
        assertEquals("立即报名", button(detail));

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

    /** Logs in and opens the course as the Home tab's course list does (LaunchOperate.openLiveDetailActivity). */
    LiveLessonDetailActivity openCourse(String productId) throws Exception {
        if (server.usersByPhone.isEmpty()) {
            login("13800000001", "secret1");
        }
        LaunchOperate.openLiveDetailActivity(AppStart.STACK.get(0), productId);
        Activity top = top();
        assertTrue(String.valueOf(top), top instanceof LiveLessonDetailActivity);
        return (LiveLessonDetailActivity) top;
    }

    static String button(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_baoming)).getText().toString();
    }
}
