/*
 * Drives the main screen and its Home tab end to end under Robolectric against the test server.
 * Each test launches MainActivity, logs in, taps real views and then checks three things: what the
 * screens show, which Intents were started, and what the server recorded. The static helpers read
 * shared Robolectric state, namely the latest popup window and the queue of started Intents, so
 * each read has to come right after the tap it belongs to. Server-side effects are read back from
 * the seeded user JsonObjects and from server.cpsEvents.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.sysavan.zhikeielts.activity.ChartsActivity;
import com.sysavan.zhikeielts.activity.ListeningPracticeActivity;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.activity.PracticeHistoryActivity;
import com.sysavan.zhikeielts.activity.QuestionTypeBankActivity;
import com.sysavan.zhikeielts.activity.ReallyQuesBookActivity;
import com.sysavan.zhikeielts.activity.SubjectSelActivity;
import com.sysavan.zhikeielts.activity.ZhikeWebViewActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.fragment.HomeFragment;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.widget.SharePopupWindow;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the Home tab's jobs, each through the screens. */
public class HomeScreensTest extends AppTestCase {

    /** The main screen as a returning user meets it (the guide already seen). */
    MainActivity main() throws Exception {
        return mainFor(this);
    }

    /**
     * Static so that other test classes can get the same main screen with their own AppTestCase.
     * The "splash" flag is written to preferences before the launch, so the launch already sees
     * it.
     */
    static MainActivity mainFor(AppTestCase test) throws Exception {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "splash", true);
        return test.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Returns the most recently shown popup even after it has been dismissed. That is why callers
     * check isShowing() or compare identities instead of assuming a new popup appeared.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Slots of the sign-in popup showing a coin. */
    static int litSlots(View root) {
        // Walks the five slot ImageViews. A slot with no drawable gets resource id 0 and stays
        // unlit, and only the two coin mipmaps count, so a result of 3 means exactly three slots
        // carry a coin.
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
        // Tabs are checked both ways: a click on the second radio button moves the pager to page
        // 1, and moving the pager to page 2 must tick the third radio button.
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        main.findViewById(R.id.tab_rb_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, true);   // 滑到第三页
        AppStart.settle();
        assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_3)).isChecked());
        main.findViewById(R.id.tab_rb_1).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Exit needs two back presses. The first only shows the toast and keeps the activity
        // alive, the second finishes it, and the exit then shows up as a usage event on the
        // server.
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
        // Seeds the two days before today as sign-in days, so the popup opens with two lit slots.
        // Signing in adds today, giving 3 stored days and 5 points on the user object.
        JsonObject user = server.newUser("13800000001", "secret1", "小明");
        JsonArray days = new JsonArray();
        days.add(LocalDate.now().minusDays(2).toString());
        days.add(LocalDate.now().minusDays(1).toString());
        user.add("signinDays", days);
        MainActivity main = main();
        login("13800000001", "secret1");

        // The sign-in popup appears on its own after login, so it is the latest popup here.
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
        // After sign-in a second, different popup must be showing; the identity check rules out
        // the sign-in window being reported again.
        assertNotSame(signIn, invite);
        assertTrue(invite.isShowing());
        invite.getContentView().findViewById(R.id.tv_share_to_buddy).performClick();
        AppStart.settle();
        PopupWindow share = popup();
        assertTrue(share instanceof SharePopupWindow && share.isShowing());
        share.getContentView().findViewById(R.id.iv_share_wechat).performClick();
        AppStart.settle();
        // With no share client the send fails, so the points stay at 5.
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
        assertEquals(5, user.get("points").getAsInt());

        // 分享真正发出时 SDK 回调 onResult：加上分享的积分
        Field listener = SharePopupWindow.class.getDeclaredField("umShareListener");
        // The listener is a private field of SharePopupWindow. Calling its onResult by reflection
        // plays the SDK's success callback, which must add 5 points, taking the total from 5 to
        // 10.
        listener.setAccessible(true);
        ((UMShareListener) listener.get(share)).onResult(SHARE_MEDIA.WEIXIN);
        AppStart.settle();
        assertEquals(10, user.get("points").getAsInt());

        // 窗口再次获得焦点也不再弹出
        main.onWindowFocusChanged(true);
        // The identity check shows that the latest popup is still the share window, so regaining
        // focus opened nothing new.
        assertTrue(popup() == share);
    }

    /**
     * Robolectric's getNextStartedActivity removes the Intent it returns. Each call therefore
     * yields the next launch in order, and returns null when nothing was started.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns the view of the first HomeFragment held by the activity's fragment manager, and
     * fails the test instead of returning null when there is none.
     */
    static View home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    @Test
    public void homeTabShowsBannerDailyQuestionCoursesAndOpensItsEntries() throws Exception {
        // Login comes before main() here, so the Home tab is loaded as a logged-in user from its
        // first draw.
        login("13800000002", "secret2");
        MainActivity main = main();
        View home = home(main);
        List<String> texts = texts(home);
        assertTrue(texts.toString(), texts.contains("雅思听力提分直播课") && texts.contains("雅思口语Part 2话题串联"));
        assertFalse(texts.contains("雅思写作大作文论证"));     // 第 11 门在第二页
        assertFalse(main.isFinishing());                     // 题量检查没有要求升级
        // The banner view's first child is taken as its ViewPager. A click on the second banner
        // item must start a web screen with the guide page and its type query in URL_EXTRA.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_view)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        views(banner).get(1).performClick();
        assertEquals(server.baseUrl() + "pages/ielts-guide.html?type=androidApp",
                started().getStringExtra("URL_EXTRA"));

        // 每日一题：分享没有客户端可用，记下分享事件；练习打开这道听力题
        assertTrue(texts.contains("Section 1 Hotel booking"));
        // The daily-question popup offers sharing and practice. Practice must start the listening
        // screen with only this question's id, 5001.
        home.findViewById(R.id.dailyLayout).performClick();
        View daily = popup().getContentView();
        daily.findViewById(R.id.daily_weixin).performClick();
        AppStart.settle();
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
        assertTrue(server.cpsEvents.toString().contains("分享习题"));
        daily.findViewById(R.id.daily_gopractice).performClick();
        Intent practice = started();
        assertEquals(ListeningPracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(Arrays.asList("5001"), practice.getSerializableExtra("questionIds"));

        // entries and screens are parallel arrays: tap i must start activity i. Adding an entry
        // therefore needs its screen at the same index, and two entries lead to
        // ReallyQuesBookActivity.
        int[] entries = {R.id.ll_ieltszt, R.id.ll_readtk, R.id.speak_follow_main_ll, R.id.iv_charts_link,
                R.id.tv_more, R.id.tv_changecourse};
        Class<?>[] screens = {ReallyQuesBookActivity.class, QuestionTypeBankActivity.class,
                ReallyQuesBookActivity.class, ChartsActivity.class, PracticeHistoryActivity.class,
                SubjectSelActivity.class};
        // started() is read after every click, so an entry that launches nothing fails on
        // getComponent() of a null Intent.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    /**
     * Finds the row by its label text, steps up to that label's parent and returns the first
     * CheckBox among its views. The box must therefore share a parent with its label.
     */
    static CheckBox box(Activity screen, String row) {
        for (View v : views((View) withText(screen.getWindow().getDecorView(), row).getParent())) {
            if (v instanceof CheckBox) {
                return (CheckBox) v;
            }
        }
        throw new AssertionError("no box for " + row);
    }

    @Test
    public void subjectChoiceKeepsOnePickAndSetsTheDailyQuestion() throws Exception {
        login("13800000003", "secret3");
        home(main()).findViewById(R.id.tv_changecourse).performClick();
        Activity choose = top();
        assertTrue(choose instanceof SubjectSelActivity);
        // Switches to the writing subject first, so the two boxes ticked below are writing
        // question types.
        choose.findViewById(R.id.write_rb).performClick();
        AppStart.settle();
        // A second type ticked while one is already ticked is refused with a toast: the first
        // stays checked and the second reverts to unchecked.
        box(choose, "大作文").performClick();
        box(choose, "小作文").performClick();
        assertEquals("只能选择一个哦", ShadowToast.getTextOfLatestToast());
        assertFalse(box(choose, "小作文").isChecked());
        assertTrue(box(choose, "大作文").isChecked());
        // Confirming shows a success toast and closes the screen. A fresh main() then has to show
        // the daily question for the chosen type instead of the listening one.
        choose.findViewById(R.id.right_tv).performClick();
        AppStart.settle();
        assertEquals("科目选择成功", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());
        // 首页的每日一题换成所选科目与题型（写作·大作文）的题
        List<String> texts = texts(home(main()));
        assertTrue(texts.toString(), texts.contains("Task 2 Working from home"));
        assertFalse(texts.contains("Section 1 Hotel booking"));
    }

    @Test
    public void chartsListStoredUsersInOrderAndOpenThePointsMall() throws Exception {
        // Ann has 1 sign-in day and 40 points, and Bob has 5 days and 25 points. The logged-in
        // user signs in today, giving 1 day and 5 points. The day list must read Bob, Ann,
        // user0013 and the points list Ann, Bob, user0013, so each tab orders rows by its own
        // figure.
        JsonObject ann = server.newUser("13800000011", "pw1111", "Ann");
        JsonObject bob = server.newUser("13800000012", "pw2222", "Bob");
        JsonArray annDays = new JsonArray();
        JsonArray bobDays = new JsonArray();
        for (int i = 1; i <= 5; i++) {
            bobDays.add(LocalDate.now().minusDays(i).toString());
        }
        annDays.add(LocalDate.now().minusDays(3).toString());
        ann.add("signinDays", annDays);
        bob.add("signinDays", bobDays);
        ann.addProperty("points", 40);
        bob.addProperty("points", 25);
        MainActivity main = main();
        login("13800000013", "pw3333");
        popup().getContentView().findViewById(R.id.qiandao_tv_click).performClick();   // 今天签到 +5
        AppStart.settle();
        // Dismisses the popup that follows sign-in, so it does not stay over the Home tab.
        popup().dismiss();
        home(main).findViewById(R.id.iv_charts_link).performClick();
        Activity charts = top();
        assertTrue(charts instanceof ChartsActivity);
        assertEquals("1", ((TextView) charts.findViewById(R.id.tv_myqiandao_number)).getText().toString());
        assertEquals("5", ((TextView) charts.findViewById(R.id.tv_myscore_number)).getText().toString());
        ViewPager pager = charts.findViewById(R.id.charts_vp);
        // The list is cut from "Bob" onwards to skip the header texts before the rows. Ann and
        // user0013 both have 1 day, and Ann is expected first.
        List<String> days = texts(pager.getChildAt(0));
        assertEquals(Arrays.asList("Bob", "5天", "Ann", "1天", "user0013", "1天"), days.subList(days.indexOf("Bob"), days.size()));
        // The points list is the pager's second child and is read only after switching with the
        // points radio button.
        charts.findViewById(R.id.charts_score_rb).performClick();
        AppStart.settle();
        List<String> points = texts(pager.getChildAt(1));
        assertEquals(Arrays.asList("Ann", "40分", "Bob", "25分", "user0013", "5分"), points.subList(points.indexOf("Ann"), points.size()));

        charts.findViewById(R.id.base_right_iv).performClick();
        Activity mall = top();
        assertTrue(mall instanceof ZhikeWebViewActivity);
        // Finds the first WebView in the mall screen's view tree and reads the last URL
        // Robolectric saw it load; that URL must carry the current token.
        String url = shadowOf(views(mall.getWindow().getDecorView()).stream().filter(v -> v instanceof WebView)
                .map(v -> (WebView) v).findFirst().get()).getLastLoadedUrl();
        assertTrue(url, url.contains("duiba/autologin?token=" + ZhikeIeltsAPP.getToken()));

        // “我的”页的积分商城：带 token 的地址也只走 https
        mall.finish();
        charts.finish();
        PracticeListeningTest.click(main, R.id.tab_rb_3);
        PracticeListeningTest.click(main, R.id.tv_mine_shopping);
        url = shadowOf(views(top().getWindow().getDecorView()).stream().filter(v -> v instanceof WebView)
                .map(v -> (WebView) v).findFirst().get()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://") && url.endsWith("autologin?token=" + ZhikeIeltsAPP.getToken()));
    }

    @Test
    public void chartsWithoutTheServerShowTheNetErrorView() throws Exception {
        login("13800000014", "pw4444");
        // With the server stopped before charts open, the load fails. The net error view must be
        // shown and the loading view must be hidden again.
        server.stop();
        LaunchOperate.openChartsActivity(top());
        Activity charts = AppStart.settle();
        assertTrue(charts.findViewById(R.id.base_net_error).isShown());
        assertFalse(charts.findViewById(R.id.base_loading).isShown());
    }

    @Test
    public void usageEventsOfTheTapsReachTheServer() throws Exception {
        login("13800000004", "secret4");
        View home = home(main());
        // Clears earlier events so only what the two taps send is collected.
        server.cpsEvents.clear();
        home.findViewById(R.id.ll_readtk).performClick();
        home.findViewById(R.id.speak_follow_main_ll).performClick();
        AppStart.settle();
        List<String> types = new ArrayList<>();
        // Every record must carry the current token. Its "events" field is a JSON array held as a
        // string, which is parsed to collect each event_type.
        for (JsonObject e : server.cpsEvents) {
            assertEquals(ZhikeIeltsAPP.getToken(), e.get("token").getAsString());
            for (JsonElement one : new JsonParser().parse(e.get("events").getAsString()).getAsJsonArray()) {
                types.add(one.getAsJsonObject().get("event_type").getAsString());
            }
        }
        assertTrue(types.toString(), types.containsAll(Arrays.asList("首页－雅思题型练习", "首页－口语跟读")));
    }

    @Test
    public void continuePracticeResumesTheLastListeningPracticeAtItsNextQuestion() throws Exception {
        // main() comes before login here, so the sign-in popup appears and must be dismissed
        // before the practice is opened.
        main();
        login("13800000005", "secret5");
        popup().dismiss();
        // Opens a two-question practice at index 0 from whatever activity is on top.
        LaunchOperate.openListenerPracticeA(top(), "", "", "剑桥听力 Test 1",
                new ArrayList<>(Arrays.asList("5001", "5002")), 0, true);
        Activity practice = top();
        PracticeListeningTest.click(practice, R.id.tv_next_practise);
        PracticeListeningTest.answerBlanks(practice, "Miller&four");     // 答完第一题，留在第二题
        AppStart.settle();
        practice.finish();

        View home = home(main());                                        // 回到首页
        assertTrue(home.findViewById(R.id.ll_practice).isShown());
        List<String> texts = texts(home);
        // One of two questions answered is shown as 50%.
        assertTrue(texts.toString(), texts.contains("剑桥听力 Test 1") && texts.contains("50%"));
        home.findViewById(R.id.tv_countinepractice).performClick();
        Intent resume = started();
        assertEquals(ListeningPracticeActivity.class.getName(), resume.getComponent().getClassName());
        // currentPos 1 is the second question, the one after the last answered, and the question
        // ids come back unchanged.
        assertEquals(1, resume.getIntExtra("currentPos", -1));
        assertEquals(Arrays.asList("5001", "5002"), resume.getSerializableExtra("questionIds"));
        // The answer paper id must match the first paper the server holds for this user, looked up
        // by the user's server id.
        String paperId = Papers.of(server).papersOf(server.usersByPhone.get("13800000005").get("id").getAsInt())
                .get(0).get("id").getAsString();
        assertEquals(paperId, resume.getStringExtra("answerPaperId"));
    }
}

