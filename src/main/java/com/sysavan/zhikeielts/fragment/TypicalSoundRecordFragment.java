/*
 * Lists example recordings for a speaking question followed by paged user recordings, with
 * playback handled by UserListeningAdapter. setQuestionId or refreshData calls loadData, which
 * resets paging, builds a fresh adapter and fires two independent requests. One request fetches
 * example texts with audio, which are inserted at the top; the other fetches the first page of
 * user recordings, which is appended. loadDataState counts finished requests, and showData hides
 * loading and toggles the empty notice once it reaches two, in whichever order the replies arrive.
 * Scrolling to the bottom asks for the next page while isCanLoadMore is set, and onPause stops
 * playback.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.SpeakPracticeActivity;
import com.sysavan.zhikeielts.adapter.UserListeningAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ContentBean;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.DataBean;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.DataBeans;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ReadPriticeDetailTxtBean;
import com.sysavan.zhikeielts.bean.TypicalListeningInfo;
import com.sysavan.zhikeielts.bean.UserListeningData;
import com.sysavan.zhikeielts.bean.UserListeningInfo;
import com.sysavan.zhikeielts.bean.UserListeningItem;
import com.sysavan.zhikeielts.bean.UserListeningStarInfo;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TypicalSoundRecordFragment extends BaseFragment {
    private RecyclerListView listView;
    private TextView tvEmptyNotice;
    private UserListeningAdapter adapter;
    private List<UserListeningItem> listeningItems;
    private List<UserListeningItem> typicalItems;
    private String questionId;
    /**
     * Zero-based index of the last user-recording page requested; it is lowered again if that page
     * fails.
     */
    private int currentPage = 0;
    /**
     * Set once a page returns exactly 10 rows, which lets scrolling to the bottom request further
     * pages.
     */
    private boolean isCanLoadMore = false;
    /**
     * Counts finished requests, whether they succeeded or failed. loadData resets it to 0 and each
     * reply adds one, so 2 means both initial requests are done. Later page replies push it to 3,
     * 4 and so on, which still passes the check in showData.
     */
    private int loadDataState = 0;

    public static TypicalSoundRecordFragment newInstance() {
        TypicalSoundRecordFragment fragment = new TypicalSoundRecordFragment();
        return fragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_typical_sound_record;
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListener();

    }

    /**
     * Needs the views to exist, since loadData uses listView and the loading view.
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
        loadData();
    }


    private void setListener() {
        listView.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
                // Each scroll to the bottom, while more pages may follow, raises the page number
                // before the request goes out.
                if (isCanLoadMore) {
                    currentPage++;
                    loadUserListening(currentPage);
                }
            }

        });
    }

    private void loadData() {
        showLoading();
        // Resetting before the requests go out lets showData count the two replies from zero.
        loadDataState = 0;
        currentPage = 0;
        // A new adapter and list replace the old ones, so items from a previous question are
        // dropped rather than mixed in.
        initAdapter();
        loadTypicalListening();
        loadUserListening(currentPage);
    }

    /**
     * Puts a new recording on top of an empty list, or just below the first item otherwise: with
     * items [A, B] the result is [A, new, B].
     */
    public void addData(UserListeningItem listeningItem) {
        if (adapter.getItemCount() == 0) {
            adapter.add(listeningItem);
        } else {
            adapter.add(1, listeningItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The null checks here and in setCanJustPlay cover calls made before loadData has created the
     * adapter.
     */
    public void resetMediaPlayer() {
        if (adapter != null) {
            adapter.resetMediaPlayer();
        }
    }

    public void setCanJustPlay(boolean isCanJustPlay) {
        if (adapter != null) {
            adapter.setCanJustPlay(isCanJustPlay);
        }
    }


    private void initAdapter() {
        listeningItems = new ArrayList<>();
        adapter = new UserListeningAdapter(listView, getContext(), listeningItems);
        // Before an item starts playing, the host's recording state is reset; the host must be
        // SpeakPracticeActivity.
        adapter.registPlayCallback(new UserListeningAdapter.PlayCallback() {
            @Override
            public void playAudio() {
                SpeakPracticeActivity activity = (SpeakPracticeActivity) getActivity();
                activity.resetMediaRecordState();
            }
        });
        listView.setAdapter(adapter);
    }

    private void loadUserListening(final int page) {
        RetrofitManager.builder().getTypicalListening(questionId, page, ZhikeIeltsAPP.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserListeningInfo>() {
                    @Override
                    public void call(UserListeningInfo userListeningInfo) {
                        // A reply with a count of 0 adds nothing but still counts toward
                        // loadDataState.
                        if (userListeningInfo.data.count > 0) {
                            final UserListeningData listeningData = userListeningInfo.data;
                            proceseUserListening(listeningData);
                        }
                        loadDataState++;
                        showData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Rolling back lets the next scroll ask for the same page again. If page 2
                        // fails while currentPage is 2, it drops to 1, and the next scroll
                        // requests 2. The first page, 0, is never rolled back.
                        if (page > 0 && page == currentPage) {
                            currentPage--;
                        }
                        throwable.printStackTrace();
                        loadDataState++;
                        showData();
                    }
                });
    }

    // both requests (typical and user recordings) must finish before loading is hidden
    private void showData() {
        if (loadDataState >= 2) {
            goneLoading();
            if (adapter.getItemCount() == 0) {
                tvEmptyNotice.setVisibility(View.VISIBLE);
            } else {
                tvEmptyNotice.setVisibility(View.GONE);
            }
        }
    }

    private void loadTypicalListening() {
        QuestionRetrofitManager.builder()
                .getRranslateChTxt(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReadPriticeDetailTxtBean>() {
                    @Override
                    public void call(ReadPriticeDetailTxtBean readPriticeDetailTxtBean) {
                        DataBean dataBean = readPriticeDetailTxtBean.getData();
                        // Null data or an empty list still counts as a finished request, so
                        // loading can end.
                        if (dataBean == null) {
                            loadDataState++;
                            showData();
                            return;
                        }
                        List<DataBeans> dataBeanses = dataBean.getData();
                        if (dataBeanses == null || dataBeanses.size() <= 0) {
                            loadDataState++;
                            showData();
                            return;
                        }
                        typicalItems = new ArrayList<>();
                        for (DataBeans dataBeans1 : dataBeanses) {
                            ContentBean contentBean = dataBeans1.getContent();
                            // Entries without content are skipped. Each kept entry gets its audio
                            // URL by prefixing UrlConfig.MediaHostUrl to the audio path, plus star
                            // info of zero.
                            if (contentBean == null) {
                                continue;
                            }
                            UserListeningItem typicalListeningItem = new UserListeningItem();
                            TypicalListeningInfo typicalListeningInfo = new TypicalListeningInfo(UrlConfig.MediaHostUrl + contentBean.getAudio(), contentBean.getText());
                            typicalListeningItem.typicalInfo = typicalListeningInfo;
                            typicalListeningItem.starInfo = new UserListeningStarInfo(0, 0);
                            typicalItems.add(typicalListeningItem);
                        }
                        if (typicalItems.size() > 0) {
                            processTypicalListening(typicalItems);
                        } else {
                            // If every entry lacked content, the notice is shown now when the list
                            // is empty; showData checks this again once both requests are done.
                            if (adapter.getItemCount() == 0) {
                                tvEmptyNotice.setVisibility(View.VISIBLE);
                            }
                        }
                        loadDataState++;
                        showData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        loadDataState++;
                        showData();
                    }
                });
    }

    private void proceseUserListening(UserListeningData userListeningData) {
        // a full page of 10 rows means more pages may follow
        if (userListeningData.rows != null && userListeningData.rows.size() == 10) {
            isCanLoadMore = true;
        }
        // Rows are appended after the items already present, so later pages land below earlier
        // ones and below the example items.
        final List<UserListeningItem> items = userListeningData.rows;
        adapter.addALl(items);
    }

    private void processTypicalListening(List<UserListeningItem> entityItems) {
        // Inserted at index 0 so examples sit above user recordings even when the user page
        // arrived first.
        adapter.addALl(0, entityItems);
    }

    private void initViews() {
        tvEmptyNotice = (TextView) getViewById(R.id.tv_empty_notice);
        listView = (RecyclerListView) getViewById(R.id.listview);
    }


    @Override
    public void onPause() {
        // Any exception from stopping playback, including one from an adapter that loadData has
        // not yet created, is printed so super.onPause still runs.
        try {
            adapter.stopMediaPlayer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }
}
