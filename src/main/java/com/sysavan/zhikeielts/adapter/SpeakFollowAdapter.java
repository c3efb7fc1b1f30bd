/*
 * Binds a read-along exercise list: one row per item with its text and score badge, then a single
 * submit row at the end. Only the row at speakingPos is expanded with audio controls, and tapping
 * a row's text toggles which one that is. The click handlers pass recording and playback to a
 * SpeakCallback and change icons and animations themselves. They keep the views last used for
 * original-audio playback, user playback and recording in fields, so a tap anywhere can reset
 * them. Before a handler starts one activity, it stops or resets the others.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.SpeakFollowItem;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

/**
 * 跟读：
 * 1. 原音的播放动画开关
 * 2. 录音的标记状态
 * 3. 点击扭转
 */
public class SpeakFollowAdapter extends BaseRecycleListViewAdapter<SpeakFollowItem> {

    //扭转
    private int speakingPos = 0;
    /**
     * Shared by all rows rather than kept per row: it decides whether the next record tap stops or
     * starts, and the other handlers that stop recording set it back to false.
     */
    private boolean isRecording = false;

    /**
     * Receives all audio work; the adapter itself only changes icons, animations and visibility.
     */
    private SpeakCallback mSpeakCallback;

    public SpeakFollowAdapter(RecyclerListView recyclerListView, Context context, List<SpeakFollowItem> data, SpeakCallback speakCallback) {
        super(recyclerListView, context, data);
        this.mSpeakCallback = speakCallback;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        // View type 1 is the trailing submit row; type 0 is every exercise item.
        return viewType == 0 ? R.layout.adapter_speakfollow_item : R.layout.adapter_speakfollow_submit;
    }

