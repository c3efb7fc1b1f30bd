/*
 * Static launcher helpers that build an explicit Intent for one screen of the app, fill it with
 * named extras and start that screen, so callers never spell out the extra keys themselves. Most
 * methods put one fixed key per argument and call startActivity on the given Context. The
 * listening, reading, speaking and old reading screens instead share private builder methods that
 * set the common extras; each public overload then adds its own extras before starting. A few
 * methods cast the Context to Activity so they can use startActivityForResult, which sends the
 * result back to that Activity under the given request code, and two of them also set a slide
 * transition. No state is kept between calls, and each launch builds a fresh Intent.
 */
package com.sysavan.zhikeielts.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.AnswerAnalysisActivity;
import com.sysavan.zhikeielts.activity.ChartsActivity;
import com.sysavan.zhikeielts.activity.CommentActivity;
import com.sysavan.zhikeielts.activity.CommunityTagActivity;
import com.sysavan.zhikeielts.activity.CommunityThemeDetailActivity;
import com.sysavan.zhikeielts.activity.CommunityTopicActivity;
import com.sysavan.zhikeielts.activity.EditUserNameActivity;
import com.sysavan.zhikeielts.activity.FeedBackActivity;
import com.sysavan.zhikeielts.activity.IeltsWriteDemoActivity;
import com.sysavan.zhikeielts.activity.IeltsWriteThinkActivity;
import com.sysavan.zhikeielts.activity.LandscapeVideoPlayActivity;
import com.sysavan.zhikeielts.activity.ListeningPracticeActivity;
import com.sysavan.zhikeielts.activity.LiveLessonDetailActivity;
import com.sysavan.zhikeielts.activity.LoginActivity;
import com.sysavan.zhikeielts.activity.MainActivity;
import com.sysavan.zhikeielts.activity.MineAccountActivity;
import com.sysavan.zhikeielts.activity.MineActivity;
import com.sysavan.zhikeielts.activity.MyErrorQuestionActivity;
import com.sysavan.zhikeielts.activity.MyOfflineAudioActivity;
import com.sysavan.zhikeielts.activity.MySpeakAudioActivity;
import com.sysavan.zhikeielts.activity.NoticeActivity;
import com.sysavan.zhikeielts.activity.OrderPayActivity;
import com.sysavan.zhikeielts.activity.PaySuccessActivity;
import com.sysavan.zhikeielts.activity.PracticeHistoryActivity;
import com.sysavan.zhikeielts.activity.QuestionTypeBankActivity;
import com.sysavan.zhikeielts.activity.ReaDetailTxtActivity;
import com.sysavan.zhikeielts.activity.ReadCheckAnswerActivity;
import com.sysavan.zhikeielts.activity.ReadPracticeActivity;
import com.sysavan.zhikeielts.activity.ReadingPracticeActivity;
import com.sysavan.zhikeielts.activity.ReallyQuesBookActivity;
import com.sysavan.zhikeielts.activity.ReallyQuesListSecActivity;
import com.sysavan.zhikeielts.activity.ReallyQuesPackActivity;
import com.sysavan.zhikeielts.activity.ReallyQuesPackDetailActivity;
import com.sysavan.zhikeielts.activity.ReallyQuesSectionActivity;
import com.sysavan.zhikeielts.activity.RegisterActivity;
import com.sysavan.zhikeielts.activity.RegisterSetPwdActivity;
import com.sysavan.zhikeielts.activity.ReportActivity;
import com.sysavan.zhikeielts.activity.ScanImgsActivity;
import com.sysavan.zhikeielts.activity.SpeakFollowSectionActivity;
import com.sysavan.zhikeielts.activity.SpeakReportActivity;
import com.sysavan.zhikeielts.activity.SpeakingFollowActivity;
import com.sysavan.zhikeielts.activity.SpeakingPracticeActivity;
import com.sysavan.zhikeielts.activity.SplashActivity;
import com.sysavan.zhikeielts.activity.StudyTarget1Activity;
import com.sysavan.zhikeielts.activity.StudyTarget2Activity;
import com.sysavan.zhikeielts.activity.StudyTarget3Activity;
import com.sysavan.zhikeielts.activity.SubjectSelActivity;
import com.sysavan.zhikeielts.activity.TopicDetailActivity;
import com.sysavan.zhikeielts.activity.TopicListSpecialActivity;
import com.sysavan.zhikeielts.activity.WebAgreementActivity;
import com.sysavan.zhikeielts.activity.WritingPracticeActivity;
import com.sysavan.zhikeielts.activity.ZhikeWebViewActivity;
import com.sysavan.zhikeielts.bean.QuestionAnswerState;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecListBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecQuesBean;
import com.sysavan.zhikeielts.widget.SharePopupWindow;

