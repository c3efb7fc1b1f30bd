/*
 * Shows one practice question (single choice, multiple choice or fill-in-the-blank), grades the
 * user's answers and submits them as a report. processData runs when the view is created and again
 * from updateData. It reads the QuestionData, takes the question type from the first detail,
 * builds answerResults with the correct answers, then fills either the expandable list (choice
 * types) or the markdown web view (blanks). commitAnswerReport grades choice answers at once, or
 * asks the page script for blank answers, which come back through completeListening; the report
 * then goes to the existing answer paper, or a paper is created first and its id is used.
 * answerResults is shared state: it starts with the correct answers and gains the user answers and
 * right/wrong flags before submission.
 */
package com.sysavan.zhikeielts.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.ListeningPracticeActivity;
import com.sysavan.zhikeielts.activity.ReadingPracticeActivity;
import com.sysavan.zhikeielts.adapter.SelectQuestionAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.listening.QuestionChoice;
import com.sysavan.zhikeielts.bean.listening.QuestionData;
import com.sysavan.zhikeielts.bean.listening.QuestionDesc;
import com.sysavan.zhikeielts.bean.listening.QuestionDetail;
import com.sysavan.zhikeielts.bean.listening.QuestionInfo;
import com.sysavan.zhikeielts.bean.listening.QuestionIntro;
import com.sysavan.zhikeielts.bean.listening.SelectQuestionChoice;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.listener.CommitAnswerCallback;
import com.sysavan.zhikeielts.markdown.MarkdownJS;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.model.CommitAnswerReportModel;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.model.CreateAnswerPaperModel;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.RightOrWrongUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.TextEditor;

public class QuestionFragment extends BaseFragment {

    /**
     * Starts from the arguments; replaced by the id returned when a paper is created, and sent
     * with every report.
     */
    private String answerPaperId;

    /**
     * Compared with QuestionDetail.question_type; any other value makes processData fill neither
     * view.
     */
    private final int singleSelectType = 1;//单选
    private final int multSelectType = 2;//多选
    private final int blankType = 3;//填空题

    /**
     * Set only in setSelectQuestionData, and read by processSelectAnswer, so choice grading needs
     * that method to have run first.
     */
    private List<QuestionDetail> questionDetails;

    private ExpandableListView elvSelectType;
    private MarkdownView mwvQuestion;

    private QuestionInfo questionInfo;
    private List<QuestionChoice> correctChoices;//填空题的正确选项。

    private SelectQuestionAdapter selectQuestionAdapter;
    private MarkdownView introHeader;

    private int questionType;
    private String questionId;
    private String questionName;
    private String questionBody;
    /**
     * Entry i belongs to question detail i for choice types, or to blank choice i for blanks;
     * grading relies on this order.
     */
    private List<AnswerResult> answerResults;//答题结果数据
    /**
     * Correct blank answers joined by "#" for the page script; null when there are no choices.
     */
    private String correctAnswer4Js;
    private CreateAnswerPaperModel createPaperModel;//创建试卷
    private CommitAnswerReportModel commitReportModel;//提交答题结果

    private QuestionData questionData;
    private String practiseId;
    private String practiseName;
    private String tagId;
    private String subjectId;
    private List<String> questionIds;
    private QuestionAddInfo cpsQuestionAddInfo;
    /**
     * Passed through unchanged to commitReport.
     */
    private boolean isDone;

    /**
     * Number of right answers from the last grading; drives the percentage and the all-right flag
     * of the report.
     */
    private int userCorrectNum;
    /**
     * Decides whether an existing paper is reused, whether a new paper covers all questionIds or
     * only this question, and whether success loads the next question or shows the answer layout.
     */
    private boolean isPackage;
    private boolean isShowAnswerAnalysis = false;//是否显示正确答案解析

    /**
     * 创建实例
     */
    public static QuestionFragment newInstance(String answerPaperId, String practiseId, String practiseName,
                                               QuestionData questionData, ArrayList<String> questionIds, boolean isPackage) {
        // getIntentData reads these keys back, so the two must stay in step.
        Bundle bundle = new Bundle();
        bundle.putString("answerPaperId", answerPaperId);
        bundle.putSerializable("questionData", questionData);
        bundle.putString("practiseId", practiseId);
        bundle.putString("practiseName", practiseName);
        bundle.putStringArrayList("questionIds", questionIds);
        bundle.putBoolean("isPackage", isPackage);
        QuestionFragment fg = new QuestionFragment();
        fg.setArguments(bundle);
        return fg;
    }

