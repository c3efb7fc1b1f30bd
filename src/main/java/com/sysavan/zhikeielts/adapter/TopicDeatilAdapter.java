/*
 * Binds each community post row of a RecyclerView: author avatar and name, time, topic,
 * URL-decoded title and HTML content, first tag, first image, counts and badges. Like and body
 * taps are handed to the Callback the host passes in, while comment taps open a screen directly.
 * Every visible element is set on both branches of its condition because rows are reused.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.TopicDetailPostBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.widget.FitImageViewMatch;
import com.sysavan.zhikeielts.widget.myrecycleview.MyBaseRecycleListViewAdapter;

import java.net.URLDecoder;
import java.util.List;

public class TopicDeatilAdapter extends MyBaseRecycleListViewAdapter<TopicDetailPostBean.DataBean.RowsBean> {

    /**
     * Receives the like, unlike and body-tap events from every row.
     */
    private Callback mCallback;

    public interface Callback {
        /**
         * The arguments are the post id, the like view, the row position and the like count as it
         * was at bind time.
         */
        void zanCancel(String id, TextView t, int p, int n);

        void zanClick(String id, TextView t, int p, int n);

        void detailOnclick(String id);
    }

    public TopicDeatilAdapter(RecyclerView listView, Context context, List<TopicDetailPostBean.DataBean.RowsBean> data, Callback
            callback) {
        super(listView, context, data);
        mCallback = callback;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_topicdetail_itemview;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        ImageView avatar = (ImageView) holder.getView(R.id.topicdetail_avatar);
        ImageView jinghua = (ImageView) holder.getView(R.id.iv_jinghua);
        TextView nickname = (TextView) holder.getView(R.id.topicdetail_name);
        TextView time = (TextView) holder.getView(R.id.topicdetail_time);
        TextView title = (TextView) holder.getView(R.id.topicdetail_title);
        TextView titleName = (TextView) holder.getView(R.id.topicdetail_topicname);
        TextView content = (TextView) holder.getView(R.id.topicdetail_content);
        TextView commentnum = (TextView) holder.getView(R.id.topicdetail_comment);
        TextView commentnumbg = (TextView) holder.getView(R.id.topicdetail_commentbg);
        TextView zannum = (TextView) holder.getView(R.id.topicdetail_zan);
        TextView topicdetailTop = (TextView) holder.getView(R.id.topicdetail_top);
        TextView topicdetailRemark = (TextView) holder.getView(R.id.topicdetail_read);
        TextView zannumbg = (TextView) holder.getView(R.id.topicdetail_zanbg);
        FitImageViewMatch topicdetail_img = (FitImageViewMatch) holder.getView(R.id.topicdetail_img);
        LinearLayout layout = (LinearLayout) holder.getView(R.id.detailLayout);
        final TopicDetailPostBean.DataBean.RowsBean topicDetailPostBean = mData.get(position);
        // The avatar path is appended to a fixed base URL, and ImgUtil.default_avatar supplies the
        // display options.
        ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrlNo + topicDetailPostBean.getCreator().getAvatar(), avatar, ImgUtil
                .default_avatar);
        // An empty or null nickname falls back to a fixed placeholder name.
        if (TextUtils.isEmpty(topicDetailPostBean.getCreator().getNickname())) {
            nickname.setText(UrlConfig.CommentOpeartorNickname);
        } else {
            nickname.setText(topicDetailPostBean.getCreator().getNickname());
        }

        time.setText(TimeUtil.formatTimeMD(topicDetailPostBean.getUpdatedAt()));
        // #号话题
        if (topicDetailPostBean.getTopics() != null) {
            // A topic named Travel shows as "# Travel"; with no topic the field is blanked.
            titleName.setText("#" + " " + topicDetailPostBean.getTopics().getName());

        } else {
            titleName.setText("");
        }

        // Cleared before decoding so a failure leaves blanks instead of a reused row's text. If
        // only the content fails, the decoded title stays.
        title.setText("");
        content.setText("");
        try {
            // Stored as URL-encoded UTF-8, and decoding also turns '+' into a space.
            String titleDetail = URLDecoder.decode(topicDetailPostBean.getTitle(), "UTF-8");
            title.setText(titleDetail);

            String contentDetail = URLDecoder.decode(topicDetailPostBean.getContent(), "UTF-8");
            // The content is rendered as HTML markup rather than as plain text.
            content.setText(Html.fromHtml(contentDetail));

        } catch (Exception e) {
        }

        if (topicDetailPostBean.getTags() != null && !(topicDetailPostBean.getTags().size() == 0)) {
            // Only the first tag's name is shown.
            topicdetailRemark.setText(topicDetailPostBean.getTags().get(0).getName());
        } else {
            topicdetailRemark.setText("");
        }
        //图片
        if (topicDetailPostBean.getAttachment().getImages() != null && !(topicDetailPostBean.getAttachment().getImages().size()
                == 0)) {


            // Only the first image is used, and an empty first entry hides the image even if later
            // ones exist.
            if (!TextUtils.isEmpty(topicDetailPostBean.getAttachment().getImages().get(0))) {
                topicdetail_img.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(topicDetailPostBean.getAttachment().getImages().get(0), topicdetail_img, ImgUtil
                        .defaultOptions);
            } else {
                topicdetail_img.setVisibility(View.GONE);
            }
        } else {
            topicdetail_img.setVisibility(View.GONE);
        }

        commentnum.setText(String.valueOf(topicDetailPostBean.getReplyNumber()));
        zannum.setText(String.valueOf(topicDetailPostBean.getLike()));
        // The icon state follows whether the current user has liked or replied, as reported in the
        // row data.
        if (topicDetailPostBean.isIsClickLiked()) {
            zannumbg.setBackgroundResource(R.mipmap.community_praise_pressed);
        } else {

            zannumbg.setBackgroundResource(R.mipmap.community_praise_normal);
        }
        if (topicDetailPostBean.isIsReplied()) {
            commentnumbg.setBackgroundResource(R.mipmap.community_comment_pressed);
        } else {
            commentnumbg.setBackgroundResource(R.mipmap.community_comment_normal);
        }
        // Each badge shows only for a value of exactly 1.
        if (topicDetailPostBean.getAwesome() == 1) {
            jinghua.setVisibility(View.VISIBLE);
        } else {
            jinghua.setVisibility(View.GONE);
        }

        if (topicDetailPostBean.getTop() == 1) {
            topicdetailTop.setVisibility(View.VISIBLE);
        } else {
            topicdetailTop.setVisibility(View.GONE);
        }

        zannumbg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (ZhikeIeltsAPP.isLogin()) {
                    // 判断有没有点赞

                    if (topicDetailPostBean.isIsClickLiked()) {

                        // Disabled before handing off, so further taps on this view are ignored
                        // until something re-enables it. Whether to like or unlike is decided from
                        // the flag as bound, not from a fresh query.
                        zannumbg.setEnabled(false);
                        // 取消点赞
                        mCallback.zanCancel(topicDetailPostBean.getId(), zannumbg, position, topicDetailPostBean.getLike());

                    } else {
                        zannumbg.setEnabled(false);
                        // 点赞
                        mCallback.zanClick(topicDetailPostBean.getId(), zannumbg, position, topicDetailPostBean.getLike());

                    }
                } else {
                    // A tap while logged out opens login and also runs logOut.
                    LaunchOperate.openLoginActivity(mContext);
                    ZhikeIeltsAPP.logOut();
                }

            }
        });
        commentnumbg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Passes the raw, still-encoded title, unlike the decoded one shown in the row.
                LaunchOperate.openCommentActivity(mContext, topicDetailPostBean.getId(), topicDetailPostBean.getTitle());

            }
        });
        layout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A body tap only reports the post id; what it opens is up to the callback.
                mCallback.detailOnclick(topicDetailPostBean.getId());
            }
        });
    }


}
