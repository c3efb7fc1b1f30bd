package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysavan.zhikeielts.activity.ListeningPracticeActivity;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.activity.QuestionTypeBankActivity;
import com.sysavan.zhikeielts.activity.ReadingPracticeActivity;
import com.sysavan.zhikeielts.activity.ReallyQuesBookActivity;
import com.sysavan.zhikeielts.activity.ReallyQuesPackActivity;
import com.sysavan.zhikeielts.activity.ReallyQuesPackDetailActivity;
import com.sysavan.zhikeielts.activity.ReallyQuesSectionActivity;
import com.sysavan.zhikeielts.activity.SpeakFollowSectionActivity;
import com.sysavan.zhikeielts.activity.SpeakingPracticeActivity;
import com.sysavan.zhikeielts.activity.TopicListSpecialActivity;
import com.sysavan.zhikeielts.activity.WritingPracticeActivity;
import com.sysavan.zhikeielts.service.FileDownloadService;
import com.sysavan.zhikeielts.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankTest extends AppTestCase {

    /** Logs in, opens the main screen as a returning user and taps the Home tab entry with that id. */
    private Activity fromHome(int entryId) throws Exception {
        // 设备的部分：练习页绑定的下载服务
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.class),
                Robolectric.setupService(FileDownloadService.class).onBind(null));
        login("13800000007", "secret7");
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "splash", true);
        Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View entry = main.findViewById(entryId);
        assertNotNull(entry);
        entry.performClick();
        return top();
    }

    /** Taps the row that shows the text (the nearest clickable view around it); returns the newest screen. */
    private Activity tap(Activity on, String text) throws Exception {
        View v = withText(on.getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + shown(on), v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return top();
    }

    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void bankListsBooksPackagesSectionsAndOpensEachSubjectsPractice() throws Exception {
        Activity books = fromHome(R.id.ll_ieltszt);
        assertTrue(books instanceof ReallyQuesBookActivity);
        assertTrue(shown(books).containsAll(java.util.Arrays.asList("剑桥雅思 10", "剑桥雅思 11")));

        Activity packs = tap(books, "剑桥雅思 10");
        assertTrue(packs instanceof ReallyQuesPackActivity);
        assertTrue(shown(packs).containsAll(java.util.Arrays.asList("剑桥雅思 10 上册", "剑桥雅思 10 下册")));
        assertFalse(shown(packs).contains("剑桥雅思 11 全真题"));

        Activity detail = tap(packs, "剑桥雅思 10 上册");
        assertTrue(detail instanceof ReallyQuesPackDetailActivity);
        assertTrue(shown(detail).containsAll(java.util.Arrays.asList("Test 1", "Test 2")));

        Activity section = tap(detail, "Test 1");
        assertTrue(section instanceof ReallyQuesSectionActivity);
        List<String> rows = shown(section);
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList(
                "听力", "Section 1", "阅读", "Passage 1", "写作", "Task 1", "口语", "Part 1")));
        assertFalse(rows.contains("已完成"));

        assertTrue(tap(section, "Section 1") instanceof ListeningPracticeActivity);
        assertEquals("3011", top().getIntent().getStringExtra("practiseId"));
        assertTrue(tap(section, "Passage 1") instanceof ReadingPracticeActivity);
        assertTrue(tap(section, "Task 1") instanceof WritingPracticeActivity);
        assertEquals("7001", top().getIntent().getStringExtra("ids"));
        assertTrue(tap(section, "Part 1") instanceof SpeakingPracticeActivity);
    }

    @Test
    public void speakFollowEntryLeadsFromASectionToFollowRead() throws Exception {
        Activity books = fromHome(R.id.speak_follow_main_ll);
        assertTrue(books instanceof ReallyQuesBookActivity);
        Activity detail = tap(tap(books, "剑桥雅思 11"), "剑桥雅思 11 全真题");
        Activity follow = tap(detail, "Test 1");
        assertTrue(follow instanceof SpeakFollowSectionActivity);
        List<String> rows = shown(follow);
        assertTrue(rows.toString(), rows.contains("Part 1 Hometown"));
        assertFalse(rows.contains("Section 1 Hotel booking"));
    }

    @Test
    public void questionTypesListTheirCountsAndATypeOpensItsQuestions() throws Exception {
        Activity bank = fromHome(R.id.ll_readtk);
        assertTrue(bank instanceof QuestionTypeBankActivity);
        assertTrue(shown(bank).toString(), shown(bank).containsAll(java.util.Arrays.asList("填空题", "单项选择题", "包含题目数：1")));
        ViewPager pager = bank.findViewById(R.id.pager_question_type_bank);
        pager.setCurrentItem(2, false);
        top();
        assertTrue(shown(bank).toString(), shown(bank).contains("口语 Part 2"));

        Activity special = tap(bank, "口语 Part 2");
        assertTrue(special instanceof TopicListSpecialActivity);
        assertTrue(shown(special).containsAll(java.util.Arrays.asList("话题卡", "Part 2 A memorable trip")));
        assertTrue(tap(special, "Part 2 A memorable trip") instanceof SpeakingPracticeActivity);
        assertEquals(0, top().getIntent().getIntExtra("currentPos", -1));
    }
}
