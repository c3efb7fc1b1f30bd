/*
 * Shows one reading practice question at a time, loaded over the network from an id list passed in
 * the launching intent, and lets the user step through that list. It also switches between the
 * question, a passage text panel and an answer analysis panel. loadData reads the intent extras
 * and requests the question at childPosition; processData fills the views and stores ctqaId and
 * questionId, which the later video and translation requests read. ids, childPosition and
 * selectIds are shared by the previous and next handlers, onResume and initClickState, which
 * enables or disables the two step buttons. Panel switching only toggles the visibility of scroll
 * views and cards.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.bean.ReadPriticeDetail.ChoicesBean;
import com.sysavan.zhikeielts.bean.ReadPriticeDetail.ReadPriticeDetailBean;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ReadPriticeDetailTxtBean;
import com.sysavan.zhikeielts.bean.ReportAnswerBean;
import com.sysavan.zhikeielts.bean.TopicListSpecial.QuestionsBean;
import com.sysavan.zhikeielts.bean.VideoUrlBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.service.ZhikeService;
import com.sysavan.zhikeielts.utils.KeyBoardUtil;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.widget.NavigationLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @描述 读-专项练习
 */

public class ReadPracticeDetailActivity extends BaseNetActivity<ReadPriticeDetailBean> implements NavigationLayout.NavigationListener {

