/*
 * Plays a listening practice end to end against the stub server: audio download and playback
 * controls, transcript, blank and choice answers, the server-graded report, the analysis and its
 * full-screen video, and the transcript parser's handling of edge cases. The static helpers here
 * are shared with MineTest: click waits before each tap and then settles, choose and answerBlanks
 * enter answers the way the page would, and hostAudio and player reach the media layer. Playback
 * works only because hostAudio first registers media info for the exact local path the app
 * downloads to.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.sysavan.zhikeielts.activity.AnswerAnalysisActivity;
import com.sysavan.zhikeielts.activity.LandscapeVideoPlayActivity;
import com.sysavan.zhikeielts.activity.ListeningPracticeActivity;
import com.sysavan.zhikeielts.activity.ReportActivity;
import com.sysavan.zhikeielts.bean.OriginCompParagraphItem;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.markdown.MarkdownJS;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.Md5Utils;
import com.sysavan.zhikeielts.utils.OriginCompParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PracticeListeningTest extends AppTestCase {

    @Test
    public void listeningPackagePlaysAudioAndReportShowsServerGrading() throws Exception {
        login("13800000001", "secret1");
        File audio = hostAudio("files/listening-5001.wav");
        LaunchOperate.openListenerPracticeA(top(), "", "", "剑桥听力 Test 1", new ArrayList<>(Arrays.asList("5001", "5002")), 0, true);
        Activity a = top();
        assertTrue(a instanceof ListeningPracticeActivity);
        assertTrue(texts(a.getWindow().getDecorView()).contains("Section 1 Hotel booking"));

        // 下载并播放
        click(a, R.id.iv_start_pause_listener);
        assertTrue(audio.exists());
        // The downloaded file must be the full sample the stub served, byte for byte in length.
        assertEquals(48044, audio.length());
        android.media.MediaPlayer player = player(a);
        assertTrue(player.isPlaying());
        // The total time comes from the registered 6000 ms media info.
        assertEquals("00:06", ((TextView) a.findViewById(R.id.tv_total_time)).getText().toString());

        // 倍速
        click(a, R.id.tv_listener_speed);
        assertEquals("×1.25", ((TextView) a.findViewById(R.id.tv_listener_speed)).getText().toString());

        // 放到第二句 (1.5-3 s) 时点下一句，跳到第三句 (3-4.5 s)；单句循环让播放留在这一句里
        click(a, R.id.next_raw_tv);
        // The jump lands on the third sentence's start, 3000 ms.
        assertEquals(3000, player.getCurrentPosition());
        click(a, R.id.tv_play_mode);
        // Three seconds would run past the sentence end at 4500 ms; staying within 3000 to 4500
        // shows the loop mode seeks back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(player.isPlaying());
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() >= 3000 && player.getCurrentPosition() <= 4500);

        // 暂停，再继续
        click(a, R.id.iv_start_pause_listener);
        assertFalse(player.isPlaying());
        click(a, R.id.iv_start_pause_listener);
        assertTrue(player.isPlaying());

        // 原文：句子按时间排好
        click(a, R.id.cb_origin_comp);
        List<String> shown = texts(a.findViewById(R.id.rlv_origin_comp));
        assertTrue(shown.toString(), shown.toString().contains("Good morning, Seaview Hotel."));
        // A back press is sent before moving to the questions.
        a.onBackPressed();

        // 第 1 题填空：一空对一空错，点“下一题”，页面把两空的答案交回
        click(a, R.id.tv_next_practise);
        answerBlanks(a, "Miller&four");
        AppStart.settle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("Section 2 City museum"));

        // 第 2 题单选：第 3 题选对 A，第 4 题选错 C，交卷后打开报告
        choose(a, "A   Monday");
        choose(a, "C   5 pounds");
        click(a, R.id.tv_submit_practise);
        Activity report = AppStart.settle();
        assertTrue(report instanceof ReportActivity);

        // 报告里的对错就是服务器的判分
        Papers papers = Papers.of(server);
        JsonObject paper = papers.papersOf(server.usersByPhone.get("13800000001").get("id").getAsInt()).get(0);
        assertEquals(1, papers.papersOf(server.usersByPhone.get("13800000001").get("id").getAsInt()).size());
        // Progress 2 of 2 questions and complete, matching the submit after both were answered.
        assertEquals(2, papers.progress(paper));
        assertTrue(papers.isComplete(paper));
        assertEquals("[true,false]", papers.answers(paper.get("id").getAsString()).get(0).get("results").toString());
        assertEquals("[true,false]", papers.answers(paper.get("id").getAsString()).get(1).get("results").toString());
        // Two questions with two parts each, each graded [true,false], give two right and two
        // wrong marks on the report.
        assertEquals(Arrays.asList(2, 2), rightAndWrong(report));
        List<String> reportTexts = texts(report.getWindow().getDecorView());
        assertTrue(reportTexts.toString(), reportTexts.containsAll(Arrays.asList("Section 1 Hotel booking", "Section 2 City museum", "four", "C")));

        // 点第 1 题看解析，再点视频讲解全屏播放
        withId(report, R.id.root_group_layout).performClick();
        Activity analysis = AppStart.settle();
        assertTrue(analysis instanceof AnswerAnalysisActivity);
        View videoEntry = withId(analysis, R.id.video_explain_layout);
        assertTrue(videoEntry.isShown());
        videoEntry.performClick();
        Activity video = AppStart.settle();
        assertTrue(video instanceof LandscapeVideoPlayActivity);
        VideoView view = (VideoView) withClass(video, VideoView.class);
        // 播放地址由服务器给的 HLS 路径拼在代码写死的外部主机上（不去连它）
        assertEquals("http://media.example/ielts/slice/9001/dest.m3u8", shadowOf(view).getVideoPath());
        // 打开后 onResume 不把刚设好的视频停掉
        assertFalse(shadowOf(view).getCurrentVideoState() == ShadowVideoView.STOP);
        // Robolectric's VideoView never prepares by itself, so the prepared callback is fired by
        // hand; isPlaying then shows whether the screen started playback on prepare.
        shadowOf(view).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertTrue(view.isPlaying());
        // 直接全屏：收起 ActionBar，画面占满屏幕
        assertFalse(((android.support.v7.app.AppCompatActivity) video).getSupportActionBar().isShowing());
        android.util.DisplayMetrics screen = new android.util.DisplayMetrics();
        video.getWindowManager().getDefaultDisplay().getMetrics(screen);
        View frame = withId(video, R.id.video_view);
        // The video frame's layout size must equal the display's metrics, so it fills the screen.
        assertEquals(screen.widthPixels, frame.getLayoutParams().width);
        assertEquals(screen.heightPixels, frame.getLayoutParams().height);
    }

    @Test
    public void aTranscriptSentenceWithoutTimesIsKept() {
        // A sentence with no time markup still becomes an item with its text.
        List<OriginCompParagraphItem> paragraphs = OriginCompParser.getInstance().parse("{{paragraph}}{{raw}}Hi{{end}}{{end}}");
        assertEquals(1, paragraphs.size());
        assertEquals("Hi", paragraphs.get(0).rawItems.get(0).content);
        // 段落里没有句子：不成段，后面的段照常读出
        paragraphs = OriginCompParser.getInstance().parse("{{paragraph}}{{end}}{{paragraph}}{{raw}}Hi{{end}}{{end}}{{paragraph}}{{end}}");
        assertEquals(1, paragraphs.size());
        assertEquals("Hi", paragraphs.get(0).rawItems.get(0).content);
    }

    /**
     * Returns the first match in traversal order, shown or not.
     */
    static View withId(Activity a, int id) {
        for (View v : views(a.getWindow().getDecorView())) {
            if (v.getId() == id) {
                return v;
            }
        }
        throw new AssertionError("no view " + id);
    }

    /**
     * Matches subclasses too, since it tests with isInstance.
     */
    static View withClass(Activity a, Class<?> type) {
        for (View v : views(a.getWindow().getDecorView())) {
            if (type.isInstance(v)) {
                return v;
            }
        }
        throw new AssertionError("no " + type);
    }

    // ---- the host's part and the user's taps ----

    /** Android would start the bound download service; Robolectric is told to hand its binder on. */

    /** The local file the app downloads the audio to; the media framework is told its length (6 s). */
    static File hostAudio(String path) {
        // The file name is the MD5 of the full media URL plus ".mp3" in the listening cache
        // directory. The file is not created here; the app's download must create it.
        String url = UrlConfig.MediaHostUrl + path;
        File local = new File(CommonConfig.DirAppCacheListen, Md5Utils.encode(url) + ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        return local;
    }

    /** A user's tap, a moment after the last one (the screens ignore taps that come too fast). */
    static void click(Activity a, int id) throws Exception {
        // Advances the main looper 1100 ms before each tap, then fails if the id is absent from
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        AppStart.settle();
    }

    /** Taps the choice row whose text is the given one. */
    static void choose(Activity a, String text) throws Exception {
        View row = withText(a.getWindow().getDecorView(), text);
        assertNotNull(text, row);
        ((View) row.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's part: its script hands the typed blanks, joined with "&", to the app. */
    static void answerBlanks(Activity a, String answers) {
        WebView question = a.findViewById(R.id.mwv_question);
        ((MarkdownJS) shadowOf(question).getJavascriptInterface(MarkdownJS.JS_NAME)).sendAnswer(answers);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static android.media.MediaPlayer player(Activity a) throws Exception {
        Field f = ListeningPracticeActivity.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        // The screen's mediaPlayer field holds a wrapper; its own mPlayer field is the platform
        // player whose state the tests assert.
        Object vitamio = f.get(a);
        Field raw = vitamio.getClass().getDeclaredField("mPlayer");
        raw.setAccessible(true);
        return (android.media.MediaPlayer) raw.get(vitamio);
    }

    /** The report's rows marked right and marked wrong. */
    static List<Integer> rightAndWrong(Activity report) {
        int right = 0;
        int wrong = 0;
        for (View v : views(report.getWindow().getDecorView())) {
            if (v.getId() == R.id.tv_report_result_child && v.isShown()) {
                // Right and wrong are told apart by the resource the row's background was created
                // from; shown result views with any other background count toward neither.
                int res = shadowOf(v.getBackground()).getCreatedFromResId();
                if (res == R.mipmap.right) {
                    right++;
                } else if (res == R.mipmap.wrong) {
                    wrong++;
                }
            }
        }
        return Arrays.asList(right, wrong);
    }
}
