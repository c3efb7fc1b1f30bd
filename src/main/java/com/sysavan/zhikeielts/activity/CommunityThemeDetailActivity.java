/*
 * Shows one community post whose id comes from the launching intent. onCreate binds the views,
 * reads the id and starts the detail request before wiring the click listeners; the main-thread
 * response handler then fills the author row, the body and the comment and like counters. Posts
 * with source 3 are shown as plain text plus one or two image views, or a grid for three or more
 * images, while every other source is decoded and wrapped into an HTML page in a markdown view.
 * The like button calls the cancel or the click endpoint depending on the cached isClickLiked
 * flag, then updates that flag, the count and the checkbox together. Leaving through the back key
 * or the title-bar back button reports how many seconds were spent on the page.
 */
package com.sysavan.zhikeielts.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.ArticlePicsAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.CommArticleAttachment;
import com.sysavan.zhikeielts.bean.CommArticleCreator;
import com.sysavan.zhikeielts.bean.CommArticleDetailResponse;
import com.sysavan.zhikeielts.bean.CommunityArticleDetail;
import com.sysavan.zhikeielts.bean.DataDataBean;
import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.OnItemClickListener;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.manager.ImageOption;
import com.sysavan.zhikeielts.markdown.HtmlFactory;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.utils.KeyBoardUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.widget.AtMostGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommunityThemeDetailActivity extends BaseLoadActivity {

    private ImageView ivAuthorAvatar;
    private TextView tvAuthorName;
    private TextView tvAuthorTime;
    private TextView tvArticleContent;
    /**
     * 社区文章图片数量不超过2张时不用GridView显示
     */
    private ImageView ivArticleFirst;
    private ImageView ivArticleSecond;
    /**
     * 社区文章图片数量大于2张时用GridView显示
     */
    private AtMostGridView gvArticleImgs;

    private RelativeLayout rlOpenComment;
    private RelativeLayout rlOpenPraise;

    private String articleId;
    /**
     * Assigned only when a detail response has code "0". After that it is read by the header, the
     * like and comment click handlers and the stay-time report, and the like handlers change it in
     * place so later taps choose the opposite endpoint.
     */
    private CommunityArticleDetail articleDetail;
    private CheckBox cbCommentInfo;
    private CheckBox cbPraiseInfo;
    private ScrollView articleNormalContentView;
    private MarkdownView articleMultView;

    /**
     * Taken at the end of onCreate; cps subtracts it from the current time and divides by 1000, so
     * entering at 10,000 ms and leaving at 73,500 ms reports "63", with the remainder cut off.
     */
    private long enterTime;//分析使用

    /**
     * Used only for the one or two single image views; grid images go through ArticlePicsAdapter
     * instead. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, the same placeholder
     * covers both loading and failure, and EXACTLY scales the decoded bitmap to the target view
     * size.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.mipmap.building)
            .showImageOnFail(R.mipmap.building)
            .imageScaleType(ImageScaleType.EXACTLY)
            .considerExifParams(true)
            .build();

    @Override
    protected int getContentResId() {
        return R.layout.activity_community_theme_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before loadData, whose callbacks write to them, and getIntentData
        // must run before loadData because the request sends articleId. The response is delivered
        // on the main thread after onCreate returns, so setListener running last still comes
        // before any response is handled.
        initViews();
        getIntentData();
        loadData();
        setListener();

        enterTime = System.currentTimeMillis();
    }


    private void initViews() {
        ivAuthorAvatar = (ImageView) getViewById(R.id.iv_author_avatar);
        tvAuthorName = (TextView) getViewById(R.id.tv_author_name);
        tvAuthorTime = (TextView) getViewById(R.id.tv_author_time);
        tvArticleContent = (TextView) getViewById(R.id.tv_article_content);
        ivArticleFirst = (ImageView) getViewById(R.id.iv_article_first);
        ivArticleSecond = (ImageView) getViewById(R.id.iv_article_second);
        gvArticleImgs = (AtMostGridView) getViewById(R.id.gv_community_imgs);
        rlOpenComment = (RelativeLayout) getViewById(R.id.rl_open_comment);
        rlOpenPraise = (RelativeLayout) getViewById(R.id.rl_open_praise);
        articleNormalContentView = (ScrollView) getViewById(R.id.article_normal_content_layout);
        articleMultView = (MarkdownView) getViewById(R.id.article_mult_webview);
        cbCommentInfo = (CheckBox) getViewById(R.id.cb_comment_info);
        cbPraiseInfo = (CheckBox) getViewById(R.id.cb_praise_info);
    }

    private void setListener() {
        rlOpenComment.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The title is passed as the server returned it, still URL-encoded; only the
                // header title is decoded in processData.
                LaunchOperate.openCommentActivity(CommunityThemeDetailActivity.this, articleId, articleDetail.title);
            }
        });

        rlOpenPraise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                String token = ZhikeIeltsAPP.getToken();
                // Without a token no request is sent and the login screen opens instead.
                if (TextUtils.isEmpty(token)) {
                    LaunchOperate.openLoginActivity(CommunityThemeDetailActivity.this);
                } else if (articleDetail.isClickLiked) {
                    // The cached isClickLiked flag decides the direction, so this branch removes
                    // the like. The "2" argument is the same constant that loadData sends with the
                    // detail query.
                    CommunityRetrofitManager.builder()
                            .zanCancel(String.valueOf(articleDetail.id), token, "2")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<DataDataBean>() {
                                @Override
                                public void call(DataDataBean dataDataBean) {
                                    // Success needs code "0" together with data "1"; code "0" with
                                    // any other data changes nothing. A code starting with "JPUSH"
                                    // is handled as success too and runs the same local update, so
                                    // a count of 5 becomes 4 and the checkbox is cleared.
                                    if ("0".equals(dataDataBean.getCode())) {
                                        if ("1".equals(dataDataBean.getData())) {
                                            ToastUtils.showShort("取消赞");
                                            cbPraiseInfo.setChecked(false);
                                            articleDetail.isClickLiked = false;
                                            articleDetail.like = articleDetail.like - 1;
                                            cbPraiseInfo.setText(articleDetail.like + "赞");
                                        }

                                    } else if (dataDataBean.getCode().startsWith("JPUSH")) {
                                        ToastUtils.showShort("取消赞");
                                        cbPraiseInfo.setChecked(false);
                                        articleDetail.isClickLiked = false;
                                        articleDetail.like = articleDetail.like - 1;
                                        cbPraiseInfo.setText(articleDetail.like + "赞");
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On a transport failure the flag, the count and the checkbox
                                    // are left as they were.
                                    throwable.printStackTrace();
                                    ToastUtils.showShort("网络错误");
                                }
                            });
                } else {
                    CommunityRetrofitManager.builder()
                            .zanClick(String.valueOf(articleDetail.id), token, "2")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<DataDataBean>() {
                                @Override
                                public void call(DataDataBean dataDataBean) {
                                    // Mirrors the cancel branch: code "0" with data "1", or a code
                                    // starting with "JPUSH", sets the flag and raises the count,
                                    // for example from 4 to 5 "赞".
                                    if (dataDataBean.code.equals("0")) {
                                        if ("1".equals(dataDataBean.getData())) {
                                            ToastUtils.showShort("已赞");
                                            cbPraiseInfo.setChecked(true);
                                            articleDetail.isClickLiked = true;
                                            articleDetail.like = articleDetail.like + 1;
                                            cbPraiseInfo.setText(articleDetail.like + "赞");
                                        }
                                    } else if (dataDataBean.getCode().startsWith("JPUSH")) {
                                        ToastUtils.showShort("已赞");
                                        cbPraiseInfo.setChecked(true);
                                        articleDetail.isClickLiked = true;
                                        articleDetail.like = articleDetail.like + 1;
                                        cbPraiseInfo.setText(articleDetail.like + "赞");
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
            }
        });
    }

    private void getIntentData() {
        // Can be null when the extra is missing; the value is sent unchanged as the post id in
        // every detail request.
        articleId = getIntent().getStringExtra("articleId");
    }

    private void loadData() {
        // The two requests differ only in whether the token is added, and both responses go
        // through identical handling.
        String token = ZhikeIeltsAPP.getToken();
        if (TextUtils.isEmpty(token)) {
            CommunityRetrofitManager.builder()
                    .queryCommAtricleDetail(articleId, "2")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CommArticleDetailResponse>() {
                        @Override
                        public void call(CommArticleDetailResponse commArticleDetailResponse) {
                            // Code "0" stores the post and renders it. Any other code toasts the
                            // server message and shows the no-data view. A transport error shows
                            // the network-error view instead, and refreshData can start the
                            // request again.
                            if ("0".equals(commArticleDetailResponse.code)) {
                                articleDetail = commArticleDetailResponse.data;
                                processData();
                            } else {
                                ToastUtils.showShort(commArticleDetailResponse.getMsg());
                                showNoData();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            showNetError();
                        }
                    });
        } else {
            CommunityRetrofitManager.builder()
                    .queryCommAtricleDetail(articleId, "2", token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CommArticleDetailResponse>() {
                        @Override
                        public void call(CommArticleDetailResponse commArticleDetailResponse) {
                            if ("0".equals(commArticleDetailResponse.code)) {
                                articleDetail = commArticleDetailResponse.data;
                                processData();
                            } else {
                                ToastUtils.showShort(commArticleDetailResponse.getMsg());
                                showNoData();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            showNetError();
                        }
                    });
        }
    }

    private void processData() {
        // Hidden first so that the null path and the filled path both end without the loading
        // view.
        goneLoading();
        if (articleDetail == null) {
            showNoData();
        } else {
            try {
                // The title arrives URL-encoded. If decoding throws, for example on a null title,
                // the header keeps "帖子详情" from initTitleBar.
                mHeaderBuilder.setTitle(URLDecoder.decode(articleDetail.title, "UTF-8"));
            } catch (Exception e) {

            }
            CommArticleCreator creator = articleDetail.creator;
            if (creator != null) {
                // The avatar URL is a fixed prefix followed by creator.avatar. With no creator,
                // the author row keeps its layout defaults.
                ImageManager.displayImg(UrlConfig.UserAvatarUrlNo + creator.avatar, ivAuthorAvatar, ImageOption.default_avatar);
                if (!TextUtils.isEmpty(creator.nickname)) {
                    tvAuthorName.setText(creator.nickname);
                } else {
                    // An empty or null nickname falls back to the fixed name in UrlConfig.
                    tvAuthorName.setText(UrlConfig.CommentOpeartorNickname);
                }
            }

            String timeInfo = TimeUtil.formatTime_yMdms(articleDetail.updatedAt);
            tvAuthorTime.setText(timeInfo);

            // Only source 3 uses the native text-and-image layout; every other value goes to the
            // markdown view.
            if (articleDetail.source == 3) {
                if (!TextUtils.isEmpty(articleDetail.content)) {
                    try {
                        // If decoding fails, the raw content is shown instead of leaving the text
                        // view empty.
                        final String bodyStr = URLDecoder.decode(articleDetail.content, "UTF-8");
                        tvArticleContent.setText(bodyStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvArticleContent.setText(articleDetail.content);
                    }
                } else {
                    // Empty content hides the text view so no blank gap remains above the images.
                    tvArticleContent.setVisibility(View.GONE);
                }

                CommArticleAttachment attachment = articleDetail.attachment;
                if (attachment != null) {
                    final List<String> imgUrls = attachment.images;
                    if (imgUrls != null) {
                        // Three or more URLs use the grid. Two URLs fill both single image views,
                        // one fills only the first, and an empty list shows none; image views not
                        // used keep the visibility set in the layout.
                        if (imgUrls.size() > 2) {
                            gvArticleImgs.setVisibility(View.VISIBLE);
                            gvArticleImgs.setAdapter(new ArticlePicsAdapter(CommunityThemeDetailActivity.this, imgUrls));
                            //gridView item  点击
                            gvArticleImgs.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                protected void itemClickOperate(AdapterView<?> parent, View view, int position, long id) {
                                    // The tap position indexes imgUrls directly, which works
                                    // because the adapter was built from the same list.
                                    LaunchOperate.openImgScan(CommunityThemeDetailActivity.this, imgUrls.get(position));
                                }
                            });
                        } else if (imgUrls.size() > 0) {
                            ivArticleFirst.setVisibility(View.VISIBLE);
                            ImageManager.displayImg(imgUrls.get(0), ivArticleFirst, option);
                            if (imgUrls.size() > 1) {
                                ivArticleSecond.setVisibility(View.VISIBLE);
                                ImageManager.displayImg(imgUrls.get(1), ivArticleSecond, option);
                            }
                        }
                    }
                }

            } else {
                // The whole native scroll layout, including the author row, is hidden in favour of
                // the markdown view.
                articleNormalContentView.setVisibility(View.GONE);
                articleMultView.setVisibility(View.VISIBLE);
                try {
                    final String bodyStr = URLDecoder.decode(articleDetail.content, "UTF-8");

                    // The decoded body sits between the fixed start and end strings from
                    // HtmlFactory, and the page is loaded with the stylesheet bundled in the app
                    // assets.
                    StringBuilder builder = new StringBuilder(HtmlFactory.article_doc_start)
                            .append(bodyStr)
                            .append(HtmlFactory.form_doc_end);
                    articleMultView.loadCssStyle(builder.toString(), "file:///android_asset/md_writeidea_style.css");
                } catch (Exception e) {
                    // Decoding failed, so the raw encoded content is wrapped and loaded the same
                    // way.
                    final String bodyStr = articleDetail.content;
                    StringBuilder builder = new StringBuilder(HtmlFactory.article_doc_start)
                            .append(bodyStr)
                            .append(HtmlFactory.form_doc_end);
                    articleMultView.loadCssStyle(builder.toString(), "file:///android_asset/md_writeidea_style.css");
                }
            }
            // Both branches end here, so the counters and the checked states always come from the
            // latest response. The like handlers later rewrite the praise text from
            // articleDetail.like.
            cbCommentInfo.setText(articleDetail.replyNumber + "评论");
            cbCommentInfo.setChecked(articleDetail.isReplied);
            cbPraiseInfo.setText(articleDetail.like + "赞");
            cbPraiseInfo.setChecked(articleDetail.isClickLiked);
        }
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("帖子详情");
        builder.setLeftOperate(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Reporting here as well as in onBackPressed covers both ways of leaving, because
                // finish() does not go through onBackPressed.
                cps();
                finish();
            }
        });

        builder.setRightImgOperate(R.mipmap.share_icon, new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The avatar view's window token is used only to close the soft keyboard before
                // sharing starts.
                KeyBoardUtil.closeSoft(CommunityThemeDetailActivity.this, ivAuthorAvatar.getWindowToken());
                if (NetUtil.isNetworkConnected()) {
                    getShareData();
                } else {
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });

    }


    /**
     * Shows the loading view and fetches the share settings with the listed field names and "20".
     * Only the first entry of a non-empty code "0" response is used; anything else shows "无分享内容".
     */
    void getShareData() {
        showLoading();
        BannerRetrofitManager.builder().getShareData("picture,link,subTitle,mainTitle", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareBean>() {
                    @Override
                    public void call(ShareBean shareBean) {
                        goneLoading();
                        if (shareBean != null && "0".equals(shareBean.getCode()) && shareBean.getData() != null && shareBean.getData().size() > 0) {
                            String picture = shareBean.getData().get(0).getPicture();
                            String link = shareBean.getData().get(0).getLink();
                            String subTitle = shareBean.getData().get(0).getSubTitle();
                            String mainTitle = shareBean.getData().get(0).getMainTitle();
                            LaunchOperate.showShare(CommunityThemeDetailActivity.this, mainTitle, subTitle, picture, link);
                        } else {
                            ToastUtils.showShort("无分享内容");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The loading view is hidden on failure too, otherwise it would stay over
                        // the page.
                        goneLoading();
                        ToastUtils.showShort(throwable.getMessage());
                    }

                });

    }


    @Override
    public void onBackPressed() {
        cps();
        super.onBackPressed();
    }

    /**
     * Reports the post id, its title and the whole seconds on the page. Any exception, including
     * the one thrown while articleDetail is still null, is printed and swallowed so that leaving
     * the page is never blocked.
     */
    private void cps() {
        try {
            long existLongTime = (System.currentTimeMillis() - enterTime) / 1000;
            CpsModel.cpsSimple("帖子查看", String.valueOf(articleDetail.id), articleDetail.title, String.valueOf(existLongTime));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
