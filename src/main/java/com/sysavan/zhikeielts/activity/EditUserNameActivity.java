/*
 * Screen for changing the user's nickname. The current nickname is shown only as a hint, and the
 * keyboard opens on the field. Tapping the title bar's save action checks the input, then sends it
 * in a form request on an IO thread. Results are handled on the main thread: a session-expired
 * code logs the user out, success updates the cached user and closes the screen, and any other
 * code shows the server's message.
 */
package com.sysavan.zhikeielts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.DataCodeMsg;
import com.sysavan.zhikeielts.bean.ResponseLoginBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.network.manager.UserRetrofitManager;
import com.sysavan.zhikeielts.utils.KeyBoardUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 修改用户昵称
 */
public class EditUserNameActivity extends BaseActivity {

    private EditText etUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();
        initViews();
        setListener();
    }

    private void initViews() {
        etUserName = (EditText) getViewById(R.id.et_user_name);
    }

    private void setListener() {
        // The nickname goes in as a hint, not as text, so the field starts empty. Saving without
        // typing anything hits the empty check in updateUserName.
        etUserName.setHint(ZhikeIeltsAPP.getNickname());
        KeyBoardUtil.openSoftEdit(etUserName);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_edit_uername;
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {
        builder.setTitle(R.string.mime_account_name);
        // The right-hand title action is the only path that triggers a save.
        builder.setRightTvOperate(R.string.username_save, new OnClickListener() {
            @Override protected void clickOperate() {
                updateUserName();
            }
        });
    }

    @Override public void refreshData() {

    }
    /**
     * The input is trimmed first, so whitespace alone counts as empty and shows the "username
     * cannot be empty" toast instead of sending a request.
     */
    public void updateUserName() {
        String username = etUserName.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort("用户名不能为空");
        } else {
            modifyUserName();
        }
    }
    private void modifyUserName() {
        // The nickname is read from the field again here rather than passed in, so it is trimmed
        // the same way as in updateUserName. The form carries a fixed "group" value, the stored
        // user token and the nickname.
        FormBody formBody = new FormBody.Builder().add("group", "C").add("userToken", ZhikeIeltsAPP.getToken()).add("nickname",etUserName.getText().toString().trim()).build();
        UserRetrofitManager.builder().getUpdateNickName(formBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataCodeMsg>() {
            @Override public void call(DataCodeMsg dataCodeMsg) {
                // Code "10" means the login has expired: the local session is cleared and the
                // login screen is opened.
                if ((dataCodeMsg.getCode()).equals("10")) {
                    ToastUtils.showShort("登录失效，请重新登录");
                    ZhikeIeltsAPP.logOut();
                    LaunchOperate.openLoginActivity(EditUserNameActivity.this);
                } else if ((dataCodeMsg.getCode()).equals("0")) {
                    // On code "0" the cached user object is edited in place and passed back
                    // through ZhikeIeltsAPP.login, so later reads of the user see the new
                    // nickname.
                    ResponseLoginBean user = ZhikeIeltsAPP.getUser();
                    user.getData().setNickname(etUserName.getText().toString().trim());
                    ZhikeIeltsAPP.login(user);
                    // RESULT_OK tells the calling screen that the nickname changed. The keyboard
                    // is closed before finish so it does not stay up over the previous screen.
                    setResult(Activity.RESULT_OK);
                    KeyBoardUtil.closeSoftEdit(EditUserNameActivity.this, etUserName);
                    finish();
                    ToastUtils.showShort("昵称修改成功");
                } else {
                    ToastUtils.showShort(dataCodeMsg.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            // Network or parsing failures only show a "nickname change failed" toast. The screen
            // stays open so the user can retry.
            @Override public void call(Throwable throwable) {
                ToastUtils.showShort("昵称修改失败");
            }
        });
    }

    @Override public void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the screen leaves the foreground, including after
        // finish.
        KeyBoardUtil.closeSoftEdit(this, etUserName);
    }

}
