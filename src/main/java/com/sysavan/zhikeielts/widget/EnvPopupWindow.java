/*
 * Shows a full-screen popup for choosing between two server environments, stored as a boolean
 * preference under SETTING_env, where true marks the online choice and false the test one. The
 * constructor highlights the current choice, which defaults to online when nothing is stored.
 * Picking either option saves the preference, shows a toast, logs out, and a second later kills
 * the process through the handler. The restart applies the new value.
 */
package com.sysavan.zhikeielts.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.utils.ToastUtils;

/**
 * 功能：环境切换
 */

public class EnvPopupWindow extends PopupWindow {
    /**
     * Held so that the click handlers can read and write preferences.
     */
    Context context;

    public EnvPopupWindow(final Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop_env, null);
        RelativeLayout rlOnline = (RelativeLayout) mMenuView.findViewById(R.id.rl_online);
        RelativeLayout rlTest = (RelativeLayout) mMenuView.findViewById(R.id.rl_test);
        ImageView ivClose = (ImageView) mMenuView.findViewById(R.id.iv_close);

        //设置弹窗的View
        this.setContentView(mMenuView);
        //设置弹窗的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹窗的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹窗可点击
        this.setFocusable(true);
        //设置弹窗动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50000000);
        //设置弹窗的背景
        this.setBackgroundDrawable(dw);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });

        //初始化选中项
        boolean envInfo = PreferenceUtils.getPrefBoolean(context, SETTING_env, true);

        // The selected row gets the accent colour and the other row white.
        if (envInfo) {
            rlOnline.setBackgroundResource(R.color.color_00b5e9);
            rlTest.setBackgroundResource(R.color.color_ffffff);
        } else {
            rlOnline.setBackgroundResource(R.color.color_ffffff);
            rlTest.setBackgroundResource(R.color.color_00b5e9);
        }

        rlOnline.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The order is save, log out, then schedule the kill, so the value is stored
                // before the process ends. Re-selecting the current environment still restarts the
                // app.
                PreferenceUtils.setPrefBoolean(context, SETTING_env, true);
                ToastUtils.showLong("已切换为正式环境,重启后生效");
                ZhikeIeltsAPP.logOut();
                handler.sendEmptyMessageDelayed(0,1000);
                rlOnline.setBackgroundResource(R.color.color_00b5e9);
                rlTest.setBackgroundResource(R.color.color_ffffff);
            }
        });

        rlTest.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                PreferenceUtils.setPrefBoolean(context, SETTING_env, false);
                ToastUtils.showLong("已切换为测试环境,重启后生效");
                ZhikeIeltsAPP.logOut();
                handler.sendEmptyMessageDelayed(0,1000);
                rlOnline.setBackgroundResource(R.color.color_ffffff);
                rlTest.setBackgroundResource(R.color.color_00b5e9);
            }
        });
    }

    /**
     * Created by a field initializer, which runs before the constructor body, so it already exists
     * when the click handlers use it. It is bound to the looper of the constructing thread.
     */
    @SuppressLint("handlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message ends the process, whatever its what value; the 1000 ms delay leaves the
            // toast time to appear.
            android.os.Process.killProcess(android.os.Process.myPid());    //结束当前进程
        }
    };

    /**
     * Preference key for the environment flag, public so that other code can read the same value.
     */
    public static final String SETTING_env = "environment";
}
