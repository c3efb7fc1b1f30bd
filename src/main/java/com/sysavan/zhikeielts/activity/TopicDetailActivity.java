/*
 * Shows a community topic's detail screen: a header with the topic's picture, title and
 * collapsible introduction above a paged list of the topic's posts, with like and unlike actions
 * on each post. loadData requests one page for the current topic and tag ids, and processData
 * fills the header, appends the page's rows to listData, advances pageCount and decides whether
 * more pages remain. The first page builds the adapter, header and scroll listener; later pages
 * only refresh. The endless-scroll listener calls loadData again until noRequest is set, while the
 * adapter's like callbacks post to the server and patch the matching row in listData. cps reports
 * how long the screen was viewed when the user leaves through the back icon or opens a post.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.TopicDeatilAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.DataDataBean;
import com.sysavan.zhikeielts.bean.TopicDetailPostBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.widget.myrecycleview.EndlessRecyclerOnScrollListener;
import com.sysavan.zhikeielts.widget.myrecycleview.HeaderAndFooterRecyclerViewAdapter;
import com.sysavan.zhikeielts.widget.myrecycleview.LoadingFooter;
import com.sysavan.zhikeielts.widget.myrecycleview.RecyclerViewStateUtils;
import com.sysavan.zhikeielts.widget.myrecycleview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 此类是 话题详情页的 界面 (社区)
 */
