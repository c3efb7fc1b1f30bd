/*
 * Second goal-setting screen: the user ticks any of four subject checkboxes, and the choice is
 * joined into a comma-separated subject string and submitted through StudyTargetModel with "2" as
 * the first argument. After that, the third screen opens with the subject and the plan carried in
 * from the first screen. Checkbox listeners only update the isCheck array, and the confirm button
 * reads it. Skipping opens the third screen without submitting. A result of 100 from the third
 * screen is passed back to the first screen, and this one closes.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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
public class StudyTarget2Activity extends BaseActivity {

    private Button skip;
    private CheckBox cbSpeak, cbRead, cbListen, cbWrite;
    private TextView tvOk;

    /**
     * One slot per checkbox in the order speak, read, listen, write; a checked box stores its
     * fixed code (8, 6, 5 or 7) and an unchecked one stores 0, so 0 always means not selected.
     */
    private int[] isCheck = {0, 0, 0, 0};
    /**
     * Stays empty until confirm is pressed, so skipping straight away sends an empty subject to
     * the third screen.
     */
    private String subject = "";
    private String plan = "";

    StudyTargetModel studyTargetModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        goneLoading();
        mToolbar.setVisibility(View.GONE);

        // Null if the launcher supplied no "plan" extra; the value is passed on to the third
        // screen as it is.
        plan = getIntent().getStringExtra("plan");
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
        return R.layout.activity_studytarget2;
    }

    private void initViews() {
        skip = (Button) getViewById(R.id.skip_two);
        cbSpeak = (CheckBox) getViewById(R.id.cb_speak);
        cbRead = (CheckBox) getViewById(R.id.cb_read);
        cbListen = (CheckBox) getViewById(R.id.cb_listen);
        cbWrite = (CheckBox) getViewById(R.id.cb_write);
        tvOk = (TextView) getViewById(R.id.tv_ok);
    }

    private void setListener() {
        skip.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openStudyTarget3Activity(StudyTarget2Activity.this, subject,plan,100);
            }
        });

        cbSpeak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheck[0] = 8;
                } else {
                    isCheck[0] = 0;
                }
            }
        });
        cbRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheck[1] = 6;
                } else {
                    isCheck[1] = 0;
                }
            }
        });

        cbListen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheck[2] = 5;
                } else {
                    isCheck[2] = 0;
                }
            }
        });

        cbWrite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheck[3] = 7;
                } else {
                    isCheck[3] = 0;
                }
            }
        });
        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Rebuilt from scratch on every tap so that codes from earlier taps do not pile
                // up. Example: with speak and listen checked, isCheck is {8, 0, 5, 0}, the loop
                // builds "8,5," and the trailing comma is cut below to leave "8,5".
                subject = "";
                for (int i = 0; i < isCheck.length; i++) {
                    if (isCheck[i] != 0) {
                        subject += isCheck[i] + ",";
                    }
                }
                // An empty selection is rejected with a toast and nothing is sent; in that case
                // subject stays empty.
                if (isCheck[0] == 0 && isCheck[1] == 0 && isCheck[2] == 0 && isCheck[3] == 0) {
                    ToastUtils.showShort("请至少选择一个科目");
                } else {
                    // Any non-empty subject built by the loop ends with a comma, so this removes
                    // exactly that last character.
                    if (subject.contains(",")){
                        subject = subject.substring(0, subject.length()-1);
                    }
                    final int userId = ZhikeIeltsAPP.getUserId();
                    final String userPhone = ZhikeIeltsAPP.getPhone();
                    commitStudyTarget(String.valueOf(userId), userPhone, subject);
                }
            }
        });
    }

    /**
     * The subject is forwarded to the third screen only after the server accepts it; a failure
     * just shows the server message and keeps the user here.
     */
    void commitStudyTarget(String userId, final String userPhone, final String subject) {
        studyTargetModel.commitStudyTarget("2", userId, userPhone, "", subject, "", "", "", new OnStudyTargetListener() {
            @Override
            public void commitSuccess() {
                ToastUtils.showShort("提交成功");
                LaunchOperate.openStudyTarget3Activity(StudyTarget2Activity.this, subject,plan,100);
            }

            @Override
            public void commitFail(DataDataBean dataBean) {
                ToastUtils.showShort(dataBean.getMsg());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the close signal back: the first screen checks for the same 100/100 pair and
        // finishes in turn.
        if (requestCode == 100 && resultCode == 100){
            Intent intent = new Intent();
            setResult(100,intent);
            finish();
        }
    }

    @Override
    public void refreshData() {

    }
}
