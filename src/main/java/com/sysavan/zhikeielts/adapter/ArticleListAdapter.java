/*
 * Shows a topic's posts in a RecyclerView with one extra leading row. Position 0 is a placeholder
 * view, and position n shows mData[n - 1]. Each post row shows the author, time, topic, decoded
 * title, HTML-filtered content, first tag, first image, reply and like counts, and the awesome and
 * top badges. The like area sends a like or cancel request through CommunityRetrofitManager on the
 * io scheduler, or opens login when no token is stored. On the main thread the result updates the
 * captured row bean and the count and icon views. The comment area and the topic label open other
 * screens through LaunchOperate.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.DataDataBean;
import com.sysavan.zhikeielts.bean.TopicDetailPostBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.manager.ImageOption;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.widget.FitImageViewMatch;

import java.net.URLDecoder;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 社区-话题详情 adapter
 */
public class ArticleListAdapter extends BaseRecycleListViewAdapter<TopicDetailPostBean.DataBean.RowsBean> {

    public ArticleListAdapter(RecyclerListView listView, Context context, List<TopicDetailPostBean.DataBean.RowsBean> data) {
        super(listView, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_community_articleitem;
    }

    @Override
    public int getItemCount() {
        // One more than the data size, to make room for the placeholder row at position 0. An
        // empty list still gives one row.
        return super.getItemCount() + 1;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        View viewStateFigure = holder.getView(R.id.view_state_figure);
        LinearLayout layoutArticle = holder.getView(R.id.layout_article_intro);
        ImageView ivAuthorAvatar = holder.getView(R.id.iv_author_avatar);
        final TextView tvAuthorName = holder.getView(R.id.tv_author_name);
        TextView tvAuthorTime = holder.getView(R.id.tv_author_time);
        TextView tvSelectedTopic = holder.getView(R.id.tv_selected_topic);
        TextView tvArticleTitle = holder.getView(R.id.tv_article_title);
        TextView tvArticleIntro = holder.getView(R.id.tv_article_intro);
        final FitImageViewMatch ivArticleFirst = holder.getView(R.id.iv_article_first);
        TextView tvTag = holder.getView(R.id.tv_article_tag);
        final TextView tvPraiseInfo = holder.getView(R.id.tv_praise_info);
        final ImageView ivPraisePng = holder.getView(R.id.iv_praise_png);
        final TextView tvCommentInfo = holder.getView(R.id.tv_comment_info);
        ImageView ivCommentPng = holder.getView(R.id.iv_comment_png);
        final ImageView jinghua = holder.getView(R.id.iv_jinghua);
        final TextView topicdetailTop = holder.getView(R.id.topicdetail_top);
        View bottomSpliteView = holder.getView(R.id.bottom_splite_view);
        // Position 0 shows only the state figure and hides the post layout and the bottom divider,
        // so no bean is read for it.
        if (position == 0) {
            viewStateFigure.setVisibility(View.VISIBLE);
            layoutArticle.setVisibility(View.GONE);
            bottomSpliteView.setVisibility(View.GONE);
        } else {
            viewStateFigure.setVisibility(View.GONE);
            layoutArticle.setVisibility(View.VISIBLE);
            bottomSpliteView.setVisibility(View.VISIBLE);
            // Offset by one because of the placeholder row: position 1 reads mData[0]. The final
            // bean is captured by the click handlers below.
            final TopicDetailPostBean.DataBean.RowsBean article = mData.get(position - 1);
            /*点赞*/
            holder.getView(R.id.layout_praise_info).setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    // An empty token means the user is not logged in, so the click opens login
                    // instead of sending a request.
                    String token = ZhikeIeltsAPP.getToken();
                    if(TextUtils.isEmpty(token)){
                        LaunchOperate.openLoginActivity(mContext);
                    }else {

                        /*点赞*/
                        if(article.isIsClickLiked() == true){
                            //取消点赞
                            CommunityRetrofitManager.builder().zanCancel(article.getId(), token, "2").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    new Action1<DataDataBean>() {
                                        @Override
                                        public void call(DataDataBean dataDataBean) {
                                            // Code "0" counts as success only when data is "1". A
                                            // code starting with JPUSH is also treated as success,
                                            // whatever the data. In either case the bean's liked
                                            // flag is cleared and its count drops by one, so 5
                                            // likes become 4, and the text and icon are updated.
                                            String codecheck = dataDataBean.getCode();
                                            if("0".equals(codecheck)){
                                                if("1".equals(dataDataBean.getData())){

                                                    ToastUtils.showShort("取消赞");
                                                    // The bean is changed in place, so a later rebind of
                                                    // this row shows the new state from the bean.
                                                    article.setIsClickLiked(false);
                                                    article.setLike(article.getLike() - 1);
                                                    tvPraiseInfo.setText(article.getLike() + "赞");
                                                    ivPraisePng.setImageResource(R.mipmap.community_praise_normal);
                                                }

                                            }else if(dataDataBean.getCode().startsWith("JPUSH")){
                                                ToastUtils.showShort("取消赞");
                                                article.setIsClickLiked(false);
                                                article.setLike(article.getLike() - 1);
                                                tvPraiseInfo.setText(article.getLike() + "赞");
                                                ivPraisePng.setImageResource(R.mipmap.community_praise_normal);
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                            // A failed request only logs and shows a toast. The
                                            // bean and the views keep their previous state.
                                            ToastUtils.showShort("网络错误");

                                        }
                                    });
                        }else {
                            //点赞
                            CommunityRetrofitManager.builder().zanClick(article.getId(), token, "2").subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataDataBean>() {

                                @Override
                                public void call(DataDataBean dataDataBean) {
                                    // Mirrors the cancel branch: on success the liked flag is set,
                                    // the count rises by one (4 becomes 5) and the pressed icon is
                                    // shown.
                                    if(dataDataBean.code.equals("0")){
                                        if("1".equals(dataDataBean.getData())){
                                            ToastUtils.showShort("已赞");
                                            article.setIsClickLiked(true);
                                            article.setLike(article.getLike()+1);
                                            tvPraiseInfo.setText(article.getLike()+"赞");
                                            ivPraisePng.setImageResource(R.mipmap.community_praise_pressed);

                                        }
                                    }else if(dataDataBean.getCode().startsWith("JPUSH")){
                                        ToastUtils.showShort("已赞");
                                        article.setIsClickLiked(true);
                                        article.setLike(article.getLike()+1);
                                        tvPraiseInfo.setText(article.getLike()+"赞");
                                        ivPraisePng.setImageResource(R.mipmap.community_praise_pressed);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    ToastUtils.showShort("网络错误");
                                }
                            });
                        }

                        // This toast runs as soon as the request is started, before any response
                        // arrives.
                        ToastUtils.showShort("点赞");
                    }
                }
            });

