/*
 * Drives one reading practice from start to finish through the app's own screens, against the stub
 * server. It logs in, opens a two-question package and follows a question image into the image
 * viewer. It then toggles the passage translation, answers and submits, opens one question's
 * analysis from the report and redoes the set. The listening test's static helpers click, choose,
 * answerBlanks and rightAndWrong do the taps and read the report, and AppStart.settle returns
 * whichever activity the last action brought to the top. Each step therefore depends on the screen
 * state the step before it left.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysavan.zhikeielts.activity.AnswerAnalysisActivity;
import com.sysavan.zhikeielts.activity.ReadingPracticeActivity;
import com.sysavan.zhikeielts.activity.ReportActivity;
import com.sysavan.zhikeielts.activity.ScanImgsActivity;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.utils.LaunchOperate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sysavan.zhikeielts.PracticeListeningTest.answerBlanks;
import static com.sysavan.zhikeielts.PracticeListeningTest.choose;
import static com.sysavan.zhikeielts.PracticeListeningTest.click;
import static com.sysavan.zhikeielts.PracticeListeningTest.rightAndWrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PracticeReadingTest extends AppTestCase {

    @Test
    public void readingPassageTranslationAnswersReportAndRedo() throws Exception {
        login("13800000002", "secret2");
        // The stub server serves question ids 6001 and 6002, and index 0 starts on the first of
        // them, which is why the first screen must show Passage 1.
        LaunchOperate.openReadingPracticeA(top(), "", "", "剑桥阅读 Test 1", new ArrayList<>(Arrays.asList("6001", "6002")), 0, true,
                "answeringQuestion");
        Activity a = top();
        assertTrue(a instanceof ReadingPracticeActivity);
        assertTrue(texts(a.getWindow().getDecorView()).contains("Passage 1 The story of tea"));

        // 题目里的图片在看大图页面打开
        WebView question = a.findViewById(R.id.mwv_question);
        // The URL is built the same way the page embeds it, so the check on the next line can
        // match the whole anchor tag.
        String image = UrlConfig.MediaHostUrl + "files/question-6001.png";
        assertTrue(shadowOf(question).getLastLoadDataWithBaseURL().data.contains("<a href=\"" + image + "\">"));
        // Calling the client's override directly is how the link tap reaches the app here; a true
        // result means the app consumed the URL instead of letting the WebView load it.
        assertTrue(shadowOf(question).getWebViewClient().shouldOverrideUrlLoading(question, image));
        // settle returns the activity that the override started.
        Activity viewer = AppStart.settle();
        assertTrue(viewer instanceof ScanImgsActivity);
        assertEquals(image, viewer.getIntent().getStringExtra("imgurl"));
        // Only one image URL was passed to the viewer, so its counter reads 1/1.
        assertTrue(texts(viewer.getWindow().getDecorView()).contains("1/1"));
        // Finishing the viewer puts the practice screen back on top, and the clicks that follow go
        // to it.
        viewer.finish();

        // 原文，点“翻译”显示译文，再点收起
        click(a, R.id.cb_origin_comp);
        WebView passage = a.findViewById(R.id.mwv_origin_composition);
        assertTrue(passage.isShown());
        String page = shadowOf(passage).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("The first people to drink tea lived in China"));
        assertTrue(page.contains("<div class=\"trans\">"));
        // onPageFinished is fired by hand so the screen reacts as if the passage page had loaded
        // before the translate toggle is checked.
        shadowOf(passage).getWebViewClient().onPageFinished(passage, "file:///android_asset/");
        TextView translate = a.findViewById(R.id.right_tv);
        assertEquals("翻译", translate.getText().toString());
        click(a, R.id.right_tv);
        // The toggle loads javascript: URLs into the same WebView, so the last loaded URL shows
        // which state was asked for, and the label then names the other action.
        assertEquals("javascript:showTrans()", shadowOf(passage).getLastLoadedUrl());
        assertEquals("原文", translate.getText().toString());
        click(a, R.id.right_tv);
        assertEquals("javascript:hiddenTrans()", shadowOf(passage).getLastLoadedUrl());
        // Back closes only the passage view; the activity stays open and is used by the steps
        // below.
        a.onBackPressed();
        assertFalse(passage.isShown());

        // 填空一对一错，下一题；多选第 3 题选对 A、C，第 4 题只选 B（错），交卷
        click(a, R.id.tv_next_practise);
        // The two blank answers go in one string, joined by &.
        answerBlanks(a, "China&boat");
        AppStart.settle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("Passage 2 Desert plants"));
        choose(a, "A   thick leaves");
        choose(a, "C   deep roots");
        choose(a, "B   camels");
        click(a, R.id.tv_submit_practise);
        Activity report = AppStart.settle();
        assertTrue(report instanceof ReportActivity);
        // Two right and two wrong: the correct blank and question 3 are right, the wrong blank and
        // question 4 are wrong.
        assertEquals(Arrays.asList(2, 2), rightAndWrong(report));

        // 第 2 题的解析：报告把 id 列表拆开时不带空格
        List<android.view.View> groups = new ArrayList<>();
        // Each question id gets one group layout in the report, so index 1 is the Passage 2 group.
        for (android.view.View v : views(report.getWindow().getDecorView())) {
            if (v.getId() == R.id.root_group_layout) {
                groups.add(v);
            }
        }
        assertEquals(2, groups.size());
        groups.get(1).performClick();
        Activity analysis = AppStart.settle();
        assertTrue(analysis instanceof AnswerAnalysisActivity);
        // The first argument prints every visible text if the assertion fails.
        assertTrue(texts(analysis.getWindow().getDecorView()).toString(),
                texts(analysis.getWindow().getDecorView()).contains("A   thick leaves"));
        analysis.finish();

        // 重做本套题：从第 1 题重新开始，报告关闭
        click(report, R.id.tv_report_again);
        Activity again = AppStart.settle();
        assertTrue(again instanceof ReadingPracticeActivity);
        // Redo starts a new activity instance instead of reusing the first one, and the report is
        // finished.
        assertTrue(again != a);
        assertTrue(report.isFinishing());
        assertTrue(texts(again.getWindow().getDecorView()).contains("Passage 1 The story of tea"));
    }
}
