/*
 * Drives the home screens in Robolectric against the inherited stub `server` to check the sign-in
 * streak popup, paging of the online course list, and the continue-practice card. Each test seeds
 * server data, starts `MainActivity` through `HomeScreensTest` helpers, acts on views, then calls
 * `AppStart.settle()` so pending requests finish before asserting. Assertions read both the UI and
 * the server's JSON.
 */
package com.sysavan.zhikeielts;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.activity.ReportActivity;
import com.sysavan.zhikeielts.fragment.HomeFragment;
import com.sysavan.zhikeielts.fragment.MyFragment;
import com.sysavan.zhikeielts.widget.myrecycleview.HeaderAndFooterRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import stubserver.Papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the Home jobs rest on: the sign-in streak and the paging of the course list. */
public class HomeRulesTest extends AppTestCase {

    /**
     * Seeds a user whose `signinDays` are ISO dates counted back from today, so the streak does
     * not depend on the run date. For phone "13900000001", `substring(7)` gives "0001" and the
     * name "user0001". The returned object is later read to see what a sign-in wrote.
     */
    JsonObject userSignedDaysAgo(String phone, int... daysAgo) {
        JsonObject user = server.newUser(phone, "secret", "user" + phone.substring(7));
        JsonArray days = new JsonArray();
        for (int d : daysAgo) {
            days.add(LocalDate.now().minusDays(d).toString());
        }
        user.add("signinDays", days);
        return user;
    }

    /**
     * Returns the first attached fragment of the given type. It throws `AssertionError` naming the
     * class when the tab is absent, so the test fails instead of getting null.
     */
    Fragment tab(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void aGapRestartsTheStreakAndASecondSignInTheSameDayDoesNotGrowIt() throws Exception {
        // Days 4, 3 and 2 ago with yesterday missing means the streak is broken, so the popup
        // shows zero lit slots.
        JsonObject user = userSignedDaysAgo("13900000001", 4, 3, 2);   // 昨天没签：连续中断
        MainActivity main = HomeScreensTest.mainFor(this);
        login("13900000001", "secret");
        PopupWindow fromMain = HomeScreensTest.popup();
        assertEquals(0, HomeScreensTest.litSlots(fromMain.getContentView()));
        // 同时在“我的”页打开签到（页面上的状态还是“未签到”）
        View mine = tab(main, MyFragment.class).getView();
        mine.findViewById(R.id.tv_my_sign).performClick();
        // This second popup is opened before signing in, so it still offers the sign-in button
        // after the first one succeeds.
        PopupWindow fromMine = HomeScreensTest.popup();

        fromMain.getContentView().findViewById(R.id.qiandao_tv_click).performClick();
        AppStart.settle();
        assertEquals(1, HomeScreensTest.litSlots(fromMain.getContentView()));
        // One sign-in adds today: three days become four and points become 5.
        assertEquals(4, user.getAsJsonArray("signinDays").size());
        assertEquals(5, user.get("points").getAsInt());

        // A stale popup must get the already-signed toast and change neither the days nor the
        // points.
        fromMine.getContentView().findViewById(R.id.qiandao_tv_click).performClick();
        AppStart.settle();
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(4, user.getAsJsonArray("signinDays").size());
        assertEquals(5, user.get("points").getAsInt());
    }

    @Test
    public void theFifthDayInARowGivesTheLargerPoints() throws Exception {
        // Four consecutive days ending yesterday light four slots; today's sign-in makes the
        // fifth.
        userSignedDaysAgo("13900000002", 4, 3, 2, 1);
        MainActivity main = HomeScreensTest.mainFor(this);
        login("13900000002", "secret");
        View popup = HomeScreensTest.popup().getContentView();
        assertEquals(4, HomeScreensTest.litSlots(popup));
        popup.findViewById(R.id.qiandao_tv_click).performClick();
        AppStart.settle();
        assertEquals(5, HomeScreensTest.litSlots(popup));
        // 排行榜上我的积分
        HomeScreensTest.home(main).findViewById(R.id.iv_charts_link).performClick();
        // The chart score is expected to be 10 after the fifth day, against 5 after a first day in
        // the test above.
        assertEquals("10", ((TextView) top().findViewById(R.id.tv_myscore_number)).getText().toString());
    }

    /**
     * Counts only the wrapped adapter's items, so any header or footer rows are not included.
     */
    static int shown(RecyclerView list) {
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** A finger drags the list up to its end and lets go. */
    static void scrollToEnd(RecyclerView list) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        // Ten moves of 100 px each drag the finger up 1000 px; the last move at height−1010
        // matches the UP position, so the release adds no extra distance.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x,
                    list.getHeight() - 10 - i * 100, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, list.getHeight() - 1010, 0));
        // Idles the main looper for 3 s so scroll and load-more callbacks posted with delays can
        // run before `settle`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppStart.settle();
    }

    @Test
    public void courseListPagesOnAndRefreshOrReconnectStartsAgainFromPageOne() throws Exception {
        MainActivity main = HomeScreensTest.mainFor(this);
        HomeFragment home = (HomeFragment) tab(main, HomeFragment.class);
        RecyclerView list = home.getView().findViewById(R.id.recyclerlistview_online_content);
        // The first page holds 10 courses.
        assertEquals(10, shown(list));
        scrollToEnd(list);
        // The second page adds 2 more; "雅思词汇速记" is only on that page.
        assertEquals(12, shown(list));
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("雅思词汇速记"));
        scrollToEnd(list);                       // 没有第三页
        assertEquals(12, shown(list));

        ((SwipeRefreshLayout.OnRefreshListener) home).onRefresh();   // 下拉刷新
        // After a refresh only page one is shown again, so the count drops back to 10.
        AppStart.settle();
        assertEquals(10, shown(list));
        // The "net" broadcast with data "1" reloads from page one, so the second-page title is
        // gone afterwards.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("net").putExtra("data", "1"));   // 网络恢复
        AppStart.settle();
        assertEquals(10, shown(list));
        assertFalse(texts(list).contains("雅思词汇速记"));
    }

    @Test
    public void continuePracticeOpensTheReportOfACompletePracticeAndIsHiddenWithoutOne() throws Exception {
        // The login happens before any main screen exists, so the first home screen is built for a
        // user with no papers.
        login("13900000003", "secret3");
        View fresh = HomeScreensTest.home(HomeScreensTest.mainFor(this));
        assertFalse(fresh.findViewById(R.id.ll_practice).isShown());   // 还没练过

        // The stub assigns the user id; the paper must belong to that id for the home screen to
        // show it.
        int userId = server.usersByPhone.get("13900000003").get("id").getAsInt();
        Papers papers = Papers.of(server);
        JsonObject paper = papers.create(userId, "6", "", "阅读 Passage 1", "", Arrays.asList("6001"), "2", "2");
        papers.commit(paper, userId, "6001", "Passage 1 The story of tea", "{\"questionId\":\"6001\",\"answerResults\":[]}",
                "1", "2", "");
        // A fresh main screen is needed for the committed paper to appear as 100% complete.
        View home = HomeScreensTest.home(HomeScreensTest.mainFor(this));
        assertTrue(texts(home).contains("100%"));
        home.findViewById(R.id.tv_countinepractice).performClick();
        // The click must start `ReportActivity`, passing the paper id and its single question id
        // "6001".
        Intent report = HomeScreensTest.started();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(paper.get("id").getAsString(), report.getStringExtra("answerPaperId"));
        assertEquals("6001", report.getStringExtra("questionIds"));
    }
}