            /*评论*/
            holder.getView(R.id.layout_comment_info).setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    // Opens the comment screen with this post's id and title.
                    LaunchOperate.openCommentActivity(mContext,article.getId(),article.getTitle());
                }
            });

            /*精华*/
            if (article.getAwesome() == 1) {
                // Each badge is set in both branches because rows are recycled. The awesome and
                // top badges show only when the value is exactly 1.
                jinghua.setVisibility(View.VISIBLE);
            } else {
                jinghua.setVisibility(View.GONE);
            }

            /*置顶*/
            if (article.getTop() == 1) {
                topicdetailTop.setVisibility(View.VISIBLE);
            } else {
                topicdetailTop.setVisibility(View.GONE);
            }
//用户头像
            TopicDetailPostBean.DataBean.RowsBean.CreatorBean creator = article.getCreator();
            // When creator is null, the default avatar and the fixed display name are shown.
            if (creator != null) {
                // The avatar URL is the fixed UrlConfig prefix followed by the creator's avatar
                // value. An empty nickname falls back to the same name used when there is no
                // creator.
                ImageManager.displayImg(UrlConfig.UserAvatarUrlNo + creator.getAvatar(), ivAuthorAvatar, ImageOption.default_avatar);
                if (!TextUtils.isEmpty(creator.getNickname()))
                    tvAuthorName.setText(creator.getNickname());
                else
                    tvAuthorName.setText(UrlConfig.CommentOpeartorNickname);
            } else {
                ImageManager.displayImg(null, ivAuthorAvatar, ImageOption.default_avatar);
                tvAuthorName.setText(UrlConfig.CommentOpeartorNickname);
            }
            /*时间*/
            String formattime = TimeUtil.formatTime_yMdms(article.getUpdatedAt());
            // Shows the post's updatedAt value as formatted by TimeUtil.formatTime_yMdms.
            tvAuthorTime.setText(formattime);

            /*精选话题*/
            final TopicDetailPostBean.DataBean.RowsBean.TopicsBean topic = article.getTopics();
            // The topic label is shown and made clickable only when the topic has a non-empty
            // name. The click passes the id as a string and an empty second argument.
            if (topic != null && !TextUtils.isEmpty(topic.getName())) {
                tvSelectedTopic.setVisibility(View.VISIBLE);
                tvSelectedTopic.setText(topic.getName());
                tvSelectedTopic.setOnClickListener(new OnClickListener() {
                    @Override
                    protected void clickOperate() {
                        LaunchOperate.openTopicDetailActivity(mContext, String.valueOf(topic.getId()), "", topic.getName());
                    }
                });
            } else {
                tvSelectedTopic.setVisibility(View.GONE);
            }

           /*文章标题 文章内容*/
            tvArticleTitle.setText(article.getTitle());
            // The intro is cleared before the try, so if decoding throws, the row does not keep
            // text from a recycled post.
            tvArticleIntro.setText("");
            try {
                // If decoding fails, the raw title set above stays. Otherwise it is replaced by
                // the URL-decoded form, where both + and %20 become spaces.
                if (TextUtils.isEmpty(article.getTitle())) {
                    tvArticleTitle.setVisibility(View.GONE);
                } else {
                    tvArticleTitle.setVisibility(View.VISIBLE);
                    tvArticleTitle.setText(URLDecoder.decode(article.getTitle(), "UTF-8"));
                }
                // The content is URL-decoded, passed through TimeUtil.filterHtml, then rendered as
                // HTML. An exception skips the rest of these steps and leaves the intro empty.
                String content = URLDecoder.decode(article.getContent(), "UTF-8");
                content = TimeUtil.filterHtml(content);
                tvArticleIntro.setText(Html.fromHtml(content));
            } catch (Exception e) {
                // Catches the UnsupportedEncodingException that decode declares and the
                // IllegalArgumentException it throws on malformed percent escapes.
                e.printStackTrace();
            }

          /*tag tv_article_tag*/
            List<TopicDetailPostBean.DataBean.RowsBean.TagsBean> tags = article.getTags();
            // Only the first tag is shown. With no tags, tvTag is cleared.
            tvTag.setText("");
            if (tags != null) {
                if (tags.size() > 0) {
                    TopicDetailPostBean.DataBean.RowsBean.TagsBean tag = tags.get(0);
                    // Only the first tag's name is shown, even when the post carries several tags.
                    tvTag.setText(tag.getName());
                }
            }

            /*评论*/
            tvCommentInfo.setText(article.getReplyNumber() + "评论");
            // Shows the reply count followed by the comment word. The pressed icon marks posts the
            // user has already replied to.
            if (article.isIsReplied()) {
                ivCommentPng.setImageResource(R.mipmap.community_comment_pressed);
            } else {
                ivCommentPng.setImageResource(R.mipmap.community_comment_normal);
            }
            /*点赞*/
            tvPraiseInfo.setText(article.getLike() + "赞");
            // The like icon follows the bean's liked flag, which the like handlers above keep
            // current.
            if (article.isIsClickLiked()) {
                ivPraisePng.setImageResource(R.mipmap.community_praise_pressed);
            } else {
                ivPraisePng.setImageResource(R.mipmap.community_praise_normal);
            }

        /*==========获取首张图片*/
            if (article.getAttachment().getImages() == null || article.getAttachment().getImages().size() == 0) {

                // A missing or empty image list hides the picture view.
                ivArticleFirst.setVisibility(View.GONE);

            } else {
                /**用来判断在列表中是否显示图片*/
                if (!TextUtils.isEmpty(article.getAttachment().getImages().get(0))) {
                    // Only the first image is loaded, and only when its URL is non-empty. An empty
                    // first entry hides the view instead.
                    ivArticleFirst.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(article.getAttachment().getImages().get(0), ivArticleFirst, ImgUtil.defaultOptions);
                }else {
                    ivArticleFirst.setVisibility(View.GONE);
                }
            }
        }
    }
}
