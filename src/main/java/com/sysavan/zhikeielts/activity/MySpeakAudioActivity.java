/*
 * Lists the user's recorded speaking answers page by page from the network, appends each page to a
 * recycler list and offers an edit mode for deletion. loadData requests currentPage, and
 * successful responses arrive in processData. On page 0, processData sets up the edit toggle and
 * the empty state; on every page it appends only the rows whose first answer holds a user answer.
 * Scrolling to the bottom advances currentPage and loads the next page while isCanLoadMore is
 * true, and each response sets that flag from its raw row count.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.MySpeakAudioAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.UserAudioInfo;
import com.sysavan.zhikeielts.bean.UserAudioItem;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MySpeakAudioActivity extends BaseNetActivity<UserAudioInfo> {

    private RecyclerListView lvSpeakAudio;
    /**
     * Passed to the adapter at construction; new rows are added through the adapter's addALl.
     */
    public List<UserAudioItem> audioItems;
    private MySpeakAudioAdapter audioAdapter;
    /**
     * Zero-based page index sent with each request. It is incremented before a scroll-triggered
     * load and decremented again if that load fails.
     */
    private int currentPage = 0;
    /**
     * Starts false, so scroll events before the first response load nothing.
     */
    private boolean isCanLoadMore;
    private RelativeLayout layoutEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_speakaudiolist;
    }

    public void initViews() {
        layoutEmpty = (RelativeLayout) getViewById(R.id.empty_rl);
        lvSpeakAudio = (RecyclerListView) getViewById(R.id.lv_speakaudio);
        audioItems = new ArrayList<UserAudioItem>();
        audioAdapter = new MySpeakAudioAdapter(lvSpeakAudio, this, audioItems);
        lvSpeakAudio.setAdapter(audioAdapter);
    }

    private void setListener() {
        lvSpeakAudio.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
                if (isCanLoadMore) {
                    // The page number is advanced before the request, so processData, which checks
                    // currentPage, sees the new value.
                    currentPage++;
                    loadPageData(currentPage);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        showLoading();
        loadPageData(currentPage);
    }

    @Override
    protected void processData(UserAudioInfo userAudioInfo) {
        // Only the first page sets up the edit button and the empty state; later pages just
        // append.
        if (currentPage == 0) {
            // 设置"编辑"点击事件
            mHeaderBuilder.setRightTvOperate(R.string.edit, new OnClickListener() {
                @Override
                protected void clickOperate() {
                    // An empty list hides the right text, but updateMode still runs and its result
                    // sets the label.
                    if (audioAdapter.getItemCount() == 0) {
                        mHeaderBuilder.goneRightTv();
                    }
                    boolean isDelMode = audioAdapter.updateMode();
                    if (isDelMode) {
                        mHeaderBuilder.setRightTvText(R.string.finish);
                    } else {
                        mHeaderBuilder.setRightTvText(R.string.edit);
                    }
                }
            });
            if (userAudioInfo.data.rows == null || userAudioInfo.data.rows.size() == 0) {
                layoutEmpty.setVisibility(View.VISIBLE);
                mHeaderBuilder.goneRightTv();
            }
        }
        // A null row list ends paging without touching the adapter.
        if (userAudioInfo.data.rows == null) {
            isCanLoadMore = false;
        } else {
            // Fewer than 10 rows marks the last page. The count is taken before filtering, so a
            // full page of 10 rows where 4 lack answers still allows another load.
            if (userAudioInfo.data.rows.size() < 10) {
                isCanLoadMore = false;
            } else {
                isCanLoadMore = true;
            }
            List<UserAudioItem> items = new ArrayList<>();
            for (UserAudioItem item : userAudioInfo.data.rows) {
                // Each row's content is a JSON string parsed into AnswerReportDetail, and only its
                // first AnswerResult decides whether the row is kept.
                AnswerReportDetail detail = new Gson().fromJson(item.content, AnswerReportDetail.class);
                List<AnswerResult> results = detail.answerResults;
                AnswerResult result = results.get(0);
                if (!TextUtils.isEmpty(result.userAnswer)) {
                    items.add(item);
                }
            }
            audioAdapter.addALl(items);
        }

    }

    private void loadPageData(final int page) {
        // Success results go to this activity as the subscriber. The request runs on an io thread
        // and is observed on the main thread so the handlers can update views.
        RetrofitManager.builder()
                .getMineSpeakAudioList(page, ZhikeIeltsAPP.getToken(),2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network failures show the network error view, whose retry requests
                        // currentPage again; an IllegalStateException shows the empty layout. After
                        // any other error a later page is requested again on the next scroll.
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException) {
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            layoutEmpty.setVisibility(View.VISIBLE);
                        } else if (page > 0 && page == currentPage) {
                            // For example, if page 2 fails, currentPage drops back to 1 and the
                            // next bottom scroll requests 2 again. A failure for an older page
                            // leaves currentPage alone.
                            currentPage--;
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("我的口语录音");
    }

}
