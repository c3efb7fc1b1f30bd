/*
 * Comment input bar that toggles between a text row and a hold-to-talk button. In text mode, send
 * trims the text, hands it to SendMsgListener.sendTxtMsg and clears the field. In voice mode, a
 * press starts MediaRecorder writing a new file in the voice cache directory. Release stops it and
 * drops recordings that were cancelled, failed to stop or lasted under a second; any other
 * recording is uploaded, and the returned path and whole seconds go to sendAudioMsg.
 * mMediaRecorder is non-null only while a recording is live, which is how stopRecord and
 * onDetachedFromWindow tell whether there is anything to stop.
 */
package com.sysavan.zhikeielts.widget.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.UploadVoiceResult;
import com.sysavan.zhikeielts.bean.UploadVoiceResultInfo;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.ZhikeOkHttpClient;
import com.sysavan.zhikeielts.network.callback.StringCallback;
import com.sysavan.zhikeielts.utils.KeyBoardUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;

/**
 * 评论输入栏，两种模式：
 * 文字模式：输入框 + 发送，发送时回调sendTxtMsg；
 * 语音模式：按住说话，松开后录音上传，上传成功后以返回的地址和秒数回调sendAudioMsg。
 */
public class ChatActionView extends LinearLayout {

    /**
     * 短于1秒的录音不发送
     */
    private static final long MIN_RECORD_MILLIS = 1000;

    private TextView tvChatMode;
    private EditText etChatMsg;
    private TextView tvChatRecord;
    private TextView tvChatSend;

    private SendMsgListener mSendMsgListener;

    /**
     * The mode toggle reads this to pick the other mode; the constructor calls neither mode
     * method, so the starting visibility of the views is whatever the inflated layout gives.
     */
    private boolean isVoiceMode = false;
    private MediaRecorder mMediaRecorder;
    private File mVoiceFile;
    /**
     * Set only after start() succeeds, and read by stopRecord to measure the duration.
     */
    private long mRecordStartTime;

    public ChatActionView(Context context) {
        this(context, null);
    }