import java.io.Serializable;
import java.util.List;

/**
 * The extra keys written here must match exactly what each receiving screen reads. A renamed or
 * misspelled key does not fail when the screen is launched: the receiver's getStringExtra returns
 * null and its getIntExtra returns its default, so the mismatch only shows up later as missing
 * data.
 */
public class LaunchOperate {

    /**
     * 跳转到主页
     *
     * @param context
     */
    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void openPracticeHistoryActivity(Context context) {
        Intent intent = new Intent(context, PracticeHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike the practice screens, ReportActivity receives questionIds as a single String rather
     * than a List, so callers pass the ids already joined.
     */
    public static void openReportActivity(Context context, String answerPaperId, String subjectId,
                                          String practiseId, String practiseName, String questionIds) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("answerPaperId", answerPaperId);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("practiseId", practiseId);
        intent.putExtra("practiseName", practiseName);
        intent.putExtra("questionIds", questionIds);
        context.startActivity(intent);
    }

    /**
     * The mode argument is stored under the key "model", the same key the listening, reading and
     * speaking builders use. A receiver that looks for "mode" would find nothing.
     */
    public static void openIeltsWriteDetailActivity(Context context, String ids, int position, String mode) {
        Intent intent = new Intent(context, WritingPracticeActivity.class);
        intent.putExtra("ids", ids);
        intent.putExtra("position", position);
        intent.putExtra("model", mode);
        context.startActivity(intent);
    }

    /**
     * The int flag is passed through untouched. The same "flag" key is also set by
     * openReallyQuesPackA and openReallyQuesPackDetailA.
     */
    public static void openReallyQuesBookA(Context context, int flag) {
        Intent intent = new Intent(context, ReallyQuesBookActivity.class);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    /**
     * The book id goes in as an int extra, so the receiver has to read it with getIntExtra;
     * reading it as a String returns null.
     */
    public static void openReallyQuesPackA(Context context, int bookId, String bookName, int flag) {
        Intent intent = new Intent(context, ReallyQuesPackActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    public static void openMyErrorQuestion(Context context) {
        Intent intent = new Intent(context, MyErrorQuestionActivity.class);
        context.startActivity(intent);
    }

    public static void openFeedBackActivity(Context context) {
        // The no-argument constructor followed by setClass produces the same explicit Intent as
        // the two-argument constructor used elsewhere in this class.
        Intent intent = new Intent();
        intent.setClass(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    public static void openEditUserNameActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EditUserNameActivity.class);
        context.startActivity(intent);
    }

    /**
     * This is the shortest overload. It fixes model to "answeringQuestion"; callers that need any
     * other mode must use one of the overloads that take a model argument.
     */
    public static void openListenerPracticeA(Context context, String answerPaperId, String practiseId,
                                             String practiseName, List<String> questionIds, int currentPos, boolean isPackage) {
        Intent intent = getOpenListenIntent(context, answerPaperId, practiseId, practiseName, questionIds, currentPos, isPackage,
                "answeringQuestion");
        context.startActivity(intent);
    }

    public static void openListenerPracticeA(Context context, String answerPaperId, String practiseId,
                                             String practiseName, List<String> questionIds, int currentPos, boolean isPackage, String model) {
        Intent intent = getOpenListenIntent(context, answerPaperId, practiseId, practiseName, questionIds, currentPos, isPackage,
                model);
        context.startActivity(intent);
    }

    /**
     * The builder sets the shared extras first, and this overload then adds textBookId and
     * textBookName on top. Those keys are distinct from the builder's, so adding them cannot
     * overwrite anything the builder wrote.
     */
    public static void openListenerPracticeA(Context context, String textBookId, String textBookName,
                                             String answerPaperId, String practiseId, String practiseName, List<String> questionIds, int currentPos,
                                             boolean isPackage, String model) {
        Intent intent = getOpenListenIntent(context, answerPaperId, practiseId, practiseName, questionIds, currentPos, isPackage,
                model);
        intent.putExtra("textBookId", textBookId);
        intent.putExtra("textBookName", textBookName);
        context.startActivity(intent);

    }

    /**
     * This overload adds only isOnlyCheck. Screens started through the other overloads get no
     * isOnlyCheck key at all, so they see whatever default their receiver uses when reading it.
     */
    public static void openListenerPracticeA(Context context, String answerPaperId, String practiseId,
                                             String practiseName, List<String> questionIds, int currentPos,
                                             boolean isPackage, String model, boolean isOnlyCheck) {
        Intent intent = getOpenListenIntent(context, answerPaperId, practiseId, practiseName, questionIds, currentPos, isPackage,
                model);
        intent.putExtra("isOnlyCheck", isOnlyCheck);
        context.startActivity(intent);
    }

    /**
     * The builder shared by all four listening overloads sets every common extra, and its callers
     * add only extras that are unique to them. currentPos is stored as given, with no check here
     * against the size of questionIds.
     */
    private static Intent getOpenListenIntent(Context context, String answerPaperId,
                                              String practiseId, String practiseName,
                                              List<String> questionIds, int currentPos, boolean isPackage, String model) {
        Intent intent = new Intent(context, ListeningPracticeActivity.class);
        intent.putExtra("answerPaperId", answerPaperId);
        intent.putExtra("practiseId", practiseId);
        intent.putExtra("practiseName", practiseName);
        Bundle bundle = new Bundle();
        // The cast requires the List implementation to be Serializable, which ArrayList is. A
        // non-serializable list throws ClassCastException at this point. A null list passes the
        // cast and is stored as null.
        bundle.putSerializable("questionIds", (Serializable) questionIds);
        // putExtras copies the bundle's single entry into the intent's extras. The receiver
        // therefore reads the ids with getSerializableExtra("questionIds") and does not need to
        // look up a nested bundle.
        intent.putExtras(bundle);
        intent.putExtra("currentPos", currentPos);
        intent.putExtra("isPackage", isPackage);
        intent.putExtra("model", model);
        return intent;
    }

    /**
     * Unlike the listening screen, the reading screen has no overload without a model argument, so
     * every reading caller chooses the model itself.
     */
    public static void openReadingPracticeA(Context context, String answerPaperId, String practiseId, String practiseName,
                                            List<String> questionIds, int currentPos, boolean isPackage, String model) {
        Intent intent = getOpeReadingIntent(context, answerPaperId, practiseId, practiseName, questionIds, currentPos, isPackage,
                model);
        context.startActivity(intent);
    }

    /**
     * This has the same textbook variant as listening: the textBookId and textBookName extras are
     * added after the shared builder extras.
     */
    public static void openReadingPracticeA(Context context, String textBookId, String textBookName,
                                            String answerPaperId, String practiseId, String practiseName, List<String> questionIds, int currentPos,
                                            boolean isPackage, String model) {
        Intent intent = getOpeReadingIntent(context, answerPaperId, practiseId, practiseName, questionIds, currentPos, isPackage,
                model);
        intent.putExtra("textBookId", textBookId);
        intent.putExtra("textBookName", textBookName);
        context.startActivity(intent);
    }

    /**
     * isOnlyCheck is added last and is carried only by this overload.
     */
    public static void openReadingPracticeA(Context context, String answerPaperId,
                                            String practiseId, String practiseName, List<String> questionIds, int currentPos,
                                            boolean isPackage, String model, boolean isOnlyCheck) {
        Intent intent = getOpeReadingIntent(context, answerPaperId, practiseId, practiseName, questionIds, currentPos, isPackage,
                model);
        intent.putExtra("isOnlyCheck", isOnlyCheck);
        context.startActivity(intent);
    }

    /**
     * This builder mirrors getOpenListenIntent key for key and differs only in its target,
     * ReadingPracticeActivity. A listening launch and a reading launch with the same arguments
     * therefore carry identical extras, and the same cast rules apply to questionIds.
     */
    private static Intent getOpeReadingIntent(Context context, String answerPaperId,
                                              String practiseId, String practiseName,
                                              List<String> questionIds, int currentPos, boolean isPackage, String model) {
        Intent intent = new Intent(context, ReadingPracticeActivity.class);
        intent.putExtra("answerPaperId", answerPaperId);
        intent.putExtra("practiseId", practiseId);
        intent.putExtra("practiseName", practiseName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionIds", (Serializable) questionIds);
        intent.putExtras(bundle);
        intent.putExtra("currentPos", currentPos);
        intent.putExtra("isPackage", isPackage);
        intent.putExtra("model", model);
        return intent;
    }

    /**
     * 旧版阅读答题页。selectIds 是逗号分隔的题目 id，childPosition 是当前小题；subjectId、tagId 由答题页从题目里读
     */
    public static void openReadPracticeActivity(Context context, String selectIds, String practiceId, String subjectId,
                                                String tagId, int childPosition, int typeId, String answerPagerId, String practiceName) {
        Intent intent = getOldReadIntent(context, ReadPracticeActivity.class, practiceId, childPosition, typeId, answerPagerId,
                practiceName);
        // selectIds is the only extra specific to this screen. Everything else comes from the
        // shared old-reading builder.
        intent.putExtra("selectIds", selectIds);
        context.startActivity(intent);
    }

    /**
     * 旧版阅读原文页
     */
    public static void openReaDetailTxtActivity(Context context, int questionId, String questionName, String practiceId,
                                                int childPosition, int typeId, String answerPagerId, String practiceName) {
        Intent intent = getOldReadIntent(context, ReaDetailTxtActivity.class, practiceId, childPosition, typeId, answerPagerId,
                practiceName);
        // In this old flow questionId is an int extra, whereas the newer screens in this class
        // pass question ids as Strings.
        intent.putExtra("questionId", questionId);
        intent.putExtra("questionName", questionName);
        context.startActivity(intent);
    }

    /**
     * 旧版阅读答案页
     */
    public static void openReadCheckAnswerActivity(Context context, int answerId, String practiceId, int childPosition,
                                                   int typeId, String answerPagerId, String practiceName) {
        Intent intent = getOldReadIntent(context, ReadCheckAnswerActivity.class, practiceId, childPosition, typeId, answerPagerId,
                practiceName);
        // answerId is an int extra, added after the shared old-reading extras.
        intent.putExtra("answerId", answerId);
        context.startActivity(intent);
    }

    /**
     * 旧版阅读三页共用的附加信息：练习、当前小题、typeId 和答卷
     */
    private static Intent getOldReadIntent(Context context, Class<?> target, String practiceId, int childPosition, int typeId,
                                           String answerPagerId, String practiceName) {
        // The keys here are spelled "practiceId" and "answerPagerId", while the newer builders use
        // "practiseId" and "answerPaperId". Extras from one family of screens are therefore not
        // found under the other family's keys.
        Intent intent = new Intent(context, target);
        intent.putExtra("practiceId", practiceId);
        intent.putExtra("childPosition", childPosition);
        intent.putExtra("typeId", typeId);
        intent.putExtra("answerPagerId", answerPagerId);
        intent.putExtra("practiceName", practiceName);
        return intent;
    }

    /**
     * 旧版真题包详情：只列出这一科目的练习
     */
    public static void goIeltsReallyQuestionListActivity(Context context, int subjectId, int packageId, String packageName) {
        // The package id and name travel under the generic keys "id" and "name", alongside
        // subjectId as an int.
        Intent intent = new Intent(context, ReallyQuesListSecActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("id", packageId);
        intent.putExtra("name", packageName);
        context.startActivity(intent);
    }

    public static void openTopicListSpecialActivity(Context context, String tagId, int subjectId, int questionTypeId) {
        // Extras are put before setClass here. The order has no effect, because setClass only sets
        // the target component.
        Intent intent = new Intent();
        intent.putExtra("tagId", tagId);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("questionTypeId", questionTypeId);
        intent.setClass(context, TopicListSpecialActivity.class);
        context.startActivity(intent);
    }


    /**
     * The CtqaId parameter is stored under the key "ctqaId", which begins with a lowercase letter.
     */
    public static void goIeltsThinkActivity(Context context, String analysis, String CtqaId, String questionId) {
        Intent intent = new Intent(context, IeltsWriteThinkActivity.class);
        intent.putExtra("analysis", analysis);
        intent.putExtra("ctqaId", CtqaId);
        intent.putExtra("questionId", questionId);
        context.startActivity(intent);
    }

    public static void goIeltsDemoActivity(Context context, int id) {
        Intent intent = new Intent(context, IeltsWriteDemoActivity.class);
        // The key "questionid" is written entirely in lowercase, unlike "questionId" elsewhere in
        // this class, and the receiver must read exactly this spelling.
        intent.putExtra("questionid", id);
        context.startActivity(intent);
    }

    /**
     * The package id and name are renamed to "quesPackId" and "quesPackName". The int flag uses
     * the same "flag" key as the book and pack screens.
     */
    public static void openReallyQuesPackDetailA(Context context, int packageId, String packageName, int flag) {
        Intent intent = new Intent(context, ReallyQuesPackDetailActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("quesPackId", packageId);
        intent.putExtra("quesPackName", packageName);
        context.startActivity(intent);
    }

    /**
     * The section bean can be placed in the Intent only because its type is Serializable or
     * Parcelable. Extras are marshalled when the activity is started, so the receiving screen
     * works on its own copy and any changes it makes do not reach the caller's object. The key
     * "textBoodId" is spelled as shown.
     */
    public static void openReallyQuesSectionA(Context context, ReallyQuesListSecListBean section,
                                              String textBoodId, String textBookName) {
        Intent intent = new Intent(context, ReallyQuesSectionActivity.class);
        intent.putExtra("section", section);
        intent.putExtra("textBoodId", textBoodId);
        intent.putExtra("textBookName", textBookName);
        context.startActivity(intent);
    }

    /**
     * The same bean-as-extra rule applies here. The speaking follow section screen receives only
     * the section, with no textbook extras.
     */
    public static void openSpeakFollowSectionA(Context context, ReallyQuesListSecListBean section) {
        Intent intent = new Intent(context, SpeakFollowSectionActivity.class);
        intent.putExtra("section", section);
        context.startActivity(intent);
    }

    /**
     * Both the answer state and the question bean are passed as whole objects under "answerState"
     * and "question", so each receives a marshalled copy in the same way.
     */
    public static void openSpeakFollowA(Context context, String answerPagerId, QuestionAnswerState.AnswerStateData answerState,
                                        ReallyQuesListSecQuesBean quesBean) {
        Intent intent = new Intent(context, SpeakingFollowActivity.class);
        intent.putExtra("answerPagerId", answerPagerId);
        intent.putExtra("answerState", answerState);
        intent.putExtra("question", quesBean);
        context.startActivity(intent);
    }

    public static void openLoginActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The int argument is stored as "resetId".
     */
    public static void openRegisterActivity(Context context, int id) {
        Intent intent = new Intent();
        intent.putExtra("resetId", id);
        intent.setClass(context, RegisterActivity.class);
        // setFlags replaces any flags already on the Intent, whereas openLiveDetailActivity uses
        // addFlags. FLAG_ACTIVITY_CLEAR_TOP means that if RegisterActivity already sits in the
        // task, the activities above it are finished and it receives this Intent, instead of a
        // second instance being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openMineAccountActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MineAccountActivity.class);
        context.startActivity(intent);
    }

    public static void openMineActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MineActivity.class);
        context.startActivity(intent);
    }

    /**
     * This is the step after registration. The phone number, the code and the int id, stored as
     * "resetPwdId", are handed to the password screen together.
     */
    public static void openRegisterSetPwdActivity(Context context, String mobileNumber, int id, String code) {
        Intent intent = new Intent();
        intent.putExtra("mobileNumber", mobileNumber);
        intent.putExtra("resetPwdId", id);
        intent.putExtra("code", code);
        intent.setClass(context, RegisterSetPwdActivity.class);
        context.startActivity(intent);
    }

    public static void openWebAgreementActivity(Context context) {
        String path = "file:///android_asset/agreement.html";
        Intent intent = new Intent();
        // The title is a fixed literal and is not taken from a string resource.
        intent.putExtra("title", "使用条款");
        intent.putExtra("url", path);
        intent.setClass(context, WebAgreementActivity.class);
        context.startActivity(intent);
    }

    /**
     * position is passed as an int with no range check here.
     */
    public static void openQuestionTypeBankActivity(Context context, int position) {
        Intent intent = new Intent(context, QuestionTypeBankActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * As with listening, this shortest overload fixes model to "answeringQuestion".
     */
    public static void openSpeakPracticeA(Context context, String practiseId, String practiseName,
                                          List<String> questionIds, int currentPos, boolean isPackage, String answerPaperId) {
        Intent intent = getOpenSpeakIntent(context, practiseId, practiseName, questionIds,
                currentPos, isPackage, answerPaperId, "answeringQuestion");
        context.startActivity(intent);

    }

    public static void openSpeakPracticeA(Context context, String practiseId, String practiseName,
                                          List<String> questionIds, int currentPos, boolean isPackage, String answerPaperId, String mode) {
        Intent intent = getOpenSpeakIntent(context, practiseId, practiseName, questionIds,
                currentPos, isPackage, answerPaperId, mode);
        context.startActivity(intent);

    }

    /**
     * The argument order differs from the listening and reading isOnlyCheck overloads. Here
     * isOnlyCheck comes before mode rather than last, so a call copied from the other screens will
     * not compile against this signature.
     */
    public static void openSpeakPracticeA(Context context, String practiseId, String practiseName,
                                          List<String> questionIds, int currentPos, boolean isPackage,
                                          String answerPaperId, boolean isOnlyCheck, String mode) {
        Intent intent = getOpenSpeakIntent(context, practiseId, practiseName, questionIds,
                currentPos, isPackage, answerPaperId, mode);
        intent.putExtra("isOnlyCheck", isOnlyCheck);
        context.startActivity(intent);
    }

    /**
     * This builder sets the same keys as the listening and reading builders, but it targets
     * SpeakingPracticeActivity and takes answerPaperId late in its parameter list. The questionIds
     * cast has the same Serializable requirement as in the other builders.
     */
    private static Intent getOpenSpeakIntent(Context context, String practiseId, String practiseName,
                                             List<String> questionIds, int currentPos, boolean isPackage,
                                             String answerPaperId, String mode) {
        Intent intent = new Intent(context, SpeakingPracticeActivity.class);
        intent.putExtra("practiseId", practiseId);
        intent.putExtra("practiseName", practiseName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionIds", (Serializable) questionIds);
        intent.putExtras(bundle);
        intent.putExtra("currentPos", currentPos);
        intent.putExtra("answerPaperId", answerPaperId);
        intent.putExtra("isPackage", isPackage);
        intent.putExtra("model", mode);
        return intent;
    }

    public static void openSubjectSelActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SubjectSelActivity.class);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity; passing any other Context throws ClassCastException.
     */
    public static void openWebViewActivity(Context context, String url) {
        // The result comes back to the casting Activity's onActivityResult with request code 0.
        Intent intent = new Intent(context, ZhikeWebViewActivity.class);
        intent.putExtra("URL_EXTRA", url);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    public static void openOffLineAudioActivity(Context context) {
        Intent intent = new Intent(context, MyOfflineAudioActivity.class);
        context.startActivity(intent);
    }

    public static void openSpeakAudioActivity(Context context) {
        Intent intent = new Intent(context, MySpeakAudioActivity.class);
        context.startActivity(intent);
    }

    /**
     * Every value, including the ids, is passed as a String, so the player screen receives the ids
     * unparsed.
     */
    public static void openLandscapeVideoPlayA(Context context, String videoUrl, String practiseId, String questionId,
                                               String questionName, String videoId, String videoName) {
        Intent intent = new Intent(context, LandscapeVideoPlayActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("practiseId", practiseId);
        intent.putExtra("questionId", questionId);
        intent.putExtra("questionName", questionName);
        intent.putExtra("videoId", videoId);
        intent.putExtra("videoName", videoName);
        context.startActivity(intent);
    }

    /**
     * The popup is placed relative to the window that holds the view R.id.right_tv, so the given
     * Activity's layout must contain a view with that id. The gravity BOTTOM | CENTER_HORIZONTAL
     * with offsets 0, 0 puts the popup at the bottom centre of that window, wherever the view
     * itself sits.
     */
    public static void showShare(final Activity context, String mainTitle, String subTitle, String imgUrl, String link) {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(context, mainTitle, subTitle, imgUrl, link);
        sharePopupWindow.showAtLocation((android.view.View) context.findViewById(R.id.right_tv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * A single URL is passed, and "pos" is fixed at 0, so the viewer always opens at its first
     * entry.
     */
    public static void openImgScan(Activity context, String imgUrl) {
        Intent intent = new Intent(context, ScanImgsActivity.class);
        intent.putExtra("imgurl", imgUrl);
        intent.putExtra("pos", 0);
        context.startActivity(intent);
    }

    /**
     * The parameter is typed as Activity, so no cast is needed and only an Activity can be passed.
     */
    public static void openSplashActivity(Activity context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    public static void openAnswerAnalysisA(Context context, String questionId) {
        Intent intent = new Intent(context, AnswerAnalysisActivity.class);
        intent.putExtra("questionId", questionId);
        context.startActivity(intent);
    }

    /**
     * The result returns to this Activity with the caller's request code, which the caller uses in
     * onActivityResult to identify the chosen tag.
     */
    public static void openCommunityChooseMarkA(Activity context, int requestCode) {
        Intent intent = new Intent(context, CommunityTagActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * This overload is picked when an int is passed and starts the topic screen for a result. The
     * boolean overload below opens the same screen as a plain start.
     */
    public static void openCommunityChooseTopicA(Activity context, int requestCode) {
        Intent intent = new Intent(context, CommunityTopicActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * This overload is picked when a boolean is passed. It sets "isMore" and expects no result.
     */
    public static void openCommunityChooseTopicA(Activity context, boolean isMore) {
        Intent intent = new Intent(context, CommunityTopicActivity.class);
        intent.putExtra("isMore", isMore);
        context.startActivity(intent);
    }

    /**
     * The int pos is passed as given.
     */
    public static void openNoticeActivity(Context context, int pos) {
        Intent intent = new Intent();
        intent.setClass(context, NoticeActivity.class);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    /**
     * The id and name are Strings under the generic keys "id" and "name".
     */
    public static void openCommentActivity(Context context, String id, String name) {
        Intent intent = new Intent();
        intent.setClass(context, CommentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * topicIds and tagIds are passed as single Strings rather than lists.
     */
    public static void openTopicDetailActivity(Context context, String topicIds, String tagIds, String title) {
        Intent intent = new Intent();
        intent.setClass(context, TopicDetailActivity.class);
        intent.putExtra("topicIds", topicIds);
        intent.putExtra("tagIds", tagIds);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void openChartsActivity(Context context) {
        Intent intent = new Intent(context, ChartsActivity.class);
        context.startActivity(intent);
    }

    public static void openCommunityThemeDetailA(Context context, String articleId) {
        Intent intent = new Intent(context, CommunityThemeDetailActivity.class);
        intent.putExtra("articleId", articleId);
        context.startActivity(intent);
    }

    /**
     * addFlags keeps any flags already on the Intent while adding CLEAR_TOP. If the detail screen
     * is already in the task, the screens above it are finished and it receives the new productId.
     * The context must be an Activity for the startActivityForResult cast that follows, and the
     * result comes back with request code 1.
     */
    public static void openLiveDetailActivity(Context context, String productId) {
        Intent intent = new Intent(context, LiveLessonDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("productId", productId);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * The keys are spelled "produceName" and "producePrice", and the price travels as a String
     * with no parsing here. orderId is passed alongside productId.
     */
    public static void openBuyActivity(Context context, String productId, String produceName,
                                       String producePrice, String orderId) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("produceName", produceName);
        intent.putExtra("producePrice", producePrice);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Only productId is handed on to the success screen.
     */
    public static void openSuccessActivity(Context context, String productId) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }

    /**
     * Same screen and key as openWebViewActivity; request code 2 tells the live room apart.
     */
    public static void openLiveActivity(Context context, String joinUrl) {
        Intent intent = new Intent(context, ZhikeWebViewActivity.class);
        intent.putExtra("URL_EXTRA", joinUrl);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * The context must be an Activity because of the cast below. The caller's request code
     * identifies the returning result.
     */
    public static void openStudyTarget1Activity(Context context, int requestCode) {
        Intent intent = new Intent(context, StudyTarget1Activity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    /**
     * overridePendingTransition has to be called straight after the start call to apply to this
     * transition: push_left_in animates the incoming screen and push_left_out the outgoing one.
     * This step carries only "plan".
     */
    public static void openStudyTarget2Activity(Context context, String plan, int requestCode) {
        Intent intent = new Intent(context, StudyTarget2Activity.class);
        intent.putExtra("plan", plan);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * This is the third step. It carries "subject" and "plan" together and uses the same cast,
     * request-code and slide-animation pattern as step two.
     */
    public static void openStudyTarget3Activity(Context context, String subject, String plan, int requestCode) {
        Intent intent = new Intent(context, StudyTarget3Activity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("plan", plan);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The int score is stored under the key "number", not "score".
     */
    public static void openSpeakFollowReportA(Context context, int score) {
        Intent intent = new Intent(context, SpeakReportActivity.class);
        intent.putExtra("number", score);
        context.startActivity(intent);
    }
}
