/*
 * Lists saved practice sessions, each with a progress bar and a button whose label and action
 * depend on whether progress has reached the total answer count. Finished listening (5) and
 * reading (6) sessions open the report page, and finished speaking (8) sessions reopen the
 * speaking screen. Unfinished sessions reopen the matching practice screen at the saved progress.
 * Question ids arrive as one comma-separated string and are split into a list before launch.
 * Whether that list has more than one entry sets the boolean passed to LaunchOperate. Any other
 * subject id does nothing on click.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.PracticeHistoryBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

/**
 *  练习历史
 */

public class PracticeHistoryAdapter extends BaseRecycleListViewAdapter<PracticeHistoryBean.DataBean.RowsBean> {


    public PracticeHistoryAdapter(RecyclerListView listView, Context context, List<PracticeHistoryBean.DataBean.RowsBean> data) {
        super(listView, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_practicehistory_itemview;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        final PracticeHistoryBean.DataBean.RowsBean ieltsListContent = mData.get(position);
        TextView tv_practicename = (TextView) holder.getView(R.id.tv_practicetitle);
        TextView tv_practicetime = (TextView) holder.getView(R.id.tv_practicetime);
        TextView tv_countinepractice = (TextView) holder.getView(R.id.tv_countinepractice);
        TextView tv_practice_precent = (TextView) holder.getView(R.id.tv_practice_precent);
        ProgressBar pbPractice = (ProgressBar) holder.getView(R.id.pb_practice);

        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. On a recycled row with an old max of 5, setting progress 8 first would show 5
        // instead of 8 of 10.
        pbPractice.setMax(ieltsListContent.getTotalAnswers());
        pbPractice.setProgress(ieltsListContent.getProgress());
        // Shown as answered over total, e.g. "3/10".
        tv_practice_precent.setText("" + ieltsListContent.getProgress() + "/" + ieltsListContent.getTotalAnswers());

        tv_practicename.setText(ieltsListContent.getPracticeName());
        // getUpdateTime is formatted by TimeUtil.formatTime.
        tv_practicetime.setText(TimeUtil.formatTime(ieltsListContent.getUpdateTime()));
        // Progress at or above the total counts as finished, so a total of 0 always shows 查看报告.
        if (ieltsListContent.getProgress() >= ieltsListContent.getTotalAnswers()) {
            tv_countinepractice.setBackgroundResource(R.drawable.bg_ff5438);
            tv_countinepractice.setTextColor(mContext.getResources().getColor(R.color.color_ff5438));
            tv_countinepractice.setText("查看报告");
        } else {
            tv_countinepractice.setBackgroundResource(R.drawable.bg_00b5e9);
            tv_countinepractice.setTextColor(mContext.getResources().getColor(R.color.color_00b5e9));
            tv_countinepractice.setText("继续练习");
        }

        // The listener is the project's own OnClickListener, which runs its work in clickOperate.
        tv_countinepractice.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                String practiceName = ieltsListContent.getPracticeName();
                String questionIds = ieltsListContent.getQuestionList();
                ieltsListContent.getItemId();
                String practiceId = ieltsListContent.getPracticeId();
                String subjectId = String.valueOf(ieltsListContent.getSubjectId());
                // The session's own id is passed on as the answer paper id to every launch below.
                String answerPaperId = ieltsListContent.getId();


                // This repeats the bind-time test, so the action always matches the label shown on
                // the button.
                if (ieltsListContent.getProgress() >= ieltsListContent.getTotalAnswers()) {
                    //全部做完了，查看报告页面
                    //subjectId 5听力，6阅读，8口语
                    if (ieltsListContent.getSubjectId() == 6) {
                        LaunchOperate.openReportActivity(mContext, answerPaperId, subjectId, practiceId, practiceName, questionIds);
                    } else if (ieltsListContent.getSubjectId() == 5) {
                        LaunchOperate.openReportActivity(mContext, answerPaperId, subjectId, practiceId, practiceName, questionIds);
                    } else if (ieltsListContent.getSubjectId() == 8) {
                        // Splitting examples: "12,34,56" gives three ids, "12" gives one, and an
                        // empty or null string gives an empty list. A trailing comma is dropped by
                        // split, so "12," gives one id.
                        List<String> listQuestionId = new ArrayList<String>();
                        if (!TextUtils.isEmpty(ieltsListContent.getQuestionList())) {
                            if (ieltsListContent.getQuestionList().contains(",")) {
                                String[] questionids = ieltsListContent.getQuestionList().split(",");
                                for (int i = 0; i < questionids.length; i++) {
                                    listQuestionId.add(questionids[i]);
                                }

                            } else {
                                listQuestionId.add(ieltsListContent.getQuestionList());
                            }
                        }
                        // A finished speaking session passes progress minus one, e.g. progress 3
                        // becomes 2. The unfinished branch passes progress unchanged.
                        if (listQuestionId.size() > 1) {
                            LaunchOperate.openSpeakPracticeA(mContext, practiceId, practiceName, listQuestionId, ieltsListContent.getProgress() - 1, true, answerPaperId);

                        } else {
                            LaunchOperate.openSpeakPracticeA(mContext, practiceId, practiceName, listQuestionId, ieltsListContent.getProgress() - 1, false, answerPaperId);

                        }
                    }
                } else {
                    //未做完，继续练习
                    if (ieltsListContent.getSubjectId() == 6) {

                        // Reading uses the same split as the other subjects, each branch building
                        // its own list.
                        List<String> questionIdList = new ArrayList<String>();
                        if (!TextUtils.isEmpty(ieltsListContent.getQuestionList())) {
                            if (ieltsListContent.getQuestionList().contains(",")) {
                                String[] questionids = ieltsListContent.getQuestionList().split(",");
                                for (int i = 0; i < questionids.length; i++) {
                                    questionIdList.add(questionids[i]);
                                }

                            } else {
                                questionIdList.add(ieltsListContent.getQuestionList());
                            }
                        }

                        // More than one id sets the multi-question flag to true.
                        // "answeringQuestion" is passed as a fixed mode string to each
                        // continue-practice launch.
                        if (questionIdList.size() > 1) {
                            //多题目
                            LaunchOperate.openReadingPracticeA(mContext, answerPaperId, practiceId, practiceName, questionIdList, ieltsListContent.getProgress(), true, "answeringQuestion");
                        } else {
                            LaunchOperate.openReadingPracticeA(mContext, answerPaperId, practiceId, practiceName, questionIdList, ieltsListContent.getProgress(), false, "answeringQuestion");
                        }
                    } else if (ieltsListContent.getSubjectId() == 5) {

                        // Listening splits the ids the same way and launches the listening screen
                        // with the same arguments as reading.
                        List<String> questionIdList = new ArrayList<String>();
                        if (!TextUtils.isEmpty(ieltsListContent.getQuestionList())) {
                            if (ieltsListContent.getQuestionList().contains(",")) {
                                String[] questionids = ieltsListContent.getQuestionList().split(",");
                                for (int i = 0; i < questionids.length; i++) {
                                    questionIdList.add(questionids[i]);
                                }

                            } else {
                                questionIdList.add(ieltsListContent.getQuestionList());
                            }
                        }
                        if (questionIdList.size() > 1) {
                            //多题目
                            LaunchOperate.openListenerPracticeA(mContext, answerPaperId, practiceId, practiceName, questionIdList, ieltsListContent.getProgress(), true, "answeringQuestion");
                        } else {
                            LaunchOperate.openListenerPracticeA(mContext, answerPaperId, practiceId, practiceName, questionIdList, ieltsListContent.getProgress(), false, "answeringQuestion");
                        }
                    } else if (ieltsListContent.getSubjectId() == 8) {
                        // Speaking passes the answer paper id last, unlike the reading and
                        // listening launches.
                        List<String> listQuestionId = new ArrayList<String>();
                        if (!TextUtils.isEmpty(ieltsListContent.getQuestionList())) {
                            if (ieltsListContent.getQuestionList().contains(",")) {
                                String[] questionids = ieltsListContent.getQuestionList().split(",");
                                for (int i = 0; i < questionids.length; i++) {
                                    listQuestionId.add(questionids[i]);
                                }

                            } else {
                                listQuestionId.add(ieltsListContent.getQuestionList());
                            }
                        }

                        if (listQuestionId.size() > 1) {
                            // Progress is passed unchanged here, one higher than in the
                            // finished-speaking branch.
                            LaunchOperate.openSpeakPracticeA(mContext, practiceId, practiceName, listQuestionId, ieltsListContent.getProgress(), true, answerPaperId);
                        } else {
                            LaunchOperate.openSpeakPracticeA(mContext, practiceId, practiceName, listQuestionId, ieltsListContent.getProgress(), false, answerPaperId);
                        }
                    }
                }
            }
        });
    }
}
