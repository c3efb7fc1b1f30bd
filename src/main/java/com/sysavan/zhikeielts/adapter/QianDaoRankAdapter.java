/*
 * A ListView adapter for the sign-in ranking. The first three positions use a medal-image layout
 * and later positions use a layout with a numeric rank. getItemViewType and getViewTypeCount make
 * ListView recycle a convertView only within the same type, so the ViewHolder stored as its tag
 * matches the type being bound. Each row shows an avatar built from UrlConfig.BaseCharts plus the
 * user's avatar path, the nickname and the sign-in days.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.charts.ChartsBean;
import com.sysavan.zhikeielts.constant.UrlConfig;

import java.util.ArrayList;

public class QianDaoRankAdapter extends BaseAdapter{

    Context mContext;
    /**
     * The caller's list is held by reference, and its size and order decide the rank shown.
     */
    ArrayList<ChartsBean.DataBean.QianDaoRank> mBeanArrayList;
    /**
     * ListView needs view types in the range 0 to getViewTypeCount() - 1, so these must stay 0 and
     * 1.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    LayoutInflater inflater;
    public QianDaoRankAdapter(Context context, ArrayList<ChartsBean.DataBean.QianDaoRank> list) {
        mBeanArrayList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 get TYPE_1; position 3 onward gets TYPE_2.
        return position < 3 ? TYPE_1 : TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType can return.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        int type = getItemViewType(position);
        // A layout is inflated and its views looked up only for a new row. A reused row just reads
        // back the holder stored as its tag.
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.activity_charts_item1,parent,false);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.mIvRank = (ImageView)convertView.findViewById(R.id.charts_item1_iv_qian3);
                    viewHolder1.mIvUser = (ImageView)convertView.findViewById(R.id.charts_item1_iv_user_head);
                    viewHolder1.userName = (TextView)convertView.findViewById(R.id.charts_item1_tv_user_name);
                    viewHolder1.number = (TextView)convertView.findViewById(R.id.charts_item1_tv_user_number);
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.activity_charts_item2,parent,false);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.mTvRank = (TextView)convertView.findViewById(R.id.charts_item2_tv_rank);
                    viewHolder2.mIvUser = (ImageView)convertView.findViewById(R.id.charts_item2_iv_user_head);
                    viewHolder2.userName = (TextView)convertView.findViewById(R.id.charts_item2_tv_user_name);
                    viewHolder2.number = (TextView)convertView.findViewById(R.id.charts_item2_tv_user_number);
                    convertView.setTag(viewHolder2);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    // The cast matches because ListView only hands back a convertView of the same
                    // view type.
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_1:
                // Position 0 gets the first-place image, 1 the second-place image and 2 the
                // third-place image.
                if (position == 0) {
                    viewHolder1.mIvRank.setImageResource(R.mipmap.charts_first);
                } else if (position == 1) {
                    viewHolder1.mIvRank.setImageResource(R.mipmap.charts_second);
                } else {
                    viewHolder1.mIvRank.setImageResource(R.mipmap.charts_third);
                }
                // The avatar URI is UrlConfig.BaseCharts followed by the avatar path from the user
                // info.
                viewHolder1.mIvUser.setImageURI(Uri.parse(UrlConfig.BaseCharts + mBeanArrayList.get(position).getUserInfo().getAvatar()));
                viewHolder1.userName.setText(mBeanArrayList.get(position).getUserInfo().getNickname());
                viewHolder1.number.setText(mBeanArrayList.get(position).getSigninDays());
                break;
            case TYPE_2:
                // Ranks are one-based, so position 3, the first row of this layout, shows "4".
                viewHolder2.mTvRank.setText(""+(position+1));
                viewHolder2.mIvUser.setImageURI(Uri.parse(UrlConfig.BaseCharts + mBeanArrayList.get(position).getUserInfo().getAvatar()));
                viewHolder2.userName.setText(mBeanArrayList.get(position).getUserInfo().getNickname());
                viewHolder2.number.setText(mBeanArrayList.get(position).getSigninDays());
                break;
        }

        return convertView;
    }

    /**
     * Caches the views of the top-three layout so findViewById runs once per inflated row.
     */
    public class ViewHolder1{
        ImageView mIvRank;
        ImageView mIvUser;
        TextView userName;
        TextView number;
    }
    /**
     * Caches the views of the numbered-rank layout.
     */
    public class ViewHolder2{
        TextView mTvRank;
        ImageView mIvUser;
        TextView userName;
        TextView number;
    }

}
