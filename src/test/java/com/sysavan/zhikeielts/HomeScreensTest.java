package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.widget.SharePopupWindow;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the Home tab's jobs, each through the screens. */
public class HomeScreensTest extends AppTestCase {

    /** The main screen as a returning user meets it (the guide already seen). */
    MainActivity main() throws Exception {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "splash", true);
        return launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Slots of the sign-in popup showing a coin. */
    static int litSlots(View root) {
        int lit = 0;
        for (int id : new int[]{R.id.qiandao_iv_first, R.id.qiandao_iv_second, R.id.qiandao_iv_third,
                R.id.qiandao_iv_fourth, R.id.qiandao_iv_fifth}) {
            Drawable image = ((ImageView) root.findViewById(id)).getDrawable();
            int res = image == null ? 0 : shadowOf(image).getCreatedFromResId();
            if (res == R.mipmap.qiandao_click_jinbi5 || res == R.mipmap.qiandao_click_jinbi10) {
                lit++;
            }
        }
        return lit;
    }

    @Test
    public void tabsSwitchByButtonsAndSwipeAndBackTwiceLeaves() throws Exception {
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        main.findViewById(R.id.tab_rb_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, true);   // 滑到第三页
        AppStart.settle();
        assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_3)).isChecked());
        main.findViewById(R.id.tab_rb_1).performClick();
        assertEquals(0, pager.getCurrentItem());

        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        AppStart.settle();
        assertTrue(server.cpsEvents.toString(), server.cpsEvents.toString().contains("关闭app"));
    }

    @Test
    public void signInPopupShowsOnceSignsInCountsTheStreakAndShareAddsPointsOnlyWhenSent() throws Exception {
        JsonObject user = server.newUser("13800000001", "secret1", "小明");
        JsonArray days = new JsonArray();
        days.add(LocalDate.now().minusDays(2).toString());
        days.add(LocalDate.now().minusDays(1).toString());
        user.add("signinDays", days);
        MainActivity main = main();
        login("13800000001", "secret1");

        PopupWindow signIn = popup();
        assertTrue(signIn.isShowing());
        View content = signIn.getContentView();
        assertEquals(2, litSlots(content));               // 昨天、前天
        content.findViewById(R.id.qiandao_tv_click).performClick();
        AppStart.settle();
        assertEquals(3, litSlots(content));               // 加上今天
        assertFalse(signIn.isShowing());
        assertEquals(3, user.getAsJsonArray("signinDays").size());
        assertEquals(5, user.get("points").getAsInt());
        assertTrue(server.cpsEvents.toString().contains("签到"));

        // 邀请好友 → 分享面板 → 微信：本机没有微信，分享没有发出，不加分
        PopupWindow invite = popup();
        assertNotSame(signIn, invite);
        assertTrue(invite.isShowing());
        invite.getContentView().findViewById(R.id.tv_share_to_buddy).performClick();
        AppStart.settle();
        PopupWindow share = popup();
        assertTrue(share instanceof SharePopupWindow && share.isShowing());
        share.getContentView().findViewById(R.id.iv_share_wechat).performClick();
        AppStart.settle();
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
        assertEquals(5, user.get("points").getAsInt());

        // 分享真正发出时 SDK 回调 onResult：加上分享的积分
        Field listener = SharePopupWindow.class.getDeclaredField("umShareListener");
        listener.setAccessible(true);
        ((UMShareListener) listener.get(share)).onResult(SHARE_MEDIA.WEIXIN);
        AppStart.settle();
        assertEquals(10, user.get("points").getAsInt());

        // 窗口再次获得焦点也不再弹出
        main.onWindowFocusChanged(true);
        assertTrue(popup() == share);
    }
}