    /**
     * Shows another question in the same fragment; the views and models from onViewCreated must
     * already exist, because processData uses them.
     */
    public void updateData(String practiseId, String practiseName, QuestionData questionData) {
        this.practiseId = practiseId;
        this.practiseName = practiseName;
        this.questionData = questionData;
        processData();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_question_info;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: arguments before processData, models before any submission, views before
        // processData sets their visibility.
        getIntentData();
        initModel();
        initViews();
        processData();
    }

    @Override
    public void refreshData() {
    }

    private void initModel() {
        commitReportModel = new CommitAnswerReportModel(commitAnswerCallback);
        createPaperModel = new CreateAnswerPaperModel(createAnswerCallback);
    }

    /**
     * getArguments is used without a null check, so the fragment must be created through
     * newInstance.
     */
    private void getIntentData() {
        Bundle bundle = getArguments();
        answerPaperId = bundle.getString("answerPaperId", "");
        practiseId = bundle.getString("practiseId", "");
        practiseName = bundle.getString("practiseName", "");
        questionData = (QuestionData) bundle.getSerializable("questionData");
        questionIds = bundle.getStringArrayList("questionIds");
        isPackage = bundle.getBoolean("isPackage");
        LogUtils.e("questionIds is " + questionIds);
    }

    private void judgeQuestionType() {
        // The whole question takes the type of its first detail; an empty detail list throws here.
        QuestionDetail temp = questionInfo.getQuestion_detail().get(0);
        questionType = temp.question_type;
    }

    private void initData() {
        tagId = questionData.tagId;
        subjectId = questionData.subjectId;
        questionInfo = questionData.content;
        questionId = questionData.id;
        questionName = questionData.name;
        // Falls back to "" so the report body is never null.
        if (questionInfo.introduction != null && questionInfo.introduction.text != null) {
            questionBody = questionInfo.introduction.text;
        } else {
            questionBody = "";
        }
        // Rebuilt on each processData, so events after updateData carry the new question id.
        cpsQuestionAddInfo = new QuestionAddInfo("", "", "", practiseId, questionId);

        cpsNormal("进入题目");

    }

    private void processData() {
        // initData must come first (it sets questionInfo), and judgeQuestionType must run before
        // processCorrectAnswer, which branches on questionType.
        initData();
        judgeQuestionType();
        processCorrectAnswer();//预处理正确答案
        switch (questionType) {
            case singleSelectType://单选
            case multSelectType://多选
                setSelectQuestionData();
                break;
            case blankType://填空
                setBlankQuestionData();
                break;
        }
        // A request from showAnswerAnalysis is applied once the views are filled, then reset so
        // the next question starts hidden.
        if (isShowAnswerAnalysis) {//需要显示答案解析时
            checkAnswer();
            isShowAnswerAnalysis = false;
        }
        goneLoading();
    }

    //预处理正确答案
    private void processCorrectAnswer() {
        Gson gson = new Gson();
        answerResults = new ArrayList<>();
        AnswerResult result;
        if (questionType == blankType) {
            correctChoices = new ArrayList<>();
            StringBuilder answer4Js = new StringBuilder();
            // Blank questions use only the first detail; each of its choices is the correct answer
            // for one blank.
            QuestionDetail questionDetail = questionInfo.getQuestion_detail().get(0);
            List<JsonElement> elements = questionDetail.getChoices();
            for (JsonElement element : elements) {
                QuestionChoice choice = gson.fromJson(element, QuestionChoice.class);
                correctChoices.add(choice);
                // Strips brackets from the printed content, e.g. content printing as [cat, kitten]
                // gives "cat, kitten".
                String answer = choice.content.toString().replace("[", "").replace("]", "");
                answer4Js.append(answer).append("#");
                result = new AnswerResult(choice.question_index, choice.content);
                answerResults.add(result);
            }
            // Drops the trailing "#", e.g. "cat#dog#" becomes "cat#dog". With no choices,
            // correctAnswer4Js is cleared.
            if (answer4Js.length() > 1) {
                correctAnswer4Js = answer4Js.substring(0, answer4Js.length() - 1);
            } else {
                correctAnswer4Js = null;
            }
        } else if (questionType == singleSelectType) {//如果是单选类型
            for (QuestionDetail detail : questionInfo.getQuestion_detail()) {
                String questionText = detail.getQuestion().text;
                // The question number is taken from the bold marker in the question text.
                String questionIndex = getSelectQuestionIndex(questionText);

                JsonElement element = detail.getAnswer();
                List<String> correctAnswer = new ArrayList<>();
                // Turns a zero-based answer index into a letter: 0 gives "A", 2 gives "C".
                String answer = "" + (char) (element.getAsInt() + 65);
                correctAnswer.add(answer);
                result = new AnswerResult(questionIndex, correctAnswer);
                answerResults.add(result);
            }


        } else if (questionType == multSelectType) {//如果是多选类型
            for (QuestionDetail detail : questionInfo.getQuestion_detail()) {
                String questionText = detail.getQuestion().text;
                String questionIndex = getSelectQuestionIndex(questionText);

                JsonElement element = detail.getAnswer();
                // The answer is a JSON array of indexes, e.g. [0,2], which becomes ["A","C"]
                // below.
                List<Integer> correctSelects = gson.fromJson(element, new TypeToken<List<Integer>>() {
                }.getType());
                List<String> correctAnswer = new ArrayList<>();
                for (Integer select : correctSelects) {
                    String answer = "" + (char) (select + 65);
                    correctAnswer.add(answer);
                }
                result = new AnswerResult(questionIndex, correctAnswer);
                answerResults.add(result);
            }
        }
    }

