/*
 * Robolectric tests that walk the question bank the way a user would. Each test opens the main
 * screen, taps a Home entry, then taps shown texts down the chain of book, package, section and
 * practice screens, checking the type of each new screen and the rows it shows. Expected names
 * come from the stub server's seed through name(), so the assertions follow the seed data. paper()
 * and commit() call the app's own Retrofit API directly, so a test can create and finish answer
 * papers on the server before it reopens a list and checks the done badges. Views are read only
 * after top() or launch has settled the app.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import com.sysavan.zhikeielts.activity.ListeningPracticeActivity;
import com.sysavan.zhikeielts.activity.LoginActivity;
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
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.service.FileDownloadService;
import com.sysavan.zhikeielts.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankTest extends AppTestCase {

    /** Logs in, opens the main screen as a returning user and taps the Home tab entry with that id. */
    private Activity fromHome(int entryId) throws Exception {
        // login creates the account only when the server does not know the phone yet, so several
        // calls in one test reuse the same user.
        login("13800000007", "secret7");
        return home(entryId);
    }

    /**
     * Needs no login, which the logged-out test depends on. It returns whatever activity is newest
     * once the click has settled, so callers check its type themselves.
     */
    private Activity home(int entryId) throws Exception {
        // 设备的部分：练习页绑定的下载服务
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.class),
                Robolectric.setupService(FileDownloadService.class).onBind(null));
        // Sets the "splash" preference first, so MainActivity opens on its tabs as it does for a
        // returning user.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "splash", true);
        Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View entry = main.findViewById(entryId);
        // A wrong or missing entry id fails here with an assertion instead of a
        // NullPointerException on the click below.
        assertNotNull(entry);
        entry.performClick();
        // top() settles the app, so the screen the entry started has loaded its network answers
        // before it is returned.
        return top();
    }

    /** Taps the row that shows the text (the nearest clickable view around it); returns the newest screen. */
    private Activity tap(Activity on, String text) throws Exception {
        // withText matches only a shown TextView whose whole text equals the argument. If none
        // matches, the failure message lists every shown text.
        View v = withText(on.getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + shown(on), v);
        // The matched text view usually has no listener of its own, so the loop climbs parents
        // until it reaches the row that handles the click. Some ancestor below the window root
        // must have a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return top();
    }

    /** The question's name as the server lists it: the seeded question's own, else the bank seed's. */
    private String name(int id) {
        // When the seed has no "questions" array, an empty one is used, so only the per-type lists
        // are searched.
        JsonArray seeded = server.data.has("questions") ? server.list("questions") : new JsonArray();
        for (JsonElement q : seeded) {
            if (q.getAsJsonObject().get("id").getAsInt() == id) {
                return q.getAsJsonObject().get("name").getAsString();
            }
        }
        // Each question type carries its own questions array. The first id match is returned, and
        // null comes back when neither list holds the id.
        for (JsonElement t : server.list("questionTypes")) {
            for (JsonElement q : t.getAsJsonObject().getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("id").getAsInt() == id) {
                    return q.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return null;
    }

    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void bankListsBooksPackagesSectionsAndOpensEachSubjectsPractice() throws Exception {
        Activity books = fromHome(R.id.ll_ieltszt);
        assertTrue(books instanceof ReallyQuesBookActivity);
        assertTrue(shown(books).containsAll(Arrays.asList("剑桥雅思 10", "剑桥雅思 11")));

        Activity packs = tap(books, "剑桥雅思 10");
        assertTrue(packs instanceof ReallyQuesPackActivity);
        assertTrue(shown(packs).containsAll(Arrays.asList("剑桥雅思 10 上册", "剑桥雅思 10 下册")));
        // Packages are filtered by book, so book 11's package must not appear under book 10.
        assertFalse(shown(packs).contains("剑桥雅思 11 全真题"));

        Activity detail = tap(packs, "剑桥雅思 10 上册");
        assertTrue(detail instanceof ReallyQuesPackDetailActivity);
        assertTrue(shown(detail).containsAll(Arrays.asList("Test 1", "Test 2")));

        Activity section = tap(detail, "Test 1");
        assertTrue(section instanceof ReallyQuesSectionActivity);
        List<String> rows = shown(section);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(
                "听力", "Section 1", "阅读", "Passage 1", "写作", "Task 1", "口语", "Part 1")));
        // The user has committed no paper yet, so no section row may show the done badge.
        assertFalse(rows.contains("已完成"));

        // Each tap opens a practice screen on top of the section. The section activity is still
        // passed to the next tap, so its views are searched again.
        assertTrue(tap(section, "Section 1") instanceof ListeningPracticeActivity);
        // Section 1 carries its seeded practice id in the "practiseId" extra, and the writing task
        // carries its question ids in "ids".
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
        // Goes through book 11 to its only package. Because the speak-follow entry was used,
        // tapping a section opens SpeakFollowSectionActivity.
        Activity detail = tap(tap(books, "剑桥雅思 11"), "剑桥雅思 11 全真题");
        Activity follow = tap(detail, "Test 1");
        assertTrue(follow instanceof SpeakFollowSectionActivity);
        List<String> rows = shown(follow);
        // The expected rows are seed names: speaking question 8001 must be listed and question
        // 5001 must not.
        assertTrue(rows.toString(), rows.contains(name(8001)));
        assertFalse(rows.contains(name(5001)));
    }

    @Test
    public void questionTypesListTheirCountsAndATypeOpensItsQuestions() throws Exception {
        Activity bank = fromHome(R.id.ll_readtk);
        assertTrue(bank instanceof QuestionTypeBankActivity);
        // "包含题目数：1" is the count line of a type that holds a single question.
        assertTrue(shown(bank).toString(), shown(bank).containsAll(Arrays.asList("填空题", "单项选择题", "包含题目数：1")));
        ViewPager pager = bank.findViewById(R.id.pager_question_type_bank);
        // Switches to the third page without animation, and top() settles the app so that page's
        // list has loaded before it is read.
        pager.setCurrentItem(2, false);
        top();
        assertTrue(shown(bank).toString(), shown(bank).contains("口语 Part 2"));

        Activity special = tap(bank, "口语 Part 2");
        assertTrue(special instanceof TopicListSpecialActivity);
        assertTrue(shown(special).containsAll(Arrays.asList("话题卡", name(8002))));
        assertTrue(tap(special, name(8002)) instanceof SpeakingPracticeActivity);
        // The tapped question is first in its type's list, so the practice opens at position 0.
        // The default -1 would mean the extra was never set.
        assertEquals(0, top().getIntent().getIntExtra("currentPos", -1));
    }

    @Test
    public void loggedOutUserSeesTheBankButAPracticeAsksForLogin() throws Exception {
        // No login here: the lists can be browsed, and only opening a practice leads to
        // LoginActivity.
        Activity books = home(R.id.ll_ieltszt);
        Activity section = tap(tap(tap(books, "剑桥雅思 10"), "剑桥雅思 10 下册"), "Test 3");
        assertTrue(shown(section).contains("Task 2"));
        assertTrue(tap(section, "Task 2") instanceof LoginActivity);
    }

    /** A new answer paper through the app's own call, as the practice screens make it; its id. */
    private String paper(String token, String subjectId, String practiceId, String itemId, String refererType,
                         String... ids) {
        // Blocks on the Observable's first emission and returns its data, which is the new paper's
        // id. The paper is named "p" plus the practice id.
        return RetrofitManager.builder().createAnswerPaper(subjectId, practiceId, "p" + practiceId, ids, refererType,
                token, itemId, "2").toBlocking().first().getData();
    }

    /** Commits one answer to the paper through the app's own call; done "1" completes the paper. */
    private void commit(String token, String paperId, String questionId, String done) {
        // The content JSON answers index 0 with "A". The test only needs the server to accept the
        // commit with code "0", and done "1" marks the paper complete.
        FormBody body = new FormBody.Builder()
                .add("content", "{\"questionId\":\"" + questionId + "\",\"answerResults\":[{\"index\":0,\"userAnswer\":\"A\"}]}")
                .add("questionId", questionId).add("questionName", "q" + questionId).add("answerPaperId", paperId)
                .add("index", "0").add("done", done).add("token", token).add("correct", "0")
                .add("type", "2").build();
        assertEquals("0", RetrofitManager.builder().commitAnswer(body).toBlocking().first().getCode());
    }

    /** The names of the rows that show the done badge, whose id is given, beside the name view's id. */
    private static List<String> done(Activity a, int badgeId, int nameId) {
        List<String> out = new ArrayList<>();
        for (View v : views(a.getWindow().getDecorView())) {
            // Only shown badges count. Each name is found through the badge's direct parent, so
            // the badge and the name view must share that parent.
            if (v.getId() == badgeId && v.isShown()) {
                out.add(((TextView) ((View) v.getParent()).findViewById(nameId)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void aPracticeShowsDoneOnlyOnceItsPaperIsCommittedComplete() throws Exception {
        Activity detail = tap(tap(fromHome(R.id.ll_ieltszt), "剑桥雅思 11"), "剑桥雅思 11 全真题");
        String me = ZhikeIeltsAPP.getToken();
        // Creates a listening paper over questions 5001 and 5002 and commits only the first. The
        // reading paper for 3042 holds 6001 and is completed at once.
        String listening = paper(me, "5", "3041", "11", "1", "5001", "5002");
        commit(me, listening, "5001", "0");
        commit(me, paper(me, "6", "3042", "21", "1", "6001"), "6001", "1");
        Activity section = tap(detail, "Test 1");
        // Only the completed reading paper's row shows the badge.
        assertEquals(Arrays.asList("Passage 1"), done(section, R.id.tv_state, R.id.tv_section_name));

        commit(me, listening, "5002", "1");
        // Tapping Test 1 again reloads the section, and the listening row "Section 1-2" now shows
        // done ahead of Passage 1.
        section = tap(detail, "Test 1");
        assertEquals(Arrays.asList("Section 1-2", "Passage 1"), done(section, R.id.tv_state, R.id.tv_section_name));
    }

    @Test
    public void aQuestionTypesQuestionShowsDoneOnlyOnceItsPaperIsCommittedComplete() throws Exception {
        Activity bank = fromHome(R.id.ll_readtk);
        String me = ZhikeIeltsAPP.getToken();
        // An empty practice id and referer type "2" are used here, where the section papers use
        // "1".
        String p = paper(me, "5", "", "12", "2", "5002");
        commit(me, p, "5002", "0");
        Activity special = tap(bank, "单项选择题");
        assertTrue(shown(special).contains(name(5002)));
        // The question is listed, but an unfinished paper leaves it without a badge.
        assertEquals(new ArrayList<String>(), done(special, R.id.tv_knowledge_introduce_state, R.id.tv_knowledge_introduce_items));

        commit(me, p, "5002", "1");
        special = tap(bank, "单项选择题");
        assertEquals(Arrays.asList(name(5002)), done(special, R.id.tv_knowledge_introduce_state, R.id.tv_knowledge_introduce_items));
    }
}
