/*
 * Shows one writing question and lets the user page through a comma-separated list of question ids
 * passed in the intent. initViews reads the intent extras and picks the id at position, and
 * requestData fetches that question's detail on an IO thread and handles the result on the main
 * thread. On success it stores dataBean and calls loadView, which fills the text, image, title and
 * analysis and then calls initState to enable or disable the previous and next buttons. The click
 * handlers change position and request again, the analysis and demo buttons pass the stored data
 * to other screens, and the title-bar share icon fetches share content. Both subscriptions are
 * kept so onDestroy can unsubscribe them.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDeatilBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDetailDataBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDetailQuestionDetailBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.utils.Utilitys;
import com.sysavan.zhikeielts.webview.MarkdownProcessor;
import com.sysavan.zhikeielts.widget.FitImageView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 写作题目的详情界面
 */
public class IeltsWriteDetailActivity extends BaseNetActivity<WriteDeatilBean> {
    private TextView tvWriteDetailTitle, tvWriteDetailContent, tvWriteDetailPre, tvWriteDetailNext, tvWriteDetailThink, tvWriteDetailDemo;
    private FitImageView ivWriteDetailQuestion;

    /**
     * Holds the last successfully loaded detail. It is null until the first good response, and the
     * analysis and demo handlers return early while it is null.
     */
    private WriteDetailDataBean dataBean;
    /**
     * Set only when ids contains a comma. In the single-id case it stays null, and initState
     * disables both paging buttons so the click handlers never index it.
     */
    private String[] id;
    private String analysis;
    private String img;
    private ToolBarActivity.HeaderBuilder headbuilder;
    /**
     * Index into id, starting from the intent's position extra (default 0). For ids "a,b,c" with
     * position 1, the request is for "b" and both buttons end up enabled.
     */
    private int position;
    private String currentQuestionId = ""; // 当前题目的id
    /**
     * Raw id list from the intent. Its contains(",") test decides paging mode both here and in
     * initState.
     */
    private String ids = "";
    private Subscription detailSubscription;
    private Subscription shareSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
    }

    @Override
    protected void loadData() {
        initViews();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_ieltswritedetail;
    }

    void initViews() {

        tvWriteDetailTitle = getViewById(R.id.tv_writedetail_title);
        tvWriteDetailContent = getViewById(R.id.tv_writedetail_content);
        tvWriteDetailPre = getViewById(R.id.tv_writedetail_pre);
        tvWriteDetailNext = getViewById(R.id.tv_writedetail_next);
        ivWriteDetailQuestion = getViewById(R.id.iv_writedetail_question);
        tvWriteDetailThink = getViewById(R.id.tv_writedetail_think);
        tvWriteDetailDemo = getViewById(R.id.tv_writedetail_demo);

        position = getIntent().getIntExtra("position", 0);
        int type = getIntent().getIntExtra("type", 0);

        // A type of -1 hides the paging buttons entirely. Any other value shows them, and
        // initState later decides whether each one is clickable.
        if (type == -1) {
            tvWriteDetailPre.setVisibility(View.GONE);
            tvWriteDetailNext.setVisibility(View.GONE);
        } else {
            tvWriteDetailPre.setVisibility(View.VISIBLE);
            tvWriteDetailNext.setVisibility(View.VISIBLE);
        }

        ids = getIntent().getStringExtra("ids");

        if (ids.contains(",")) {
            id = ids.split(",");
            requestData(id[position]);
        } else {
            // A single id without a comma is requested as is.
            requestData(ids);
        }
    }

    @Override
    protected void processData(WriteDeatilBean writeDeatilBean) {
    }

    void requestData(String currentId) {
        showLoading();
        // Recorded before the response arrives, so the CPS events, the analysis screen and the
        // share event all use the id being requested.
        currentQuestionId = currentId;
        detailSubscription = QuestionRetrofitManager.builder()
                .getDetail(currentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WriteDeatilBean>() {
                    @Override
                    public void call(WriteDeatilBean writeDeatilBean) {
                        // A response without data or content leaves the previous dataBean and
                        // views unchanged, but the loading indicator is still hidden below.
                        if (null != writeDeatilBean.getData() && null != writeDeatilBean.getData().getContent()) {
                            headbuilder.setTitle(writeDeatilBean.getData().getName());
                            dataBean = writeDeatilBean.getData();
                            loadView();
                            //CPS-进入题目
                            CpsModel.cpsQuestion("进入题目", currentQuestionId,
                                    writeDeatilBean.getData().getName(), "", new QuestionAddInfo("",
                                            currentQuestionId));
                        }
                        goneLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        goneLoading();
                        // Network-type failures show the network error view and
                        // IllegalStateException shows the no-data view. Any other error is only
                        // printed, and the current view is left in place.
                        if (throwable instanceof HttpException
                                || throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException) {
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            showNoData();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    void loadView() {
        if (null != dataBean) {
            // The question text, picture and analysis all come from this one detail bean, taken
            // from the content's question_detail via Utilitys.firstDetail.
            WriteDetailQuestionDetailBean questionDetail = Utilitys.firstDetail(dataBean.getContent().getQuestion_detail(),
                    WriteDetailQuestionDetailBean.class);
            String text = questionDetail.getQuestion().getText();
            // Markdown is first turned into HTML by MarkdownProcessor, and Html.fromHtml then
            // renders it as styled text.
            tvWriteDetailContent.setText(Html.fromHtml(MarkdownProcessor.getInstance().mark(text)));
            img = questionDetail.getQuestion().getPicture();
            // A null or empty picture hides the image. Otherwise the relative path is appended to
            // UrlConfig.MediaHostUrl, and the click handler reuses the same URL.
            if (!TextUtils.isEmpty(img)) {
                ivWriteDetailQuestion.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(UrlConfig.MediaHostUrl + img, ivWriteDetailQuestion, ImgUtil.defaultOptions);
            } else {
                ivWriteDetailQuestion.setVisibility(View.GONE);
            }
            headbuilder.setTitle(dataBean.getName());
            // Any exception while reading the introduction, such as a missing introduction object,
            // only hides the title instead of aborting the rest of the view.
            try {
                // 题目标题
                String titleStr = dataBean.getContent().getIntroduction().getText();
                if (!TextUtils.isEmpty(titleStr)) {
                    tvWriteDetailTitle.setVisibility(View.VISIBLE);
                    tvWriteDetailTitle.setText(Html.fromHtml(MarkdownProcessor.getInstance().mark(dataBean.getContent().getIntroduction().getText())));
                } else {
                    tvWriteDetailTitle.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                tvWriteDetailTitle.setVisibility(View.GONE);
            }

            // Stored for the analysis button, which forwards it to the analysis screen.
            analysis = questionDetail.getAnswer_analysis().getText();
        }
        // Runs even when dataBean is null, so the button state always follows the current
        // position.
        initState();
    }

    /**
     * Greys out and disables each button at the end of the list. With three ids, position 0
     * disables previous only, position 2 disables next only, and position 1 enables both. A single
     * id disables both.
     */
    void initState() {
        if (ids.contains(",")) {
            if (position == 0) {
                tvWriteDetailPre.setBackgroundResource(R.drawable.bg_999999);
                tvWriteDetailPre.setTextColor(getResources().getColor(R.color.color_999999));
                tvWriteDetailPre.setEnabled(false);
            } else {
                tvWriteDetailPre.setBackgroundResource(R.drawable.sel_tv_pressed_00b5e9);
                tvWriteDetailPre.setTextColor(getResources().getColor(R.color.color_00b5e9));
                tvWriteDetailPre.setEnabled(true);
            }
            if (position == id.length - 1) {
                tvWriteDetailNext.setBackgroundResource(R.drawable.bg_999999);
                tvWriteDetailNext.setTextColor(getResources().getColor(R.color.color_999999));
                tvWriteDetailNext.setEnabled(false);
            } else {
                tvWriteDetailNext.setBackgroundResource(R.drawable.sel_tv_pressed_00b5e9);
                tvWriteDetailNext.setTextColor(getResources().getColor(R.color.color_00b5e9));
                tvWriteDetailNext.setEnabled(true);
            }
        } else {
            tvWriteDetailPre.setBackgroundResource(R.drawable.bg_999999);
            tvWriteDetailPre.setTextColor(getResources().getColor(R.color.color_999999));
            tvWriteDetailPre.setEnabled(false);
            tvWriteDetailNext.setBackgroundResource(R.drawable.bg_999999);
            tvWriteDetailNext.setTextColor(getResources().getColor(R.color.color_999999));
            tvWriteDetailNext.setEnabled(false);
        }
    }

    void setListener() {
        // 显示图片
        ivWriteDetailQuestion.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openImgScan(IeltsWriteDetailActivity.this, UrlConfig.MediaHostUrl + img);
            }
        });

        // 上一个
        tvWriteDetailPre.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Position and button state are updated before the request, so reaching an end
                // disables that button at once and no further click can index past the array.
                position--;
                initState();
                requestData(id[position]);
            }
        });

        // 下一个
        tvWriteDetailNext.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The next-question CPS event uses the new position's id, logged right after the
                // request is started.
                position++;
                initState();
                requestData(id[position]);
                //CPS-下一题
                CpsModel.cpsQuestion("下一题", id[position], "", "", new QuestionAddInfo("",
                        id[position]));
            }
        });

        // 看看解析
        tvWriteDetailThink.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (null == dataBean) {
                    return;
                }
                // Falls back to an empty string when the detail has no ctqaId.
                String ctqaId = "";
                if (!TextUtils.isEmpty(dataBean.getCtqaId())) {
                    ctqaId = dataBean.getCtqaId();
                }
                LaunchOperate.goIeltsThinkActivity(IeltsWriteDetailActivity.this, analysis, ctqaId, currentQuestionId);
            }
        });

        tvWriteDetailDemo.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (null == dataBean) {
                    return;
                }
                // The demo screen is keyed by the detail's own id, not by currentQuestionId.
                LaunchOperate.goIeltsDemoActivity(IeltsWriteDetailActivity.this, dataBean.getId());
            }
        });
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // Kept so requestData's success callback and loadView can set the title to the question
        // name.
        this.headbuilder = builder;
        builder.setRightImgOperate(R.mipmap.share_icon, new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Without a connection only a toast is shown and no share request is made.
                if (NetUtil.isNetworkConnected()) {
                    getShareData();
                } else {
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });
    }

    /**
     * 获取分享内容
     */
    void getShareData() {
        showLoading();
        shareSubscription = BannerRetrofitManager.builder()
                .getShareData("picture,link,subTitle,mainTitle", "22")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareBean>() {
                    @Override
                    public void call(ShareBean shareBean) {
                        goneLoading();
                        // Needs code "0" and a non-empty data list; only the first entry's
                        // picture, link and titles are used. Otherwise a no-content toast is
                        // shown.
                        if (null != shareBean && "0".equals(shareBean.getCode()) && null != shareBean.getData() && shareBean.getData().size() > 0) {
                            String image = ((ShareBean.DataBean) shareBean.getData().get(0)).getPicture();
                            String link = ((ShareBean.DataBean) shareBean.getData().get(0)).getLink();
                            String subTitle = ((ShareBean.DataBean) shareBean.getData().get(0)).getSubTitle();
                            String mainTitle = ((ShareBean.DataBean) shareBean.getData().get(0)).getMainTitle();
                            LaunchOperate.showShare(IeltsWriteDetailActivity.this, mainTitle, subTitle, image, link);
                        } else {
                            ToastUtils.showShort("无分享内容");
                        }
                        //CPS-分享习题
                        CpsModel.cpsQuestion("分享习题", currentQuestionId, "", "", new QuestionAddInfo("",
                                currentQuestionId));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        goneLoading();
                    }
                });
    }

    @Override
    public void refreshData() {
        // Reruns initViews, which re-reads position from the intent, so a refresh returns to the
        // question the screen was opened on rather than the current page.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops callbacks from touching views or headbuilder after the activity is
        // destroyed.
        if (null != detailSubscription) {
            detailSubscription.unsubscribe();
        }
        if (null != shareSubscription) {
            shareSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
