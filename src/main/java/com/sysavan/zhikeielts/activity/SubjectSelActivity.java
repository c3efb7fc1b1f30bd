/*
 * Hosts SubjectChooseListFragment under a subject-selection title and saves the chosen subjects to
 * the server from the title bar's right-hand button. The selection is held in the static ids
 * string, which is reset to empty in onCreate and read on save. Saving requires a login; without
 * one the app logs out and opens the login screen. commitTag splits ids and sends two ids with the
 * user's token through RetrofitManager, doing the request on an io thread and handling the reply
 * on the main thread; refreshData repeats that same submit.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.DailySettingBean;
import com.sysavan.zhikeielts.fragment.SubjectChooseListFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubjectSelActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and can be read without a reference to this
     * activity; an empty string means nothing is chosen.
     */
    public static String ids;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();
        // Clears any selection left over from an earlier visit, since a static field outlives the
        // activity instance.
        ids = "";
    }

    @Override
    protected Fragment getFragment() {
        return new SubjectChooseListFragment();
    }

    @Override
    protected void initTitleBar(HeaderBuilder builder) {
        builder.setTitle("科目选择");

        builder.setRightTvOperate(R.string.username_save, new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (ZhikeIeltsAPP.isLogin()) {
                    saveSubjectTag();
                } else {
                    ZhikeIeltsAPP.logOut();
                    LaunchOperate.openLoginActivity(SubjectSelActivity.this);
                }
            }
        });
    }

    void saveSubjectTag() {
        if (TextUtils.isEmpty(ids)) {
            ToastUtils.showShort("您没有选择科目,请选择科目");
        } else {
            //提交科目信息
            commitTag();
        }
    }

    void commitTag() {
        showLoading();
        //提交科目信息
        if (ids.contains(",")) {
            // Only the first two entries are sent; for example "3,7,9" sends "3" and "7".
            String[] id = ids.split(",");
            RetrofitManager.builder().saveSubjectTag(id[0],id[1],ZhikeIeltsAPP.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DailySettingBean>() {
                        @Override
                        public void call(DailySettingBean dailySettingBean) {
                            if (dailySettingBean != null) {
                                // Success needs both code "0" and a positive data value; code "10"
                                // logs the user out and opens the login screen, and any other code
                                // shows the server's message.
                                if ("0".equals(dailySettingBean.getCode()) && dailySettingBean.getData() > 0) {
                                    ToastUtils.showShort("科目选择成功");
                                    finish();
                                } else if ("10".equals(dailySettingBean.getCode())) {
                                    ZhikeIeltsAPP.logOut();
                                    LaunchOperate.openLoginActivity(SubjectSelActivity.this);
                                } else {
                                    ToastUtils.showShort(dailySettingBean.getMsg());
                                }
                            }
                            // Runs after every reply, including a null one, after finish and after
                            // the login redirect.
                            goneLoading();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Network failures show the network-error view and
                            // IllegalStateException shows the no-data view. Any other error hides
                            // the loading view and shows a message. The trace is always printed.
                            if (throwable instanceof HttpException || throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                                showNetError();
                            } else if (throwable instanceof IllegalStateException) {
                                showNoData();
                            } else {
                                goneLoading();
                                ToastUtils.showShort("科目保存失败,请重试");
                            }
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    @Override
    public void refreshData() {
        // Resubmits the current ids without checking again for a login or an empty selection.
        commitTag();
    }
}
