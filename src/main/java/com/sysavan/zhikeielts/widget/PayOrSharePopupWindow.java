/*
 * Presents a full-screen popup that offers to pay a given price or to share, and reports the
 * choice through PayOrShareCallback. The constructor inflates pay_or_share_layout, writes the
 * price label, configures the window and wires every click handler, so the instance is ready to
 * show as soon as it is built. Taps on the outer layout or on the close icon only dismiss the
 * window. The pay and share areas call the callback first and then dismiss.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.listener.OnClickListener;

public class PayOrSharePopupWindow extends PopupWindow {
    private final Button btnShare;
    private final TextView tvPrice;
    private final LinearLayout pay;
    private final LinearLayout mainLayoutContent;
    private final RelativeLayout mainLayout;
    private final ImageView ivClose;
    private String price;
    private PayOrShareCallback mCallback;

    /**
     * Implemented by the caller. One of these methods runs for each tap on the pay or share
     * control, before the window closes.
     */
    public interface PayOrShareCallback {
        public void pay();

        public void share();
    }

    /**
     * Callback must be non-null, since the pay and share handlers call it without a check. A null
     * price is concatenated by Java as the text "null" in the label.
     */
    public PayOrSharePopupWindow(Context context, String price, PayOrShareCallback Callback) {
        super(context);
        this.mCallback = Callback;
        this.price = price;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pay_or_share_layout, null);

        ivClose = (ImageView) mMenuView.findViewById(R.id.iv_close);
        btnShare = (Button) mMenuView.findViewById(R.id.btn_share);
        tvPrice = (TextView) mMenuView.findViewById(R.id.tv_pay_txt);
        tvPrice.setText("￥" + price + " 立即支付");
        pay = (LinearLayout) mMenuView.findViewById(R.id.pay_layout);
        mainLayoutContent = (LinearLayout) mMenuView
                .findViewById(R.id.ll_main_content);
        mainLayout = (RelativeLayout) mMenuView
                .findViewById(R.id.rl_btn_popup_windows);

        this.setContentView(mMenuView);
        // MATCH_PARENT in both directions lets the outer layout cover the whole window, so taps
        // beside the content land on it and dismiss the popup.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);

        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                PayOrSharePopupWindow.this.dismiss();
            }
        });

        // This empty handler makes the content clickable, so taps inside it are consumed here
        // instead of reaching the outer layout's dismiss handler.
        mainLayoutContent.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                PayOrSharePopupWindow.this.dismiss();
            }
        });

        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The callback runs before dismiss(), so while it executes the window is still
                // showing.
                mCallback.share();
                PayOrSharePopupWindow.this.dismiss();
            }
        });

        pay.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                mCallback.pay();
                PayOrSharePopupWindow.this.dismiss();
            }
        });

    }

}
