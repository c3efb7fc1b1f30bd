/*
 * Builds the outline of a live course. Each row shows a numbered lesson title, the teacher, the
 * start time and a status badge. The badge and the click action depend on whether the lesson has a
 * non-blank playback URL and on its status code (1 not started, 2 live, 3 ended). Replay and live
 * rows open the live player with a join URL built from the lesson's URL, its student token and the
 * user's nickname, but only when LiveLessonDetailActivity.isBuy is set.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.LiveLessonDetailActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.LiveLessonBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class ExamOutLineAdapter extends BaseRecycleListViewAdapter<LiveLessonBean.DataBean.CoursesBean> {

    /**
     * Kept as a field so the click handlers can pass it to LaunchOperate. It is the same context
     * given to the base class.
     */
    Context context;

    public ExamOutLineAdapter(RecyclerListView mRecycleView, Context mContext, List<LiveLessonBean.DataBean.CoursesBean> mData) {
        super(mRecycleView, mContext, mData);
        this.context = mContext;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_examoutline_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder viewHolder, int position) {
        RelativeLayout outlineLayout = (RelativeLayout) viewHolder.getView(R.id.outlinelayout);
        TextView tv_title = (TextView) viewHolder.getView(R.id.tv_title);
        TextView tv_teachername = (TextView) viewHolder.getView(R.id.tv_teachername);
        TextView tv_time = (TextView) viewHolder.getView(R.id.tv_time);
        TextView status_img = (TextView) viewHolder.getView(R.id.status_img);
        TextView status_title = (TextView) viewHolder.getView(R.id.status_title);

        // Declared final so the anonymous click listeners below can read the lesson when a click
        // happens.
        final LiveLessonBean.DataBean.CoursesBean rowsBean = mData.get(position);

        // Numbering starts at 1: position 0 shows "1", then three spaces, then the lesson name.
        tv_title.setText((position + 1) + "   " + rowsBean.getName());
        tv_teachername.setText(rowsBean.getTeacher_name());
        tv_time.setText(rowsBean.getStart_at());

        //播放状态 1  未开始 2正在直播 3直播结束
        if (!TextUtils.isEmpty(rowsBean.getPlayback_url())) { //有回放地址
            // A playback URL made only of spaces passes the outer check but fails this one. Such
            // rows then fall through to the status-based badges below instead of the replay badge.
            if (!TextUtils.isEmpty(rowsBean.getPlayback_url().trim())) {
                status_title.setText("回放");
                status_img.setBackgroundResource(R.mipmap.live_playback);
                // Replay opens the playback URL instead of the join URL, with the same token and
                // nickname query. For example, URL u, token t and nickname Amy give
                // u?token=t&nickname=Amy.
                outlineLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    protected void clickOperate() {
                        // The purchase flag is a static field read at click time, not bind time.
                        // While it is false, the click does nothing.
                        if (LiveLessonDetailActivity.isBuy) {
                            String liveUrl = rowsBean.getPlayback_url();
                            String liveToken = rowsBean.getStudentToken();
                            String joinUrl;
                            if (!TextUtils.isEmpty(ZhikeIeltsAPP.getNickname())) {
                                joinUrl = liveUrl + "?token=" + liveToken + "&nickname=" + ZhikeIeltsAPP.getNickname();
                            } else {
                                // When the app has no nickname, the fixed name "ielts" is sent
                                // instead.
                                joinUrl = liveUrl + "?token=" + liveToken + "&nickname=" + "ielts";
                            }
                            LaunchOperate.openLiveActivity(context, joinUrl);
                        }


                    }
                });
            } else if (rowsBean.getStatus() == 2) {
                // Reached only when the playback URL is blank after trimming. Status 2 means live,
                // and a click opens the student join URL.
                status_title.setText("直播");
                status_img.setBackgroundResource(R.mipmap.live_liveing);

                outlineLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    protected void clickOperate() {
                        if (LiveLessonDetailActivity.isBuy) {
                            String liveUrl = rowsBean.getStudentJoinUrl();
                            String liveToken = rowsBean.getStudentToken();
                            String joinUrl;
                            if (!TextUtils.isEmpty(ZhikeIeltsAPP.getNickname())) {
                                joinUrl = liveUrl + "?token=" + liveToken + "&nickname=" + ZhikeIeltsAPP.getNickname();
                            } else {
                                joinUrl = liveUrl + "?token=" + liveToken + "&nickname=" + "ielts";
                            }
                            LaunchOperate.openLiveActivity(context, joinUrl);
                        }

                    }
                });
            } else if (rowsBean.getStatus() == 1) {
                // A lesson that has not started gets only its badge; no click handler is set in
                // this branch.
                status_title.setText("未播");
                status_img.setBackgroundResource(R.mipmap.live_noplay);
            } else if (rowsBean.getStatus() == 3) {
                // An ended lesson without a usable replay shows the finished badge. Status values
                // outside 1 to 3 change neither the text nor the badge.
                status_title.setText("结束");
                status_img.setBackgroundResource(R.mipmap.live_over);
            }
        } else { //无回放地址
            // With no playback URL at all, the same status mapping applies as in the blank-URL
            // branch above.
            if (rowsBean.getStatus() == 2) {
                status_title.setText("直播");
                status_img.setBackgroundResource(R.mipmap.live_liveing);
                outlineLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    protected void clickOperate() {
                        if (LiveLessonDetailActivity.isBuy) {
                            String liveUrl = rowsBean.getStudentJoinUrl();
                            String liveToken = rowsBean.getStudentToken();
                            String joinUrl;
                            if (!TextUtils.isEmpty(ZhikeIeltsAPP.getNickname())) {
                                joinUrl = liveUrl + "?token=" + liveToken + "&nickname=" + ZhikeIeltsAPP.getNickname();
                            } else {
                                joinUrl = liveUrl + "?token=" + liveToken + "&nickname=" + "ielts";
                            }
                            LaunchOperate.openLiveActivity(context, joinUrl);
                        }

                    }
                });
            } else if (rowsBean.getStatus() == 1) {
                status_title.setText("未播");
                status_img.setBackgroundResource(R.mipmap.live_noplay);
            } else if (rowsBean.getStatus() == 3) {
                status_title.setText("结束");
                status_img.setBackgroundResource(R.mipmap.live_over);
            }
        }


    }
}