    /**
     * Finds the first **...** span and strips the asterisks, e.g. "**12** Which..." gives "12";
     * returns "" when there is no bold span.
     */
    private String getSelectQuestionIndex(String text) {
        String index = "";
        Pattern index_pattern = Pattern.compile("\\*\\*(.*?)\\*\\*");
        Matcher index_matcher = index_pattern.matcher(text);
        if (index_matcher.find()) {
            String indexGroup = index_matcher.group();
            index = new TextEditor(indexGroup).replaceAll("\\*\\*(.*?)\\*\\*", "$1").toString();
        }
        return index;
    }

    private void setSelectQuestionData() {//选择
        elvSelectType.setVisibility(View.VISIBLE);
        mwvQuestion.setVisibility(View.GONE);

        QuestionIntro intro = questionInfo.getIntroduction();
        // Removes the header from an earlier question so that repeated updateData calls do not
        // stack headers.
        if (introHeader != null) {
            elvSelectType.removeHeaderView(introHeader);
            introHeader = null;
        }
        if (intro != null && !TextUtils.isEmpty(intro.text)) {
            MarkdownView mdvIntro = (MarkdownView) View.inflate(getContext(), R.layout.layout_question_intro, null);
            mdvIntro.loadIntroMdStyle(intro.text);
            // The adapter is cleared first because older Android versions reject addHeaderView
            // once an adapter is set.
            elvSelectType.setAdapter((ExpandableListAdapter) null);
            elvSelectType.addHeaderView(mdvIntro);
            introHeader = mdvIntro;
        }

        questionDetails = questionInfo.getQuestion_detail();
        // The adapter gets answerResults so that show mode can mark the correct answers.
        selectQuestionAdapter = new SelectQuestionAdapter(getContext(), questionDetails, answerResults, questionType);
        elvSelectType.setAdapter(selectQuestionAdapter);

        // Every group is expanded so all choices show without tapping.
        for (int i = 0; i < questionInfo.getQuestion_detail().size(); i++) {
            elvSelectType.expandGroup(i);
        }
    }

    private void setBlankQuestionData() {
        elvSelectType.setVisibility(View.GONE);
        mwvQuestion.setVisibility(View.VISIBLE);

        QuestionDetail questionDetail = questionInfo.getQuestion_detail().get(0);
        QuestionDesc questionDesc = questionDetail.getQuestion();
        QuestionIntro intro = questionInfo.getIntroduction();
        // With no question text the web view stays hidden and no completion listener is
        // registered.
        if (questionDesc == null || TextUtils.isEmpty(questionDesc.text)) {
            mwvQuestion.setVisibility(View.GONE);
        } else {
            String pictureUrl = "";
            // A picture path is joined to the media host; "" means no picture.
            if (!TextUtils.isEmpty(questionDesc.picture)) {
                pictureUrl = UrlConfig.MediaHostUrl + questionDesc.picture;
            }
            // The introduction is rendered above the question only when it has text.
            if (intro != null && !TextUtils.isEmpty(intro.text)) {
                mwvQuestion.loadQuestionMd(intro.text, questionDesc.text, pictureUrl, questionDetail.choices);
            } else {
                mwvQuestion.loadQuestionMd(questionDesc.text, pictureUrl, questionDetail.choices);
            }
            // Receives the answers the page sends back after getElementValues runs.
            mwvQuestion.registCompleteListening(completeListening);
        }
    }