    /**
     * True while a user recording plays; it decides whether a tap on the play-recording icon stops
     * or starts playback.
     */
    private boolean isPlayingUserRecord = false;
    /**
     * These hold views from whichever row last started the matching action, so the reset methods
     * and other rows' handlers can reach them.
     */
    private ImageView ivPlayUserAudio;
    private ImageView ivCurrentRecordState;
    private ImageView ivStartPlayOriginListenItem;
    private ImageView ivPlayingOriginListenItem;

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            Button btn_submit_report = (Button) holder.getView(R.id.btn_submit_report);
            btn_submit_report.setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    if (mSpeakCallback != null) {
                        // Submitting needs at least one item with an uploaded cdnUrl; an item that
                        // only has recordLocalPath does not count, and then a toast is shown
                        // instead.
                        boolean isCanSubmit = false;
                        for (SpeakFollowItem item : mData) {
                            if (!TextUtils.isEmpty(item.cdnUrl)) {
                                isCanSubmit = true;
                                break;
                            }
                        }
                        if (isCanSubmit) {
                            mSpeakCallback.submitReport();
                        } else {
                            ToastUtils.showShort("你还没有做题哦");
                        }
                    }
                }
            });
        } else {
            final LinearLayout layout_item_root = (LinearLayout) holder.getView(R.id.layout_item_root);
            final LinearLayout layout_content = (LinearLayout) holder.getView(R.id.layout_content);
            TextView speak_follow_content = (TextView) holder.getView(R.id.speak_follow_content);
            final ImageView iv_practise_result = (ImageView) holder.getView(R.id.iv_practise_result);
            TextView tv_result_score = (TextView) holder.getView(R.id.tv_result_score);
            //原音播放
            final ImageView iv_play_originlisten_start = (ImageView) holder.getView(R.id.iv_play_originlisten_start);
            final ImageView iv_play_origin_listen = (ImageView) holder.getView(R.id.iv_play_origin_listen);
            //用户录音播放
            final ImageView iv_user_record_state = (ImageView) holder.getView(R.id.iv_user_record_state);
            final ImageView iv_record_again = (ImageView) holder.getView(R.id.iv_record_again);
            final ImageView iv_play_user_record = (ImageView) holder.getView(R.id.iv_play_user_record);

            View view_splite_line = holder.getView(R.id.view_splite_line);

            final RelativeLayout layout_audio_control = (RelativeLayout) holder.getView(R.id.layout_audio_control);
            layout_audio_control.setVisibility(View.GONE);

            final SpeakFollowItem item = mData.get(position);
            // Numbering is one-based: position 0 shows "1. ".
            speak_follow_content.setText((position + 1) + ". " + item.content); //题目

            tv_result_score.setText(String.valueOf(item.score));

            //根据CDN的录音路径和本地录音路径判断这个试题是否已经答过了
            if (TextUtils.isEmpty(item.cdnUrl) && TextUtils.isEmpty(item.recordLocalPath)) {
                iv_practise_result.setImageResource(R.mipmap.speak_number_no_answer);
            } else {
                //判断分数等级
                if (item.score == 0) {
                    iv_practise_result.setImageResource(R.mipmap.speak_number_no_answer);
                } else if (item.score > 0 && item.score < 60) {
                    iv_practise_result.setImageResource(R.mipmap.speak_score_1_59);
                } else if (item.score >= 60 && item.score < 80) {
                    iv_practise_result.setImageResource(R.mipmap.speak_score_60_89);
                } else if (item.score >= 80) {
                    iv_practise_result.setImageResource(R.mipmap.speak_score_90_100);
                }
            }

            //分割线
            if (position + 1 == speakingPos || position == speakingPos) {
                //前一个或者当前的分割线隐藏
                view_splite_line.setVisibility(View.GONE);
            } else {
                view_splite_line.setVisibility(View.VISIBLE);
            }

            //扭转播放器
            if (position == speakingPos) {
                layout_item_root.setBackgroundResource(R.color.color_ffffff);
                layout_audio_control.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.cdnUrl) && TextUtils.isEmpty(item.recordLocalPath)) {
                    iv_play_user_record.setVisibility(View.GONE); //还没录过音,不显示播放录音的图标
                } else {
                    iv_play_user_record.setVisibility(View.VISIBLE);
                }
            } else {
                layout_item_root.setBackgroundResource(R.color.color_f5f5f5);
                layout_audio_control.setVisibility(View.GONE);
                iv_play_user_record.setVisibility(View.GONE);
            }

            //点击列表 扭转
            layout_content.setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    // Tapping the expanded row collapses all rows (-1); tapping any other row
                    // expands that one instead.
                    if (speakingPos == position) {
                        speakingPos = -1;
                    } else {
                        speakingPos = position;
                    }
                    //点击之后停止播放或者录音
                    if (mSpeakCallback != null) {
                        mSpeakCallback.stopAudioPlay();
                        mSpeakCallback.stopAudioRecord(false, position, item);
                        isRecording = false;
                    }
                    stopOriginListenAnim();
                    stopUserAudioPlayState();
                    notifyDataSetChanged();
                }
            });

            //原音播放
            iv_play_originlisten_start.setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    if (mSpeakCallback != null) {
                        //停止用户录音播放
                        stopUserAudioPlayState();
                        //重置录音动画
                        if (ivCurrentRecordState != null) {
                            ivCurrentRecordState.setImageResource(R.mipmap.speak_record_start);
                            ivCurrentRecordState.clearAnimation();
                        }
                        iv_record_again.setVisibility(View.GONE);
                        mSpeakCallback.stopAudioRecord(false, position, item); //只停止不保存
                        if (TextUtils.isEmpty(item.cdnUrl) && TextUtils.isEmpty(item.recordLocalPath)) {
                            iv_play_user_record.setVisibility(View.GONE); //还没录过音,不显示播放录音的图标
                        } else {
                            iv_play_user_record.setVisibility(View.VISIBLE);
                        }
                        isRecording = false;

                        mSpeakCallback.playOriginListen(item);

                        // Stored so that stopOriginListenAnim can later restore this row's start
                        // icon, whether it is called from this row, from another row or from
                        // outside the adapter.
                        ivStartPlayOriginListenItem = iv_play_originlisten_start;
                        ivPlayingOriginListenItem = iv_play_origin_listen;


                        ivStartPlayOriginListenItem.setVisibility(View.GONE);
                        ivPlayingOriginListenItem.setVisibility(View.VISIBLE);
                        ivPlayingOriginListenItem.clearAnimation();
                        // The playing icon's drawable must be an AnimationDrawable; its frames run
                        // until stopOriginListenAnim stops them.
                        AnimationDrawable drawable = (AnimationDrawable) iv_play_origin_listen.getDrawable();
                        drawable.start();
                    }
                }
            });

            iv_play_origin_listen.setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    //停止播放
                    ivStartPlayOriginListenItem = iv_play_originlisten_start;
                    ivPlayingOriginListenItem = iv_play_origin_listen;
                    if (mSpeakCallback != null) {
                        mSpeakCallback.stopOriginListenPlay();
                    }
                    stopOriginListenAnim();
                }
            });

            //播放用户录音
            iv_play_user_record.setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    if (mSpeakCallback != null) {
                        // Because the flag is shared, a second tap while a recording plays stops
                        // it instead of restarting it.
                        if (isPlayingUserRecord) {
                            //停止播放
                            mSpeakCallback.stopAudioPlay();
                            stopUserAudioPlayState();
                        } else {
                            stopOriginListenAnim();
                            //重置录音动画
                            if (ivCurrentRecordState != null) {
                                ivCurrentRecordState.setImageResource(R.mipmap.speak_record_start);
                                ivCurrentRecordState.clearAnimation();
                            }
                            iv_record_again.setVisibility(View.GONE);
                            mSpeakCallback.stopAudioRecord(false, position, item); //只停止不保存
                            if (TextUtils.isEmpty(item.cdnUrl) && TextUtils.isEmpty(item.recordLocalPath)) {
                                iv_play_user_record.setVisibility(View.GONE); //还没录过音,不显示播放录音的图标
                            } else {
                                iv_play_user_record.setVisibility(View.VISIBLE);
                            }
                            isRecording = false;

                            //更改当前录音的ImageViews
                            ivPlayUserAudio = iv_play_user_record;
                            iv_play_user_record.setImageResource(R.mipmap.speak_record_stop);
                            mSpeakCallback.playUserAudio(item);  //开始播放录音
                            isPlayingUserRecord = true;
                        }
                    }
                }
            });

            iv_record_again.setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    //再次录音
                    if (mSpeakCallback != null) {
                        // Uses the record button stored by the record-state handler; this adapter
                        // makes the record-again icon visible only when a recording starts, and
                        // that path sets the field first.
                        ivCurrentRecordState.setImageResource(R.mipmap.speak_record_start);
                        ivCurrentRecordState.clearAnimation();
                        iv_record_again.setVisibility(View.GONE);
                        mSpeakCallback.stopAudioRecord(false, position, item); //只停止不保存
                        isRecording = false;
                        if (TextUtils.isEmpty(item.cdnUrl) && TextUtils.isEmpty(item.recordLocalPath)) {
                            iv_play_user_record.setVisibility(View.GONE); //还没录过音,不显示播放录音的图标
                        } else {
                            iv_play_user_record.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            iv_user_record_state.setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    //点击开始或停止录音
                    ivCurrentRecordState = iv_user_record_state;
                    if (isRecording) {
                        //停止录音
                        ivCurrentRecordState.setImageResource(R.mipmap.speak_record_start);
                        ivCurrentRecordState.clearAnimation();
                        iv_record_again.setVisibility(View.GONE);
                        iv_play_user_record.setVisibility(View.VISIBLE);
                        // true asks the callback to keep the recording; every other stop call in
                        // this adapter passes false.
                        mSpeakCallback.stopAudioRecord(true, position, item); //停止并且保存录音
                        isRecording = false; //停止录音
                    } else {
                        //开始录音
                        stopUserAudioPlayState();
                        stopOriginListenAnim();
                        ivCurrentRecordState.setImageResource(R.mipmap.speak_recording);
                        ivCurrentRecordState.clearAnimation();
                        // The rotation runs on the record icon until a reset calls clearAnimation.
                        Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_recording_iv);
                        ivCurrentRecordState.startAnimation(loadAnimation);
                        iv_record_again.setVisibility(View.VISIBLE);
                        iv_play_user_record.setVisibility(View.GONE);
                        mSpeakCallback.startAudioRecord(item);
                        isRecording = true; //开始录音
                    }
                }
            });
        }

    }

    //暂停原音播放动画
    public void stopOriginListenAnim() {
        if (ivPlayingOriginListenItem != null) {
            AnimationDrawable drawable = (AnimationDrawable) ivPlayingOriginListenItem.getDrawable();
            drawable.stop();
            ivPlayingOriginListenItem.setVisibility(View.GONE);
        }
        if (ivStartPlayOriginListenItem != null) {
            ivStartPlayOriginListenItem.setVisibility(View.VISIBLE);
        }
    }

    //暂停用户播放动画
    public void stopUserAudioPlayState() {
        isPlayingUserRecord = false;
        if (ivPlayUserAudio != null) {
            ivPlayUserAudio.setImageResource(R.mipmap.speak_record_play);
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the submit row: 5 items give 6 positions, and position 5 is the
        // submit row.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? 1 : 0;
    }

    /**
     * The adapter's handlers call these; stopAudioRecord with save false stops without keeping the
     * recording.
     */
    public interface SpeakCallback {

        void startAudioRecord(SpeakFollowItem item);

        void stopAudioRecord(boolean save, int position, SpeakFollowItem item);

        void playOriginListen(SpeakFollowItem item);

        void playUserAudio(SpeakFollowItem item);

        //停止所有播放的音频文件，包括原音跟读和录音
        void stopAudioPlay();

        /**
         * Stops only the original audio and is used by the playing-icon tap, while stopAudioPlay
         * is used on row changes and to stop a user recording.
         */
        void stopOriginListenPlay();

        void submitReport();
    }


}
