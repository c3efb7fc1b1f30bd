/*
 * Lists the teachers of a live lesson in a recycler list. Each row loads an avatar, shows the
 * teacher's name and introduction, and shows a subject line. The avatar URL is built by putting
 * UrlConfig.UserAvatarUrlNo in front of the teacher's avatar value. The subject line joins the
 * teacher's examination names with commas and is hidden when there are none.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.LiveLessonBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

/**
 * 授课老师
 */
public class LessonExpertExpertAdapter extends BaseRecycleListViewAdapter<LiveLessonBean.DataBean.TeachersBean> {
    public LessonExpertExpertAdapter(RecyclerListView mRecycleView, Context mContext, List<LiveLessonBean.DataBean.TeachersBean> mData) {
        super(mRecycleView, mContext, mData);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_lessonexpert_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder viewHolder, int position) {
        ImageView iv_avatar = (ImageView) viewHolder.getView(R.id.iv_avatar);
        TextView tv_techer_name = (TextView) viewHolder.getView(R.id.tv_techer_name);
        TextView tv_teacher_intro = (TextView) viewHolder.getView(R.id.tv_teacher_intro);
        TextView tv_teacher_subject = (TextView) viewHolder.getView(R.id.tv_teacher_subject);

        LiveLessonBean.DataBean.TeachersBean rowsBean = mData.get(position);

        // The image URL is the constant prefix followed by the avatar value exactly as stored on
        // the teacher.
        ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrlNo + rowsBean.getAvatar(), iv_avatar, ImgUtil.defaultOptions);
        tv_techer_name.setText(rowsBean.getName());
        tv_teacher_intro.setText(rowsBean.getIntroduction());

        if (rowsBean.getExaminations() != null && rowsBean.getExaminations().size() > 0) {
            // Builds a list with a trailing comma and then strips the last character. For example,
            // names A and B give "A,B,", shown as "A,B" after the subject label.
            String subjects = "";
            for (int i = 0; i < rowsBean.getExaminations().size(); i++) {
                // The cast means getExaminations is not typed with the examination bean.
                subjects = subjects + ((LiveLessonBean.DataBean.TeachersBean.ExaminationsBean) rowsBean.getExaminations().get(i)).getName() + ",";
            }
            // With at least one examination the string ends with a comma, so it is not empty here
            // and length - 1 is at least zero.
            if (!TextUtils.isEmpty(subjects)) {
                tv_teacher_subject.setVisibility(View.VISIBLE);
                tv_teacher_subject.setText("授课科目:" + subjects.substring(0, subjects.length() - 1));
            }
        } else {
            // Hidden for a null or empty examination list. The other branch sets the view visible
            // again, because holders are reused across rows.
            tv_teacher_subject.setVisibility(View.GONE);
        }

    }
}
