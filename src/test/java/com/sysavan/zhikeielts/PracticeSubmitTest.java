/*
 * Checks how submitting a practice records answer papers on the stub server, and how the screens
 * react when that fails. A single question shows its analysis in place, and a package stays
 * incomplete until its last question. A cleared paper or a stopped server gives the failure toast,
 * an expired token sends the user to login and stores nothing, and the network error view reloads
 * when tapped. Papers.of(server) reads stored papers and answers by user id, which userId looks up
 * through the server's phone index. The blank-answer judge is tested directly, without any screen.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.sysavan.zhikeielts.activity.ListeningPracticeActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.activity.LoginActivity;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.RightOrWrongUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Papers;

import static com.sysavan.zhikeielts.PracticeListeningTest.choose;
import static com.sysavan.zhikeielts.PracticeListeningTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PracticeSubmitTest extends AppTestCase {

    private int userId(String phone) {
        // The stub server assigns ids when users register, so tests look them up by phone rather
        // than hard-coding them.
        return server.usersByPhone.get(phone).get("id").getAsInt();
    }

    @Test
    public void singleQuestionSubmitShowsAnalysisAndFinishesItsPaper() throws Exception {
        login("13800000003", "secret3");
        LaunchOperate.openListenerPracticeA(top(), "", "", "", new ArrayList<>(Arrays.asList("5002")), 0, false);
        Activity a = top();
        choose(a, "A   Monday");
        // These two choices fill the question's two answer slots.
        choose(a, "B   2 pounds");
        click(a, R.id.tv_submit_practise);

        // 单题练习：交卷后就地显示解析，不开报告；这张答卷已做完（done=1），两空都判对
        assertTrue(top() instanceof ListeningPracticeActivity);
        assertTrue(a.findViewById(R.id.layout_answer_analysis).isShown());
        // After a successful single-question submit, the submit button stays disabled.
        assertFalse(a.findViewById(R.id.tv_submit_practise).isEnabled());
        Papers papers = Papers.of(server);
        List<JsonObject> mine = papers.papersOf(userId("13800000003"));
        // Exactly one paper is created for this user by the single submit.
        assertEquals(1, mine.size());
        assertEquals("Section 2 City museum", mine.get(0).get("practiceName").getAsString());
        assertTrue(papers.isComplete(mine.get(0)));
        // The first stored answer row carries correct = "1" for the chosen options.
        assertEquals("1", papers.answers(mine.get(0).get("id").getAsString()).get(0).get("correct").getAsString());
    }

    @Test
    public void packageNotDoneUntilItsLastQuestionAndARejectedAnswerIsReportedAsFailed() throws Exception {
        login("13800000004", "secret4");
        LaunchOperate.openListenerPracticeA(top(), "", "", "剑桥听力 Test 2", new ArrayList<>(Arrays.asList("5002", "5001")), 0, true);
        Activity a = top();
        choose(a, "B   Wednesday");
        // Moving to the next question submits the current answer as the package's first answer.
        click(a, R.id.tv_next_practise);

        // 第 1 题交了，套题还没做完
        Papers papers = Papers.of(server);
        JsonObject paper = papers.papersOf(userId("13800000004")).get(0);
        // One of the two questions is recorded, so progress is 1 and the paper is not complete.
        assertEquals(1, papers.progress(paper));
        assertFalse(papers.isComplete(paper));
        // Wednesday is not the expected choice, so the stored answer is marked "0".
        assertEquals("0", papers.answers(paper.get("id").getAsString()).get(0).get("correct").getAsString());
        assertTrue(texts(a.getWindow().getDecorView()).contains("Section 1 Hotel booking"));

        // 答卷在别处被清空后，服务器拒收下一题的作答（code 1）：报失败，不报成功
        papers.clear(userId("13800000004"));
        PracticeListeningTest.answerBlanks(a, "Miller&four");
        click(a, R.id.tv_submit_practise);
        assertEquals("提交答题结果失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkShowsErrorAndRetryLoads() throws Exception {
        login("13800000005", "secret5");
        Activity home = top();
        // The server is stopped before the practice opens, so the very first load fails and the
        // error view shows.
        server.stop();
        LaunchOperate.openListenerPracticeA(home, "", "", "", new ArrayList<>(Arrays.asList("5001")), 0, false);
        Activity a = top();
        View error = a.findViewById(R.id.base_net_error);
        assertTrue(error.isShown());

        // The server restarts on the same fixed port the app was built to call.
        server.start(AppStart.PORT);
        // Tapping the error view makes the screen load again.
        error.performClick();
        AppStart.settle();
        assertFalse(error.isShown());
        assertTrue(texts(a.getWindow().getDecorView()).contains("Section 1 Hotel booking"));
    }

    @Test
    public void submitWithoutNetworkEndsLoadingWithAToast() throws Exception {
        login("13800000008", "secret8");
        LaunchOperate.openListenerPracticeA(top(), "", "", "", new ArrayList<>(Arrays.asList("5002")), 0, false);
        Activity a = top();
        choose(a, "A   Monday");
        // Stopping the server only after the question has loaded means only the submit request
        // fails.
        server.stop();
        click(a, R.id.tv_submit_practise);
        assertEquals("提交答题结果失败", ShadowToast.getTextOfLatestToast());
        // After the failure, the loading overlay is hidden again.
        assertFalse(a.findViewById(R.id.base_loading).isShown());
    }

    @Test
    public void aTwoWordBlankAnswerIsMarkedRightOnTheReport() {
        // The whole two-word answer is compared, so changing the second word makes it wrong.
        assertTrue(RightOrWrongUtil.judgeOld("Big Ben", Arrays.asList("Big Ben")));
        assertFalse(RightOrWrongUtil.judgeOld("Big Bang", Arrays.asList("Big Ben")));
    }

    @Test
    public void expiredLoginOnSubmitSendsToLoginAndStoresNothing() throws Exception {
        login("13800000006", "secret6");
        LaunchOperate.openListenerPracticeA(top(), "", "", "", new ArrayList<>(Arrays.asList("5002")), 0, false);
        Activity a = top();
        choose(a, "A   Monday");
        // Clearing the token map makes the server reject the app's token, as it would an expired
        // login.
        server.usersByToken.clear();
        click(a, R.id.tv_submit_practise);

        assertEquals("登录失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof LoginActivity);
        // The app's login state is cleared as well as the screen being changed.
        assertFalse(ZhikeIeltsAPP.isLogin());
        // The rejected submit leaves no paper behind for this user.
        assertTrue(Papers.of(server).papersOf(userId("13800000006")).isEmpty());
    }
}
