/*
 * Checks the first launch of the app. Starting MainActivity lands on the guide SplashActivity;
 * paging to its third page and clicking the open button finishes the guide and leaves the main
 * tabs showing course titles. A second launch no longer lands on the guide.
 */
package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void firstRunShowsGuideThenMainScreenWithServerCourses() throws Exception {
        AppStart.STACK.add(Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get());
        Activity guide = AppStart.settle();
        assertTrue(guide instanceof SplashActivity);

        // 翻到最后一页，点“立即体验”
        ViewPager pager = guide.findViewById(R.id.pager);
        // Index 2 is the third and last page; settle runs the looper so that the page's views are
        // laid out before the search below.
        pager.setCurrentItem(2, false);
        AppStart.settle();
        View open = null;
        // Several views can carry this id, so only one that is currently shown counts; the last
        // such view found is kept.
        for (View v : views(guide.getWindow().getDecorView())) {
            if (v.getId() == R.id.rl_openapp && v.isShown()) {
                open = v;
            }
        }
        assertNotNull(open);
        open.performClick();
        assertTrue(guide.isFinishing());

        // STACK index 0 is the MainActivity added at the start, which stays beneath the guide.
        Activity main = AppStart.STACK.get(0);
        assertNotNull(main.findViewById(R.id.tab_rb_1));
        assertNotNull(main.findViewById(R.id.tab_rb_2));
        assertNotNull(main.findViewById(R.id.tab_rb_3));
        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("雅思听力提分直播课"));
        assertTrue(texts.contains("雅思口语免费公开课"));

        // 引导页看过以后，再次启动直接进主界面
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The guide has been seen once, so settle now returns an activity other than
        // SplashActivity.
        assertFalse(AppStart.settle() instanceof SplashActivity);
    }
}
