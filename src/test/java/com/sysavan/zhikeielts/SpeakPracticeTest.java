/*
 * Exercises the single-question speaking screen against the stub server. It records an answer,
 * plays it back, records again and uploads, after which the upload heads the list of recordings.
 * It also covers the answer-ideas panel, the explanation video, the share menu, and starring
 * another user's recording once per user. recordingOf seeds the server with another user's
 * committed recording, and record drives the countdown and writes chosen bytes into the newest
 * voice-cache file as though the microphone had recorded them. The static helpers tap, menu,
 * loaded, resOf and field are also used by the follow-read test, and every tap first advances the
 * main looper 2.6 s.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sysavan.zhikeielts.activity.LandscapeVideoPlayActivity;
import com.sysavan.zhikeielts.activity.SpeakingPracticeActivity;
import com.sysavan.zhikeielts.adapter.MySpeakAudioAdapter;
import com.sysavan.zhikeielts.adapter.UserAudioAdapter;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.utils.LaunchOperate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpeakPracticeTest extends AppTestCase {

    @Test
    public void speakingAnswerIsRecordedPlayedRecordedAgainUploadedAndListed() throws Exception {
        login("13800000081", "secret81");
        // A recording by another user is seeded before the screen opens, so the list starts with
        // one entry.
        recordingOf("13800000082", "Lily", "8001");
        LaunchOperate.openSpeakPracticeA(top(), "", "", Collections.singletonList("8001"), 0, false, "");
        Activity a = top();
        assertTrue(a instanceof SpeakingPracticeActivity);
        assertTrue(texts(a.getWindow().getDecorView()).contains("Part 1 Hometown"));
        assertTrue(loaded(a, R.id.mdv_material).contains("Where is your hometown?"));
        assertEquals(Arrays.asList("Lily"), nicknames(a));

        // 录音，放一遍，不满意再录一遍
        File first = record(a, "first take");
        tap(a, R.id.iv_record_play);
        assertEquals(R.mipmap.user_speaking_play, resOf(a, R.id.iv_record_play));
        // Idling past the 60000 ms media length registered in record lets playback end, and the
        // icon flips back to pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(R.mipmap.user_speaking_pause, resOf(a, R.id.iv_record_play));
        // The repeat control hides the play control and readies the speaking button for a new
        // recording.
        tap(a, R.id.iv_record_repeat);
        assertEquals(View.GONE, a.findViewById(R.id.iv_record_play).getVisibility());
        File second = record(a, "second take");
        // The second take goes to a new file, which newest picks up because it is the most
        // recently modified.
        assertFalse(first.getPath().equals(second.getPath()));

        // 再点一下上传：服务器存下文件，建卷、提交，新录音排在列表最前
        tap(a, R.id.layout_user_speaking);
        // The uploader's own entry comes before the seeded one.
        assertEquals(Arrays.asList("user0081", "Lily"), nicknames(a));
        int me = server.usersByPhone.get("13800000081").get("id").getAsInt();
        Papers papers = Papers.of(server);
        JsonObject paper = papers.papersOf(me).get(0);
        assertTrue(papers.isComplete(paper));
        JsonObject answer = papers.answers(paper.get("id").getAsString()).get(0);
        assertEquals("2", answer.get("type").getAsString());
        // The content is JSON inside a string; its first answerResult's userAnswer URL ends in the
        // server's file key.
        String url = new com.google.gson.JsonParser().parse(answer.get("content").getAsString()).getAsJsonObject()
                .getAsJsonArray("answerResults").get(0).getAsJsonObject().get("userAnswer").getAsString();
        byte[] stored = server.files.get(url.substring(url.lastIndexOf('/') + 1));
        // The uploaded bytes are those of the second take, not the first.
        assertEquals("second take", new String(stored, StandardCharsets.UTF_8));

        // 另一位用户重新打开这道题，也能看到这条录音
        login("13800000083", "secret83");
        LaunchOperate.openSpeakPracticeA(top(), "", "", Collections.singletonList("8001"), 0, false, "");
        // Logged in as a different user, the list still comes from the server with the upload at
        // its head.
        assertEquals(Arrays.asList("user0081", "Lily"), nicknames(top()));
    }

    @Test
    public void partsShowAnswerIdeasVideoAndShare() throws Exception {
        login("13800000084", "secret84");
        // Start index 1 of two questions opens the second, last one, so previous is enabled and
        // next is not.
        LaunchOperate.openSpeakPracticeA(top(), "p-speak-1", "Speaking Test 1", Arrays.asList("8001", "8002"), 1, true, "");
        Activity a = top();
        assertTrue(texts(a.getWindow().getDecorView()).contains("Part 2&3 A helpful person"));
        assertTrue(loaded(a, R.id.mdv_material).contains("Describe a person who often helps others."));
        assertTrue(a.findViewById(R.id.tv_pre_practise).isEnabled());
        assertFalse(a.findViewById(R.id.tv_next_practise).isEnabled());

        // 右上角：答题思路与讲解视频
        PopupWindow menu = menu(a);
        tap(menu.getContentView(), R.id.question_rb);
        assertTrue(a.findViewById(R.id.layout_answer_analysis).isShown());
        assertTrue(loaded(a, R.id.mdv_answer_analysis_detail).contains("tell one story"));
        assertEquals("Part 2&3 A helpful person 讲解", ((TextView) a.findViewById(R.id.tv_writedemo_title)).getText().toString());
        assertEquals("视频时长:2:05", ((TextView) a.findViewById(R.id.tv_writededemo_time)).getText().toString());
        tap(a, R.id.layout_video_explain);
        Activity video = top();
        assertTrue(video instanceof LandscapeVideoPlayActivity);
        assertTrue(video.getIntent().getStringExtra("videoUrl").endsWith("/ielts/slice/9802/dest.m3u8"));
        video.finish();

        // 返回先关掉答题思路；分享链接带题目和用户
        a.onBackPressed();
        assertTrue(a.findViewById(R.id.layout_question_detail).isShown());
        assertFalse(a.isFinishing());
        tap(menu(a).getContentView(), R.id.share_rb);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // The share URL ends with the question id and the current user's server id.
        assertTrue(String.valueOf(field(share, "url")).endsWith("share/speaking?questionId=8002&uid="
                + server.usersByPhone.get("13800000084").get("id").getAsInt()));
    }

    @Test
    public void aRecordingIsStarredOncePerUserAndMyRecordingsCarryItsStars() throws Exception {
        String lily = recordingOf("13800000085", "Lily", "8001");
        login("13800000086", "secret86");
        LaunchOperate.openSpeakPracticeA(top(), "", "", Collections.singletonList("8001"), 0, false, "");
        Activity a = top();
        View row = rowOf(a, "Lily");
        assertEquals("0赞", ((TextView) row.findViewById(R.id.tv_start_num)).getText().toString());

        // 同一行点两次：第二次只提示已赞过，只记一次
        tap(row, R.id.cb_start);
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("1赞", ((TextView) row.findViewById(R.id.tv_start_num)).getText().toString());
        // A second tap on the same row only shows a toast and leaves the count at 1.
        tap(row, R.id.cb_start);
        assertEquals("已赞过", ShadowToast.getTextOfLatestToast());
        assertEquals("1赞", ((TextView) row.findViewById(R.id.tv_start_num)).getText().toString());

        // 重新打开：已赞，再点只提示不再请求
        LaunchOperate.openSpeakPracticeA(top(), "", "", Collections.singletonList("8001"), 0, false, "");
        row = rowOf(top(), "Lily");
        assertEquals("1赞", ((TextView) row.findViewById(R.id.tv_start_num)).getText().toString());
        assertEquals(R.mipmap.stare_checked, resOf((ImageView) row.findViewById(R.id.cb_start)));
        tap(row, R.id.cb_start);
        assertEquals("已赞过", ShadowToast.getTextOfLatestToast());

        // 另一位用户的赞另记
        login("13800000087", "secret87");
        LaunchOperate.openSpeakPracticeA(top(), "", "", Collections.singletonList("8001"), 0, false, "");
        row = rowOf(top(), "Lily");
        // A star from a different user is counted separately, so reopening shows 2.
        tap(row, R.id.cb_start);
        LaunchOperate.openSpeakPracticeA(top(), "", "", Collections.singletonList("8001"), 0, false, "");
        assertEquals("2赞", ((TextView) rowOf(top(), "Lily").findViewById(R.id.tv_start_num)).getText().toString());
        // The duration text is the audioDuration 12 that recordingOf seeded and returned.
        assertEquals(lily, ((TextView) rowOf(top(), "Lily").findViewById(R.id.tv_audio_duration)).getText().toString());

        // 我的录音：Lily 的这条带着存下的两个赞来到页面
        login("13800000085", "pw13800000085");
        LaunchOperate.openSpeakAudioActivity(top());
        RecyclerView mine = top().findViewById(R.id.lv_speakaudio);
        // The user's own recordings list carries the two stars stored on the server.
        assertEquals(2, ((MySpeakAudioAdapter) mine.getAdapter()).getItem(0).starInfo.count);
    }

    // ---- the host's part and the user's taps ----

    /**
     * Another user's recording of a question, committed to the server's store as the speaking screen
     * commits one; returns its duration as the list shows it.
     */
    private String recordingOf(String phone, String nickname, String questionId) {
        // Registers the owner with the password "pw" plus the phone, which later tests use to log
        // in as them.
        JsonObject u = server.newUser(phone, "pw" + phone, nickname);
        // The stored file name matches the URL written into the committed content below.
        server.files.put("lily-" + questionId + ".mp3", "lily".getBytes(StandardCharsets.UTF_8));
        Papers papers = Papers.of(server);
        // Creates a paper for just this one question, owned by the new user.
        JsonObject paper = papers.create(u.get("id").getAsInt(), "8", "", nickname, "41",
                Collections.singletonList(questionId), "2", "2");
        papers.commit(paper, u.get("id").getAsInt(), questionId, "Part 1 Hometown",
                "{\"questionId\":\"" + questionId + "\",\"questionType\":0,\"answerResults\":[{\"userAnswer\":"
                        + "\"${host}files/lily-" + questionId + ".mp3\",\"audioDuration\":12}]}", "1", "2", null);
        // Matches the audioDuration of 12 in the content committed above.
        return "12";
    }

    /**
     * Records through the speaking button: the countdown, the recording (the device's microphone writes
     * the given bytes into the file the recorder was given), the stop and the slide to the play controls.
     */
    private File record(Activity a, String sound) throws Exception {
        // The first tap starts the countdown, and idling 5 s lets it run out so recording begins.
        tap(a, R.id.layout_user_speaking);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The recorder's output file is taken to be the newest file in the voice cache.
        File file = newest(new File(CommonConfig.DirAppCacheVoice));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(sound.getBytes(StandardCharsets.UTF_8));
        }
        // Registers 60 s of media for the file, so the later playback has a known length to run
        // until.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Real time passes between the start and stop taps.
        Thread.sleep(1200);
        tap(a, R.id.layout_user_speaking);
        // Up to 20 rounds of 500 ms looper time plus 50 ms real time, until the play control
        // slides in.
        for (int i = 0; i < 20 && a.findViewById(R.id.iv_record_play).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_record_play).getVisibility());
        return file;
    }

    private static File newest(File dir) {
        File newest = null;
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, and the assertion
        // stops the test there.
        assertNotNull(files);
        for (File f : files) {
            // Using >= means that on equal timestamps, the file listed later wins.
            if (newest == null || f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        assertNotNull(newest);
        return newest;
    }

    /** A user's tap, a moment after the last one (the screens ignore taps that come too fast). */
    static void tap(Activity a, int id) throws Exception {
        tap(a.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) throws Exception {
        // Advancing 2.6 s before each tap keeps the screen from dropping it as too quick, and
        // settle then runs what the tap started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        AppStart.settle();
    }

    /** The top-right menu of the speaking and writing screens. */
    static PopupWindow menu(Activity a) throws Exception {
        tap(a, R.id.base_right_iv);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    /** The markdown a MarkdownView was last given. */
    static String loaded(Activity a, int id) {
        WebView v = a.findViewById(id);
        // Reads the data of the WebView's last loadDataWithBaseURL call.
        return shadowOf(v).getLastLoadDataWithBaseURL().data;
    }

    /** The nicknames of the recordings in the list, in its order. */
    private static List<String> nicknames(Activity a) {
        UserAudioAdapter adapter = (UserAudioAdapter) ((RecyclerView) a.findViewById(R.id.rlv_user_audio)).getAdapter();
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter.getItem(i).user.nickname);
        }
        return out;
    }

    private static View rowOf(Activity a, String nickname) {
        for (View v : views(a.findViewById(R.id.rlv_user_audio))) {
            if (v.getId() == R.id.tv_user_nickname && nickname.equals(((TextView) v).getText().toString())) {
                View row = v;
                // Climbs from the nickname view up to the direct child of the recording list,
                // which is the whole row.
                while (row.getParent() != a.findViewById(R.id.rlv_user_audio)) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        // Reached when no row shows that nickname.
        throw new AssertionError("no row of " + nickname);
    }

    static int resOf(Activity a, int id) {
        return resOf((ImageView) a.findViewById(id));
    }

    static int resOf(ImageView v) {
        // The resource id the shown drawable was created from, so icons can be compared by id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        // Searches the class and then each superclass, so private fields declared in a base screen
        // are found as well.
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                // setAccessible lets private fields be read.
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        // Thrown only after every class up the chain has been searched without a match.
        throw new NoSuchFieldException(name);
    }
}
