/*
 * Drives the writing practice screen as a signed-in user. It opens two writing questions by id,
 * switches from the prompt to the outline and its explanation video through the top-right menu,
 * opens the model essay, and steps forward and back between the questions. Each step checks which
 * layout is shown and which labels or texts it holds. The steps must run in this order because
 * later checks depend on the view state left by earlier ones, such as the toggle label reverting
 * after a back press.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavan.zhikeielts.activity.LandscapeVideoPlayActivity;
import com.sysavan.zhikeielts.activity.WritingPracticeActivity;
import com.sysavan.zhikeielts.utils.LaunchOperate;

import org.junit.Test;

import static com.sysavan.zhikeielts.SpeakPracticeTest.loaded;
import static com.sysavan.zhikeielts.SpeakPracticeTest.menu;
import static com.sysavan.zhikeielts.SpeakPracticeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SpeakWritingTest extends AppTestCase {

    @Test
    public void writingPromptShowsOutlineVideoModelEssayAndMovesBetweenQuestions() throws Exception {
        login("13800000071", "secret71");
        // The id list holds two questions and index 0 picks the first. That is why the pre button
        // ends up disabled on the first question and the next button on the second.
        LaunchOperate.openIeltsWriteDetailActivity(top(), "7001,7002", 0, "answeringQuestion");
        Activity a = top();
        assertTrue(a instanceof WritingPracticeActivity);
        assertTrue(texts(a.getWindow().getDecorView()).contains("Task 1 Library visitors"));
        assertTrue(loaded(a, R.id.mwv_question).contains("visitors to a city library"));
        assertTrue(a.findViewById(R.id.iv_writedetail_question).isShown());

        // 右上角切到写作大纲和讲解视频
        PopupWindow menu = menu(a);
        // The toggle is looked up before tapping it, so the same view can be checked again after
        // the back press below, when its label must have reverted.
        TextView toggle = menu.getContentView().findViewById(R.id.question_rb);
        tap(menu.getContentView(), R.id.question_rb);
        assertTrue(a.findViewById(R.id.layout_write_explain).isShown());
        assertEquals("题目详情", toggle.getText().toString());
        assertTrue(loaded(a, R.id.mdv_ieltswritethink).contains("Overview: visitor numbers rose overall"));
        assertEquals("Task 1 Library visitors 写作大纲", ((TextView) a.findViewById(R.id.tv_writedemo_title)).getText().toString());
        assertEquals("1:30", ((TextView) a.findViewById(R.id.tv_writededemo_time)).getText().toString());
        tap(a, R.id.layout_video_explain);
        Activity video = top();
        assertTrue(video instanceof LandscapeVideoPlayActivity);
        // Only the end of the URL is compared, so the test does not depend on the host part of the
        // address.
        assertTrue(video.getIntent().getStringExtra("videoUrl").endsWith("/ielts/slice/9701/dest.m3u8"));
        video.finish();

        // 返回回到题目，按钮又是“答题思路”(S10)
        a.onBackPressed();
        assertTrue(a.findViewById(R.id.layout_question).isShown());
        assertFalse(a.isFinishing());
        assertEquals("答题思路", toggle.getText().toString());

        // 范文
        tap(a, R.id.tv_writedetail_demo);
        assertTrue(a.findViewById(R.id.typical_write_demo).isShown());
        assertTrue(loaded(a, R.id.typical_write_demo).contains("The bar chart compares how many people visited"));
        // Leaves the model essay view so that the next tap acts on the question layout.
        a.onBackPressed();

        // 下一题、上一题
        tap(a, R.id.tv_writedetail_next);
        assertTrue(texts(a.getWindow().getDecorView()).contains("Task 2 Working from home"));
        assertTrue(loaded(a, R.id.mwv_question).contains("More and more people work from home."));
        assertTrue(loaded(a, R.id.typical_write_demo).contains("its advantages outweigh its disadvantages"));
        // The question image view shown for Task 1 is hidden for Task 2.
        assertFalse(a.findViewById(R.id.iv_writedetail_question).isShown());
        // With two ids, the second question is the last one, so next is disabled; after stepping
        // back to index 0, pre is disabled instead.
        assertFalse(a.findViewById(R.id.tv_writedetail_next).isEnabled());
        tap(a, R.id.tv_writedetail_pre);
        assertTrue(texts(a.getWindow().getDecorView()).contains("Task 1 Library visitors"));
        assertFalse(a.findViewById(R.id.tv_writedetail_pre).isEnabled());
    }
}
