/*
 * Binds online live-course products into RecyclerView rows, choosing one of two row layouts from a
 * flag fixed at construction. Each bind fills the image, title, enrolment count, price badge and
 * start time from the item at that position in mData, which comes from
 * MyBaseRecycleListViewAdapter. A tap on the row's main layout is passed with the bound position
 * to the Callback given by the caller.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.OnlineLiveListBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.widget.myrecycleview.MyBaseRecycleListViewAdapter;

import java.util.List;

public class OnlineLiveListAdapter extends MyBaseRecycleListViewAdapter<OnlineLiveListBean.DataBean.ProductList> {

    /**
     * Only the value 2 selects the activity row layout; any other value selects the fragment row
     * layout.
     */
    private int flag;

    private Callback mCallback;

    /**
     * The host implements this to react to row taps; it receives the tapped view and the adapter
     * position.
     */
    public interface Callback {
        void onItemClick(View view, int position);
    }


    public OnlineLiveListAdapter(RecyclerView listView, Context context, List<OnlineLiveListBean.DataBean.ProductList> data, Callback callback, int flag) {
        super(listView, context, data);
        this.flag = flag;
        // The callback must be non-null, because the row click listener calls it without a check.
        mCallback = callback;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        // For example, flag 2 gives activity_online_listview_item, while 0 or 1 gives
        // fragment_online_item.
        return flag == 2 ? R.layout.activity_online_listview_item : R.layout.fragment_online_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        ImageView productImage = (ImageView) holder.getView(R.id.online_img_iv);
        TextView title = (TextView) holder.getView(R.id.online_tv_title);
        TextView time = (TextView) holder.getView(R.id.online_tv_time);
        TextView number = (TextView) holder.getView(R.id.online_tv_number);
        TextView money = (TextView) holder.getView(R.id.online_tv_money);
        LinearLayout linearMain = (LinearLayout) holder.getView(R.id.linearLayout_main_item);
        final OnlineLiveListBean.DataBean.ProductList online = mData.get(position);

        //实现图片的显示
        if (!TextUtils.isEmpty(online.getProductImage())) {
            String imgUrl = online.getProductImage();
            // The image string must have at least four characters here, or substring throws.
            // Values starting with "http" (which covers "https") are used as they are; anything
            // else, such as "/img/a.png", is prefixed with UrlConfig.UserAvatarUrlNo.
            String httpHead = imgUrl.substring(0, 4);
            if (httpHead.equals("http")){
                ImageLoader.getInstance().displayImage(imgUrl, productImage, ImgUtil.defaultOptions);
            }else {
                ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrlNo + online.getProductImage(), productImage,  ImgUtil.defaultOptions);
            }

        } else {
            // A fallback is set explicitly so a recycled row never keeps the previous product's
            // picture.
            productImage.setImageResource(R.mipmap.ic_launcher);
        }

        //实现标题内容的显示
        if (!TextUtils.isEmpty(online.getProductName())) {
            title.setText(online.getProductName());
        } else {
            // Cleared rather than skipped so a recycled row does not show an earlier title.
            title.setText("");
        }

        //实现报名人数的显示
        if (!("0").equals(online.getEnlistNum())) {
            number.setText("已报名" + online.getEnlistNum() + "人");
        }else {
            number.setText("已报名" +  "0" + "人");
        }

        //实现价格的显示
        if (!("0").equals(online.getCntPrice())){
            money.setText("¥" + online.getCntPrice());
            money.setBackgroundResource(R.drawable.bg_color_ff532e);
        }else {
            money.setText("免费");
            money.setBackgroundResource(R.drawable.bg_color_7cdb4f);
        }

        //实现时间的显示
        time.setText("");
        // Type "10" takes its time from createdAt, and every other type takes it from startTime.
        // Both are parsed as epoch longs, so a non-numeric value throws NumberFormatException. The
        // text is cleared first so that an empty time leaves the row blank.
        if ("10".equals(online.getType())) {
            if (!TextUtils.isEmpty(online.getCreatedAt())) {
                Long l = Long.parseLong(online.getCreatedAt());
                String startTime = TimeUtil.long2stringyear(l);
                time.setText("时间 " + startTime);
            }
        } else {
            if (!TextUtils.isEmpty(online.getStartTime())) {
                Long l = Long.parseLong(online.getStartTime());
                String startTime = TimeUtil.long2stringyear(l);
                time.setText("时间 " + startTime);
            }
        }

        // A new listener is attached on every bind, so it captures the position of the current
        // binding.
        linearMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onItemClick(v, position);
            }
        });
    }
}
