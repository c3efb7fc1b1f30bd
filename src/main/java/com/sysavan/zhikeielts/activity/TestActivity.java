/*
 * Displays a fixed sentence in a TextView and makes its opening "Lisa: ok greg," clickable,
 * showing a toast when tapped. The span is a private ClickableSpan subclass that draws its text in
 * a fixed colour and in fake bold.
 */
package com.sysavan.zhikeielts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.utils.ToastUtils;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        TextView tvTest = (TextView) findViewById(R.id.tv_test);

        SpannableString builder = new SpannableString("Lisa: ok greg, so I finally managed to read the article you mentioned-- the one about the study on gender in physics.");
        // 构建完 SpannableString 后插入超链接
        ClickableSpan clickableSpan = new ClickAbleOption();
        // Covers characters 0 to 13, since the end index 14 is exclusive, which is exactly "Lisa:
        // ok greg,".
        builder.setSpan(clickableSpan, 0, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 显示文本
        tvTest.setText(builder);
        // 使超链接可以点击
        tvTest.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private class ClickAbleOption extends ClickableSpan {

        @Override
        public void onClick(View v) {
            ToastUtils.showShort("clicked");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super.updateDrawState is not called, so the platform's default link colour and
            // underline are not applied; the span gets only this colour and the bold.
            ds.setColor(getResources().getColor(R.color.color_00b5e9));//设置颜色
            ds.setFakeBoldText(true);//设置是否为粗体
        }
    }
}
