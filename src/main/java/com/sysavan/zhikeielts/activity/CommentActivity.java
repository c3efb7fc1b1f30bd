/*
 * Shows a paged list of comments for one post and lets the user post text or audio comments,
 * optionally as replies to another comment. loadData fetches page pageCount of pageSize rows for
 * the post id from the intent, and processData appends the rows, advances pageCount and creates or
 * refreshes the adapter. Scrolling to the bottom asks for the next page, guarded by noRequest and
 * loadingPage. Sending builds a form body from the current reply target, posts it, and on success
 * resets to page one and reloads. The adapter's click callback toggles the reply target that the
 * next send uses.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.CommentAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.CommentBean;
import com.sysavan.zhikeielts.bean.DataDataBean;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.widget.chat.ChatActionView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * desc   : 评论列表页
 */
public class CommentActivity extends BaseNetActivity<CommentBean> implements CommentAdapter.Callback {
    /**
     * Read again from the intent on every load; "0" is only the starting value.
     */
    private String postId = "0";
    /**
     * Sent as "commentId"; "0" is the value used whenever the comment is not a reply.
     */
    private String replyToId = "0";
    private String replyToUserID = "";
    private String postName;
    /**
     * One-based number of the next page to request; processData advances it only after a non-empty
     * page.
     */
    private int pageCount = 1;
    private String pageSize = "10";
    private ChatActionView chatActionView;
    private RecyclerListView lv_chat;
    private List<CommentBean.DataBean.RowsBean> beanList;
    private FrameLayout emptyLayout;
    private CommentAdapter mChattingListAdapter;
    private boolean noRequest; //无数据了不再去请求
    private boolean loadingPage; //请求进行中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beanList = new ArrayList<>();
        initViews();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_comment;
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("评论");
    }

    void initViews() {
        chatActionView = (ChatActionView) getViewById(R.id.chat_action_view);
        emptyLayout = (FrameLayout) getViewById(R.id.nodata_view);
        lv_chat = (RecyclerListView) getViewById(R.id.lv_chat);
        chatActionView.setSendAudioMsgListener(new ChatActionView.SendMsgListener() {
            @Override
            public void sendAudioMsg(String voicePath, int timeLen) {
                // Each send first reports the action through CpsModel.cpsSimple with the post id
                // and name, then posts the comment.
                cps();
                sendComment(getAudioParam(voicePath, timeLen));
            }

            @Override
            public void sendTxtMsg(String msgContent) {
                cps();
                sendComment(getTextParam(msgContent));
            }
        });
    }

    // 发表评论
    private void cps() {
        CpsModel.cpsSimple("评论", postId, postName, "");
    }

    void setListener() {
        lv_chat.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
                // Reaching the bottom fetches the next page unless the last response was empty,
                // a request is still running or the device is offline.
                if (!noRequest && !loadingPage) {
                    if (NetUtil.isNetworkConnected()) {
                        loadData();
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // With no "id" extra nothing is requested and loadingPage is never set, so a later scroll
        // to the bottom can try again.
        postId = getIntent().getStringExtra("id");
        postName = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(postId)) {
            // Set before the request so scrollToBottom cannot start a second fetch of the same
            // page; doOnTerminate clears it after either success or error.
            loadingPage = true;
            // Results are delivered to this activity as the subscriber and errors to the inherited
            // throwableAction; the page number travels as a string.
            CommunityRetrofitManager.builder().getComments(postId, pageCount + "", pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            loadingPage = false;
                        }
                    })
                    .subscribe(this, throwableAction);
        }
    }

    @Override
    protected void processData(CommentBean commentBean) {
        if (commentBean != null) {
            if ("0".equals(commentBean.getCode()) && commentBean.getData() != null) {
                // An empty first page shows the empty view, while an empty later page only stops
                // further paging and keeps the rows already shown; neither case advances
                // pageCount.
                if (pageCount == 1) {
                    if (commentBean.getData().getRows() == null || commentBean.getData().getRows().size() == 0) {
                        lv_chat.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        noRequest = true;
                        return;
                    }
                } else {
                    if (commentBean.getData().getRows() == null || commentBean.getData().getRows().size() == 0) {
                        noRequest = true;
                        return;
                    }
                }
                lv_chat.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                pageCount++;
                noRequest = false;
                for (int i = 0; i < commentBean.getData().getRows().size(); i++) {
                    beanList.add(commentBean.getData().getRows().get(i));
                }
                // pageCount was just incremented, so after the first page it is 2: loading page 1
                // moves it 1→2 and builds the adapter, loading page 2 moves it 2→3 and only
                // notifies. After a send resets pageCount to 1 and replaces beanList, a new
                // adapter is built around the new list.
                if (pageCount > 2) {
                    mChattingListAdapter.notifyDataSetChanged();
                } else {
                    mChattingListAdapter = new CommentAdapter(lv_chat, this, beanList, this);
                    lv_chat.setAdapter(mChattingListAdapter);
                }
            } else if ("10".equals(commentBean.getCode())) {
                LaunchOperate.openLoginActivity(this);
                ZhikeIeltsAPP.logOut();
            } else if ("30002".equals(commentBean.getCode())) {
                ToastUtils.showShort("帖子不存在");
            } else {
                try {
                    ToastUtils.showShort(commentBean.getMsg());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * True while a reply target is set; flipped on every comment click.
     */
    private boolean isSendOther;

    @Override
    public void click(String pid, String name, String replyToUserID) {
        chatActionView.operateTxtModel();
        // A click while a reply target is set cancels the reply instead of switching targets:
        // tapping A replies to A, then tapping B returns to a plain comment.
        if (isSendOther) {
            chatActionView.getChatMsgEt().setHint("评论");
            replyToId = "0";
            this.replyToUserID = "";
            isSendOther = false;
        } else {
            chatActionView.getChatMsgEt().setHint("@" + name);
            replyToId = pid;
            this.replyToUserID = replyToUserID;
            isSendOther = true;
        }
    }

    private void sendComment(FormBody requestbody) {
        CommunityRetrofitManager.builder().commitComment(requestbody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataDataBean>() {
                    @Override
                    public void call(DataDataBean dataBean) {
                        if (dataBean != null) {
                            // "0" and any code starting with "JPUSH" are both handled as success:
                            // the page counter is reset, the list replaced and the first page
                            // loaded again.
                            if ("0".equals(dataBean.getCode())) {
                                ToastUtils.showShort("评论成功");
                                pageCount = 1;
                                beanList = new ArrayList<>();
                                loadData();
                            } else if ("10".equals(dataBean.getCode())) {
                                LaunchOperate.openLoginActivity(CommentActivity.this);
                                ZhikeIeltsAPP.logOut();
                            } else if (dataBean.getCode().startsWith("JPUSH")) {
                                ToastUtils.showShort("评论成功");
                                pageCount = 1;
                                beanList = new ArrayList<>();
                                loadData();
                            } else {
                                try {
                                    if (!TextUtils.isEmpty(dataBean.getMsg())) {
                                        ToastUtils.showShort(dataBean.getMsg());
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showShort("服务器异常,请稍后重试");
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showShort("网络错误");
                    }
                });

    }

    // 发表评论text
    private FormBody getTextParam(String body) {
        return requestBody(0, body, "");
    }

    // 发表评论audio
    private FormBody getAudioParam(String audio_url, int time) {
        // Audio comments send the duration as content, for example 12 becomes "12''", and put the
        // file URL in the attachment's audios list.
        return requestBody(1, time + "''", audio_url);
    }

    /**
     * Type 0 (text) sends empty audios, images and videos lists, and type 1 (audio) puts audioUrl
     * alone in audios. Any exception, for example from encoding, leaves the result null, and that
     * null is passed on to sendComment as it is.
     */
    private FormBody requestBody(int type, String body, String audioUrl) {
        FormBody requestbody = null;
        try {
            Map<String, List<String>> map = null;
            if (type == 0) {
                map = new HashMap<>();
                map.put("audios", new ArrayList<>());
                map.put("images", new ArrayList<>());
                map.put("videos", new ArrayList<>());
            } else if (type == 1) {
                map = new HashMap<>();
                List<String> list = new ArrayList<>();
                list.add(audioUrl);
                map.put("audios", list);
                map.put("images", new ArrayList<>());
                map.put("videos", new ArrayList<>());
            }
            String json = new Gson().toJson(map);
            // Reply fields are taken as they stand at send time, so the target chosen by the last
            // click applies to this comment.
            requestbody = new FormBody.Builder()
                    .add("postId", postId)
                    .add("commentId", replyToId)
                    .add("replyToUserId", replyToUserID)
                    .add("examId", "2")//考试类型
                    .add("content", URLEncoder.encode(body, "UTF-8").replaceAll("\\+", "%20"))
                    .add("attachment", json)
                    .add("token", ZhikeIeltsAPP.getToken())
                    .add("source", "3")
                    .build();
        } catch (Exception e) {
        }
        return requestbody;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The adapter is stopped on both onStop and onDestroy; the null check covers leaving
        // before a first non-empty page has created it.
        if (mChattingListAdapter != null)
            mChattingListAdapter.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mChattingListAdapter != null)
            mChattingListAdapter.stop();
    }

}
