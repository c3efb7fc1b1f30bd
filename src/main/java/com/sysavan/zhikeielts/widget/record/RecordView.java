/*
 * A custom View that, when created from XML, reads its text, text size, colors and four bitmaps
 * from the RecordView styled attributes and registers itself as its own click listener. Colors
 * that are not set fall back to app color resources.
 */
package com.sysavan.zhikeielts.widget.record;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;

import com.sysavan.zhikeielts.R;

public class RecordView extends View implements View.OnClickListener {

    private String mTvBody;
    private int mTvColorResId;
    private float mTvSize;
    private int mBgCorlorResId;
    private Bitmap mWaitBmp;
    private Bitmap mRecordedBmp;
    private Bitmap mRecordingBmp;
    private Bitmap mPlayingBmp;

    private enum RecordState {
        WaitRecord,
        CountDownTime,
        Recording,
        RecordCompleted,
        PlayingRecord
    }


    public RecordView(Context context, AttributeSet attrs) {
        // XML inflation enters here and passes 0, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute and 0 as the default style resource,
        // so unset attributes take the explicit fallbacks below.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RecordView, defStyle, 0);

        int defaultBgColor=context.getResources().getColor(R.color.color_ff1b4b);
        int defaultTvColor=context.getResources().getColor(R.color.color_ffffff);

        mBgCorlorResId = a.getColor(R.styleable.RecordView_rv_bgColor, defaultBgColor);
        mTvBody = a.getString(R.styleable.RecordView_rv_text);
        // getDimension returns pixels, and the 14f fallback is used as it stands, without density
        // scaling.
        mTvSize=a.getDimension(R.styleable.RecordView_rv_textSize,14f);
        mTvColorResId=a.getColor(R.styleable.RecordView_rv_textColor, defaultTvColor);
        // If the image attribute is not set, the resource id passed in is 0.
        mWaitBmp=BitmapFactory.decodeResource(getResources(), a.getResourceId(R.styleable.RecordView_rv_waitImg, 0));

        mRecordingBmp=BitmapFactory.decodeResource(getResources(),a.getResourceId(R.styleable.RecordView_rv_recordingImg,0));

        mRecordedBmp=BitmapFactory.decodeResource(getResources(),a.getResourceId(R.styleable.RecordView_rv_recordedImg,0));

        mPlayingBmp=BitmapFactory.decodeResource(getResources(),a.getResourceId(R.styleable.RecordView_rv_playingImg,0));

        // Recycling gives the TypedArray back for reuse, so every attribute read must happen
        // before this call.
        a.recycle();

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
