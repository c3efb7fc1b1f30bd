package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sysavan.zhikeielts.activity.ChoosePicActivity;
import com.sysavan.zhikeielts.activity.CommentActivity;
import com.sysavan.zhikeielts.activity.CommunityPublishActivity;
import com.sysavan.zhikeielts.activity.CommunityTagActivity;
import com.sysavan.zhikeielts.activity.CommunityThemeDetailActivity;
import com.sysavan.zhikeielts.activity.CommunityTopicActivity;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.activity.ScanImgsActivity;
import com.sysavan.zhikeielts.activity.TopicDetailActivity;
import com.sysavan.zhikeielts.activity.ZhikeWebViewActivity;
import com.sysavan.zhikeielts.adapter.CommentAdapter;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.widget.SharePopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunityTest extends AppTestCase {

    static final File PICTURE = new File("stubs/server/files/banner1.png");

    /** The device's microphone: a recording leaves a file behind when it stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[]{1, 2, 3, 4});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The device's gallery: one picture on the storage. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logged in, on the main screen's community tab (the guide was seen on an earlier start). */
    private Activity communityTab() throws Exception {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "splash", true);
        login("13800000001", "secret1");
        Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        main.findViewById(R.id.tab_rb_2).performClick();
        AppStart.settle();
        return main;
    }

    /** The shown view with the given id under root. */
    static <T extends View> T shown(View root, int id) {
        for (View v : views(root)) {
            if (v.getId() == id && v.isShown()) {
                return (T) v;
            }
        }
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The article list of the tag tab now shown on the community home. */
    static RecyclerView articleList(Activity main) {
        ViewPager pager = main.findViewById(R.id.vp_articlelist);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView();
        return page.findViewById(R.id.rlv_community_article);
    }

    /** The titles the list shows, top first. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && t.isShown()) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Clicks the list row that shows the text. */
    static void clickRow(RecyclerView list, String text) {
        list.findContainingItemView(withText(list, text)).performClick();
    }

    /** Pulls the list down to refresh it, as a finger would. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        AppStart.settle();
    }

    /** Hands the result of a screen opened for a result back to the screen that opened it. */
    static void deliver(Activity caller, Activity callee) throws Exception {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        AppStart.settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homeShowsBannerHotTopicsTagTabsAndLikesWithRefresh() throws Exception {
        Activity main = communityTab();
        View root = root(main);
        // 热门话题（帖子最多的两个）与每个标签一页
        assertEquals("雅思备考经验", ((TextView) main.findViewById(R.id.tv_hottopic_one_name)).getText());
        assertNotNull(withText(root, "口语话题讨论"));
        for (String tag : new String[]{"听力", "口语", "阅读"}) {
            assertNotNull(tag, withText(main.findViewById(R.id.tabs_article_list), tag));
        }
        // 听力页：新帖在前
        RecyclerView list = articleList(main);
        List<String> titles = rowTexts(list, R.id.tv_article_title);
        assertEquals("阅读判断题T/F/NG怎么分", titles.get(0));
        assertEquals("听力从5.5到7分的三个月", titles.get(1));

        // 赞一下，再下拉刷新：服务器记住了
        View row = list.findContainingItemView(withText(list, "听力从5.5到7分的三个月"));
        row.findViewById(R.id.layout_praise_info).performClick();
        AppStart.settle();
        assertEquals("已赞", toast());
        pullToRefresh((SwipeRefreshLayout) articleList(main).getParent());
        row = articleList(main).findContainingItemView(withText(articleList(main), "听力从5.5到7分的三个月"));
        assertEquals("4赞", ((TextView) row.findViewById(R.id.tv_praise_info)).getText().toString());
        row.findViewById(R.id.layout_praise_info).performClick();
        AppStart.settle();
        assertEquals("取消赞", toast());
        assertEquals("3赞", ((TextView) row.findViewById(R.id.tv_praise_info)).getText().toString());

        // 社区 banner：位置 28，点开网页
        ViewPager banner = (ViewPager) views(main.findViewById(R.id.community_banner_view)).stream()
                .filter(v -> v instanceof ViewPager).findFirst().get();
        assertEquals(2, banner.getAdapter().getCount());
        View page = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).isShown()) {
                page = banner.getChildAt(i);
            }
        }
        page.performClick();
        Activity web = top();
        assertTrue(web instanceof ZhikeWebViewActivity);
        String url = web.getIntent().getStringExtra("URL_EXTRA");
        assertTrue(url, url.matches("http://127.0.0.1:8585/pages/community-(rules|week)\\.html\\?type=androidApp"));
    }
}
