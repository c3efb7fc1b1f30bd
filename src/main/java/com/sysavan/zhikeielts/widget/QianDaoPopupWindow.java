/*
 * Shows a full-screen popup with five icons, filled according to a count of uninterrupted days
 * taken modulo 5, and a button that performs the sign-in. The constructor inflates the layout,
 * configures the window, finds the views through initView and parses the day count. Unless the
 * interrupted flag is "0", it then fills icons through updatePop. A tap on qiandao sends the
 * request through setMyQianDao and updates the icons and label at once, without waiting for the
 * reply. It then opens ShareToBuddyPopupWindow and dismisses this window. updatePop only sets
 * images and never clears them, so icons filled earlier stay filled.
 */
package com.sysavan.zhikeielts.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.charts.QianDaoBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.ChartsRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QianDaoPopupWindow extends PopupWindow {
    ImageView ivFirst;
    ImageView ivSecond;
    ImageView ivThird;
    ImageView ivFouth;
    ImageView ivFifth;
    TextView qiandao;
    /**
     * Parsed from uninterruptedDays, and 0 when that string is null or empty.
     */
    int unidays;
    private LinearLayout dailypopLayout, dailypopMainLayout;
    private String status;
    TextView tvFirst;
    TextView tvSecond;
    TextView tvThird;
    TextView tvFouth;
    TextView tvFifth;

    /**
     * uninterruptedDays must be null, empty or a decimal integer, because Integer.parseInt throws
     * NumberFormatException otherwise. context must be an Activity whose layout contains
     * R.id.right_tv, because the sign-in handler casts it and anchors the next popup there.
     */
    public QianDaoPopupWindow(Context context, String uninterruptedDays, String currentInterruptedFlag) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop_qiandao_layout, null);
        this.setTouchable(true);
        // Returning false never consumes a touch, so every event continues to the normal
        // PopupWindow and view handling.
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        this.setContentView(mMenuView);
        // 设置PopupWindow
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);
        // initView must run before updatePop and the listener setup below, because both use the
        // views it finds.
        initView(mMenuView);

        if (TextUtils.isEmpty(uninterruptedDays)) {
            unidays = 0;
        } else {
            unidays = Integer.parseInt(uninterruptedDays);
        }
        // Any flag except "0", including null, shows the current count when the window opens. With
        // "0", the icons stay as inflated.
        if (!"0".equals(currentInterruptedFlag)) {
            updatePop(unidays);
        }

        qiandao.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                //签到
                setMyQianDao(context);
                // Example: with unidays 3 and a flag other than "0", this calls updatePop(4),
                // which fills all five icons. With flag "0", the count restarts and updatePop(0)
                // fills only the first icon.
                if ("0".equals(currentInterruptedFlag)) {
                    updatePop(0);
                } else {
                    updatePop(unidays + 1);
                }
                qiandao.setText("已签到");
                // The share popup is shown at the bottom centre of the window that holds right_tv,
                // before this window dismisses itself.
                ShareToBuddyPopupWindow popupWindow = new ShareToBuddyPopupWindow(context);
                popupWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.right_tv),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                QianDaoPopupWindow.this.dismiss();
            }
        });

        // The root layout fills the window, so a tap anywhere outside the inner content closes the
        // popup.
        dailypopLayout.setOnClickListener(new OnClickListener() {

            @Override
            protected void clickOperate() {
                QianDaoPopupWindow.this.dismiss();
            }
        });

        // This empty handler makes the inner content clickable, so taps on it are consumed instead
        // of reaching the root layout's dismiss handler.
        dailypopMainLayout.setOnClickListener(new OnClickListener() {

            @Override
            protected void clickOperate() {
            }
        });

    }

    private void initView(View mMenuView) {
        qiandao = (TextView) mMenuView.findViewById(R.id.qiandao_tv_click);
        ivFirst = (ImageView) mMenuView.findViewById(R.id.qiandao_iv_first);
        ivSecond = (ImageView) mMenuView.findViewById(R.id.qiandao_iv_second);
        ivThird = (ImageView) mMenuView.findViewById(R.id.qiandao_iv_third);
        ivFouth = (ImageView) mMenuView.findViewById(R.id.qiandao_iv_fourth);
        ivFifth = (ImageView) mMenuView.findViewById(R.id.qiandao_iv_fifth);

        dailypopLayout = (LinearLayout) mMenuView.findViewById(R.id.rl_btn_popup_windows);
        dailypopMainLayout = (LinearLayout) mMenuView.findViewById(R.id.ll_main);
    }

    /**
     * Fills icons by Unidays % 5: remainder k fills the first k+1 icons, and remainder 4 gives the
     * fifth icon a different image. Example: 7 → 2 → first three icons. A negative count leaves a
     * negative remainder that matches no case, so nothing changes.
     */
    void updatePop(int Unidays) {
        switch (Unidays % 5) {
            case 0:
                ivFirst.setImageResource(R.mipmap.qiandao_click_jinbi5);
                break;
            case 1:
                ivFirst.setImageResource(R.mipmap.qiandao_click_jinbi5);
                ivSecond.setImageResource(R.mipmap.qiandao_click_jinbi5);
                break;
            case 2:
                ivFirst.setImageResource(R.mipmap.qiandao_click_jinbi5);
                ivSecond.setImageResource(R.mipmap.qiandao_click_jinbi5);
                ivThird.setImageResource(R.mipmap.qiandao_click_jinbi5);
                break;
            case 3:
                ivFirst.setImageResource(R.mipmap.qiandao_click_jinbi5);
                ivSecond.setImageResource(R.mipmap.qiandao_click_jinbi5);
                ivThird.setImageResource(R.mipmap.qiandao_click_jinbi5);
                ivFouth.setImageResource(R.mipmap.qiandao_click_jinbi5);
                break;
            case 4:
                ivFirst.setImageResource(R.mipmap.qiandao_click_jinbi5);
                ivSecond.setImageResource(R.mipmap.qiandao_click_jinbi5);
                ivThird.setImageResource(R.mipmap.qiandao_click_jinbi5);
                ivFouth.setImageResource(R.mipmap.qiandao_click_jinbi5);
                ivFifth.setImageResource(R.mipmap.qiandao_click_jinbi10);
                break;
        }
    }


    //签到服务器
    void setMyQianDao(final Context context) {
        // The request runs on the io scheduler and results arrive on the main thread, so toasts
        // and the login launch happen on the UI thread. Code "0" is success, "10" opens login, and
        // any other code shows the server message. A null bean is ignored and errors are printed
        // and shown as a short failure toast.
        ChartsRetrofitManager.builder()
                .setMyQianDao("signin", 2, ZhikeIeltsAPP.getToken(), "+08:00")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QianDaoBean>() {
                    @Override
                    public void call(QianDaoBean qianDaoBean) {
                        if (qianDaoBean != null) {
                            if ("0".equals(qianDaoBean.getCode())) {
                                // status keeps the server's data string, and the log line below
                                // prints it.
                                status = qianDaoBean.getData();
                                // The sign-in event is recorded only on code "0", after status is
                                // set.
                                CpsModel.cpsSimple("签到", ZhikeIeltsAPP.getUserId() + "", "", "");
                                Log.i("Log", "---------------->>>>" + status + "----------------------->>>>>>>>>>>>>>>>>");
                            } else if ("10".equals(qianDaoBean.getCode())) {
                                LaunchOperate.openLoginActivity(context);
                            } else {
                                ToastUtils.showShort(qianDaoBean.getMsg());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.showShort("签到失败");
                    }
                });
    }

}
