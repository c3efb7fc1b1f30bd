/*
 * Shows a speaking score report: the integer score from the "number" extra, the user's avatar and
 * nickname, and a message and percentage picked by score band. The back icon closes the screen.
 * Both share controls fetch share content from the server, fall back to built-in defaults when the
 * response has none, and then open the share dialog.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.network.manager.BannerRetrofitManager;
import com.sysavan.zhikeielts.utils.ImgUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SpeakReportActivity extends BaseLoadActivity {
    private TextView reportNumber, reportPercentage, shareToBuddy, titleContent, userName;
    private ImageView userHeadImg, shareTitle, back;
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base toolbar is hidden because the layout has its own back and share icons.
        mHeaderBuilder.goneToolbar();
        initViews();
        getIntentData();
        setListener();
        // Nothing loads at creation, so the loading view is hidden at once; it is shown again only
        // while share data is fetched.
        goneLoading();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    private void setListener() {
        shareToBuddy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareData();
            }
        });
        shareTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareData();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initViews() {
        reportNumber = (TextView) findViewById(R.id.report_number_tv);
        reportPercentage = (TextView) findViewById(R.id.report_percentage_tv);
        shareToBuddy = (TextView) findViewById(R.id.report_share_tv);
        titleContent = (TextView) findViewById(R.id.report_title);
        userName = (TextView) findViewById(R.id.report_username_tv);
        userHeadImg = (ImageView) findViewById(R.id.report_userhead_iv);
        shareTitle = (ImageView) findViewById(R.id.iv_report_share);
        back = (ImageView) findViewById(R.id.iv_report_back);
    }

    private void getIntentData() {
        // A missing extra gives 0, which falls into the lowest band.
        number = getIntent().getIntExtra("number",0);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_report;
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filled in onResume so the avatar and nickname reflect the current login each time the
        // screen returns.
        reportNumber.setText(""+number);
        ImageLoader.getInstance().displayImage(ZhikeIeltsAPP.getAvatar(), userHeadImg, ImgUtil.default_avatar);
        userName.setText(ZhikeIeltsAPP.getNickname());
        // Bands are strict: above 80 gives 90%, 61 to 80 gives 70%, and 60 or below gives 20%.
        // Example: exactly 80 shows the second message and 70%.
        if (number > 80) {
            titleContent.setText("真棒，你的口语太地道了");
            reportPercentage.setText("90%");
        } else if (number > 60) {
            titleContent.setText("恭喜完成，坚持训练你会说的更好");
            reportPercentage.setText("70%");
        } else {
            titleContent.setText("蓝瘦香菇，没及格哦，再试一次吧");
            reportPercentage.setText("20%");
        }


    }

    /**
     * On success the share dialog always opens, using server data when the code is "0" and the
     * list is non-empty, and defaults otherwise. On error only the message is toasted and no share
     * opens.
     */
    void getShareData() {
        showLoading();
        BannerRetrofitManager
                .builder()
                .getShareData("picture,link,subTitle,mainTitle", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareBean>() {
                    @Override
                    public void call(ShareBean shareBean) {
                        goneLoading();
                        // Defaults used when the response has no usable items; the picture stays
                        // empty.
                        String picture = "";
                        String link = "http://www.xuetu.example";
                        String subTitle = "英语学习，出国留学，尽在学途!";
                        String mainTitle = "上学途，逢考必过";
                        if (shareBean != null && "0".equals(shareBean.getCode())) {
                            if (shareBean.getData() != null && shareBean.getData().size() > 0) {
                                // Only the first item of the returned list is used.
                                picture = shareBean.getData().get(0).getPicture();
                                link = shareBean.getData().get(0).getLink();
                                subTitle = shareBean.getData().get(0).getSubTitle();
                                mainTitle = shareBean.getData().get(0).getMainTitle();
                                LaunchOperate.showShare(SpeakReportActivity.this, mainTitle, subTitle, picture, link);
                                // The return stops the default share call below from opening a
                                // second dialog.
                                return;
                            }
                        }
                        LaunchOperate.showShare(SpeakReportActivity.this, mainTitle, subTitle, picture, link);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        goneLoading();
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
    }

}
