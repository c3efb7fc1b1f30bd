/*
 * Shows the answer view for one reading question. loadData reads the question id and practice
 * context from the launching Intent and fetches the question. processData fills the introduction,
 * material picture, question text and answer analysis, then calls requestVideoData when the
 * question has a ctqaId; the play block stays visible only if an HLS destination comes back.
 * Fields set along this path carry ids into the click handlers, which open the picture viewer, the
 * video player, or the text or practice screen (finishing this one). secToTime formats the video
 * duration for display.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.bean.ReadPriticeDetail.ReadPriticeDetailBean;
import com.sysavan.zhikeielts.bean.VideoUrlBean;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.network.service.ZhikeService;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.webview.MarkdownProcessor;
import com.sysavan.zhikeielts.widget.FitImageView;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReadCheckAnswerActivity extends BaseNetActivity<ReadPriticeDetailBean> {

    private TextView tvReadQuestion;
    private ImageView ivReadAnswer;
    private Button btnReadTxt;
    private FitImageView ivMaterial;
    private TextView tvReadAnswerContent;
    /**
     * Question id from the "answerId" extra (0 when absent); it keys the question request and is
     * passed on to both follow-up screens.
     */
    private int answerId;
    private int childPosition,typeId;
    private String practiceId;
    private String answerPagerId, practiceName;
    private ImageView imageView;
    private TextView tvReadTimes, tvReadTitle, tvReadDetialTitle,tvReadPlayVideo;
    /**
     * Assigned in processData; while it is empty no video request is made and the play block is
     * hidden.
     */
    private String ctqaId;
    /**
     * Set to the m3u8 address of the first HLS destination; staying empty after a response hides
     * the play block, and the player receives it on click.
     */
    private String videoUrl, videoName;
    private String picture;
    private LinearLayout readPlayVideo;

    private String url;
    private String text;
    /**
     * Held from initTitleBar so processData can set the question name as the title; it must be
     * assigned before data arrives.
     */
    private ToolBarActivity.HeaderBuilder builder;

    private int questionId;
    private int subjectId;
    private int tagId;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    /**
     * Builds a fresh Retrofit client against UrlConfig.GetVideo on each call. The request runs on
     * the io scheduler and the result is delivered on the main thread, so the callback can update
     * views directly.
     */
    private void requestVideoData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder().
                client(okHttpClient).
                baseUrl(UrlConfig.GetVideo).//设置远程地址
                addCallAdapterFactory(RxJavaCallAdapterFactory.create()).
                addConverterFactory(GsonConverterFactory.create()).
                build();


        ZhikeService zhikeService = retrofit.create(ZhikeService.class);
        zhikeService.getVideoUrl(String.valueOf(ctqaId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<VideoUrlBean>() {
                            @Override
                            public void call(VideoUrlBean object) {
                                // A null response skips all view changes, leaving the play block
                                // as it was.
                                if (object != null) {
                                    videoName = object.getData().getName();
                                    // Duration in seconds goes through secToTime, e.g. 125 becomes
                                    // "02:05".
                                    tvReadTimes.setText("视频时长：" + secToTime(object.getData().getDuration()));
                                    tvReadTitle.setText(object.getData().getName());
                                    List<VideoUrlBean.DataBean.DestBean> dest = object.getData().getDest();
                                    if (dest != null && dest.size() > 0) {
                                        for (VideoUrlBean.DataBean.DestBean destBean : dest) {
                                            String destination = destBean.getDest();
                                            String type = destBean.getType();
                                            // The first entry whose type contains "HLS" and has a
                                            // non-empty path wins; the loop breaks so later
                                            // entries cannot override it.
                                            if (type.contains("HLS") && !TextUtils.isEmpty(destination)) {
                                                readPlayVideo.setVisibility(View.VISIBLE);
                                                // Both addresses share the destination path, e.g.
                                                // "/abc" gives ".../abc/dest.mp4" and
                                                // ".../abc/dest.m3u8".
                                                url = "http://media6.example" + destination + "/" + "dest.mp4";
                                                videoUrl = "http://media6.example" + destination + "/" + "dest.m3u8";
                                                break;
                                            }
                                        }
                                    }
                                    // Covers a missing or empty destination list as well as a list
                                    // with no HLS entry.
                                    if (TextUtils.isEmpty(videoUrl)) {
                                        readPlayVideo.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failures are only logged; the play block keeps its current
                                // visibility.
                                LogUtils.e(throwable.getMessage());
                            }
                        });
    }

    /**
     * Must run before setListener, which attaches handlers to the views looked up here.
     */
    private void initView() {
        tvReadQuestion = (TextView) getViewById(R.id.tv_read_detail_question);
        ivReadAnswer = (ImageView) getViewById(R.id.iv_read_detail_answer);
        btnReadTxt = (Button) getViewById(R.id.btn_read_detail_answer);
        ivMaterial = (FitImageView) getViewById(R.id.iv_material);
        tvReadAnswerContent = (TextView) getViewById(R.id.tv_read_answer_detail_content);
        imageView = (ImageView) getViewById(R.id.iv_writededemo_img);
        tvReadTimes = (TextView) getViewById(R.id.tv_writededemo_time);
        tvReadTitle = (TextView) getViewById(R.id.tv_writedemo_title);
        tvReadPlayVideo = (TextView) getViewById(R.id.tv_writedemo_play);
        tvReadDetialTitle = (TextView) getViewById(R.id.tv_read_detail_title);
        readPlayVideo = (LinearLayout) getViewById(R.id.layout_video_explain);
    }

    private void setListener() {
        ivMaterial.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The viewer gets a full address built from MediaHostUrl and the picture path
                // stored by processData, with position 0 for the single image.
                Intent intent=new Intent(ReadCheckAnswerActivity.this, ScanImgsActivity.class);
                intent.putExtra("imgurl", UrlConfig.MediaHostUrl + picture);
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
        });

        btnReadTxt.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Finishing first keeps this screen off the back stack; the same ids are handed
                // over so the text screen can come back to the answer.
                finish();
                LaunchOperate.openReaDetailTxtActivity(ReadCheckAnswerActivity.this, answerId, name,
                        practiceId, childPosition,typeId,answerPagerId, practiceName);
            }

        });
        ivReadAnswer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                finish();
                // Ids are sent as strings; subjectId and tagId remain 0 until processData has set
                // them.
                LaunchOperate.openReadPracticeActivity(ReadCheckAnswerActivity.this, String.valueOf(answerId),
                        practiceId, String.valueOf(subjectId), String.valueOf(tagId), childPosition,typeId,answerPagerId, practiceName);
            }

        });

        readPlayVideo.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // questionId and ctqaId are turned into strings by concatenation before launching
                // the player.
                LaunchOperate.openLandscapeVideoPlayA(ReadCheckAnswerActivity.this,
                        videoUrl, practiceId,
                        questionId + "", name, ctqaId + "",videoName);
            }
        });

    }

    @Override
    protected void loadData() {
        // Missing int extras default to 0 and missing string extras to null; both are passed on
        // unchanged by the click handlers.
        answerId = getIntent().getIntExtra("answerId", 0);
        childPosition = getIntent().getIntExtra("childPosition", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        practiceId = getIntent().getStringExtra("practiceId");
        answerPagerId = getIntent().getStringExtra("answerPagerId");
        practiceName = getIntent().getStringExtra("practiceName");

        // The activity itself is the success subscriber and throwableAction, inherited from the
        // base class, handles errors.
        QuestionRetrofitManager.builder().getQuestion(String.valueOf(answerId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, throwableAction);
    }

    @Override
    protected void processData(ReadPriticeDetailBean bean) {
        // Every getter chain here can throw on a missing node. The introduction, picture, answer
        // analysis and material are read in their own try blocks, so a missing one is logged and
        // the rest is still set. Any other failure is logged and skips the lines after it.
        try {
            try {
                // A null or empty introduction leaves the title view at its layout visibility.
                if (bean.getData().getContent().getIntroduction().getText() != null) {
                    if(!bean.getData().getContent().getIntroduction().getText().equals("")){
                        // Markdown is turned into HTML by MarkdownProcessor, then into styled text
                        // by Html.fromHtml.
                        tvReadDetialTitle.setText(Html.fromHtml(MarkdownProcessor.getInstance().mark(bean.getData().getContent().getIntroduction().getText())));
                        tvReadDetialTitle.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            try {
                // The path is kept in picture only when present, so the click handler and the
                // image share one value.
                if (bean.getData().getContent().getQuestion_detail().getQuestion().getPicture() != null) {
                    picture = bean.getData().getContent().getQuestion_detail().getQuestion().getPicture();
                    ImageLoader.getInstance().displayImage(UrlConfig.MediaHostUrl + picture, ivMaterial, ImgUtil.defaultOptions);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            // These ids are read outside any inner try, so a missing data node stops the remaining
            // assignments, the title and the question text.
            ctqaId = bean.getData().getCtqaId();
            questionId = bean.getData().getId();
            subjectId = bean.getData().getSubjectId();
            tagId = bean.getData().getTagId();
            builder.setTitle(bean.getData().getName());
            tvReadQuestion.setText(Html.fromHtml(MarkdownProcessor
                    .getInstance().mark(bean.getData().getContent().getQuestion_detail().getQuestion().getText())));
            try {
                tvReadAnswerContent.setText(bean.getData().getContent().getQuestion_detail().getAnswer_analysis().getText());
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }

            // Read by the text and video click handlers; it stays null if an earlier line threw.
            name = bean.getData().getName();
            try {
                text = bean.getData().getContent().getMaterial().getText();
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }

            // The question id is passed as a string twice, once directly and once inside
            // QuestionAddInfo with the practice id.
            CpsModel.cpsQuestion("查看答案", bean.getData().getId() + "", name, "", new QuestionAddInfo("", "", "", practiceId, bean.getData().getId() + ""));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // This runs even after a logged exception. If ctqaId was never assigned, the video
        // block is hidden and no video request is made.
        if (TextUtils.isEmpty(ctqaId)) {
            // Hiding here also covers a question without a video, where requestVideoData would
            // otherwise be called with an empty id.
            readPlayVideo.setVisibility(View.GONE);
        } else  {
            requestVideoData();
        }
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // Only stores the builder; processData uses it later.
        this.builder = builder;
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_read_check_answer;
    }
    /**
     * Negative or zero input gives "00:00". Under an hour: 125 gives minute 2, second 5, "02:05".
     * From an hour on: 3725 gives minute 62, so hour 1, minute 2, second 3725 - 3600 - 120 = 5,
     * "01:02:05". Hours above 99 (time of 360000 or more) are capped at "99:59:59".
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
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 gives "07"; 10 and above, and negatives, are printed
     * as they are.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
