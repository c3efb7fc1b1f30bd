/*
 * EditText that draws a 10-pixel stroke line in a fixed colour along its bottom edge, on top of
 * the normal text rendering.
 */
package com.sysavan.zhikeielts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带下划线的EditText
 */
public class LineEditText extends EditText {

	private Paint paint = new Paint();
	
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#00B5E9"));
		paint.setStrokeWidth(10);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing after super.onDraw keeps the line above the default background and text.
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1,
				this.getHeight() - 1, paint);
	}

}
