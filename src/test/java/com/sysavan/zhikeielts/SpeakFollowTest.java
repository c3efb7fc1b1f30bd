/*
 * Drives follow-read speaking practice: opening a section of a past-paper package, recording
 * sentences, having the stub server score them, submitting a report, sharing it and reopening the
 * section to see the saved scores. Further tests cover an expired login, a silent recording, and
 * playing the original and the recorded audio. Mic is installed as the ShadowAudioRecord source,
 * so the app's recorder reads a 440 Hz tone for a chosen number of seconds and then silence. speak
 * sets that length, taps record, waits until the voice plus a fifth of a second has been
 * delivered, and taps again to stop and score. Taps, reflection and icon lookups come from
 * SpeakPracticeTest, and follow-read screens still alive after a test are destroyed in the @After
 * hook.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysavan.zhikeielts.activity.LoginActivity;
import com.sysavan.zhikeielts.activity.SpeakFollowSectionActivity;
import com.sysavan.zhikeielts.activity.SpeakReportActivity;
import com.sysavan.zhikeielts.activity.SpeakingFollowActivity;
import com.sysavan.zhikeielts.adapter.SpeakFollowAdapter;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecListBean;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.Md5Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import stubserver.Papers;

import static com.sysavan.zhikeielts.SpeakPracticeTest.field;
import static com.sysavan.zhikeielts.SpeakPracticeTest.resOf;
import static com.sysavan.zhikeielts.SpeakPracticeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpeakFollowTest extends AppTestCase {

    /**
     * One Mic per test instance; speak writes its settings and the recorder thread reads its
     * samples.
     */
    private final Mic mic = new Mic();

    @Test
    public void twoSentencesAreRecordedScoredAndReported() throws Exception {
        login("13800000091", "secret91");
        // Installed before any recording starts, so every AudioRecord the app creates reads from
        // this Mic.
        ShadowAudioRecord.setSource(mic);
        Activity section = openSection();
        tapQuestion(section, 0);
        Activity follow = top();
        assertTrue(follow instanceof SpeakingFollowActivity);
        assertEquals("1. I come from a small town.", text(row(follow, 0), R.id.speak_follow_content));
        assertEquals("2. It is quiet and green.", text(row(follow, 1), R.id.speak_follow_content));

        // 第一句说满 6 个词该用的时长，第二句只说一半
        speak(follow, 0, 2.4);
        assertEquals("100", text(row(follow, 0), R.id.tv_result_score));
        // Tapping row 1's content opens that sentence before it is recorded.
        tap(row(follow, 1), R.id.layout_content);
        speak(follow, 1, 1.0);
        assertEquals("50", text(row(follow, 1), R.id.tv_result_score));

        // 交报告：平均分就是服务器给的两句的分数
        Thread poll = (Thread) field(follow, "listenTimeThread");
        tap(row(follow, 2), R.id.btn_submit_report);
        Activity report = top();
        assertTrue(follow.isFinishing());
        // Finishing alone does not destroy the activity in this environment, so destroy is called
        // here.
        destroy(follow);
        // Waits at most 2 s for the polling thread to stop after the destroy.
        poll.join(2000);
        assertFalse(poll.isAlive());
        assertTrue(report instanceof SpeakReportActivity);
        // 75 is the mean of the two server scores: (100 + 50) / 2.
        assertEquals("75", ((TextView) report.findViewById(R.id.report_number_tv)).getText().toString());
        assertEquals("70%", ((TextView) report.findViewById(R.id.report_percentage_tv)).getText().toString());
        int me = server.usersByPhone.get("13800000091").get("id").getAsInt();
        JsonObject paper = Papers.of(server).papersOf(me).get(0);
        assertEquals("1", paper.get("type").getAsString());
        JsonObject answer = Papers.of(server).answers(paper.get("id").getAsString()).get(0);
        // The answer's content is a JSON string inside the stored JSON, so it is parsed a second
        // time.
        JsonArray results = new JsonParser().parse(answer.get("content").getAsString()).getAsJsonObject()
                .getAsJsonArray("answerResults");
        assertEquals(100, results.get(0).getAsJsonObject().get("score").getAsInt());
        assertEquals(50, results.get(1).getAsJsonObject().get("score").getAsInt());
        String audio = results.get(1).getAsJsonObject().get("userAnswer").getAsString();
        // Server files are keyed by the last path segment of the URL; 32000 is one second of Mic's
        // bytes, so the upload holds more than one second of samples beyond 44 bytes.
        assertTrue(server.files.get(audio.substring(audio.lastIndexOf('/') + 1)).length > 44 + 32000);

        // 分享成绩
        tap(report, R.id.report_share_tv);
        // The share panel is the latest popup opened on the application.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertEquals(server.baseUrl() + "pages/share.html", field(share, "url"));
        report.finish();

        // 再进这一节：这道题标为已完成，打开后两句的分数还在
        section = openSection();
        // The section list marks finished questions only after its data arrives, so the test
        // settles up to five times until 已完成 appears.
        for (int i = 0; i < 5 && !texts(section.getWindow().getDecorView()).contains("已完成"); i++) {
            AppStart.settle();
        }
        assertTrue(texts(section.getWindow().getDecorView()).contains("已完成"));
        tapQuestion(section, 0);
        assertEquals("100", text(row(top(), 0), R.id.tv_result_score));
        assertEquals("50", text(row(top(), 1), R.id.tv_result_score));
    }

    @Test
    public void anExpiredLoginIsSentToLogInAndSilenceIsScoredZero() throws Exception {
        login("13800000092", "secret92");
        ShadowAudioRecord.setSource(mic);
        tapQuestion(openSection(), 1);
        Activity follow = top();

        // 登录过期：打分时被送去登录
        server.usersByToken.clear();
        speak(follow, 0, 2.0);
        assertTrue(top() instanceof LoginActivity);
        // The rejected sentence keeps a score of 0.
        assertEquals("0", text(row(follow, 0), R.id.tv_result_score));

        // 重新登录后没出声：服务器照样给分，0 分，这一句算做过，报告交得了
        login("13800000092", "secret92");
        // Zero seconds sets voiceBytes to 0, so the recording is only the 0.2 s of silence that
        // awaitSaid waits for.
        speak(follow, 0, 0);
        assertEquals("0", text(row(follow, 0), R.id.tv_result_score));
        tap(row(follow, 2), R.id.btn_submit_report);
        Activity report = top();
        assertTrue(report instanceof SpeakReportActivity);
        assertEquals("0", ((TextView) report.findViewById(R.id.report_number_tv)).getText().toString());
    }

    @Test
    public void theOpenSentencePlaysTheOriginalRecordsAndPlaysTheRecording() throws Exception {
        login("13800000093", "secret93");
        ShadowAudioRecord.setSource(mic);
        tapQuestion(openSection(), 0);
        Activity follow = top();
        // The screen's private player is read by reflection, so its data source can be compared.
        MediaPlayer player = (MediaPlayer) field(follow, "mediaPlayer");
        assertEquals(R.mipmap.speak_record_start, resOf((ImageView) row(follow, 0).findViewById(R.id.iv_user_record_state)));

        // 播放原音：播放器拿到原文音频，播放中的图标动起来；这一句放完，动画停下
        row(follow, 0).findViewById(R.id.iv_play_originlisten_start).performClick();
        ImageView playing = row(follow, 0).findViewById(R.id.iv_play_origin_listen);
        assertTrue(playing.isShown());
        assertTrue(((AnimationDrawable) playing.getDrawable()).isRunning());
        File original = (File) field(follow, "originListenFile");
        // The original audio is played from the cached file whose media info openSection
        // registered.
        assertEquals(DataSource.toDataSource(original.getAbsolutePath()), shadowOf(player).getDataSource());
        // Polls through top() up to five times for the 3000 ms original to finish and the playing
        // icon to hide.
        for (int i = 0; i < 5 && playing.isShown(); i++) {
            top();
        }
        assertFalse(playing.isShown());
        assertFalse(((AnimationDrawable) playing.getDrawable()).isRunning());

        // 录音打分后出现播放录音，点它放的是这一句的录音
        speak(follow, 0, 2.4);
        ImageView playRecording = row(follow, 0).findViewById(R.id.iv_play_user_record);
        assertTrue(playRecording.isShown());
        assertEquals(R.mipmap.speak_record_play, resOf(playRecording));
        String recording = ((SpeakFollowAdapter) ((RecyclerView) follow.findViewById(R.id.rlv_speak_follow))
                .getAdapter()).getItem(0).recordLocalPath;
        // ShadowMediaPlayer needs media info for a data source before it can prepare and play it;
        // 2400 ms matches the 2.4 s spoken.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(2400, 0));
        playRecording.performClick();
        // The icon switching to stop shows that the recording is now playing.
        assertEquals(R.mipmap.speak_record_stop, resOf(playRecording));
        assertEquals(DataSource.toDataSource(recording), shadowOf(player).getDataSource());
    }

    // ---- the host's part and the user's taps ----

    /** The follow-read section of a past-paper package, as the package detail screen opens it. */
    private Activity openSection() throws Exception {
        // Gson parses this single-quoted, unquoted-key JSON because fromJson reads leniently; the
        // two questions are child 0 (8001) and child 1 (8002) of group 0.
        ReallyQuesListSecListBean section = new Gson().fromJson("{name:'Test 1 Speaking follow-read', practices:["
                + "{id:'p-follow-1', name:'Test 1 Speaking', subjectId:8, questions:["
                + "{id:8001, name:'Part 1 Hometown'}, {id:8002, name:'Part 2&3 A helpful person'}]}]}",
                ReallyQuesListSecListBean.class);
        LaunchOperate.openSpeakFollowSectionA(top(), section);
        Activity a = top();
        assertTrue(a instanceof SpeakFollowSectionActivity);
        // 原文音频：媒体框架被告知它的时长
        for (String q : new String[]{"8001", "8002"}) {
            String url = UrlConfig.MediaHostUrl + "files/speaking-" + q + ".wav";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(CommonConfig.DirAppCacheListen,
                    Md5Utils.encode(url) + ".mp3").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        return a;
    }

    private static void tapQuestion(Activity section, int child) throws Exception {
        ExpandableListView list = section.findViewById(R.id.elv_question);
        // Converts group 0's child into a flat list position, then subtracts the first visible
        // position to find the child view on screen.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        // Advancing the clock 1.1 s first keeps the item click from being ignored as coming too
        // soon after the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        // Settles up to five times, 100 ms apart, until the follow-read screen is on top.
        for (int i = 0; i < 5 && !(AppStart.settle() instanceof SpeakingFollowActivity); i++) {
            Thread.sleep(100);
        }
    }

    /** The device destroys a finished screen; at the test's end it destroys the follow-read screens left. */
    private static void destroy(Activity a) {
        // Runs the destroy lifecycle through the instrumentation, the same way the device ends a
        // finished screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    @After
    public void destroyFollowScreens() {
        // Follow-read screens a test leaves open are torn down, so they do not carry over into the
        // next test.
        for (Activity a : AppStart.STACK) {
            if (a instanceof SpeakingFollowActivity && !a.isDestroyed()) {
                destroy(a);
            }
        }
    }

    /** Records one sentence: the microphone gives the seconds of voice, then silence; tapping again scores it. */
    private void speak(Activity follow, int row, double seconds) throws Exception {
        mic.say(seconds);
        tap(row(follow, row), R.id.iv_user_record_state);
        // Stopping only after the voice and some silence have been read means the stop tap does
        // not cut the sentence short.
        mic.awaitSaid();
        tap(row(follow, row), R.id.iv_user_record_state);
    }

    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.rlv_speak_follow);
        // The holder is null if the row is not laid out, and the message then names the missing
        // row.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, holder != null);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The device's microphone: 16-bit samples of a 440 Hz tone for the seconds the user speaks, silence
     * after that, delivered at about the pace of the recording.
     */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * 16000 samples a second, two bytes each.
         */
        private static final int BYTES_PER_SECOND = 16000 * 2;
        /**
         * Both fields are volatile because say and awaitSaid run on the test thread while
         * readInByteArray runs on the recorder's thread.
         */
        private volatile long voiceBytes;
        private volatile long delivered;

        void say(double seconds) {
            // Rounds to 1/50 s so the byte count is a whole number of 640-byte steps; for example
            // 2.4 s gives 120 × 640 = 76800 bytes, and 0 s gives 0.
            voiceBytes = Math.round(seconds * 50) * (BYTES_PER_SECOND / 50);
            delivered = 0;
        }

        /** Waits until the voice and a little silence have been recorded. */
        void awaitSaid() throws InterruptedException {
            // Waits at most 500 × 10 ms = 5 s for the voice plus 6400 bytes (0.2 s) of silence.
            for (int i = 0; i < 500 && delivered < voiceBytes + BYTES_PER_SECOND / 5; i++) {
                Thread.sleep(10);
            }
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            try {
                // The short sleep paces delivery near the speed of real recording instead of
                // filling the buffer at once.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Writes 16-bit little-endian samples, low byte first; at / 2 is the sample index and
            // 8000 is the amplitude, and an odd final byte is left unwritten.
            for (int i = 0; i + 1 < size; i += 2) {
                long at = delivered + i;
                short v = at < voiceBytes ? (short) (8000 * Math.sin(2 * Math.PI * 440 * (at / 2) / 16000.0)) : 0;
                data[offset + i] = (byte) v;
                data[offset + i + 1] = (byte) (v >> 8);
            }
            // Counts every byte handed out, voice or silence, since awaitSaid compares against it.
            delivered += size;
            return size;
        }
    }
}
