/*
 * First of three goal-setting screens: the user picks one of three target scores, which is
 * submitted through StudyTargetModel before the second screen opens with request code 100. Each
 * radio button maps to a plan code sent with the user's id and phone, and skipping opens the
 * second screen with an empty plan. When that screen comes back with result 100, this one finishes
 * too, so the chain of three screens closes together.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.DataDataBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.OnStudyTargetListener;
import com.sysavan.zhikeielts.model.StudyTargetModel;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;

@SuppressWarnings("unused")
public class StudyTarget1Activity extends BaseActivity {

    /**
     * score6, score65 and score7 send the plan codes "1", "2" and "3" respectively.
     */
    private RadioButton score6, score65, score7;
    private Button skip;

    StudyTargetModel studyTargetModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        goneLoading();
        mToolbar.setVisibility(View.GONE);

        initViews();
        setListener();

        studyTargetModel = new StudyTargetModel();
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {
        //CODE: Do Nothing
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_studytarget1;
    }

    private void initViews(){
        skip = (Button) getViewById(R.id.skip_one);
        score6 = (RadioButton)getViewById(R.id.tv_score_6);
        score65 = (RadioButton)getViewById(R.id.tv_score_65);
        score7 = (RadioButton)getViewById(R.id.tv_score_7);
    }

    /**
     * Only the pair request 100 with result 100 closes this screen; any other result, such as the
     * user pressing back on the next screen, leaves it open so a score can be chosen again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100){
            finish();
        }
    }

    private void setListener(){

        skip.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openStudyTarget2Activity(StudyTarget1Activity.this, "",100);
            }
        });

        // User id and phone are read once, when the listeners are set, so every later tap sends
        // these values even if the stored login changes while the screen is open.
        final int userId = ZhikeIeltsAPP.getUserId();
        final String userPhone = ZhikeIeltsAPP.getPhone();
        score6.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                commitStudyTarget(String.valueOf(userId),userPhone,"1");
            }
        });

        score65.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                commitStudyTarget(String.valueOf(userId),userPhone,"2");
            }
        });

        score7.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                commitStudyTarget(String.valueOf(userId),userPhone,"3");
            }
        });
    }


    /**
     * Passes "1" as the first argument and fills only the plan; the four arguments after it are
     * empty strings. On success the chosen plan is forwarded to the second screen; on failure only
     * the server message is shown and the user stays here to pick again.
     */
    void commitStudyTarget(String userId, String userPhone, final String plan){
        studyTargetModel.commitStudyTarget("1", userId, userPhone, plan, "", "", "", "", new OnStudyTargetListener() {
            @Override
            public void commitSuccess() {
                ToastUtils.showShort("提交成功");
                LaunchOperate.openStudyTarget2Activity(StudyTarget1Activity.this, plan,100);
            }

            @Override
            public void commitFail(DataDataBean dataBean) {
                ToastUtils.showShort(dataBean.getMsg());
            }
        });
    }

    @Override
    public void refreshData() {

    }
}
