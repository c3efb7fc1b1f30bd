/*
 * Drives the app's "My" tab end to end under Robolectric against the test's stub server, covering
 * account changes, feedback, the practice count, the error book, practice history, offline audio,
 * recordings and a schema migration. Each test logs in (or deliberately not), seeds papers and
 * answers straight into the server's store through the paper, pack and answer helpers, then opens
 * the main screen with openMyTab and taps through screens. After every tap the helpers call
 * AppStart.settle, so the next assertion sees the finished screen, toast or server write.
 * Assertions check both what the screens show and what the server stored.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sysavan.zhikeielts.activity.EditUserNameActivity;
import com.sysavan.zhikeielts.activity.FeedBackActivity;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.activity.MineAccountActivity;
import com.sysavan.zhikeielts.activity.ListeningPracticeActivity;
import com.sysavan.zhikeielts.activity.MyErrorQuestionActivity;
import com.sysavan.zhikeielts.activity.MyOfflineAudioActivity;
import com.sysavan.zhikeielts.activity.MySpeakAudioActivity;
import com.sysavan.zhikeielts.activity.PracticeHistoryActivity;
import com.sysavan.zhikeielts.activity.ReportActivity;
import com.sysavan.zhikeielts.adapter.MySpeakAudioAdapter;
import com.sysavan.zhikeielts.activity.ReadingPracticeActivity;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.dao.entity.DaoMaster;
import com.sysavan.zhikeielts.dao.entity.GeTuiMsgDao;
import com.sysavan.zhikeielts.dao.entity.QuestionDao;
import com.sysavan.zhikeielts.dao.entity.QuestionTypeDao;
import com.sysavan.zhikeielts.dao.manager.DBMigrationHelper;
import com.sysavan.zhikeielts.dao.manager.QuestionDBManager;
import com.sysavan.zhikeielts.dao.manager.QuestionTypeDBManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.Md5Utils;
import com.sysavan.zhikeielts.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Papers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab's account jobs: avatar and nickname, feedback. */
public class MineTest extends AppTestCase {

    /**
     * Every test here logs in with this phone, and userId() reads back the server's id for it, so
     * seeded papers and the app's requests belong to the same user.
     */
    static final String PHONE = "13800000008";