    private NavigationLayout navigationLayout;
    private ImageView ivAnswerAreaState;
    private ImageView ivAnswerColse;
    private RecyclerListView answerListView;
    private ExpandableListView elWriteThink;
    private ScrollView scrollContent;
    private ScrollView scrollContentTxt;
    /**
     * Whether the Chinese translation is showing; false means the English material text is
     * visible. It is flipped after each click on the translate icon.
     */
    private boolean isChecked = false;
    private ImageView ivReadDetailQuestion;
    private ImageView ivReadDetailTxt;
    private Button btnReaDetailAnswer;
    private Button btnReaDetailTxt;
    private Button btnReadTxt;
    private CardView cvBottomLayout;
    private CardView cvAnswerBottomLayout;
    private CardView cvTxtContentLayout;
    private CardView cvAnswerNavigationContentLayout;
    private CardView cvNavigationContentLayout;
    private CardView popuLayout;
    private Button btnDetailTxt;
    private TextView tvReadDetailTitle;
    private TextView tvReadDetailContent;
    private TextView tvReadDetailPre;
    private TextView tvReadDetailNext;
    /**
     * selectIds split on commas, indexed by childPosition; stays null when selectIds holds a
     * single id.
     */
    private String[] ids;
    private QuestionsBean questionsBean;
    /**
     * Read from the intent with default 0; the value 1001 changes how the next button and onResume
     * behave.
     */
    private int typeId;
    /**
     * Id of the last loaded question, set in processData and sent as the key of the translation
     * request.
     */
    private int questionId;
    private TextView tvRranslateEngTxt;
    private TextView tvRranslateChTxt;
    private ImageView ivRranslateIcon;
    private String answer;
    /**
     * Recreated in onResume with one slot per choice, or zero slots while choices is null.
     */
    private String[] answerList;
    private List<ChoicesBean> choices;
    /**
     * Title bar builder captured in initTitleBar so processData can set the question name as the
     * title.
     */
    private ToolBarActivity.HeaderBuilder builder;
    private String questionName;
    /**
     * Index into ids of the question being shown; starts from the intent extra and moves with the
     * previous and next buttons.
     */
    private int childPosition;
    /**
     * Raw id string from the intent, either one id or ids joined by commas, e.g. "11,12,13". It
     * must not be null, since contains is called on it directly in several places.
     */
    private String selectIds;
    private int groupPosition;
    private TextView tvAnswerContent;
    private ImageView ivAnswerVideoImg;
    /**
     * Set in processData; the key requestAnswer sends to fetch the answer video details.
     */
    private String ctqaId;
    private TextView tvAnswerVideoTitle;
    private TextView tvAnswerVideoTimes;
    /**
     * Path of the first video output returned by requestAnswer; null after a failed request.
     */
    private String dest;
    private TextView tvAnswerVideoPlay;
    /**
     * Playlist address built from dest on success and cleared on failure.
     */
    private String url;
    /**
     * Latest video details request; each openAnswerAnalysis replaces it, and onDestroy
     * unsubscribes whichever one it holds then.
     */
    private Subscription answerSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initClickState runs last because it needs the step views from initViews and reads
        // selectIds, ids and childPosition, so loadData must have stored those already.
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
        initClickState();
    }

    /**
     * Looks up every view once; all listeners and panel methods rely on these fields being
     * non-null.
     */
    private void initViews() {
        scrollContent = getViewById(R.id.content);
        scrollContentTxt = getViewById(R.id.sl_content_txt);
        navigationLayout = getViewById(R.id.navigation_layout);
        ivAnswerAreaState = getViewById(R.id.iv_answer_area_state);
        ivAnswerColse = getViewById(R.id.iv_read_detail_answer);
        answerListView = getViewById(R.id.answer_listview);
        tvReadDetailTitle = getViewById(R.id.tv_read_detail_title);
        tvReadDetailContent = getViewById(R.id.tv_read_detail_content);
        tvReadDetailPre = getViewById(R.id.tv_read_detail_pre);
        tvReadDetailNext = getViewById(R.id.tv_read_detail_next);
        tvRranslateEngTxt = getViewById(R.id.tv_read_detail_english);
        tvRranslateChTxt = getViewById(R.id.tv_read_detail_ch);
        ivRranslateIcon = getViewById(R.id.iv_translate_txt);
        ivReadDetailQuestion = getViewById(R.id.iv_read_detail_question);
        ivReadDetailTxt = getViewById(R.id.iv_read_detail_txt);
        btnReaDetailAnswer = getViewById(R.id.btn_read_detail_answer);
        btnReaDetailTxt = getViewById(R.id.btn_read_detail_txt);
        btnReadTxt = getViewById(R.id.btn_read_txt);
        cvBottomLayout = getViewById(R.id.bottom_layout);
        cvAnswerBottomLayout = getViewById(R.id.bottom_answer_analysis_layout);
        cvTxtContentLayout = getViewById(R.id.bottom_txt_analysis_layout);
        cvAnswerNavigationContentLayout = getViewById(R.id.navigation_content_answer);
        cvNavigationContentLayout = getViewById(R.id.navigation_content);
        popuLayout = getViewById(R.id.operate_view);
        btnDetailTxt = getViewById(R.id.btn_detail_txt);
        tvAnswerContent = getViewById(R.id.tv_read_answer_detail_content);
        ivAnswerVideoImg = getViewById(R.id.iv_writededemo_img);
        tvAnswerVideoTimes = getViewById(R.id.tv_writededemo_time);
        tvAnswerVideoTitle = getViewById(R.id.tv_writedemo_title);
        tvAnswerVideoPlay = getViewById(R.id.tv_writedemo_play);
    }

    private void setListener() {
        navigationLayout.registNaviListener(this);
        // Opens the image viewer with an empty image address and position 0.
        ivReadDetailQuestion.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                Intent intent = new Intent(ReadPracticeDetailActivity.this, ScanImgsActivity.class);
                intent.putExtra("imgurl", "");
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
        });
        tvReadDetailPre.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // childPosition stays at 0 or above because initClickState disables this button at
                // index 0.
                childPosition--;
                initClickState();
                requestData(ids[childPosition]);
            }
        });
        tvReadDetailNext.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                initClickState();
                // For typeId 1001 the click neither changes childPosition nor requests a question.
                if (typeId == 1001) {
                    ReportAnswerBean reportAnswerBean = new ReportAnswerBean();
                    List<ReportAnswerBean.DataBean> bean = new ArrayList<>();
                    reportAnswerBean.setData(bean);

                } else if (ids != null) {
                    // Advances only when there is an id list; with a single id ids stays null and
                    // the click does nothing more. initClickState disables the button at the last
                    // index, keeping childPosition inside ids, and this second call refreshes the
                    // states for the new index.
                    childPosition++;
                    initClickState();
                    requestData(ids[childPosition]);
                    ToastUtils.showShort("下一题！");
                }
            }
        });
        // The answer and text panels each have an open button and a close icon; btnDetailTxt and
        // btnReadTxt are further entry points to the same open methods.
        btnReaDetailAnswer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                openAnswerAnalysis();
            }
        });
        btnReaDetailTxt.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                openTxtAnalysis();
            }
        });
        btnDetailTxt.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                openTxtAnalysis();
            }
        });
        ivReadDetailTxt.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                closeTxtAnalysis();
            }
        });
        ivAnswerColse.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                closeAnswerAnalysis();
            }
        });
        // openAnswerAnalysis hides the text scroll and text card itself, so this can switch to the
        // answer panel without closeTxtAnalysis being called first.
        btnReadTxt.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                openAnswerAnalysis();
            }
        });
        ivRranslateIcon.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Switching to Chinese requests the translation again on every switch; switching
                // back only swaps visibility and keeps the last fetched text in the hidden view.
                if (!isChecked) {
                    tvRranslateChTxt.setVisibility(View.VISIBLE);
                    tvRranslateEngTxt.setVisibility(View.GONE);
                    ivRranslateIcon.setImageResource(R.mipmap.translate_sel);
                    requestRranslateChTxt();
                } else {
                    tvRranslateChTxt.setVisibility(View.GONE);
                    ivRranslateIcon.setImageResource(R.mipmap.translate_nor);
                    tvRranslateEngTxt.setVisibility(View.VISIBLE);
                }
                isChecked = !isChecked;
            }
        });
    }

    /**
     * Builds its own Retrofit client against the video base URL instead of using
     * QuestionRetrofitManager. It needs ctqaId from the last processData call. On failure the
     * message is logged and the video fields are cleared.
     */
    private void requestAnswer() {
        // 1.OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient();
        // 2.Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("http://video.example/api/slice/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ZhikeService zhikeService = retrofit.create(ZhikeService.class);
        answerSubscription = zhikeService.getVideoUrl(String.valueOf(ctqaId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VideoUrlBean>() {
                               @Override
                               public void call(final VideoUrlBean videoUrlBean) {
                                   // Only the first entry of the dest list is used; the duration
                                   // is treated as seconds by secToTime, e.g. 125 is shown as
                                   // 02:05.
                                   dest = videoUrlBean.getData().getDest().get(0).getDest();
                                   tvAnswerVideoTimes.setText("视频时长："+secToTime(videoUrlBean.getData().getDuration()));
                                   tvAnswerVideoTitle.setText(videoUrlBean.getData().getName());
                                   // The playlist address joins the media host, dest and a fixed
                                   // playlist file name.
                                   url = "http://media.example" + dest + "/dest.m3u8";
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   LogUtils.e(throwable.getMessage());
                                   // Clearing the fields on failure keeps a previous question's
                                   // video title, duration and address from staying on screen.
                                   tvAnswerVideoTitle.setText("");
                                   tvAnswerVideoTimes.setText("");
                                   dest = null;
                                   url = null;
                               }
                           }

                );

    }

    /**
     * Formats a count of seconds as mm:ss under one hour and hh:mm:ss from one hour up. E.g. 3725
     * gives minute 62, so hour 1, minute 2 and second 3725-3600-120=5, giving 01:02:05. Zero or
     * negative gives 00:00, and 100 hours or more, 360000 seconds and up, is capped at 99:59:59.
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                // Seconds are what remains after whole hours and minutes, the same value as time %
                // 60.
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 gives 07; 10 and above and negative values are
     * printed as they are, e.g. 42 or -3.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Uses questionId from the last processData call and shows only the text of the first item.
     * On error the text is cleared and a short message is shown.
     */
    private void requestRranslateChTxt() {
        QuestionRetrofitManager.builder().getRranslateChTxt(String.valueOf(questionId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReadPriticeDetailTxtBean>() {
                    @Override
                    public void call(ReadPriticeDetailTxtBean bean) {
                        tvRranslateChTxt.setText(bean.getData().getData().get(0).getContent().getText());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tvRranslateChTxt.setText("");
                        ToastUtils.showShort("翻译加载失败");
                    }
                });
    }

    /**
     * 网络请求
     */
    public void requestData(String ids) {
        // The activity itself is the success subscriber and throwableAction, from BaseNetActivity,
        // the error subscriber; loadData builds the same chain inline.
        QuestionRetrofitManager.builder().getQuestion(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, throwableAction);
    }

    /**
     * Requests the video details each time the panel opens, then shows the question scroll with
     * the answer card and answer navigation, hiding the text card, the operate view and the normal
     * bottom and navigation cards.
     */
    private void openAnswerAnalysis() {
        requestAnswer();
        scrollContentTxt.setVisibility(View.GONE);
        scrollContent.setVisibility(View.VISIBLE);
        cvTxtContentLayout.setVisibility(View.GONE);
        popuLayout.setVisibility(View.GONE);
        cvBottomLayout.setVisibility(View.GONE);
        cvAnswerBottomLayout.setVisibility(View.VISIBLE);
        cvAnswerNavigationContentLayout.setVisibility(View.VISIBLE);
        cvNavigationContentLayout.setVisibility(View.GONE);
    }

    /**
     * Restores the question view; the text card is left untouched because openAnswerAnalysis
     * already hid it.
     */
    private void closeAnswerAnalysis() {
        scrollContentTxt.setVisibility(View.GONE);
        scrollContent.setVisibility(View.VISIBLE);
        popuLayout.setVisibility(View.VISIBLE);
        cvBottomLayout.setVisibility(View.VISIBLE);
        cvAnswerBottomLayout.setVisibility(View.GONE);
        cvAnswerNavigationContentLayout.setVisibility(View.GONE);
        cvNavigationContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the passage scroll and text card and hides every bottom and navigation card, so
     * closeTxtAnalysis has to bring back the operate view and the normal bottom and navigation
     * cards.
     */
    public void openTxtAnalysis() {
        scrollContentTxt.setVisibility(View.VISIBLE);
        scrollContent.setVisibility(View.GONE);
        cvTxtContentLayout.setVisibility(View.VISIBLE);
        popuLayout.setVisibility(View.GONE);
        cvBottomLayout.setVisibility(View.GONE);
        cvAnswerBottomLayout.setVisibility(View.GONE);
        cvAnswerNavigationContentLayout.setVisibility(View.GONE);
        cvNavigationContentLayout.setVisibility(View.GONE);
    }

    /**
     * Ends in the same visibility state as closeAnswerAnalysis, and also hides the text card.
     */
    private void closeTxtAnalysis() {
        scrollContentTxt.setVisibility(View.GONE);
        scrollContent.setVisibility(View.VISIBLE);
        cvTxtContentLayout.setVisibility(View.GONE);
        popuLayout.setVisibility(View.VISIBLE);
        cvBottomLayout.setVisibility(View.VISIBLE);
        cvAnswerBottomLayout.setVisibility(View.GONE);
        cvAnswerNavigationContentLayout.setVisibility(View.GONE);
        cvNavigationContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void operateClick(NavigationLayout.NavigationState naviState) {
        // Collapsed shows the down arrow and the step buttons; expanded shows the up arrow, closes
        // the soft keyboard and hides the step buttons.
        if (naviState == NavigationLayout.NavigationState.COLLAPSED) {
            ivAnswerAreaState.setImageResource(R.mipmap.arrow_down_gray);
            tvReadDetailPre.setVisibility(View.VISIBLE);
            tvReadDetailNext.setVisibility(View.VISIBLE);
        } else {
            ivAnswerAreaState.setImageResource(R.mipmap.arrow_up_gray);
            KeyBoardUtil.closeSoft(ReadPracticeDetailActivity.this, navigationLayout.getWindowToken());
            tvReadDetailPre.setVisibility(View.GONE);
            tvReadDetailNext.setVisibility(View.GONE);
        }
    }

    /**
     * Keyboard changes reported by NavigationLayout need no handling here.
     */
    @Override
    public void keyboardState(boolean isKeyboardShow) {

    }

    /**
     * With several ids, previous is disabled at index 0 and next at the last index, e.g. for
     * "11,12,13" index 0 greys previous and index 2 greys next. With one id, next stays enabled
     * and previous disabled. The first branch reads ids, so it must already be split whenever
     * selectIds contains a comma.
     */
    private void initClickState() {
        if (selectIds.contains(",")) {
            if (childPosition == 0) {
                tvReadDetailPre.setBackgroundResource(R.drawable.bg_999999);
                tvReadDetailPre.setTextColor(getResources().getColor(R.color.color_999999));
                tvReadDetailPre.setEnabled(false);
            } else {
                tvReadDetailPre.setBackgroundResource(R.drawable.sel_tv_pressed_00b5e9);
                tvReadDetailPre.setTextColor(getResources().getColor(R.color.color_00b5e9));
                tvReadDetailPre.setEnabled(true);
            }
            if (childPosition == ids.length - 1) {
                tvReadDetailNext.setBackgroundResource(R.drawable.bg_999999);
                tvReadDetailNext.setTextColor(getResources().getColor(R.color.color_999999));
                tvReadDetailNext.setEnabled(false);
            } else {
                tvReadDetailNext.setBackgroundResource(R.drawable.sel_tv_pressed_00b5e9);
                tvReadDetailNext.setTextColor(getResources().getColor(R.color.color_00b5e9));
                tvReadDetailNext.setEnabled(true);
            }
        } else {
            tvReadDetailNext.setBackgroundResource(R.drawable.sel_tv_pressed_00b5e9);
            tvReadDetailNext.setTextColor(getResources().getColor(R.color.color_00b5e9));
            tvReadDetailNext.setEnabled(true);
            tvReadDetailPre.setBackgroundResource(R.drawable.bg_999999);
            tvReadDetailPre.setTextColor(getResources().getColor(R.color.color_999999));
            tvReadDetailPre.setEnabled(false);
        }
    }

    /**
     * Runs on every resume. It refreshes the button states and requests the current question
     * again. answerList is sized to the number of choices, or is empty while choices is unset. For
     * typeId 1001, selectIds is split again. Other types use ids at childPosition, or selectIds
     * when it holds a single id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initClickState();
        answerList = new String[choices == null ? 0 : choices.size()];
        if (typeId == 1001) {
            if (selectIds.contains(",")) {
                ids = selectIds.split(",");
                requestData(ids[childPosition]);
            } else {
                requestData(selectIds);
            }
        } else {
            requestData(ids != null ? ids[childPosition] : selectIds);
            // For these types the toast appears on every resume, not only after a step.
            ToastUtils.showShort("下一题！");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the views go away, since the callbacks write to TextViews and to dest
        // and url.
        if (answerSubscription != null) {
            answerSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_read_practice_detail;
    }

    @Override
    protected void loadData() {
        questionsBean = (QuestionsBean) getIntent().getSerializableExtra("bean");
        typeId = getIntent().getIntExtra("typeId", 0);
        // selectIds has no default value; the contains call below needs it non-null.
        selectIds = getIntent().getStringExtra("selectIds");
        groupPosition = getIntent().getIntExtra("groupPosition", 0);
        childPosition = getIntent().getIntExtra("childPosition", 0);
        questionName = getIntent().getStringExtra("title");
        // The childPosition taken from the intent is used directly as an index, so it must be
        // within the split ids.
        if (selectIds.contains(",")) {
            ids = selectIds.split(",");

            QuestionRetrofitManager.builder().getQuestion(ids[childPosition])
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this, throwableAction);
        } else {
            QuestionRetrofitManager.builder().getQuestion(selectIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this, throwableAction);
        }
    }

    @Override
    protected void processData(ReadPriticeDetailBean bean) {
        // ctqaId and questionId are kept for requestAnswer and requestRranslateChTxt, which read
        // them when the answer panel opens or the translation is switched on.
        ctqaId = bean.getData().getCtqaId();
        questionId = bean.getData().getId();
        // builder comes from initTitleBar and must be set before the first response arrives.
        builder.setTitle(bean.getData().getName());
        tvReadDetailContent.setText(bean.getData().getContent().getQuestion_detail().getQuestion().getText());
        tvAnswerContent.setText(bean.getData().getContent().getQuestion_detail().getAnswer_analysis().getText());
        // The material text fills the English view that the translate toggle swaps with the
        // Chinese one.
        tvRranslateEngTxt.setText(bean.getData().getContent().getMaterial().getText());
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        this.builder = builder;
    }
}