public class TopicDetailActivity extends BaseNetActivity<TopicDetailPostBean> implements TopicDeatilAdapter.Callback {
    /**
     * Time of the latest onResume in milliseconds; cps subtracts it from the current time to get
     * the stay length.
     */
    private long enterTime;
    /**
     * These three values are filled from intent extras in getIntentData and are read only by cps.
     */
    private String topicId;
    private String tagId;
    private String topicTagname;
    private RecyclerView recyclerView;
    private ImageView ivBack;
    private ImageView ivImgIntro;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private EndlessRecyclerOnScrollListener mOnScrollListener;
    private TopicDeatilAdapter adapter;
    /**
     * Every post row loaded so far, in page order. The adapter is built on this same list, so
     * appending to it and calling notifyDataSetChanged is how later pages appear.
     */
    private List<TopicDetailPostBean.DataBean.RowsBean> listData;
    private View headView;
    private TextView ivDownArrow;
    private TextView tvHeadTitle, tvHeadContent;
    private LinearLayout tvTopicdetailMore;
    /**
     * Number of the next page to request. It starts at 1 and grows after each successful response,
     * so pageCount - 1 is the number of pages loaded.
     */
    private int pageCount = 1;
    private int tempZanNum;//记录一下执行了赞的操作的zan的值
    private String pageSize = "10";
    /**
     * Number of lines the introduction takes at full length, measured after layout; used to expand
     * the text and to decide whether the fold toggle is shown.
     */
    private int lineCount;
    /**
     * True while the introduction is expanded; each click on the toggle flips it.
     */
    private boolean isChecked = false;
    /**
     * Set when the last response shows every page is loaded, which makes the scroll listener skip
     * loadData. Each successful page resets it to false before the check runs again.
     */
    private boolean noRequest; //是否向服务器请求


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeaderBuilder.goneToolbar();
        // Created before any response can arrive, because processData appends to it and hands it
        // to the adapter.
        listData = new ArrayList<>();
        // initView must run before setListener, since the listeners are attached to views it looks
        // up, including the toggle inside the inflated header.
        initView();
        setListener();
        getIntentData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so the stay time cps reports covers only the latest visible
        // stretch.
        enterTime = System.currentTimeMillis();
    }

    void initView() {
        recyclerView = (RecyclerView) this.getViewById(R.id.ev_topicdetail);
        ivBack = (ImageView) this.getViewById(R.id.iv_back);
        ivImgIntro = (ImageView) this.getViewById(R.id.iv_topicdetail);
        TextView tvTitle=(TextView) this.getViewById(R.id.tv_maintitle);
        tvTitle.setText(getIntent().getStringExtra("title"));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent, so it has no layout params until processData
        // gives it a copy of the list's params.
        headView = inflater.inflate(R.layout.activity_topicdetail_head, null);
        tvTopicdetailMore = (LinearLayout) headView.findViewById(R.id.tv_topicdetail_more);
        ivDownArrow = (TextView) headView.findViewById(R.id.tv_topicdetail_morebg);
        tvHeadTitle = (TextView) headView.findViewById(R.id.tv_topicdetail_title);
        tvHeadContent = (TextView) headView.findViewById(R.id.tv_topicdetail_content);
    }

    void setListener() {
        // Fires when the list is scrolled near its end; loadData then asks for pageCount, the page
        // after the last one received.
        mOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                if (!noRequest) {
                    loadData();
                }
            }
        };

        //下拉显示
        tvTopicdetailMore.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Collapsing returns to two lines with an ellipsis and a down arrow; expanding
                // removes the ellipsis and shows all lineCount lines with an up arrow.
                if (isChecked) {
                    tvHeadContent.setEllipsize(TextUtils.TruncateAt.END);// 超出后...
                    tvHeadContent.setLines(2);
                    ivDownArrow.setBackgroundResource(R.mipmap.arrow_down_gray);
                    isChecked = false;
                } else {
                    tvHeadContent.setEllipsize(null); // 展开
                    tvHeadContent.setLines(lineCount);
                    ivDownArrow.setBackgroundResource(R.mipmap.arrow_up_gray);
                    isChecked = true;
                }

            }

        });
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The stay time is reported before finish so the visit is counted when leaving by
                // this icon.
                cps();
                finish();
            }
        });
    }

    private void getIntentData() {
        topicId = getIntent().getStringExtra("topicIds");
        tagId = getIntent().getStringExtra("tagIds");
        topicTagname = getIntent().getStringExtra("title");
    }

    @Override
    protected void loadData() {

        // The ids are read from the intent again here instead of from the fields set in
        // getIntentData.
        String topicId = getIntent().getStringExtra("topicIds");
        String tagIds = getIntent().getStringExtra("tagIds");
        // Without a login there is no token to send, so the user is sent to the login screen, the
        // stored login is cleared and this screen closes.
        if (ZhikeIeltsAPP.isLogin()) {
            // The request runs on an io thread and its result comes back on the main thread; this
            // activity is passed as the success callback and the inherited throwableAction handles
            // errors.
            CommunityRetrofitManager.builder()
                    .getTopicDetailPost(ZhikeIeltsAPP.getToken(),
                            topicId,
                            tagIds,
                            String.valueOf(pageCount),
                            pageSize
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this, throwableAction);
        } else {
            LaunchOperate.openLoginActivity(this);
            ZhikeIeltsAPP.logOut();
            finish();
        }

    }

    @Override
    protected void processData(TopicDetailPostBean topicDetailPostBean) {
        // A null response is ignored. Code "0" is success, "10" sends the user to log in again,
        // and any other code shows the server message.
        if (topicDetailPostBean != null) {
            if ("0".equals(topicDetailPostBean.getCode())) {
                // The header uses only the first entry of topicInfos, and the picture path is
                // appended to the avatar base URL.
                ImageLoader.getInstance().displayImage(
                        UrlConfig.UserAvatarUrl + topicDetailPostBean.getData().getTopicInfos().get(0).getPicture(),
                        ivImgIntro,
                        ImgUtil.defaultOptions);
                tvHeadTitle.setText(topicDetailPostBean.getData().getTopicInfos().get(0).getName());
                tvHeadContent.setText(topicDetailPostBean.getData().getTopicInfos().get(0).getIntroduction());
                tvHeadContent.setMovementMethod(ScrollingMovementMethod.getInstance());
                // Posting the measurement waits until the text has been laid out; arrowHandler
                // then folds the text to two lines when needed.
                tvHeadContent.post(new Runnable() {
                    @Override
                    public void run() {
                        // 行数要等布局完成后才能取到
                        lineCount = tvHeadContent.getLineCount();
                        arrowHandler.sendEmptyMessage(0);
                    }
                });

                // On the first response pageCount goes from 1 to 2, so pageCount - 1 = 1 page
                // loaded.
                pageCount++;
                noRequest = false;
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                for (int i = 0; i < topicDetailPostBean.getData().getRows().size(); i++) {
                    listData.add(topicDetailPostBean.getData().getRows().get(i));
                }
                // Paging stops once the pages loaded reach totalPage. With totalPage 3, after the
                // first page 3 <= 1 is false; after the third, pageCount is 4 and 3 <= 3 sets
                // noRequest.
                if (topicDetailPostBean.getData().getTotalPage() <= pageCount - 1) {
                    noRequest = true;
                }
                // pageCount is 2 right after the first page, so the else branch builds the list
                // once; later pages, with pageCount 3 and up, only refresh the existing adapter.
                if (pageCount > 2) {
                    if (listData.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter = new TopicDeatilAdapter(recyclerView, this, listData, this);
                    mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                    recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.addOnScrollListener(mOnScrollListener); //添加上拉监听器
                    // The header takes the list's own layout params with the width forced to the
                    // screen width, so it spans the full row.
                    LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    headParams.width = getResources().getDisplayMetrics().widthPixels;
                    headView.setLayoutParams(headParams);
                    RecyclerViewUtils.setHeaderView(recyclerView, headView);
                }
            }else if("10".equals(topicDetailPostBean.getCode())) {
                // Code "10" sends the user to log in again and clears the stored login; this
                // screen stays open.
                LaunchOperate.openLoginActivity(this);
                ZhikeIeltsAPP.logOut();
            } else {
                // If the server message cannot be shown, a generic network-error toast is used
                // instead.
                try {
                    ToastUtils.showShort(topicDetailPostBean.getMsg());
                } catch (Exception e) {
                    ToastUtils.showShort("网络错误,请稍后重试");
                }
            }
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_topicdetail;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder mHeaderBuilder) {
    }


    @Override
    public void zanClick(final String postId, final TextView zanbg, final int position, final int zannum) {
        tempZanNum = zannum;
        // The fixed argument "2" is sent with every like request.
        CommunityRetrofitManager.builder()
                .zanClick(postId,
                        ZhikeIeltsAPP.getToken(),
                        "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataDataBean>() {
                               @Override
                               public void call(DataDataBean dataBean) {
                                   // The like view is re-enabled as soon as any response arrives,
                                   // before its code is checked.
                                   zanbg.setEnabled(true);
                                   if (dataBean != null) {
                                       if ("0".equals(dataBean.getCode())) {
                                           // Code "0" counts as a like only when data parses to a
                                           // number above zero; the row is then marked liked and
                                           // its count set to zannum + 1, so 7 becomes 8.
                                           if (Integer.parseInt(dataBean.getData()) > 0) {
                                               ToastUtils.showShort("点赞成功");
                                               listData.get(position).setIsClickLiked(true);
                                               listData.get(position).setLike(zannum + 1);
                                               tempZanNum = zannum + 1;
                                               adapter.notifyDataSetChanged();
                                           }
                                       } else if ("10".equals(dataBean.getCode())) {
                                           LaunchOperate.openLoginActivity(TopicDetailActivity.this);
                                           ZhikeIeltsAPP.logOut();
                                       } else if (dataBean.getCode().startsWith("JPUSH")) {
                                           ToastUtils.showShort("点赞成功");
                                           listData.get(position).setIsClickLiked(true);
                                           listData.get(position).setLike(zannum + 1);
                                           tempZanNum = zannum + 1;
                                           adapter.notifyDataSetChanged();
                                       } else {
                                           try {
                                               // An empty message shows no toast at all.
                                               if (!TextUtils.isEmpty(dataBean.getMsg())) {
                                                   ToastUtils.showShort(dataBean.getMsg());
                                               }
                                           } catch (Exception e) {
                                               ToastUtils.showShort("网络错误,请稍后重试");
                                           }
                                       }
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed request only shows a toast; the row and its count are
                                // left unchanged.
                                ToastUtils.showShort("网络错误,请稍后重试");
                            }
                        });
    }

    @Override
    public void zanCancel(final String postId, final TextView zanbg, final int position, final int zannum) {

        tempZanNum = zannum;
        CommunityRetrofitManager.builder()
                .zanCancel(postId,
                        ZhikeIeltsAPP.getToken(),
                        "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataDataBean>() {
                               @Override
                               public void call(DataDataBean dataBean) {
                                   zanbg.setEnabled(true);
                                   if (dataBean != null) {
                                       // Same flow as zanClick, but the row is marked not liked
                                       // and its count lowered by one.
                                       if ("0".equals(dataBean.getCode())) {
                                           if (Integer.parseInt(dataBean.getData()) > 0) {
                                               ToastUtils.showShort("取消点赞");
                                               listData.get(position).setIsClickLiked(false);
                                               // The shown like count is this post's count at click
                                               // time less one, and never goes negative.
                                               listData.get(position).setLike(Math.max(zannum - 1, 0));
                                               tempZanNum = zannum - 1;
                                               adapter.notifyDataSetChanged();
                                           }
                                       } else if ("10".equals(dataBean.getCode()) || "10005".equals(dataBean.getCode())) {
                                           LaunchOperate.openLoginActivity(TopicDetailActivity.this);
                                           ZhikeIeltsAPP.logOut();
                                       } else if (dataBean.getCode().startsWith("JPUSH")) {
                                           ToastUtils.showShort("取消点赞");
                                           listData.get(position).setIsClickLiked(false);
                                           listData.get(position).setLike(Math.max(zannum - 1, 0));
                                           tempZanNum = zannum - 1;
                                           adapter.notifyDataSetChanged();
                                       } else {
                                           try {
                                               if (!TextUtils.isEmpty(dataBean.getMsg())) {
                                                   ToastUtils.showShort(dataBean.getMsg());
                                               }
                                           } catch (Exception e) {
                                               ToastUtils.showShort("网络错误,请稍后重试");
                                           }
                                       }
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtils.showShort("网络错误,请稍后重试");
                            }
                        });
    }

    @Override
    public void detailOnclick(String postId) {
        // The stay time is reported before the post's detail screen opens.
        cps();
        LaunchOperate.openCommunityThemeDetailA(this, postId);
    }

    /**
     * Created with the activity, so it handles messages on the main thread. After lineCount is
     * measured, two lines or fewer hide the toggle; more show it and fold the text to two lines
     * with an ellipsis and a down arrow.
     */
    Handler arrowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (lineCount <= 2) {//小于2行，隐藏下拉箭头
                tvTopicdetailMore.setVisibility(View.GONE);

            } else {
                tvTopicdetailMore.setVisibility(View.VISIBLE);
                tvHeadContent.setLines(2);
                tvHeadContent.setEllipsize(TextUtils.TruncateAt.END);
                ivDownArrow.setBackgroundResource(R.mipmap.arrow_down_gray);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void cps() {
        // Whole seconds since the last onResume: entering at 10000 ms and leaving at 73500 ms
        // gives 63, sent as "63秒".
        long stayTime = (System.currentTimeMillis() - enterTime) / 1000;
        // The topic id is reported when present, otherwise the tag id, together with the title
        // from the intent.
        CpsModel.cpsSimple(
                "话题查看",
                TextUtils.isEmpty(topicId) ? tagId : topicId,
                topicTagname,
                stayTime + "秒");
    }

}
