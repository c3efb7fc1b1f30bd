/*
 * Singleton queue that downloads question audio files one at a time into the listening cache
 * directory and, on success, stores the question and its parent type in the local database.
 * addDownlodFile appends an entry unless its id is already in the list, and starts downloadNext
 * when idle. downloadNext advances currentPos and downloads that entry, and each completion
 * callback calls downloadNext again, so entries are handled in order and the list is cleared once
 * the end is passed. Progress, results and errors go, with the question id, to one static
 * FileDownloadInterface.
 */
package com.sysavan.zhikeielts.manager;

import android.text.TextUtils;

import com.sysavan.zhikeielts.bean.listening.QuestionAnalysis;
import com.sysavan.zhikeielts.bean.listening.QuestionData;
import com.sysavan.zhikeielts.bean.listening.QuestionDesc;
import com.sysavan.zhikeielts.bean.listening.QuestionDetail;
import com.sysavan.zhikeielts.bean.listening.QuestionInfo;
import com.sysavan.zhikeielts.bean.listening.QuestionIntro;
import com.sysavan.zhikeielts.bean.listening.QuestionMaterial;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.dao.entity.Question;
import com.sysavan.zhikeielts.dao.entity.QuestionType;
import com.sysavan.zhikeielts.dao.manager.QuestionDBManager;
import com.sysavan.zhikeielts.dao.manager.QuestionTypeDBManager;
import com.sysavan.zhikeielts.network.ZhikeOkHttpClient;
import com.sysavan.zhikeielts.network.builder.GetBuilder;
import com.sysavan.zhikeielts.network.callback.FileCallBack;
import com.sysavan.zhikeielts.network.request.RequestCall;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.Md5Utils;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 文件下载
 */
public class FileDownloadManager {

    private static FileDownloadManager mDownloadManager;
    /**
     * Static and single: registering replaces the previous listener, and while it is null all
     * callbacks are skipped.
     */
    private static FileDownloadInterface mDownloadCallback; // 下载回调接口
    /**
     * addDownlodFile starts the queue only when this is false. Completion callbacks clear it, and
     * downloadNext sets it again if another entry remains.
     */
    private boolean isDownloading; // 是否正在执行下载
    private float downloadProgress; // 下载的进度

    /**
     * 当前正在下载题目的信息
     */
    private QuestionData currentQuestion; // 当前正在下载问题的信息
    /**
     * 下载构建，请求等
     */
    private GetBuilder mDownloadBuilder;
    /**
     * Request for the current file; cancel acts on it.
     */
    private RequestCall mDownloadCall;

    private FileDownloadManager() {
        isDownloading = false;
        downloadProgress = 0;
        mDownloadDatas = new ArrayList<>();
    }

    /**
     * The method is static synchronized, so it already holds the class lock when the inner block
     * takes it again; the first call creates the instance.
     */
    public static synchronized FileDownloadManager getInstance() {
        if (mDownloadManager == null) {
            synchronized (FileDownloadManager.class) {
                if (mDownloadManager == null) {
                    mDownloadManager = new FileDownloadManager();
                }
            }
        }
        return mDownloadManager;
    }

    /**
     * 下载音频文件
     */
    private int currentPos = -1;
    /**
     * Holds finished entries as well as pending ones until the run ends, so an id already handled
     * in this run is not queued again.
     */
    private List<QuestionData> mDownloadDatas;

    public void addDownlodFile(QuestionData questionData) {
        // Calls equals on each queued id, so queued entries need a non-null id.
        for (QuestionData practiseData : mDownloadDatas) {
            if (practiseData.id.equals(questionData.id)) {
                return;
            }
        }
        mDownloadDatas.add(questionData);
        // When a download is already running, the chain of completion callbacks reaches the new
        // entry by itself.
        if (!isDownloading) {
            downloadNext();
        }
    }

    private void downloadNext() {
        currentPos++;
        // With two entries, calls move the index through 0 and 1 to 2, which ends the run. The
        // list is emptied, so the same ids can then be queued again.
        if (currentPos >= mDownloadDatas.size()) {
            // 下载结束了
            currentPos = -1;
            isDownloading = false;
            mDownloadDatas.clear();
        } else {
            isDownloading = true;
            currentQuestion = mDownloadDatas.get(currentPos);
            downloadFile(currentQuestion.audioUrl); // 下载文件
        }
    }