    private void initViews() {
        mwvQuestion = (MarkdownView) getViewById(R.id.mwv_question);
        elvSelectType = (ExpandableListView) getViewById(R.id.el_select_question);
    }

    /**
     * 答卷 id：打开时传入的，或第一次提交时创建的
     */
    public String getAnswerPaperId() {
        return answerPaperId;
    }

    /**
     * 提交答题结果
     */
    public void commitAnswerReport(boolean done) {
        this.isDone = done;
        // Blank answers live in the page, so grading is asynchronous: the script returns them
        // through completeListening.sendAnswer. Choice answers are read from the details right
        // away.
        if (questionType == blankType) {
            mwvQuestion.loadUrl("javascript:getElementValues()");
        } else {
            processSelectAnswer();
        }
    }

    private void processSelectAnswer() {
        userCorrectNum = 0;
        for (int i = 0; i < questionDetails.size(); i++) {
            List<SelectQuestionChoice> userChoices = questionDetails.get(i).getSelectChoices();
            List<String> userAnswers = new ArrayList<>();
            for (SelectQuestionChoice choice : userChoices) {
                if (choice.checked) {
                    userAnswers.add(choice.result);
                }
            }
            // Assumes answerResults and questionDetails line up index by index.
            AnswerResult correctResult = answerResults.get(i);
            boolean isRight = RightOrWrongUtil.judgeSelect_New(userAnswers, correctResult.correctAnswer);
            // Stored as plain text, e.g. [A, C] becomes "A, C".
            correctResult.userAnswer = userAnswers.toString().replace("[", "").replace("]", "");
            correctResult.rightOrWrong = isRight;

            if (isRight) {
                userCorrectNum++;
            }
        }
        // Integer percentage, e.g. 2 of 3 right gives 200 / 3 = 66.
        cpsNormal("下一题", String.valueOf((userCorrectNum * 100) / answerResults.size()));

        // A package question that already has a paper is reported directly; otherwise a paper is
        // created first, and createAnswerCallback then sends the report.
        if (isPackage && !TextUtils.isEmpty(answerPaperId)) {
            commitAnswerReport();
        } else {
            createAnswerPaper();
        }
    }

