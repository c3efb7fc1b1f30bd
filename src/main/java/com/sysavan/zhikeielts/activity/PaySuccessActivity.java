/*
 * Confirms a purchase and sends the user on to the live detail screen for the bought product, from
 * either its button or the back key, and finishes itself either way. The toolbar is hidden, and
 * both paths take the product id from the productId extra.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.LaunchOperate;

/**
 * 支付成功的界面
 */
public class PaySuccessActivity extends BaseActivity {

    private TextView tv_back_lesson;//返回课程按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();
        mToolbar.setVisibility(View.GONE);

        tv_back_lesson= (TextView) getViewById(R.id.tv_back_lesson) ;

        final String productId = getIntent().getStringExtra("productId");
        tv_back_lesson.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                //字面意义上是从当前界面回退到上一个界面，实现思路是：启动直播间。
                LaunchOperate.openLiveDetailActivity(PaySuccessActivity.this,productId);
                PaySuccessActivity.this.finish();
            }
        });
    }


    @Override
    protected int getContentResId() {
        return R.layout.activity_pay_success;
    }


    @Override
    protected void initTitleBar(BaseActivity.HeaderBuilder builder) {
        builder.setTitle("购买成功");
    }


    @Override
    public void refreshData() {

    }

    /***
     *监听返回键
     * **/
    @Override
    public void onBackPressed(){
        // The default back handling runs first, then the live detail screen opens with the product
        // id, so leaving by back also leads to that screen.
        super.onBackPressed();
        String productId = getIntent().getStringExtra("productId");
        LaunchOperate.openLiveDetailActivity(PaySuccessActivity.this, productId);
        PaySuccessActivity.this.finish();
    }



}
