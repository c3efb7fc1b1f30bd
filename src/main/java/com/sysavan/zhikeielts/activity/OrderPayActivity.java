/*
 * Shows a product's price and lets the user pay for an existing order with Alipay or WeChat,
 * chosen through a pair of mutually exclusive checkboxes. setListener reads the order and product
 * from the intent extras, fills the views and wires the handlers, so initView must run before it.
 * Submitting sends the order id and the chosen channel to SubmitOrderModel. Its listener either
 * opens the success screen for a zero total or caches the order and hands off to the chosen
 * payment SDK, and the activity finishes in every outcome.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.bean.SubmitOrderInfo;
import com.sysavan.zhikeielts.constant.GlobalParams;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.SubmitOrderModel;
import com.sysavan.zhikeielts.utils.CallUtil;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.PreferenceUtils;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.utils.WeixinPayUtils;
import com.sysavan.zhikeielts.utils.ZhifubaoPayUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单支付界面
 */
public class OrderPayActivity extends BaseActivity {

    private TextView tvCallMobile;
    private TextView tvProduceName;
    private TextView tvPrice;
    private TextView tvPayPrice;
    private TextView tvSubmit;
    private CheckBox cbWx;
    private CheckBox cbZfb;
    private IWXAPI msgApi;
    private String orderId; // 订单号
    private String productId; // 产品Id
    private String produceName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();
        initWeiXin();

        initView();
        setListener();
    }

    private void initWeiXin() {
        // The WeChat API object is created and registered at start so it is ready for goWeixin
        // after the order is submitted.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(GlobalParams.WEIXIN_APP_KEY);
    }

    private void setListener() {
        productId = getIntent().getStringExtra("productId");
        produceName = getIntent().getStringExtra("produceName");
        String producePrice = getIntent().getStringExtra("producePrice");
        orderId = getIntent().getStringExtra("orderId");

        tvProduceName.setText(produceName);
        // Both price views show the same intent value with a ￥ prefix.
        tvPrice.setText("￥" + producePrice);
        tvPayPrice.setText("￥" + producePrice);

        tvCallMobile.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                CallUtil.call(OrderPayActivity.this, "4000000000");
            }
        });

        cbWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each box sets the other to the opposite state. setChecked only calls the
                // listener when the state changes, so the pair settles after one round: checking
                // WeChat unchecks Alipay, whose callback re-checks WeChat, which is already
                // checked.
                cbZfb.setChecked(!isChecked);
            }
        });

        cbZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbWx.setChecked(!isChecked);
            }
        });

        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The loading view stays up until the model calls failed or success, and both of
                // those hide it.
                showLoading();
                submitOrder();
            }
        });
    }

    /**
     * 提交订单操作
     */
    private SubmitOrderModel.SubmitOrderListener submitOrderListener = new SubmitOrderModel.SubmitOrderListener() {
        @Override
        public void failed() {
            goneLoading();
            finish();
            ToastUtils.showShort("支付失败");
        }

        @Override
        public void success(SubmitOrderInfo.DataBean submitOrder, String backType) {

            goneLoading();
            // A grand total of 0 needs no payment, so the purchase is complete and the success
            // screen opens directly.
            if (submitOrder.getGrandTotal() == 0) {
                ToastUtils.showShort("购买成功");
                LaunchOperate.openSuccessActivity(OrderPayActivity.this, productId);
                finish();
            } else {
                // The returned order is stored as JSON under the order id key before the payment
                // hand-off.
                PreferenceUtils.setPrefString(OrderPayActivity.this, orderId
                        , new Gson().toJson(submitOrder));
                if (TextUtils.equals(backType, "alipay")) {
                    ZhifubaoPayUtils.payAlipay(submitOrder.getTradeNo(), produceName
                            , String.valueOf(submitOrder.getGrandTotal())
                            , OrderPayActivity.this, submitOrder.getAlipayNotify(),productId);
                } else {
                    WeixinPayUtils.goWeixin(submitOrder.getPrepay_id(), msgApi);
                    // On the WeChat path the product id is kept in GlobalParams, while the Alipay
                    // call receives it as an argument.
                    GlobalParams.productId = productId;
                }
                finish();
            }
        }
    };

    private void submitOrder() {
        SubmitOrderModel submitOrderModel = new SubmitOrderModel();
        String s;
        // Alipay is sent only when its box is checked; otherwise, including when neither box is
        // checked, the WeChat channel is sent.
        if (cbZfb.isChecked()) {
            s = "alipay";
        } else {
            s = "ieltsWeixin";
        }
        submitOrderModel.submitOrder(orderId, s, submitOrderListener);
    }

    private void initView() {
        tvCallMobile = (TextView) getViewById(R.id.tv_call_num);
        tvProduceName = (TextView) getViewById(R.id.produce_name);
        tvPrice = (TextView) getViewById(R.id.tv_price);
        tvPayPrice = (TextView) getViewById(R.id.price);
        tvSubmit = (TextView) getViewById(R.id.submit);
        cbWx = (CheckBox) getViewById(R.id.wx_way_cb);
        cbZfb = (CheckBox) getViewById(R.id.zfb_way_cb);
    }

    @Override
    protected void initTitleBar(BaseActivity.HeaderBuilder builder) {
        builder.setTitle("订单支付");
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_order_pay;
    }
}
