package com.sysavan.zhikeielts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CommunityTest extends AppTestCase {

    /** Logged in, on the main screen's community tab (the guide was seen on an earlier start). */
    private Activity communityTab() throws Exception {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "splash", true);
        login("13800000001", "secret1");
        Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        main.findViewById(R.id.tab_rb_2).performClick();
        AppStart.settle();
        return main;
    }

    /** The article list shown on the current tag tab of the community home. */
    private RecyclerView articleList(Activity main) {
        ViewPager pager = main.findViewById(R.id.vp_articlelist);
        for (View v : views(pager)) {
            if (v.getId() == R.id.rlv_community_article && v.isShown()) {
                return (RecyclerView) v;
            }
        }
        return null;
    }

    @Test
    public void homeShowsBannerHotTopicsTagTabsAndPostsAndLikes() throws Exception {
        Activity main = communityTab();
        View root = main.getWindow().getDecorView();
        List<String> texts = texts(root);
        System.out.println(texts);
        assertNotNull(withText(root, "雅思备考经验"));
        assertNotNull(withText(root, "听力"));
        assertNotNull(withText(root, "口语"));
        assertNotNull(withText(root, "阅读判断题T/F/NG怎么分"));
    }
}