    @Test
    public void newAvatarFromAlbumAndNewNicknameShowOnMyTabAfterRestart() throws Exception {
        login(PHONE, "secret8");
        Activity main = openMyTab();
        PracticeListeningTest.click(main, R.id.iv_my_avatar);
        Activity account = top();
        assertTrue(account instanceof MineAccountActivity);

        // 头像：相册选图，系统裁剪返回 300x300 的图，上传后设为头像
        PracticeListeningTest.click(account, R.id.ll_account_avatar);
        // The avatar row opens a chooser dialog. The album entry is found by the app's own string
        // resource, so the match holds in any locale.
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), account.getString(R.string.go_album)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Feeding an OK result with a picked image URI must make the screen start a system crop on
        // that same URI, checked next.
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF00B5E9);
        // The crop result carries the bitmap in the "data" extra; settling lets the upload and the
        // server reply finish before the toast is read.
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        AppStart.settle();
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());

        JsonObject user = server.usersByPhone.get(PHONE);
        String avatar = user.get("avatar").getAsString();
        // The stored avatar keeps a literal "${host}" placeholder; swapping in the stub's base URL
        // gives the address the app should load it from.
        assertTrue(avatar, avatar.startsWith("${host}files/avatar-"));
        String url = avatar.replace("${host}", server.baseUrl());
        byte[] stored = server.files.get(avatar.substring(avatar.lastIndexOf('/') + 1));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the uploaded bytes were JPEG-encoded,
        // not the raw bitmap; the next assertion proves the server serves exactly those bytes.
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
        assertArrayEquals(stored, get(url));

        // 昵称
        PracticeListeningTest.click(account, R.id.ll_account_username);
        Activity edit = top();
        assertTrue(edit instanceof EditUserNameActivity);
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("  Anna Lee ");
        PracticeListeningTest.click(edit, R.id.right_tv);
        assertTrue(edit.isFinishing());
        assertEquals("Anna Lee", user.get("nickname").getAsString());

        // 重开主界面的“我的”页：新昵称与新头像
        account.finish();
        main.finish();
        Activity again = openMyTab();
        assertEquals("Anna Lee", ((TextView) again.findViewById(R.id.tv_my_name)).getText().toString());
        ImageView shown = again.findViewById(R.id.iv_my_avatar);
        // Universal Image Loader keys its memory cache by URI. The shown drawable's bitmap being
        // among the bitmaps cached for the served URL proves the avatar was loaded from that
        // address.
        List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
        assertTrue(loaded.contains(((BitmapDrawable) shown.getDrawable()).getBitmap()));
    }

    @Test
    public void feedbackIsStoredWithPhoneAndEmptyTextRefused() throws Exception {
        login(PHONE, "secret8");
        Activity main = openMyTab();
        PracticeListeningTest.click(main, R.id.tv_suggest_back);
        Activity feedback = top();
        assertTrue(feedback instanceof FeedBackActivity);
        // The feedback screen fills the phone field from the logged-in account.
        assertEquals(PHONE, ((TextView) feedback.findViewById(R.id.tv_your_mobile_number)).getText().toString());

        PracticeListeningTest.click(feedback, R.id.tv_click_commit);
        assertEquals("电话号码和反馈内容不能为空哦！", ShadowToast.getTextOfLatestToast());
        // A null list means the refused submit never reached the server.
        assertNull(server.list("feedback"));

        ((TextView) feedback.findViewById(R.id.tv_feed_back_content)).setText("听力音频能否加快下载？");
        PracticeListeningTest.click(feedback, R.id.tv_click_commit);
        assertEquals("谢谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertEquals(1, server.list("feedback").size());
        JsonObject stored = server.list("feedback").get(0).getAsJsonObject();
        assertEquals(PHONE, stored.get("tel").getAsString());
        assertEquals("听力音频能否加快下载？", stored.get("content").getAsString());
        // Besides phone and text, the stored record is tied to the submitting user's server id.
        assertEquals(server.usersByPhone.get(PHONE).get("id").getAsInt(), stored.get("userId").getAsInt());
    }


    // ---- statistics and the error book ----

    @Test
    public void myTabShowsCountsTheServerComputedAfterPractice() throws Exception {
        login(PHONE, "secret8");
        // Opens a two-question listening practice; the test then answers the blanks of 5001 and
        // the two choices of 5002 and submits, committing two answers.
        LaunchOperate.openListenerPracticeA(top(), "", "", "剑桥听力 Test 1", new ArrayList<>(Arrays.asList("5001", "5002")), 0, true);
        Activity practice = top();
        PracticeListeningTest.click(practice, R.id.tv_next_practise);
        PracticeListeningTest.answerBlanks(practice, "Miller&four");
        AppStart.settle();
        PracticeListeningTest.choose(practice, "A   Monday");
        PracticeListeningTest.choose(practice, "C   5 pounds");
        PracticeListeningTest.click(practice, R.id.tv_submit_practise);

        Activity main = openMyTab();
        assertEquals(2, Papers.of(server).answersOf(userId()).size());
        // The tab shows the count the server computed (two committed answers), not a count kept on
        // the device; the second counter is expected to stay "0".
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_practise_numbers)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_practise_times)).getText().toString());
        assertTrue(main.findViewById(R.id.practise_numbers_layout).isShown());
    }

    @Test
    public void errorBookStepsThroughWrongAnswersMarksMasteredAndRetries() throws Exception {
        login(PHONE, "secret8");
        // Seeds three papers. The trailing comments give the grading outcome: 5001, 6001 and 6002
        // are wrong, 5002 is all right, and the speaking answer to 8001 is not graded, so the
        // error book holds three entries.
        JsonObject listening = paper("5", "5001", "5002");
        answer(listening, "5001", "Miller", "four");          // 一空错
        answer(listening, "5002", "A", "B");                  // 全对
        JsonObject reading = paper("6", "6001", "6002");
        answer(reading, "6001", "China", "boat");             // 一空错
        answer(reading, "6002", "A, C", "B");                 // 第二题错
        answer(paper("8", "8001"), "8001", server.baseUrl() + "files/rec.wav"); // 口语不判分

        Activity main = openMyTab();
        PracticeListeningTest.click(main, R.id.tv_my_error_book);
        Activity book = top();
        assertTrue(book instanceof MyErrorQuestionActivity);
        // "1/3" is position over total; the first wrong entry is listening 5001, whose title is
        // shown in the bar.
        assertEquals("1/3", text(book, R.id.tv_myerror_count));
        assertEquals("Section 1 Hotel booking", text(book, R.id.base_title));
        PracticeListeningTest.click(book, R.id.tv_myerrorquestion_next);
        assertEquals("2/3", text(book, R.id.tv_myerror_count));
        assertEquals("Passage 1 The story of tea", text(book, R.id.base_title));

        // 已掌握：服务器上去掉，页面显示下一道
        PracticeListeningTest.click(book, R.id.tv_myerrorquestion_ican);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the current entry, 6001, is marked mastered, the total drops to 2 and the next
        // entry, 6002, now at position 2, is shown, giving "2/2".
        assertEquals("2/2", text(book, R.id.tv_myerror_count));
        assertEquals("Passage 2 Desert plants", text(book, R.id.base_title));

        // 再试一次：打开这道题的练习
        PracticeListeningTest.click(book, R.id.tv_myerrorquestion_retry);
        Activity retry = top();
        assertTrue(retry instanceof ReadingPracticeActivity);
        // Retry hands only the shown question's id to the reading practice screen.
        assertEquals(Arrays.asList("6002"), retry.getIntent().getSerializableExtra("questionIds"));
    }

    @Test
    public void errorBookEmptiesWhenLastIsMasteredAndANewWrongAnswerBringsItBack() throws Exception {
        login(PHONE, "secret8");
        // Answers "B","B" make 5002 wrong (the all-right pair elsewhere is "A","B"), so the book
        // starts with one entry.
        answer(paper("5", "5002"), "5002", "B", "B");
        Activity main = openMyTab();
        PracticeListeningTest.click(main, R.id.tv_my_error_book);
        Activity book = top();
        assertEquals("1/1", text(book, R.id.tv_myerror_count));
        PracticeListeningTest.click(book, R.id.tv_myerrorquestion_ican);
        assertTrue(book.findViewById(R.id.nodata_view).isShown());
        // With the book empty the no-data view shows and the bar falls back to the book's own
        // title.
        assertEquals("我的错题本", text(book, R.id.base_title));
        book.finish();

        // 在练习页改对了也不回来；再答错又回到错题本
        practise5002("A   Monday", "B   2 pounds");
        PracticeListeningTest.click(main, R.id.tv_my_error_book);
        assertTrue(top().findViewById(R.id.nodata_view).isShown());
        top().finish();
        practise5002("C   Sunday", "B   2 pounds");
        PracticeListeningTest.click(main, R.id.tv_my_error_book);
        assertEquals("1/1", text(top(), R.id.tv_myerror_count));
    }

    /** Practises listening 5002 on its practice screen: picks the two choices and submits. */
    void practise5002(String third, String fourth) throws Exception {
        // Only question 5002 goes into this practice, so the two choices land on its two
        // sub-questions.
        LaunchOperate.openListenerPracticeA(top(), "", "", "练习 5002", new ArrayList<>(Arrays.asList("5002")), 0, false);
        Activity practice = top();
        PracticeListeningTest.choose(practice, third);
        PracticeListeningTest.choose(practice, fourth);
        PracticeListeningTest.click(practice, R.id.tv_submit_practise);
        // Closes the screen submission opened, then the practice itself, so the main screen is on
        // top again for the caller's next tap.
        top().finish();
        practice.finish();
    }


    // ---- practice history ----

    @Test
    public void historyListsCommittedPapersNarrowsBySubjectOpensReportAndClearsAll() throws Exception {
        login(PHONE, "secret8");
        JsonObject listening = paper("5", "5001", "5002");
        // Listening paper: both questions committed, so it reads "2/2". The reading paper commits
        // only 6001 of two, "1/2". The speaking paper has no answers and must not be listed,
        // leaving two rows.
        answer(listening, "5001", "Miller", "3");
        answer(listening, "5002", "A", "B");
        answer(paper("6", "6001", "6002"), "6001", "China", "ship");
        paper("8", "8001");                                   // 还没有提交作答：不列出

        Activity main = openMyTab();
        PracticeListeningTest.click(main, R.id.tv_more);
        Activity history = top();
        assertTrue(history instanceof PracticeHistoryActivity);
        List<String> rows = rowTexts(history, R.id.tv_practicetitle);
        assertEquals(2, rows.size());
        assertTrue(rows.containsAll(Arrays.asList("练习 6001", "练习 5001")));
        // Rows and their percentage labels are collected in the same view order, so equal indexes
        // tie each label to its paper's title.
        assertEquals(rows.indexOf("练习 5001"), rowTexts(history, R.id.tv_practice_precent).indexOf("2/2"));
        assertEquals(rows.indexOf("练习 6001"), rowTexts(history, R.id.tv_practice_precent).indexOf("1/2"));

        // 科目：听力
        pick(history, R.id.ll_subject, "听力");
        assertEquals(Arrays.asList("练习 5001"), rowTexts(history, R.id.tv_practicetitle));

        // 做完的答卷打开报告
        clickRow(history, "查看报告");
        Activity report = top();
        assertTrue(report instanceof ReportActivity);
        // The report opened from the history row is for the listening paper seeded above.
        assertEquals(listening.get("id").getAsString(), report.getIntent().getStringExtra("answerPaperId"));
        report.finish();

        // 全部清空
        PracticeListeningTest.click(history, R.id.right_tv);
        // Clearing goes through a confirmation dialog; the positive button confirms, and the
        // settle lets the server delete finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals("所有练习记录已成功删除", ShadowToast.getTextOfLatestToast());
        assertTrue(Papers.of(server).papersOf(userId()).isEmpty());
        assertTrue(history.findViewById(R.id.nodata_view).isShown());
        assertEquals(Arrays.asList(), rowTexts(history, R.id.tv_practicetitle));
    }

    @Test
    public void historyFiltersWithoutLoginOpenNothing() throws Exception {
        // Launched with no login: tapping either filter bar must not open any popup.
        Activity history = launch(PracticeHistoryActivity.class, new Intent());
        PracticeListeningTest.click(history, R.id.ll_subject);
        PracticeListeningTest.click(history, R.id.ll_date);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void historyPagesFiltersByDateAndAnUnfinishedRowContinuesPractice() throws Exception {
        login(PHONE, "secret8");
        // Twelve finished listening package papers, each named after its test number, fill more
        // than one page of history.
        for (int i = 1; i <= 12; i++) {
            JsonObject p = pack("5", "pk" + i, "剑桥听力 Test " + i, "5001", "5002");
            answer(p, "5001", "Miller", "3");
            answer(p, "5002", "A", "B");
        }
        JsonObject old = paper("6", "6002");
        answer(old, "6002", "A, C", "B, D");
        // Backdates this finished paper by three days, so the "today" filter drops it and the
        // "last week" filter keeps it.
        old.addProperty("updatedTime", System.currentTimeMillis() - 3 * 24 * 3600_000L);
        JsonObject unfinished = pack("6", "pr1", "剑桥阅读 Test 1", "6001", "6002");
        // Only the first of two questions is committed, so answer() marks it not done and the
        // paper stays unfinished.
        answer(unfinished, "6001", "China", "sea");

        Activity main = openMyTab();
        PracticeListeningTest.click(main, R.id.tv_more);
        Activity history = top();

        // 今天：12 条一页，滚到底取第二页
        pick(history, R.id.ll_date, "今天");
        List<String> today = rowTexts(history, R.id.tv_practicetitle);
        // 13 = the twelve listening packages plus the unfinished reading package; the backdated
        // paper is left out.
        assertEquals(13, today.size());
        assertTrue(today.containsAll(Arrays.asList("剑桥阅读 Test 1", "剑桥听力 Test 1", "剑桥听力 Test 12")));
        pick(history, R.id.ll_subject, "阅读");
        assertEquals(Arrays.asList("剑桥阅读 Test 1"), rowTexts(history, R.id.tv_practicetitle));
        pick(history, R.id.ll_date, "最近一周");
        // Widening the date to the last week with the reading subject still picked adds the
        // backdated reading paper after the unfinished one.
        assertEquals(Arrays.asList("剑桥阅读 Test 1", "练习 6002"), rowTexts(history, R.id.tv_practicetitle));

        // 没做完的：从下一题继续
        clickRow(history, "继续练习");
        Activity practice = top();
        assertTrue(practice instanceof ReadingPracticeActivity);
        assertEquals(unfinished.get("id").getAsString(), practice.getIntent().getStringExtra("answerPaperId"));
        // Position 1 is the second question, 6002, because 6001 was already committed; the shown
        // title confirms the screen opened there.
        assertEquals(1, practice.getIntent().getIntExtra("currentPos", -1));
        assertEquals("Passage 2 Desert plants", text(practice, R.id.base_title));
    }


    // ---- offline audio and my recordings ----

    @Test
    public void audioDownloadedInListeningIsListedOfflinePlaysAndIsDeleted() throws Exception {
        login(PHONE, "secret8");
        // Registers the 6-second media info under the local file path the download will write,
        // before any playback starts.
        File audio = PracticeListeningTest.hostAudio("files/listening-5001.wav");
        // 真题册的分册里打开一套听力（分册 id 与名称随之带入），播放时下载音频
        LaunchOperate.openListenerPracticeA(top(), "101", "剑桥雅思 10", "", "pk1", "剑桥雅思 10 Test 1",
                new ArrayList<>(Arrays.asList("5001", "5002")), 0, true, "answeringQuestion");
        Activity practice = top();
        PracticeListeningTest.click(practice, R.id.iv_start_pause_listener);
        assertTrue(audio.exists());
        practice.finish();

        Activity main = openMyTab();
        PracticeListeningTest.click(main, R.id.tv_my_download_video);
        Activity offline = top();
        assertTrue(offline instanceof MyOfflineAudioActivity);
        // One group for the volume and one child for the question whose audio was downloaded.
        assertEquals(Arrays.asList("剑桥雅思 10"), rowTexts(offline, R.id.tv_title_group));
        assertEquals(Arrays.asList("Section 1 Hotel booking"), rowTexts(offline, R.id.tv_titlel_child));

        // 点一条：打开这道题，音频从本地文件播放
        ExpandableListView list = offline.findViewById(R.id.el_myofflineaudio);
        // Flat position 1 is the first child, because the expanded group header takes position 0.
        list.performItemClick(withText(list, "Section 1 Hotel booking"), 1, 0);
        Activity replay = top();
        assertTrue(replay instanceof ListeningPracticeActivity);
        assertEquals(Arrays.asList("5001"), replay.getIntent().getSerializableExtra("questionIds"));
        PracticeListeningTest.click(replay, R.id.iv_start_pause_listener);
        // Playback succeeds with media info registered only for the local file path, which shows
        // the replay reads the downloaded file.
        assertTrue(PracticeListeningTest.player(replay).isPlaying());
        replay.finish();

        // 编辑：删掉这条，文件与数据库记录一起删除
        PracticeListeningTest.click(offline, R.id.right_tv);
        clickRow(offline, R.id.tv_child_select);
        // Deleting the child removes the audio file, the stored question type 101 and its
        // questions together, and the row disappears.
        assertFalse(audio.exists());
        assertNull(QuestionTypeDBManager.getInstance().getQuestionTypeById(101));
        assertTrue(QuestionDBManager.getInstance().getQuestionsByTypeId(101).isEmpty());
        assertEquals(Arrays.asList(), rowTexts(offline, R.id.tv_titlel_child));
    }

    @Test
    public void aSchemaUpgradeKeepsTheStoredRows() throws Exception {
        // A null path gives an in-memory SQLite database, so each run starts empty.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(db, false);
        db.execSQL("INSERT INTO QUESTION_TYPE (NAME) VALUES (?)", new Object[]{"Part 1"});
        // Migrates with the tables already created and holding one row; the row must survive with
        // its value and no duplicate.
        DBMigrationHelper.getInstance().migrate(db, GeTuiMsgDao.class, QuestionDao.class, QuestionTypeDao.class);
        Cursor rows = db.rawQuery("SELECT NAME FROM QUESTION_TYPE", null);
        assertTrue(rows.moveToFirst());
        assertEquals("Part 1", rows.getString(0));
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void myRecordingsListsSpeakingAnswersPagedPlaysAndDeletes() throws Exception {
        login(PHONE, "secret8");
        // The stub serves the bytes of an existing sample under a recording name, so the app has a
        // real file to download for each answer.
        server.files.put("rec-1.mp3", server.files.get("listening-5002.wav"));
        String url = server.baseUrl() + "files/rec-1.mp3";
        for (int i = 0; i < 11; i++) {
            // Eleven speaking answers, each on its own paper, all pointing at the same recording
            // URL.
            answer(paper("8", "8001"), "8001", url);
        }
        answer(paper("5", "5002"), "5002", "A", "B");        // 听力作答不是录音
        // Where the app caches this recording: the MD5 of the URL plus ".mp3" in the user-voice
        // directory, registered as 6 seconds long for the player.
        File local = new File(CommonConfig.DirAppCacheUserVoice, Md5Utils.encode(url) + ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));

        Activity main = openMyTab();
        PracticeListeningTest.click(main, R.id.tv_my_speak_audio);
        Activity records = top();
        assertTrue(records instanceof MySpeakAudioActivity);
        RecyclerView list = records.findViewById(R.id.lv_speakaudio);
        assertEquals(11, list.getAdapter().getItemCount());        // 10 条一页，滚到底取第二页
        assertTrue(rowTexts(records, R.id.tv_question_body).contains("Describe a place you visited 8001"));
        // Each row shows the stored audioDuration, which answer() sets to 12 for every result.
        assertEquals("12", rowTexts(records, R.id.tv_audio_duration).get(0));

        // 播放：下载录音再播放
        clickRow(records, R.id.tv_audio_record);
        assertTrue(local.exists());
        assertTrue(((CheckedTextView) list.getChildAt(0).findViewById(R.id.tv_audio_record)).isChecked());
        // Reaches the adapter's private mediaPlayer, then the platform player it holds in mPlayer,
        // to see whether the recording plays; a renamed field fails here with
        // NoSuchFieldException.
        Field player = MySpeakAudioAdapter.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        Field raw = player.getType().getDeclaredField("mPlayer");
        raw.setAccessible(true);
        assertTrue(((android.media.MediaPlayer) raw.get(player.get(list.getAdapter()))).isPlaying());

        // 编辑：删掉第一条
        PracticeListeningTest.click(records, R.id.right_tv);
        // In edit mode the first row's delete control is tapped; one row goes away from the list.
        clickRow(records, R.id.tv_del_record);
        assertEquals(10, list.getAdapter().getItemCount());
        int speaking = 0;
        for (JsonObject a : Papers.of(server).answersOf(userId())) {
            // Counting every answer but the listening one leaves the speaking answers still on the
            // server: ten after one of eleven was deleted.
            if (!a.get("questionId").getAsString().equals("5002")) {
                speaking++;
            }
        }
        assertEquals(10, speaking);
    }

    // ---- helpers ----

    /** Taps the first shown view with the given id. */
    static void clickRow(Activity a, int id) throws Exception {
        // Walks the whole window's view tree in the order views() yields it; hidden views with the
        // same id, such as recycled rows, are skipped.
        for (View v : views(a.getWindow().getDecorView())) {
            if (v.getId() == id && v.isShown()) {
                v.performClick();
                AppStart.settle();
                return;
            }
        }
        // Names the id by its resource entry so a failure message is readable.
        throw new AssertionError("no shown view " + a.getResources().getResourceEntryName(id));
    }

    /** Opens the filter popup under the given bar and picks the entry with the given text. */
    static void pick(Activity a, int bar, String entry) throws Exception {
        PracticeListeningTest.click(a, bar);
        // The popup read is the application's latest one, so the bar tap must have opened it; the
        // showing check fails otherwise.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        withText(popup.getContentView(), entry).performClick();
        AppStart.settle();
    }

    /** The texts of the views with the given id in the shown rows, top to bottom. */
    static List<String> rowTexts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(a.getWindow().getDecorView())) {
            if (v.getId() == id && v.isShown()) {
                // Every view with this id is cast to TextView, so the id must belong to text
                // views.
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** Taps the first shown row view with the given text. */
    static void clickRow(Activity a, String text) throws Exception {
        // Searches the whole window, shown or not; a missing text fails with the text as the
        // message.
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
        AppStart.settle();
    }

    int userId() {
        return server.usersByPhone.get(PHONE).get("id").getAsInt();
    }

    /** A paper the user made practising single questions (as POST exercise/answerpaper does: itemId = tag). */
    JsonObject paper(String subjectId, String... questionIds) {
        JsonObject q = Papers.of(server).question(questionIds[0]);
        // A question the store does not know gives an empty tag instead of failing.
        String tag = q == null ? "" : q.get("tagId").getAsString();
        // Papers get a practice name of the first question id, which is why history rows read like
        // "练习 5001".
        return Papers.of(server).create(userId(), subjectId, "", "练习 " + questionIds[0], tag, Arrays.asList(questionIds), "2", "2");
    }

    /** A paper of a practice package. */
    JsonObject pack(String subjectId, String practiceId, String name, String... questionIds) {
        // Unlike paper(), a package carries its practice id and given name, an empty tag and "1"
        // in place of paper()'s first "2".
        return Papers.of(server).create(userId(), subjectId, practiceId, name, "", Arrays.asList(questionIds), "1", "2");
    }

    /** The user's committed answer (as POST exercise/answer does), graded by the store. */
    JsonObject answer(JsonObject paper, String questionId, String... userAnswers) {
        JsonArray results = new JsonArray();
        // One result per user answer, in order; every one gets audioDuration 12, which the
        // recordings screen later shows.
        for (String a : userAnswers) {
            JsonObject r = new JsonObject();
            r.addProperty("userAnswer", a);
            r.addProperty("audioDuration", 12);
            results.add(r);
        }
        JsonObject content = new JsonObject();
        content.addProperty("questionId", questionId);
        content.addProperty("questionName", "题 " + questionId);
        content.addProperty("questionBody", "Describe a place you visited " + questionId);
        content.add("answerResults", results);
        List<JsonElement> ids = new ArrayList<>();
        paper.getAsJsonArray("questionList").forEach(ids::add);
        // A commit counts as done only for the paper's last question in questionList: committing
        // 6001 on [6001, 6002] sends "0", committing 6002 on [6002] sends "1".
        String done = ids.get(ids.size() - 1).getAsString().equals(questionId) ? "1" : "0";
        return Papers.of(server).commit(paper, userId(), questionId, "题 " + questionId, content.toString(), done, "2", null);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The main screen (the guide already seen) on its third tab, "我的". */
    Activity openMyTab() throws Exception {
        // Setting "splash" before launch keeps the main screen from opening on the guide.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "splash", true);
        Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View tab = main.findViewById(R.id.tab_rb_3);
        assertNotNull(tab);
        // Tapping the third tab button and settling returns the main screen with the My tab built.
        tab.performClick();
        AppStart.settle();
        return main;
    }

    /** What the server serves at the URL. */
    static byte[] get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; each chunk is copied
            // up to the byte count actually read.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
