/*
 * Full-screen video player host that hands all its intent data to a VideoPlayFragment. The URL and
 * the question/video identifiers are read from the intent before the base onCreate runs, so they
 * are set if the base class calls getFragment during its own setup. getFragment creates the
 * fragment with the URL and a true flag, then passes it the practice, question and video details.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.sysavan.zhikeielts.activity.base.BaseNoLoadingActivity;
import com.sysavan.zhikeielts.fragment.VideoPlayFragment;

/**
 * 横屏视频播放Activity
 */
public class LandscapeVideoPlayActivity extends BaseNoLoadingActivity {
    private VideoPlayFragment fragment;
    private String videoUrl;
    private String practiseId;
    private String questionId;
    private String questionName;
    private String videoId;
    private String videoName;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the fields are filled before any base-class call to
        // getFragment. Any missing extra stays null.
        getIntentData();
        super.onCreate(savedInstanceState);
    }
    private void getIntentData() {
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("videoUrl");
        practiseId = intent.getStringExtra("practiseId");
        questionId = intent.getStringExtra("questionId");
        questionName = intent.getStringExtra("questionName");
        videoId = intent.getStringExtra("videoId");
        videoName = intent.getStringExtra("videoName");
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {

    }

    @Override
    protected Fragment getFragment() {
        // A new fragment is created on each call, and the field keeps the latest one.
        fragment = VideoPlayFragment.newInstance(videoUrl, true);
        fragment.setQuestionData(practiseId,questionId,questionName,videoId,videoName);
        return fragment;
    }

}