    /**
     * 下载剩余的音频文件
     */
    private void downloadFile(final String url) {
        LogUtils.e("downloading id ---> " + currentQuestion.id);
        // An empty URL shows a toast and moves straight to the next entry, without calling the
        // registered listener.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("该文件暂不支持下载");
            downloadNext(); // 下载下一个文件
        } else {
            String fileName = Md5Utils.encode(url); // 以url的md5作为文件名
            fileName += ".mp3";
            final File localFile = new File(CommonConfig.DirAppCacheListen, fileName); // 输出的文件
            // A file already under this name is deleted before the request, so the download writes
            // a fresh copy.
            if (localFile.exists()) {
                localFile.delete();
            }

            // 创建下载的构建者
            mDownloadBuilder = ZhikeOkHttpClient.get();
            mDownloadCall = mDownloadBuilder.url(url).build();
            // The callbacks read currentQuestion when they fire rather than a captured copy, so
            // they report the entry that is current at that moment.
            mDownloadCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, fileName) {
                @Override
                public void inProgress(float progress, long total) {
                    // Sets the flag again on every progress tick and records the fraction before
                    // passing it on.
                    isDownloading = true;
                    downloadProgress = progress;
                    if (mDownloadCallback != null) {
                        mDownloadCallback.inProgress(currentQuestion.id, progress, total);
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    isDownloading = false;
                    if (mDownloadCallback != null) {
                        mDownloadCallback.onError(currentQuestion.id, e);
                    }

                    // 下载错误，看看是否下载文件，如存在，删除
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                    // Network-type failures show a toast, drop the failed entry so it can be added
                    // again, and pause the queue until the next add. All other errors move on to the next file.
                    if (e instanceof SocketException || e instanceof HttpException || e instanceof UnknownHostException) {
                        ToastUtils.showShort("请检查您的网络连接");
                        mDownloadDatas.remove(currentPos);
                        // With entries A, B, C and B failing, B is removed and the index drops to
                        // 0. The next add calls downloadNext, which moves to index 1 and resumes
                        // with C.
                        currentPos--;
                    } else {
                        downloadNext(); // 下载下一个文件
                    }

                    e.printStackTrace();
                }

                @Override
                public void onResponse(File file) {
                    isDownloading = false;
                    if (mDownloadCallback != null) {
                        mDownloadCallback.onResponse(currentQuestion.id, file);
                    }

                    // Runs before downloadNext, while currentQuestion still points at the file
                    // that just finished.
                    insertQuestionType();

                    downloadNext(); // 下载下一个文件
                }
            });
        }
    }

    /**
     * 插入问题类型
     */
    private void insertQuestionType() {
        // Stores nothing when parentId is empty, or when the type is missing and parentName is
        // empty. parentId must parse as a long, because Long.valueOf throws otherwise.
        if (!TextUtils.isEmpty(currentQuestion.parentId)) {
            // 首先查看QuestionType中是否存在
            QuestionType questionType = QuestionTypeDBManager.getInstance().getQuestionTypeById(Long.valueOf(currentQuestion.parentId));
            if (questionType != null) {
                // 该类型存在
                // 插入问题
                insertQuestion(questionType.getId());
            } else if (!TextUtils.isEmpty(currentQuestion.parentName)) {
                // 不存在，且父亲名称不为空
                questionType = new QuestionType(Long.valueOf(currentQuestion.parentId), currentQuestion.parentName);
                // 插入数据
                QuestionTypeDBManager.getInstance().insertOrReplace(questionType);
                // 插入问题
                insertQuestion(Long.valueOf(currentQuestion.parentId));
            }
        }
    }

    /**
     * 插入该问题的具体信息
     */
    private void insertQuestion(long id) {
        // 只取该组问题的第一个问题的信息
        // 问题的具体信息
        QuestionInfo questionInfo = currentQuestion.content;
        // 1 问题的前面引入文字
        QuestionIntro questionIntro;
        // Each text field becomes an empty string when its holder object or its text is missing.
        // Only the first item of question_detail is read, so content must be non-null and that
        // list non-empty.
        String description;
        if ((questionIntro = questionInfo.introduction) == null || TextUtils.isEmpty(questionIntro.text)) {
            description = "";
        } else {
            description = questionIntro.text;
        }
        // 2 问题本身的具体文字
        String questionGrammar;
        QuestionMaterial questionMaterial;
        if ((questionMaterial = questionInfo.material) == null || TextUtils.isEmpty(questionMaterial.text)) {
            questionGrammar = "";
        } else {
            questionGrammar = questionMaterial.text;
        }
        // 3 问题对应的音频
        String audioUrl = currentQuestion.audioUrl;
        // 4 该组问题的每个问题的信息
        QuestionDetail practiseDetail = (QuestionDetail) questionInfo.getQuestion_detail().get(0);
        // 4.1 提问信息（对话和问题）
        QuestionDesc questionDesc = practiseDetail.getQuestion();
        String question;
        if (questionDesc == null || TextUtils.isEmpty(questionDesc.text)) {
            question = "";
        } else {
            question = questionDesc.text;
        }
        // 4.2 提问时的图片
        String questionPic;
        if (questionDesc == null || TextUtils.isEmpty(questionDesc.picture)) {
            questionPic = "";
        } else {
            questionPic = questionDesc.picture;
        }
        // 4.3 问题的解析
        QuestionAnalysis questionAnalysis = practiseDetail.answer_analysis;
        String explanation;
        if (questionAnalysis == null || TextUtils.isEmpty(questionAnalysis.text)) {
            explanation = "";
        } else {
            explanation = questionAnalysis.text;
        }

        // currentQuestion.id must parse as a long. Because the row is written with
        // insertOrReplace, downloading the same question again overwrites the stored row.
        Question question1 = new Question(
                Long.valueOf(currentQuestion.id),
                currentQuestion.name,
                description,
                questionGrammar,
                audioUrl, question, questionPic,
                explanation, String.valueOf(id)
        );

        // 数据库插入
        QuestionDBManager.getInstance().insertOrReplace(question1);
    }

    /**
     * 停止下载音频
     */
    private void cancel() {
        // Any failure, including the case where no request has been made yet, is caught and
        // logged.
        try {
            mDownloadCall.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下载回调
     */

    public void registDownloadCallback(FileDownloadInterface fileDownloadInterface) {
        mDownloadCallback = fileDownloadInterface;
    }

    public void unRegistDownloadCallback() {
        // Later progress and results are then dropped; a download already in flight keeps running.
        if (mDownloadCallback != null) {
            mDownloadCallback = null;
        }
    }
}
