/*
 * Third goal-setting screen: collects a name, an optional contact phone and an appointment time,
 * then submits them through StudyTargetModel together with the plan and subject received from the
 * earlier screens. The time field starts at the current time and can be replaced through
 * ChooseLearnPopupWindow. Both skipping and a successful submit return result 100, which makes the
 * second and then the first screen finish. A failed submit leaves the screen open and shows the
 * server's message.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.DataDataBean;
import com.sysavan.zhikeielts.listener.ChooseDateClickListener;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.OnStudyTargetListener;
import com.sysavan.zhikeielts.model.StudyTargetModel;
import com.sysavan.zhikeielts.utils.KeyBoardUtil;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.utils.ValidateUtil;
import com.sysavan.zhikeielts.widget.ChooseLearnPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused")
public class StudyTarget3Activity extends BaseActivity {

    private TextView tvYuYueTime, tvYuYue;
    private EditText etUserName, etPhone;

    private Button skip;
    private String subject = "";
    private String plan = "";

    StudyTargetModel studyTargetModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        goneLoading();
        mToolbar.setVisibility(View.GONE);

        // Either extra is null if the caller did not supply it; both are handed to the model as
        // they are.
        plan = getIntent().getStringExtra("plan");
        subject = getIntent().getStringExtra("subject");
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
        return R.layout.activity_studytarget3;
    }

    private void initViews(){
        tvYuYueTime = (TextView)getViewById(R.id.tv_yuyuetime);
        etUserName = (EditText)getViewById(R.id.et_username);
        etPhone = (EditText)getViewById(R.id.et_usertel);
        tvYuYue = (TextView)getViewById(R.id.tv_yuyue);
        skip = (Button)getViewById(R.id.skip_three);
        // Pre-filling the current time, for example "2024.01.05  09:30" with two spaces before the
        // hour, means the time field is not empty when the screen first shows.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        tvYuYueTime.setText(sdf.format(new Date()));
        // The phone field starts with the stored user phone and can be edited; the edited value is
        // sent as a separate argument from the stored phone.
        etPhone.setText(ZhikeIeltsAPP.getPhone());
    }

    private void setListener(){
        skip.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                Intent intent = new Intent();
                setResult(100,intent);
                finish();
            }
        });

        tvYuYueTime.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                KeyBoardUtil.closeSoftEdit(StudyTarget3Activity.this, etUserName);
                // Both callbacks write the returned string into the time field, so a load failure
                // also replaces the shown time with whatever text comes back.
                ChooseLearnPopupWindow chooseLearnPopupWindow = new ChooseLearnPopupWindow(StudyTarget3Activity.this, new ChooseDateClickListener() {
                    @Override
                    public void addData(String dateTime) {
                        tvYuYueTime.setText(dateTime);
                    }

                    @Override
                    public void loadFail(String dateTime) {
                        tvYuYueTime.setText(dateTime);
                    }
                });
                chooseLearnPopupWindow.showAtLocation(tvYuYueTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
            }
        });

        tvYuYue.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                KeyBoardUtil.closeSoftEdit(StudyTarget3Activity.this, etUserName);
                String userName = etUserName.getText().toString().trim();
                String userTel = etPhone.getText().toString().trim();
                final String date = tvYuYueTime.getText().toString().trim();
                // Checks run in the order name, phone, time, and the first failure stops the
                // submit. The phone is optional: an empty field passes, while a non-empty one must
                // satisfy ValidateUtil.isMobile or the method returns after a long toast.
                if (TextUtils.isEmpty(userName)){
                    ToastUtils.showShort("请填写姓名");
                }else {
                    if (!TextUtils.isEmpty(userTel)) {
                        boolean isNumber = ValidateUtil.isMobile(userTel);
                        if (!isNumber) {
                            ToastUtils.showLong("请正确输入您的手机号");
                            return;
                        }
                    }

                    if (TextUtils.isEmpty(date)){
                        ToastUtils.showShort("请选择预约时间");
                    }else {
                        final int userId = ZhikeIeltsAPP.getUserId();
                        final String userPhone = ZhikeIeltsAPP.getPhone();
                        // The displayed text itself is what TimeUtil.date2TimeStamp converts, so
                        // the popup's output format and the initial format above both feed into
                        // this conversion.
                        String dateStamp = TimeUtil.date2TimeStamp(date);
                        commitStudyTarget(String.valueOf(userId),userPhone,dateStamp,userName,userTel,date);
                    }
                }
            }
        });
    }

    /**
     * Sends "3" as the first argument along with the carried plan and subject, the entered name
     * and phone, and the converted timestamp. On success it returns result 100, which closes the
     * earlier screens through their onActivityResult checks.
     */
    void commitStudyTarget(String userId, final String userPhone, String dateStamp, String name, final String phone, final String date){
        studyTargetModel.commitStudyTarget("3", userId, userPhone, plan, subject, name, phone, dateStamp, new OnStudyTargetListener() {
            @Override
            public void commitSuccess() {
                ToastUtils.showShort("提交成功");
                Intent intent = new Intent();
                setResult(100,intent);
                finish();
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