    public ChatActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_chat_action, this, true);
        tvChatMode = (TextView) findViewById(R.id.tv_chat_mode);
        etChatMsg = (EditText) findViewById(R.id.et_chat_msg);
        tvChatRecord = (TextView) findViewById(R.id.tv_chat_record);
        tvChatSend = (TextView) findViewById(R.id.tv_chat_send);
        setListener();
    }

    private void setListener() {
        tvChatMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVoiceMode) {
                    operateTxtModel();
                } else {
                    operateVoiceModel();
                }
            }
        });
        tvChatSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is only whitespace becomes empty after trim and gets the prompt toast.
                String msg = etChatMsg.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort("请输入评论内容");
                    return;
                }
                if (mSendMsgListener != null) {
                    mSendMsgListener.sendTxtMsg(msg);
                }
                // The field is cleared and the keyboard closed even when no listener is set.
                etChatMsg.setText("");
                KeyBoardUtil.closeSoftEdit(getContext(), etChatMsg);
            }
        });
        tvChatRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 在按钮外松开视为取消
                        boolean inside = event.getX() >= 0 && event.getX() <= v.getWidth()
                                && event.getY() >= 0 && event.getY() <= v.getHeight();
                        stopRecord(inside);
                        break;
                    // A cancelled gesture, such as one taken over by a parent, always discards the
                    // recording.
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord(false);
                        break;
                }
                // Returning true claims the whole gesture, so the up and cancel events for this
                // press come back here.
                return true;
            }
        });
    }

    /**
     * Sets the single listener used for both text and voice messages.
     */
    public void setSendAudioMsgListener(SendMsgListener listener) {
        this.mSendMsgListener = listener;
    }

    /**
     * Exposes the field so callers can read or prefill the text.
     */
    public EditText getChatMsgEt() {
        return etChatMsg;
    }

    /**
     * 切到文字输入模式并弹出键盘
     */
    public void operateTxtModel() {
        isVoiceMode = false;
        tvChatMode.setText("语音");
        tvChatRecord.setVisibility(View.GONE);
        etChatMsg.setVisibility(View.VISIBLE);
        tvChatSend.setVisibility(View.VISIBLE);
        // Opens the keyboard on the field as part of switching, so callers get a ready text input.
        KeyBoardUtil.openSoftEdit(etChatMsg);
    }

    private void operateVoiceModel() {
        isVoiceMode = true;
        tvChatMode.setText("键盘");
        // The keyboard is closed while the field is still visible, before the field is hidden.
        KeyBoardUtil.closeSoftEdit(getContext(), etChatMsg);
        etChatMsg.setVisibility(View.GONE);
        tvChatSend.setVisibility(View.GONE);
        tvChatRecord.setVisibility(View.VISIBLE);
    }

    private void startRecord() {
        // Each press writes a new file named with the current time in milliseconds.
        mVoiceFile = new File(CommonConfig.DirAppCacheVoice, System.currentTimeMillis() + ".mp3");
        try {
            mVoiceFile.getParentFile().mkdirs();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            // MediaRecorder needs this order: source, format, encoder and file set before prepare,
            // and prepare before start.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mRecordStartTime = System.currentTimeMillis();
            tvChatRecord.setText("松开 发送");
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            ToastUtils.showShort("无法录音，请检查录音权限");
        }
    }

    /**
     * @param send true时上传并发送，false时丢弃这段录音
     */
    private void stopRecord(boolean send) {
        // Null when the start failed or the recording was already stopped, which makes a second
        // call, for example on detach after lift-up, do nothing.
        if (mMediaRecorder == null) {
            return;
        }
        tvChatRecord.setText("按住 说话");
        // Measured before stop() and release, from the time start() returned.
        long duration = System.currentTimeMillis() - mRecordStartTime;
        boolean stopped = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间极短时stop会失败，没有有效数据
            stopped = false;
        }
        // Released whether or not stop threw, so the next press builds a fresh recorder.
        releaseRecorder();
        if (!send) {
            mVoiceFile.delete();
            return;
        }
        // A 800 ms recording is refused here, while exactly 1000 ms passes; a failed stop is
        // refused whatever its length.
        if (!stopped || duration < MIN_RECORD_MILLIS) {
            mVoiceFile.delete();
            ToastUtils.showShort("录音时间太短");
            return;
        }
        // 四舍五入成整秒，例如2.6秒记为3秒
        uploadVoice(mVoiceFile, (int) ((duration + 500) / 1000));
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void uploadVoice(File voiceFile, final int timeLen) {
        ToastUtils.showShort("正在发送语音");
        ZhikeOkHttpClient.post().addFile("file", voiceFile.getName(), voiceFile)
                .url(UrlConfig.Upload_Voice_File).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("语音发送失败，请重试");
            }

            @Override
            public void onResponse(String response) {
                // Gson returns null for an empty body; a null result, missing data or an empty
                // filePath all lead to the failure toast.
                UploadVoiceResultInfo resultInfo = new Gson().fromJson(response, UploadVoiceResultInfo.class);
                UploadVoiceResult result = resultInfo == null ? null : resultInfo.data;
                if (result != null && !TextUtils.isEmpty(result.filePath)) {
                    if (mSendMsgListener != null) {
                        // timeLen is the duration captured in stopRecord, not anything sent back
                        // by the server.
                        mSendMsgListener.sendAudioMsg(result.filePath, timeLen);
                    }
                } else {
                    ToastUtils.showShort("语音发送失败，请重试");
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 离开页面时还在录音则丢弃
        if (mMediaRecorder != null) {
            // stopRecord(false) stops and releases the recorder and deletes the partial file.
            stopRecord(false);
        }
    }

    public interface SendMsgListener {
        /**
         * @param voicePath 上传后的语音地址
         * @param timeLen   语音时长(秒)
         */
        void sendAudioMsg(String voicePath, int timeLen);

        void sendTxtMsg(String msgContent);
    }
}
