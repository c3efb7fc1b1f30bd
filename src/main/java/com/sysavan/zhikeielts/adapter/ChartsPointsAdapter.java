/*
 * Binds the total-points leaderboard into rows of activity_charts_item1. onBindView takes the
 * PointsRank at each position and sets several things: the header strip, a highlight when the
 * row's userId equals ZhikeIeltsAPP.getUserId(), the rank shown as a medal icon or a number, the
 * avatar, the nickname and the point total. Every view's colour, visibility and text is set on
 * each bind, so a reused holder carries nothing over from its previous row.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.charts.ChartsBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

/**
 * 总积分adapter
 */
public class ChartsPointsAdapter extends BaseRecycleListViewAdapter<ChartsBean.DataBean.PointsRank> {

    public ChartsPointsAdapter(RecyclerListView listView, Context context, List<ChartsBean.DataBean.PointsRank> data) {
        super(listView, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        // This is the same row layout the sign-in ranking adapter uses, so the view ids below must
        // exist in activity_charts_item1.
        return R.layout.activity_charts_item1;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {

        TextView mTvRank = holder.getView(R.id.charts_item2_tv_rank);
        ImageView mIvRank = holder.getView(R.id.charts_item1_iv_qian3);
        ImageView mIvUser = holder.getView(R.id.charts_item1_iv_user_head);
        final TextView userName = holder.getView(R.id.charts_item1_tv_user_name);
        TextView number = holder.getView(R.id.charts_item1_tv_user_number);
        LinearLayout mainLineLayout = holder.getView(R.id.charts_item1_lv_main);
        View headview = holder.getView(R.id.charts_item1_iv_headview);

        final ChartsBean.DataBean.PointsRank rank = mData.get(position);
        // The header view is hidden only above the first row.
        if (position == 0) {
            headview.setVisibility(View.GONE);
        } else {
            headview.setVisibility(View.VISIBLE);
        }

        //id
        int id = rank.getUserId();

        // The current user's own row is drawn white on the #00B5E9 background. Every other row
        // gets a white background with blue name and gold points.
        if (id == ZhikeIeltsAPP.getUserId()) {
            userName.setTextColor(Color.parseColor("#FFFFFF"));
            number.setTextColor(Color.parseColor("#FFFFFF"));
            mainLineLayout.setBackgroundColor(Color.parseColor("#00B5E9"));

        } else {
            userName.setTextColor(Color.parseColor("#4885B3"));
            number.setTextColor(Color.parseColor("#F2BA49"));
            mainLineLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // The icon is made visible and the text rank hidden before branching. Only the
        // fourth-and-later branch changes them, so a reused holder that last showed a numeric rank
        // would otherwise keep its icon hidden.
        mIvRank.setVisibility(View.VISIBLE);
        mTvRank.setVisibility(View.GONE);

        // Positions 0, 1 and 2 get the first, second and third medal images. Any later position
        // shows position + 1 as text, so position 3 shows "4".
        if (position == 0) {
            mIvRank.setImageResource(R.mipmap.charts_first);
        } else if (position == 1) {
            mIvRank.setImageResource(R.mipmap.charts_second);
        } else if (position == 2) {
            mIvRank.setImageResource(R.mipmap.charts_third);
        } else {
            mIvRank.setVisibility(View.GONE);
            mTvRank.setVisibility(View.VISIBLE);
            mTvRank.setText(position + 1 + "");
            if (id == ZhikeIeltsAPP.getUserId()) {
                mTvRank.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                mTvRank.setTextColor(Color.parseColor("#999999"));
            }
        }

        // An avatar string starting with "http" is used as it is. Anything else is treated as a
        // relative path and prefixed with UrlConfig.UserAvatarUrlNo.
        if (!TextUtils.isEmpty(rank.getUserInfo().getAvatar()) ){

            String imgUrl = rank.getUserInfo().getAvatar();
            if(imgUrl.substring(0,4).equals("http")){
                ImageLoader.getInstance().displayImage(imgUrl, mIvUser, ImgUtil.default_avatar);
            }else{
                ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrlNo+rank.getUserInfo().getAvatar(), mIvUser, ImgUtil.default_avatar);
            }
        } else {
            // Passing a null URI, instead of skipping the call, still sends this view through the
            // loader with the ImgUtil.default_avatar options, so a reused row does not keep the
            // previous user's avatar.
            ImageLoader.getInstance().displayImage(null, mIvUser, ImgUtil.default_avatar);
        }
        if (!TextUtils.isEmpty( rank.getUserInfo().getNickname())) {
            userName.setText(rank.getUserInfo().getNickname());
        } else {
            // Clears the text so that a reused row does not show the previous nickname.
            userName.setText("");
        }
        //积分分数
        number.setText(String.valueOf(rank.getPoint() + "分"));
    }
}
