/*
 * Robolectric tests of the community tab. They cover the home page with its banner, hot topics,
 * tag tabs and likes, then post detail, text and voice comments, publishing, topic pages, and push
 * messages that are stored, notified and listed. Each test starts from communityTab(), which logs
 * in a seeded user and opens the main screen on the community tab. The tests then check both the
 * screen and the stub server's posts, comments and files. Device parts the app needs are supplied
 * here: a MediaRecorder shadow that leaves a file when recording stops, a ContentProvider gallery
 * holding one picture, and push(), which broadcasts a message the way the push service delivers
 * it. Actions are followed by AppStart.settle() or top(), so network answers arrive before
 * anything is asserted.
 */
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

    /**
     * A real PNG from the server's files. The publish test copies it into app storage and later
     * compares the uploaded file's length with this one.
     */
    static final File PICTURE = new File("stubs/server/files/banner1.png");

    /** The device's microphone: a recording leaves a file behind when it stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Writes four bytes to the output path the app set, so every stopped recording leaves a
         * file to upload. The voice test later expects a cached file of exactly 4 bytes. A failed
         * write aborts the test.
         */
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
        /**
         * Static, so a test can set it before Robolectric creates the provider. Every query
         * returns a single row with this path in the DATA column, whatever the uri, projection or
         * selection.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returns true so the provider can be created; it has nothing to load.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        /**
         * The gallery is read-only: type, insert, delete and update all report nothing.
         */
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
        // Set before login, so every screen opened from here on treats the guide as already seen.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "splash", true);
        login("13800000001", "secret1");
        Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // tab_rb_2 is the community tab button. Settling lets the tab's lists load.
        main.findViewById(R.id.tab_rb_2).performClick();
        AppStart.settle();
        return main;
    }

    /** The shown view with the given id under root. */
    static <T extends View> T shown(View root, int id) {
        // Searches depth-first, so the first shown match in tree order wins. The unchecked cast
        // fails at the caller if T is the wrong type.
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
        // Reads the current tag page through the adapter's getItem and that fragment's view. The
        // view must already exist, or getView returns null.
        ViewPager pager = main.findViewById(R.id.vp_articlelist);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView();
        return page.findViewById(R.id.rlv_community_article);
    }

    /** The titles the list shows, top first. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Visits only the attached children, in layout order, so rows that are scrolled off or not
        // yet bound are left out.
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
        // findContainingItemView climbs from the matched text up to its row. If the text is
        // missing, the row is null and the click throws.
        list.findContainingItemView(withText(list, text)).performClick();
    }

    /** Pulls the list down to refresh it, as a finger would. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // mListener is SwipeRefreshLayout's private OnRefreshListener. Calling it directly runs
        // the app's refresh with no touch gesture, and settle waits for the reload.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        AppStart.settle();
    }

    /** Hands the result of a screen opened for a result back to the screen that opened it. */
    static void deliver(Activity caller, Activity callee) throws Exception {
        // The callee must already have finished, after setResult, or there is no result to hand
        // back.
        assertTrue(callee.isFinishing());
        // receiveResult matches the callee's start intent to the caller's pending
        // startActivityForResult, then runs the caller's onActivityResult with the callee's result
        // code and data.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        AppStart.settle();
    }

    /** The post as the server keeps it. */
    JsonObject post(String id) {
        // Scans the server's posts linearly by id string. It returns null when the id is absent,
        // so a later dereference fails at once.
        for (com.google.gson.JsonElement e : server.list("posts")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The newest comment the server keeps for the post. */
    JsonObject newestComment(String postId) {
        JsonObject newest = null;
        // Keeps the last match, which relies on the server list holding comments in the order they
        // were added.
        for (com.google.gson.JsonElement e : server.list("comments")) {
            if (e.getAsJsonObject().get("postId").getAsString().equals(postId)) {
                newest = e.getAsJsonObject();
            }
        }
        return newest;
    }

    /** Lets the given time pass on the device. */
    static void pass(int millis) {
        // Moves the main looper's clock forward by millis and runs every delayed task due in that
        // span, such as timers and scroll animations.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Scrolls the list to the position as a finger would, until it comes to rest. */
    static void fling(RecyclerView list, int position) throws Exception {
        // smoothScrollToPosition animates, so 2000 ms of looper time lets the scroll finish.
        // Settling then waits for any page load the scroll started.
        list.smoothScrollToPosition(position);
        pass(2000);
        AppStart.settle();
    }

    static String toast() {
        // Returns the latest toast of the whole test, so each check must come right after the
        // action that shows that toast.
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
        // The like toggle is layout_praise_info, and the toast confirms the server took the like.
        row.findViewById(R.id.layout_praise_info).performClick();
        AppStart.settle();
        assertEquals("已赞", toast());
        pullToRefresh((SwipeRefreshLayout) articleList(main).getParent());
        // The refresh rebinds the list, so the row is looked up again instead of reusing the old
        // view.
        row = articleList(main).findContainingItemView(withText(articleList(main), "听力从5.5到7分的三个月"));
        // The seeded 3 likes plus this one give "4赞". Tapping again unlikes, and the count drops
        // back to "3赞".
        assertEquals("4赞", ((TextView) row.findViewById(R.id.tv_praise_info)).getText().toString());
        row.findViewById(R.id.layout_praise_info).performClick();
        AppStart.settle();
        assertEquals("取消赞", toast());
        assertEquals("3赞", ((TextView) row.findViewById(R.id.tv_praise_info)).getText().toString());

        // 社区 banner：位置 28，点开网页
        ViewPager banner = (ViewPager) views(main.findViewById(R.id.community_banner_view)).stream()
                .filter(v -> v instanceof ViewPager).findFirst().get();
        assertEquals(2, banner.getAdapter().getCount());
        // The adapter serves two pages. The pager's shown child is the one to click, and the loop
        // keeps the last shown child it finds.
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
        // Either banner page is accepted. The web screen gets the server page with
        // "?type=androidApp" appended.
        assertTrue(url, url.matches(server.baseUrl() + "pages/community-(rules|week)\\.html\\?type=androidApp"));
    }

    @Test
    public void articleDetailShowsPostImagesLikesSharesAndOpensComments() throws Exception {
        Activity main = communityTab();
        clickRow(articleList(main), "听力从5.5到7分的三个月");
        Activity detail = top();
        assertTrue(detail instanceof CommunityThemeDetailActivity);
        View root = root(detail);
        assertNotNull(withText(root, "每天精听一篇Section 3，坚持复述。"));
        assertNotNull(withText(root, "小雅"));
        // Post 401 has one seeded comment.
        assertEquals("1评论", ((TextView) detail.findViewById(R.id.cb_comment_info)).getText().toString());

        // 三张图：点一张看大图
        AbsListView grid = detail.findViewById(R.id.gv_community_imgs);
        // The grid shows the post's three images. Clicking position 1 opens the second one,
        // banner2.png, in the full-size viewer.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity scan = top();
        assertTrue(scan instanceof ScanImgsActivity);
        assertEquals(server.baseUrl() + "files/banner2.png", scan.getIntent().getStringExtra("imgurl"));
        // The viewer is finished so that top() no longer returns it.
        scan.finish();

        detail.findViewById(R.id.rl_open_praise).performClick();
        AppStart.settle();
        // The seeded 3 likes plus this one, given from the detail screen, make 4.
        assertEquals("4赞", ((TextView) detail.findViewById(R.id.cb_praise_info)).getText().toString());

        // 分享：取分享位 20 的内容，弹出分享面板
        detail.findViewById(R.id.base_right_iv).performClick();
        AppStart.settle();
        // Only the popup's type is checked, and no share target inside it is tapped.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopupWindow);

        detail.findViewById(R.id.rl_open_comment).performClick();
        Activity comments = top();
        assertTrue(comments instanceof CommentActivity);
        // The comment screen is opened for post 401, and its seeded comment by Leo is shown.
        assertEquals("401", comments.getIntent().getStringExtra("id"));
        assertNotNull(withText(root(comments), "Leo"));
    }

    @Test
    @Config(shadows = Microphone.class)
    public void commentsTakeTextAndVoiceRepliesAndPlayTheVoice() throws Exception {
        communityTab();
        // Opens comments directly from the newest activity for post 402, which has no comments
        // yet, so nodata_view is shown.
        com.sysavan.zhikeielts.utils.LaunchOperate.openCommentActivity(AppStart.STACK.get(AppStart.STACK.size() - 1),
                "402", "口语Part 2话题：一次难忘的旅行");
        CommentActivity comments = (CommentActivity) top();
        assertTrue(shown(root(comments), R.id.nodata_view) != null);

        // 文字回复
        ((EditText) comments.findViewById(R.id.et_chat_msg)).setText("Part 2 我也准备了这个题");
        comments.findViewById(R.id.tv_chat_send).performClick();
        AppStart.settle();
        assertEquals("评论成功", toast());

        // 语音回复：按住说话，一秒多后松开
        comments.findViewById(R.id.tv_chat_mode).performClick();
        // Gives the mode switch time to show the record button before it is touched.
        pass(100);
        View record = comments.findViewById(R.id.tv_chat_record);
        // The down and up events share the down time t, and the up's event time is 1.6 s later.
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A real sleep, so real time passes between press and release. The test expects this 1.6 s
        // hold to be reported as "2''".
        Thread.sleep(1600);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 1, 1, 0));
        AppStart.settle();

        RecyclerView list = comments.findViewById(R.id.lv_chat);
        // The text reply and the voice reply are the post's only two comments.
        assertEquals(2, list.getAdapter().getItemCount());
        JsonObject voice = newestComment("402");
        String audio = voice.getAsJsonObject("attachment").getAsJsonArray("audios").get(0).getAsString();
        assertTrue(audio, audio.startsWith(server.baseUrl() + "files/voice-"));
        // The server keeps the content URL-encoded. Decoded, it is the duration label.
        assertEquals("2''", java.net.URLDecoder.decode(voice.get("content").getAsString(), "UTF-8"));
        // 新的在前：语音一条有播放条，文字一条在下面
        View voiceRow = list.getChildAt(0);
        assertTrue(voiceRow.findViewById(R.id.rl_audio).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.rl_audio).isShown());
        // The text comment renders in a WebView, so its text is read from the HTML last loaded
        // into that view.
        String text = shadowOf((WebView) list.getChildAt(1).findViewById(R.id.tv_content))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(text, text.contains("Part 2 我也准备了这个题"));
        assertNotNull(withText(voiceRow, "user0001"));

        // 点开语音：下载后播放
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CommonConfig.getCommentVoiceCache(audio)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The media info registered above covers the cache path the voice downloads to, so once
        // the click has fetched the file the shadow player can start it. The cached file is the
        // microphone's 4 bytes, sent to the server and fetched back.
        voiceRow.findViewById(R.id.rl_audio).performClick();
        AppStart.settle();
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        // The player is read straight from the adapter's mediaPlayer field.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(adapter.mediaPlayer).getState());
        assertEquals(4, new File(CommonConfig.getCommentVoiceCache(audio)).length());
    }

    @Test
    public void publishTwoPostsUnderOneTagWithTopicAndImagesTheyTopTheTagList() throws Exception {
        Activity main = communityTab();
        // A copy in the app's files dir serves as the photo on storage, and Gallery answers every
        // query with its path.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM-1.png");
        Files.copy(PICTURE.toPath(), picture.toPath());
        Gallery.path = picture.getAbsolutePath();
        // Registered under the authority "media", which MediaStore uris use, so the picker's
        // queries reach Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("media");

        // 第一帖：默认的第一个标签，选话题，从相册选一张图
        main.findViewById(R.id.iv_publish_article).performClick();
        Activity publish = top();
        assertTrue(publish instanceof CommunityPublishActivity);
        // The first tag, 听力, is preselected.
        assertEquals("听力", ((TextView) publish.findViewById(R.id.tv_selected_tag)).getText().toString());
        publish.findViewById(R.id.tv_community_topic).performClick();
        Activity topics = top();
        assertTrue(topics instanceof CommunityTopicActivity);
        RecyclerView topicList = topics.findViewById(R.id.rlv_community_topic);
        clickRow(topicList, "写作互批");
        // The topic screen was opened for a result, and deliver passes its choice back to the
        // publish screen.
        deliver(publish, topics);
        assertEquals("写作互批", ((TextView) publish.findViewById(R.id.tv_selected_topic)).getText().toString());
        publish.findViewById(R.id.tv_community_img).performClick();
        Activity gallery = top();
        assertTrue(gallery instanceof ChoosePicActivity);
        AbsListView grid = gallery.findViewById(R.id.gv_choose_image_pics);
        // Selects the only photo, and right_tv confirms the choice and finishes the picker.
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        gallery.findViewById(R.id.right_tv).performClick();
        deliver(publish, gallery);
        ((EditText) publish.findViewById(R.id.et_input_title)).setText("我的听力笔记 第一篇");
        ((EditText) publish.findViewById(R.id.et_input_content)).setText("地图题先看方位");
        // Publishing finishes the editor and opens the new post's detail.
        publish.findViewById(R.id.tv_publish).performClick();
        Activity detail = top();
        assertTrue(publish.isFinishing());
        assertTrue(detail instanceof CommunityThemeDetailActivity);
        assertNotNull(withText(root(detail), "地图题先看方位"));
        assertTrue(detail.findViewById(R.id.iv_article_first).isShown());
        // Closed so the main screen is the newest again before the second publish.
        detail.finish();

        // 第二帖：在标签页里选同一个标签，只有标题和文字
        main.findViewById(R.id.iv_publish_article).performClick();
        publish = top();
        publish.findViewById(R.id.tv_community_mark).performClick();
        Activity tags = top();
        assertTrue(tags instanceof CommunityTagActivity);
        AbsListView tagGrid = tags.findViewById(R.id.gv_community_mark);
        // Position 0 is the same 听力 tag, chosen from the tag screen this time.
        tagGrid.performItemClick(tagGrid.getChildAt(0), 0, 0);
        deliver(publish, tags);
        ((EditText) publish.findViewById(R.id.et_input_title)).setText("第二篇：数字听写");
        ((EditText) publish.findViewById(R.id.et_input_content)).setText("十三和三十要分清");
        publish.findViewById(R.id.tv_publish).performClick();
        // The detail opened by the second publish is closed without checks.
        top().finish();

        // 听力页下拉刷新：两篇新帖在最前，第一篇带着上传的图
        pullToRefresh((SwipeRefreshLayout) articleList(main).getParent());
        List<String> titles = rowTexts(articleList(main), R.id.tv_article_title);
        assertEquals("第二篇：数字听写", titles.get(0));
        assertEquals("我的听力笔记 第一篇", titles.get(1));
        // Post 404 is the first post published here. Its image is stored in server.files under the
        // last path segment of its url, with the original picture's byte length, and its topic is
        // 303, the 写作互批 row picked above.
        JsonObject first = post("404");
        String image = first.getAsJsonObject("attachment").getAsJsonArray("images").get(0).getAsString();
        assertTrue(image, image.startsWith(server.baseUrl() + "files/img-"));
        assertEquals(PICTURE.length(), server.files.get(image.substring(image.lastIndexOf('/') + 1)).length);
        assertEquals("303", first.getAsJsonObject("topics").get("id").getAsString());
    }

    @Test
    public void publishChecksItsFieldsAndDeleteAtContentStartDropsTheTopic() throws Exception {
        Activity main = communityTab();
        main.findViewById(R.id.iv_publish_article).performClick();
        Activity publish = top();
        // An empty title is rejected first, and then a title with no content or image.
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals("请先输入标题", toast());
        ((EditText) publish.findViewById(R.id.et_input_title)).setText("只有标题");
        // Real time passes between the two taps, as it would for a user.
        Thread.sleep(600);
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals("请先输入内容或选择图片", toast());

        publish.findViewById(R.id.tv_community_topic).performClick();
        Activity topics = top();
        clickRow((RecyclerView) topics.findViewById(R.id.rlv_community_topic), "口语话题讨论");
        deliver(publish, topics);
        TextView topic = publish.findViewById(R.id.tv_selected_topic);
        EditText title = publish.findViewById(R.id.et_input_title);
        EditText content = publish.findViewById(R.id.et_input_content);
        // 标题里删字不动话题；正文开头删一下去掉话题
        title.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        title.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
        assertTrue(topic.isShown());
        content.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        content.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
        assertFalse(topic.isShown());
        // Still the seeded 12 posts, so neither rejected tap reached the server.
        assertEquals(12, server.list("posts").size());
    }

    @Test
    public void topicPageListsItsPostsPagedAndLikesOne() throws Exception {
        Activity main = communityTab();
        main.findViewById(R.id.ll_hottopic_one).performClick();
        Activity topic = top();
        assertTrue(topic instanceof TopicDetailActivity);
        assertNotNull(withText(root(topic), "分享你的备考经验"));
        RecyclerView list = topic.findViewById(R.id.ev_topicdetail);
        // 11 篇：先来 10 篇（加头部一行），滑到底再来 1 篇，之后不再请求
        assertEquals(11, list.getAdapter().getItemCount());
        // Scrolling to row 10 loads the second page, which holds one post. The next fling finds
        // nothing more, and the count stays 12.
        fling(list, 10);
        assertEquals(12, list.getAdapter().getItemCount());
        fling(list, 11);
        assertEquals(12, list.getAdapter().getItemCount());

        // Scrolls back to the top so the target row is attached before it is searched.
        list.scrollToPosition(0);
        AppStart.settle();
        View row = list.findContainingItemView(withText(list, "阅读判断题T/F/NG怎么分"));
        row.findViewById(R.id.topicdetail_zanbg).performClick();
        AppStart.settle();
        assertEquals("点赞成功", toast());
        row = list.findContainingItemView(withText(list, "阅读判断题T/F/NG怎么分"));
        // Post 403 had one like. Topic-page rows show only the bare count.
        assertEquals("2", ((TextView) row.findViewById(R.id.topicdetail_zan)).getText().toString());
    }

    @Test
    public void aLikeCountsOncePerUserAndAnUnlikeTakesItBack() throws Exception {
        Activity main = communityTab();
        main.findViewById(R.id.ll_hottopic_one).performClick();
        Activity topic = top();
        RecyclerView list = topic.findViewById(R.id.ev_topicdetail);
        // 同一个人在帖子详情里先赞了，话题页上那一行还没刷新
        com.sysavan.zhikeielts.utils.LaunchOperate.openCommunityThemeDetailA(topic, "403");
        Activity detail = top();
        detail.findViewById(R.id.rl_open_praise).performClick();
        AppStart.settle();
        assertEquals("2赞", ((TextView) detail.findViewById(R.id.cb_praise_info)).getText().toString());
        detail.finish();
        // The topic-page row still shows the old state. Its like is refused with 已经赞过了, and the
        // server count stays 2.
        View row = list.findContainingItemView(withText(list, "阅读判断题T/F/NG怎么分"));
        row.findViewById(R.id.topicdetail_zanbg).performClick();
        AppStart.settle();
        assertEquals("已经赞过了", toast());
        assertEquals(2, post("403").get("like").getAsInt());

        // 另一个人赞：加一；第一个人取消：减一
        login("13800000002", "secret2");
        com.sysavan.zhikeielts.utils.LaunchOperate.openCommunityThemeDetailA(topic, "403");
        detail = top();
        // A second user's like counts on its own and takes the post from 2 to 3.
        detail.findViewById(R.id.rl_open_praise).performClick();
        AppStart.settle();
        assertEquals("3赞", ((TextView) detail.findViewById(R.id.cb_praise_info)).getText().toString());
        detail.finish();
        login("13800000001", "secret1");
        com.sysavan.zhikeielts.utils.LaunchOperate.openCommunityThemeDetailA(topic, "403");
        detail = top();
        // The first user sees the other user's like too. Tapping now removes only their own like,
        // so the count returns to 2.
        assertEquals("3赞", ((TextView) detail.findViewById(R.id.cb_praise_info)).getText().toString());
        detail.findViewById(R.id.rl_open_praise).performClick();
        AppStart.settle();
        assertEquals("取消赞", toast());
        assertEquals(2, post("403").get("like").getAsInt());
    }

    /** A push message as the push service hands it to the app. */
    static void push(String message) {
        // The category and package are the app's own, so the broadcast goes only to the app's
        // receiver for this action. Idling the main looper runs that receiver.
        Intent push = new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory("com.sysavan.zhikeielts")
                .setPackage("com.sysavan.zhikeielts")
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, message);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A fresh install: no push messages stored yet for the user (the database outlives a test). */
    static void noMessagesYet() {
        // Clears the push message table in the logged-in user's database, so each count in the
        // test starts from zero.
        com.sysavan.zhikeielts.dao.manager.ZhikeDB.create(com.sysavan.zhikeielts.app.ZhikeIeltsAPP.getUserId())
                .getSession().getGeTuiMsgDao().deleteAll();
    }

    /**
     * Builds a reply payload for post 401. The text fields are Uri-encoded, the avatar is a
     * server-relative path, and the audios list is empty.
     */
    static String reply(String text, String nickname) {
        return "{\"title\":\"" + android.net.Uri.encode(text) + "\",\"actionFormat\":\"回复了你\","
                + "\"body\":{\"postId\":\"401\",\"postTitle\":\"" + android.net.Uri.encode("听力从5.5到7分的三个月")
                + "\",\"postIntro\":\"" + android.net.Uri.encode("每天精听") + "\"},"
                + "\"replyUser\":{\"avatar\":\"files/banner2.png\",\"nickname\":\"" + nickname + "\"},"
                + "\"attachment\":{\"audios\":[]}}";
    }

    @Test
    public void pushedReplyAndNoticeAreStoredNotifiedAndListedUnderTheirTabs() throws Exception {
        Activity main = communityTab();
        noMessagesYet();
        push(reply("写得真好", "Leo"));
        // 通知 id 与点开它的请求码取自毫秒时钟
        Thread.sleep(2);
        // A notice with an empty link and no image.
        push("{\"title\":\"模考开放\",\"body\":\"周六线上模考\",\"link\":\"\",\"imgUrl\":\"\"}");
        Thread.sleep(2);
        push("{\"title\":\"雅思考试报名提醒\",\"body\":\"下月考位开放\",\"link\":\"" + server.baseUrl() + "pages/exam-notice.html\",\"imgUrl\":\"\"}");
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = shadowOf(nm).getAllNotifications();
        // Each push gives one notification. A reply's title is the nickname followed by
        // actionFormat, so here it is "Leo回复了你".
        assertEquals(3, shown.size());
        List<String> titles = new ArrayList<>();
        for (android.app.Notification n : shown) {
            titles.add(shadowOf(n).getContentTitle().toString());
        }
        assertTrue(titles.toString(), titles.contains("Leo回复了你") && titles.contains("雅思考试报名提醒"));
        // The unread count view is shown on the community page.
        assertTrue(shown(root(main), R.id.tv_notice_nummsg) != null);

        // 铃铛：回帖页
        main.findViewById(R.id.iv_msg_notice).performClick();
        Activity notices = top();
        assertTrue(notices instanceof com.sysavan.zhikeielts.activity.NoticeActivity);
        RecyclerView replies = notices.findViewById(R.id.lv_replies);
        // Only the single reply is listed under replies. The two notices belong to the notice tab.
        assertEquals(1, replies.getAdapter().getItemCount());
        assertNotNull(withText(replies, "写得真好"));
        assertNotNull(withText(replies, "Leo"));
        assertNotNull(withText(replies, "听力从5.5到7分的三个月"));

        // 通知页：点开链接
        notices.findViewById(R.id.message_rb).performClick();
        AppStart.settle();
        RecyclerView list = notices.findViewById(R.id.lv_notice);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findContainingItemView(withText(list, "雅思考试报名提醒"));
        assertNotNull(withText(row, "下月考位开放"));
        row.performClick();
        Activity web = top();
        assertTrue(web instanceof ZhikeWebViewActivity);
        // The link opens in the web screen with "?type=androidApp-ielts" appended, read from the
        // WebView's last loaded url.
        assertEquals(server.baseUrl() + "pages/exam-notice.html?type=androidApp-ielts",
                shadowOf((WebView) views(root(web)).stream().filter(v -> v instanceof WebView).findFirst().get())
                        .getLastLoadedUrl());

        // 点开通知：回帖的落在回帖页，后来的通知不改写它，落在通知页
        for (android.app.Notification n : shown) {
            String title = shadowOf(n).getContentTitle().toString();
            // The linked notice was already opened from the list. Each of the other two
            // notifications is sent and must open NoticeActivity, titled 通知 for the plain notice
            // and 回帖 for the reply.
            if (!title.equals("雅思考试报名提醒")) {
                n.contentIntent.send();
                Activity opened = top();
                assertTrue(opened instanceof com.sysavan.zhikeielts.activity.NoticeActivity);
                assertEquals(title.equals("模考开放") ? "通知" : "回帖",
                        ((TextView) opened.findViewById(R.id.base_title)).getText().toString());
            }
        }
    }

    @Test
    public void aReplyPushedAfterPagingShowsAtTheTopOfReplies() throws Exception {
        communityTab();
        noMessagesYet();
        // Eleven replies are one more than a page of ten.
        for (int i = 1; i <= 11; i++) {
            push(reply("第" + i + "条回复", "Mia"));
        }
        // Opens the notice screen on tab 0, the replies list.
        com.sysavan.zhikeielts.utils.LaunchOperate.openNoticeActivity(AppStart.STACK.get(AppStart.STACK.size() - 1), 0);
        Activity notices = top();
        RecyclerView replies = notices.findViewById(R.id.lv_replies);
        assertEquals(10, replies.getAdapter().getItemCount());
        // Flinging to the last of the first ten loads the eleventh.
        fling(replies, 9);
        assertEquals(11, replies.getAdapter().getItemCount());

        // This reply is stored while the list is already showing its second page.
        push(reply("新来的回复", "Leo"));
        AppStart.settle();
        replies.scrollToPosition(0);
        AppStart.settle();
        // 从第一页重新列出，新的在最前
        assertEquals(10, replies.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition needs row 0 to be attached, which is why the list was
        // scrolled back to the top.
        TextView first = replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_replies_content);
        assertEquals("新来的回复", first.getText().toString());
    }
}
