/*
 * Shows the answer report for one finished practice set. Intent extras give the subject, practice
 * id and name, answer paper id and a comma-separated list of question ids. loadData fetches the
 * paper through RetrofitManager on an IO thread, and on the main thread processData decodes each
 * answer's JSON content, grades questions of type 0 and fills an ExpandableListView with all
 * groups expanded. Two buttons reopen the listening ("5") or reading ("6") practice in a chosen
 * mode and close this screen. getIntentData has to run before loadData, which needs answerPaperId.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.AnswerReportAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerPaperDetail;
import com.sysavan.zhikeielts.bean.AnswerQuestionDetail;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.RightOrWrongUtil;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description:题目报告
 */
public class ReportActivity extends BaseLoadActivity {

	private ExpandableListView elvReport;
	private TextView tvPractiseAgain;
	private TextView tvQuestionOriginComp;

	/**
	 * Subject selector compared as a string in the button handlers: "5" for listening, "6" for
	 * reading.
	 */
	private String subjectId;
	private String practiseId;
	private String practiseName;
	private String answerPaperId;
	private String questionIds;
	/**
	 * Ids parsed from questionIds, passed both to the report adapter and to the practice screens.
	 */
	private List<String> questionIdList;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		//初始化传递的数据
		getIntentData();
		//加载数据
		loadData();
		//初始化监听
		setListener();
	}

	private void setListener() {
		//重新做本套题
		tvPractiseAgain.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				// Both buttons open the same screen at index 0 with true and differ only in the
				// mode string; for a subject other than "5" or "6" nothing opens but this screen
				// still finishes.
				switch (subjectId) {
					case "5":
						LaunchOperate.openListenerPracticeA(ReportActivity.this, "", practiseId, practiseName, questionIdList, 0, true,
								"answeringQuestion");
						break;
					case "6":
						LaunchOperate.openReadingPracticeA(ReportActivity.this, "", practiseId, practiseName, questionIdList, 0, true,
								"answeringQuestion");
						break;
					default:
						break;
				}
				finish();
			}
		});
		//原文对比
		tvQuestionOriginComp.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				switch (subjectId) {
					case "5":
						LaunchOperate.openListenerPracticeA(ReportActivity.this, "", practiseId, practiseName, questionIdList, 0, true,
								"readingPassage");
						break;
					case "6":
						LaunchOperate.openReadingPracticeA(ReportActivity.this, "", practiseId, practiseName, questionIdList, 0, true,
								"readingPassage");
						break;
					default:
						break;
				}
				finish();
			}
		});
	}

	private void initViews() {
		elvReport = (ExpandableListView) getViewById(R.id.el_report);
		tvPractiseAgain = (TextView) getViewById(R.id.tv_report_again);
		tvQuestionOriginComp = (TextView) getViewById(R.id.tv_report_origin);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		subjectId = intent.getStringExtra("subjectId");
		practiseId = intent.getStringExtra("practiseId");
		practiseName = intent.getStringExtra("practiseName");
		answerPaperId = intent.getStringExtra("answerPaperId");
		questionIds = intent.getStringExtra("questionIds");

		// For a practiseName of "Test 1" the title becomes "Test 1答案".
		mHeaderBuilder.setTitle(practiseName + "答案");

		//0,1,3,4,7
		questionIdList = new ArrayList<>();
		// Example: "0,1,3,4,7" or "0, 1, 3" gives the ids without spaces, and a value without a
		// comma becomes a one-element list. A null extra throws here.
		if (questionIds.contains(",")) {
			String[] ids = questionIds.split(",");
			for (String id : ids) {
				questionIdList.add(id.trim());
			}
		} else {
			questionIdList.add(questionIds);
		}

	}

	private void loadData() {
		// 显示loading
		showLoading();

		// The token comes from the application object; results are observed on the main thread so
		// both callbacks can update views.
		RetrofitManager.builder().getAnswerReport(answerPaperId, ZhikeIeltsAPP.getToken())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<AnswerPaperDetail>() {
					@Override
					public void call(AnswerPaperDetail paperDetail) {
						//判断code
						if (!paperDetail.code.equals("0")) showNetError();
						else {
							// Reached only when code equals "0"; any other code shows the network
							// error state, and goneLoading is called only on this path.
							processData(paperDetail);

							//隐藏loading
							goneLoading();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Throwables other than these four types are treated as a data error.
						if (throwable instanceof HttpException || throwable instanceof UnknownHostException ||
								throwable instanceof SocketTimeoutException) {
							//网络错误
							showNetError();
						} else if (throwable instanceof IllegalStateException) {
							//数据错误
							showNoData();
						} else {
							showNoData();
						}
						throwable.printStackTrace();
					}
				});
	}

	private void processData(AnswerPaperDetail paperDetail) {
		Gson gson = new Gson();
		AnswerPaperDetail detail = paperDetail.getData();
		for (AnswerQuestionDetail questionDetail : detail.answers) {
			// Each answer's content is a JSON string decoded into an AnswerReportDetail and
			// attached to the answer object that is later handed to the adapter.
			AnswerReportDetail reportDetail = gson.fromJson(questionDetail.content, AnswerReportDetail.class);
			questionDetail.reportDetail = reportDetail;

			// Only questionType 0 results are graded here, with RightOrWrongUtil.judgeOld on user
			// and correct answer; other types keep rightOrWrong as decoded.
			if (reportDetail.questionType == 0) {
				for (AnswerResult result : reportDetail.answerResults) {
					result.rightOrWrong = RightOrWrongUtil.judgeOld(result.userAnswer, result.correctAnswer);
				}
			}

		}
		AnswerReportAdapter adapter = new AnswerReportAdapter(this, questionIdList, detail.answers);
		elvReport.setAdapter(adapter);
		// Every group is expanded after the adapter is set, so all answers are shown without
		// tapping a group.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elvReport.expandGroup(i);
		}
	}

	@Override
	protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
		builder.setTitle("答题报告");
	}

	@Override
	public void refreshData() {
		// A retry goes through the same request and processing path as the first load.
		loadData();
	}

	@Override
	protected int getContentResId() {
		return R.layout.fragment_report;
	}
}