    public void checkAnswer() {
        try {
            if (questionType == blankType) {
                //转义后放入JS字符串字面量
                String jsAnswer = correctAnswer4Js == null ? null
                        : correctAnswer4Js.replace("\\", "\\\\").replace("'", "\\'");
                mwvQuestion.loadUrl("javascript:showCorrectResult('" + jsAnswer + "')");
            } else {
                // For choice types the adapter switches to show mode to reveal the correct
                // answers.
                selectQuestionAdapter.updateShowMode(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets the flag; it takes effect on the next processData, such as after updateData, not
     * immediately.
     */
    public void showAnswerAnalysis() {
        isShowAnswerAnalysis = true;
    }

    /**
     * 隐藏正确答案、个人的对错答案等
     */
    public void goneCheckAnswer() {
        if (questionType == blankType) {
            mwvQuestion.loadUrl("javascript:goneCorrectResult()");
        } else {
            selectQuestionAdapter.updateShowMode(false);
        }
    }

    /**
     * 创建试卷
     */
    private void createAnswerPaper() {
        // A package paper covers every id in questionIds; a single question gets a paper of its
        // own, named after the question.
        if (isPackage) {
            LogUtils.e("ispackage is " + isPackage
                    + "practiseId is " + practiseId
                    + "questionIds is " + questionIds.toString());
            createPaperModel.createAnswerPaper(tagId, subjectId, practiseId, practiseName, questionIds);
        } else {
            practiseName = questionData.name;
            List<String> qIds = new ArrayList<>();
            qIds.add(questionId);
            LogUtils.e("ispackage is " + isPackage
                    + "practiseId is " + practiseId
                    + "questionIds is " + qIds.toString());
            createPaperModel.createAnswerPaper(tagId, subjectId, practiseId, practiseName, qIds);
        }
    }

    /**
     * 提交答案
     */
    private void commitAnswerReport() {
        LogUtils.e("commit questionId is " + questionId + " done is " + isDone);
        AnswerReportDetail answerDetil = new AnswerReportDetail(
                questionId, questionType, questionName, questionBody, answerResults);
        // "1" only when every answer is right, e.g. 3 of 3 gives "1" and 2 of 3 gives "0".
        String s = userCorrectNum < answerResults.size() ? "0" : "1";
        commitReportModel.commitReport(answerPaperId, answerDetil, s, isDone);
        cpsNormal("提交");
    }

    //填空题作答完成回调
    MarkdownJS.AnswerCompleteListening completeListening = new MarkdownJS.AnswerCompleteListening() {

        @Override
        public void sendAnswer(String userAnswerResult) {
            processBlankAnswer(userAnswerResult);
            if (isPackage&&!TextUtils.isEmpty(answerPaperId)) {
                commitAnswerReport();
            } else {
                createAnswerPaper();
            }
        }
    };

    /**
     * For example "cat&&dog" gives the parts "cat", "" and "dog", graded against results 0, 1 and
     * 2.
     */
    private void processBlankAnswer(String userAnswerResult) {
        userCorrectNum = 0;
        // One part per blank, in answerResults order. More parts than results throws. Trailing
        // empty parts are kept, so blanks left empty at the end are graded too.
        String[] userAnswers = userAnswerResult.split("&", -1);
        for (int i = 0; i < userAnswers.length; i++) {
            String userAnswer = userAnswers[i];
            AnswerResult correctResult = answerResults.get(i);
            boolean isRight = RightOrWrongUtil.judgeBlank_New(userAnswer, correctResult.correctAnswer);
            correctResult.rightOrWrong = isRight;
            correctResult.userAnswer = userAnswer;
            if (isRight) {
                userCorrectNum++;
            }
        }
        // Same integer percentage as for choice questions.
        cpsNormal("下一题", String.valueOf((userCorrectNum * 100) / answerResults.size()));
    }

    /**
     * 提交答案报告回调
     */
    private CommitAnswerCallback commitAnswerCallback = new CommitAnswerCallback() {
        @Override
        public void success(String result) {
            ToastUtils.showShort("提交答题结果成功");
            // If the host is neither practice activity, nothing happens after the toast.
            Activity activity = getActivity();
            if (isPackage) {
                if (activity instanceof ListeningPracticeActivity) {
                    ListeningPracticeActivity listeningPracticeActivity = (ListeningPracticeActivity) activity;
                    listeningPracticeActivity.loadNextQuestionData();
                }
                if (activity instanceof ReadingPracticeActivity) {
                    ReadingPracticeActivity readingPracticeActivity = (ReadingPracticeActivity) activity;
                    readingPracticeActivity.loadNextQuestionData();
                }
            } else {
                if (activity instanceof ListeningPracticeActivity) {
                    ListeningPracticeActivity listeningPracticeActivity = (ListeningPracticeActivity) activity;
                    listeningPracticeActivity.showAnswerLayout(true);
                }
                if (activity instanceof ReadingPracticeActivity) {
                    ReadingPracticeActivity readingPracticeActivity = (ReadingPracticeActivity) activity;
                    readingPracticeActivity.showAnswerLayout(true);
                }
            }

        }

        @Override
        public void failed(String code) {
            // Code "10" logs out (or the login screen would close itself at once) and sends the
            // user to login. Other failures hide loading and show a toast.
            if (code.equals("10")){
                ZhikeIeltsAPP.logOut();
                LaunchOperate.openLoginActivity(getActivity());
            }else{
                goneLoading();
                ToastUtils.showShort("提交答题结果失败");
            }
        }
    };
    /**
     * 创建试卷回调
     */
    private CommitAnswerCallback createAnswerCallback = new CommitAnswerCallback() {
        @Override
        public void success(String result) {
            // Storing the new id lets later package submissions in processSelectAnswer and
            // sendAnswer report straight to this paper.
            answerPaperId = result;
            commitAnswerReport();
        }

        @Override
        public void failed(String code) {
            // Failures other than "10" hide loading and show a toast. "10" logs out and sends the
            // user to login.
            if (code.equals("10")){
                ZhikeIeltsAPP.logOut();
                LaunchOperate.openLoginActivity(getActivity());
            }else{
                goneLoading();
                ToastUtils.showShort("提交答题结果失败");
            }
        }
    };

    /**
     * Sends the event type with the question id and name and an empty amount; any exception is
     * printed and swallowed so the question flow goes on.
     */
    private void cpsNormal(String type){
        try{
            CpsModel.cpsQuestion(type, questionId, questionName, "", cpsQuestionAddInfo);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same as above, but carries an amount, which the grading steps fill with the score
     * percentage.
     */
    private void cpsNormal(String type, String amount){
        try{
            CpsModel.cpsQuestion(type, questionId, questionName, amount, cpsQuestionAddInfo);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
