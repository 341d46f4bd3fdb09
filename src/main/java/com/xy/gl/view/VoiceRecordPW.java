/*
 * Shows a full-screen popup with one toggle button that records audio into a caller-supplied file
 * and reports the result through OnVoiceRecordBackListener. A press plays a sound hint and starts
 * RecordUtil 500 ms later. A pooled background thread then adds 0.2 s every 200 ms and messages
 * mRecordHandler, which redraws time, progress and a volume bar, or stops at MAX_TIME. The
 * volatile state field (0 idle, 1 recording, 2 ended) is shared by both threads, and the recorder
 * is stopped or sampled only under the popup's own lock. A second handler fades in three lights a
 * second apart and hides them on stop.
 */
package com.xy.gl.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.gl.R;
import com.xy.gl.util.RecordUtil;
import com.xy.gl.util.XYSoundHint;
import com.xy.utils.Log;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;

import java.io.File;
import java.io.IOException;

public class VoiceRecordPW extends PopupWindow {

    /**
     * Limit in whole seconds; setMaxTime also pushes it to the progress bar max and the label, so
     * change it through that method.
     */
    private int MAX_TIME = 300; // 录音最大录制时间
    /**
     * Written by the polling thread in 0.2 s steps and read by the UI handler, hence volatile;
     * after 15 ticks it holds about 3.0.
     */
    private volatile float mRecord_Time; // 当前录制时长，以秒为单位
    /**
     * stopRecord acts only in state 1, so a second stop, or a stop before the delayed start has
     * run, does nothing.
     */
    private volatile int mRecord_State = 0; // 录音状态，0：未录音，1：录音中，2：录音结束
    /**
     * Last amplitude read from RecordUtil; mRecordHandler message 1 maps it to a bar height.
     */
    private volatile double mRecord_Volume; // 当前录制音量
    /**
     * Pixel heights of the volume bar: one step of 4.5 dp and the 65 dp cap, which are 9 and 130
     * px at density 2.0.
     */
    private int mMINVolume, mMAXVolume;

    private Context mContext;
    private RecordUtil mRecordUtil;
    private Button mRecord;
    private ImageView mRecordVolume, mRecordLight_1, mRecordLight_2, mRecordLight_3;
    private TextView mRecordTime, mRecordMaxTime;
    private ProgressBar mRecordProgressBar;
    private Animation mRecordLight_1_Animation, mRecordLight_2_Animation,
            mRecordLight_3_Animation;
    /**
     * Target file for the recording; it must be set through showAsDropDown(View, File) before the
     * first press, because the delayed start reads its path.
     */
    private File audioFile;

    private OnVoiceRecordBackListener voiceRecordBackListener;

    /**
     * Fills the whole window with the mask color, then builds the content; the listener is called
     * on completion and on failure without a null check.
     */
    public VoiceRecordPW(Context context,
            OnVoiceRecordBackListener voiceRecordBackListener) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources()
                .getColor(R.color.viewfinder_mask)));
        this.voiceRecordBackListener = voiceRecordBackListener;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.voice_record_layout, null);
        setContentView(contentView);
        mRecord = (Button) contentView.findViewById(R.id.voice_record_btn);
        // The button's selected flag mirrors whether recording is running, so one button both
        // starts and stops.
        mRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mRecord.isSelected()) { // 开始录音
                    startRecord();
                } else { // 结束录音
                    stopRecord(false);
                }
            }
        });

        mRecordVolume = (ImageView) contentView
                .findViewById(R.id.voice_recording_volume); // 当前录制的音量指示控件
        mRecordLight_1 = (ImageView) contentView
                .findViewById(R.id.voice_recordinglight_1); // 录制灯1
        mRecordLight_2 = (ImageView) contentView
                .findViewById(R.id.voice_recordinglight_2); // 录制灯2
        mRecordLight_3 = (ImageView) contentView
                .findViewById(R.id.voice_recordinglight_3); // 录制灯3
        mRecordTime = (TextView) contentView
                .findViewById(R.id.voice_record_time); // 当前录音时长
        mRecordMaxTime = (TextView) contentView
                .findViewById(R.id.voice_record_max_time); // 最大录音时长
        mRecordProgressBar = (ProgressBar) contentView
                .findViewById(R.id.voice_record_progressbar);
        mRecordProgressBar.setProgress(0);

        mRecordTime.setText("0″");
        // Must come after the progress bar and max-time label are looked up, since setMaxTime
        // writes to both.
        setMaxTime(MAX_TIME);

        // Converted once so volume steps are in pixels; the int cast drops fractions, so 4.5 dp at
        // density 1.5 is 6.75 and becomes 6 px.
        mMINVolume = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4.5F, mContext.getResources()
                        .getDisplayMetrics());
        mMAXVolume = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 65.0F,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public void dismiss() {
        // Clearing the handler first drops a pending delayed start, so recording cannot begin
        // after the popup closes; stopRecord(true) then discards any file being recorded.
        mRecordHandler.removeCallbacksAndMessages(null);
        stopRecord(true);
        super.dismiss();
    }

    public void showAsDropDown(View anchor, File audioFile) {
        // Stored before showing, since startRecord builds the recorder from this file's path.
        this.audioFile = audioFile;
        showAsDropDown(anchor);
    }

    /**
     * 设置最大录音时间
     * 
     * @param maxTime 时间以s作为单位
     */
    public void setMaxTime(int maxTime) {
        MAX_TIME = maxTime;
        mRecordProgressBar.setMax(maxTime);
        mRecordMaxTime.setText(maxTime + "″");
    }

    public boolean isRecordIng() {
        // True from the moment the delayed start runs until stopRecord; false during the 500 ms
        // sound-hint delay.
        return mRecord_State == 1;
    }

    /**
     * 停止录音
     * 
     * @param isCancel true:停止录音并删除录音文件，false:停止录音并处理，业务回调
     */
    public void stopRecord(boolean isCancel) {
        if (mRecord_State != 1) {
            return;
        }
        // Sets state 2 and stops the recorder under the same lock the polling thread holds while
        // sampling, so no amplitude is read once stop has begun. An IOException from stop is
        // recorded and later reported as failure instead of completion.
        stopRecordLightAnimation();
        // 录音结束，恢复数据
        boolean stopFailed = false;
        synchronized (this) {
            mRecord_State = 2;
            try {
                mRecord.setSelected(false);
                mRecordUtil.stop();
                mRecord_Volume = 0;
            } catch (IOException e) {
                e.printStackTrace();
                stopFailed = true;
            }
        }
        mRecordTime.setText("0″");
        mRecordProgressBar.setProgress(0);

        // The cancel path leaves state at 2 and resets the time; the file is deleted and
        // forgotten, so a new file must be supplied before recording again.
        if (isCancel) { // 停止录音，删除录音文件
            mRecord_Time = 0;
            if (audioFile != null && audioFile.exists()) {
                audioFile.delete();
                audioFile = null;
            }
        } else {
            // Under two seconds counts as too short: a hint is shown, state returns to 0 and the
            // volume bar collapses; the file stays on disk and the listener is not called.
            if (mRecord_Time < 2) { // 时间太短
                SysAlertDialog.showAutoHideDialog(mContext, "", "录音时间过短",
                        Toast.LENGTH_SHORT);
                mRecord_State = 0;
                mRecord_Time = 0;
                ViewGroup.LayoutParams params = mRecordVolume
                        .getLayoutParams();
                params.height = 0;
                mRecordVolume.setLayoutParams(params);
            } else {
                // Success also needs a non-empty file on disk. The duration is cut to whole
                // seconds before scaling, so 3.8 s gives 3 and is passed as 3000.
                if (!stopFailed && audioFile.exists() && audioFile.length() > 0) {
                    voiceRecordBackListener
                            .onComplete((int) mRecord_Time * 1000);
                } else {
                    voiceRecordBackListener.onFailure("录音失败");
                }
            }
        }
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // Ignores presses while recording; a second press during the 500 ms hint delay clears the
        // earlier pending start and posts a new one.
        if (mRecord_State == 1) {
            return;
        }
        mRecordHandler.removeCallbacksAndMessages(null);
        XYSoundHint.getInstance().voiceRecord(true);
        // The recorder opens after a half-second delay. State goes to 1 before start so the light
        // messages just posted can show, and if start throws, the state and the lights are
        // reverted.
        mRecordHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                XYSoundHint.getInstance().onCompletion();
                startRecordLightAnimation();
                mRecord_State = 1;
                mRecordUtil = new RecordUtil(audioFile.getAbsolutePath());
                try {
                    mRecord.setSelected(true);
                    mRecordUtil.start();
                } catch (IOException e) {
                    Log.e("VoiceRecordPW", "录音异常：" + e.getMessage());
                    mRecord_State = 0;
                    mRecord.setSelected(false);
                    stopRecordLightAnimation();
                    voiceRecordBackListener.onFailure("录音失败");
                    return;
                }
                // The polling thread ends once the state leaves 1. At the limit it asks the UI
                // thread to stop with message 0. Otherwise it rechecks the state under the lock
                // before sampling, since stop may have run during the sleep.
                ThreadPoolUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        mRecord_Time = 0;
                        while (mRecord_State == 1) {
                            try {
                                Thread.sleep(200);
                                // With the 300 s default, the limit is reached after about 1500
                                // ticks.
                                mRecord_Time += 0.2;
                                if (mRecord_Time >= MAX_TIME) { // 结束录音并处理
                                    mRecordHandler.sendEmptyMessage(0);
                                } else {
                                    synchronized (VoiceRecordPW.this) {
                                        if (mRecord_State == 1) {
                                            mRecord_Volume = mRecordUtil
                                                    .getAmplitude();
                                            mRecordHandler.sendEmptyMessage(1);
                                        }
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 500);

    }

    /**
     * Built with the default Handler constructor during construction, so messages run on the
     * looper of the thread that creates the popup, where the views can be touched.
     */
    private Handler mRecordHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0: // 录音时间到，结束录音
                stopRecord(false);
                break;
            case 1: // 更新当前录音时间和音量指示
                // Progress and label show whole seconds against a bar max of MAX_TIME, so the bar
                // fills linearly.
                mRecordProgressBar.setProgress((int) mRecord_Time);
                mRecordTime.setText((int) mRecord_Time + "″");
                ViewGroup.LayoutParams params = mRecordVolume
                        .getLayoutParams();
                // Amplitude bands map to multiples of the 4.5 dp step. For example, 1000 falls in
                // 800–1600 and gives 4 steps, 36 px at density 2.0; from 28000 up the fixed 65 dp
                // cap applies.
                if (mRecord_Volume < 200) {
                    params.height = mMINVolume;
                } else if (mRecord_Volume >= 200 && mRecord_Volume < 400) {
                    params.height = mMINVolume * 2;
                } else if (mRecord_Volume >= 400 && mRecord_Volume < 800) {
                    params.height = mMINVolume * 3;
                } else if (mRecord_Volume >= 800 && mRecord_Volume < 1600) {
                    params.height = mMINVolume * 4;
                } else if (mRecord_Volume >= 1600 && mRecord_Volume < 3200) {
                    params.height = mMINVolume * 5;
                } else if (mRecord_Volume >= 3200 && mRecord_Volume < 5000) {
                    params.height = mMINVolume * 6;
                } else if (mRecord_Volume >= 5000 && mRecord_Volume < 7000) {
                    params.height = mMINVolume * 7;
                } else if (mRecord_Volume >= 7000 && mRecord_Volume < 10000) {
                    params.height = mMINVolume * 8;
                } else if (mRecord_Volume >= 10000 && mRecord_Volume < 14000) {
                    params.height = mMINVolume * 9;
                } else if (mRecord_Volume >= 14000 && mRecord_Volume < 17000) {
                    params.height = mMINVolume * 10;
                } else if (mRecord_Volume >= 17000 && mRecord_Volume < 20000) {
                    params.height = mMINVolume * 11;
                } else if (mRecord_Volume >= 20000 && mRecord_Volume < 24000) {
                    params.height = mMINVolume * 12;
                } else if (mRecord_Volume >= 24000 && mRecord_Volume < 28000) {
                    params.height = mMINVolume * 13;
                } else if (mRecord_Volume >= 28000) {
                    params.height = mMAXVolume;
                }
                mRecordVolume.setLayoutParams(params);
                break;

            default:
                break;
            }
        }
    };

    /**
     * 开始录音指示灯动画
     */
    private void startRecordLightAnimation() {
        // Posts the three light starts at 0, 1 and 2 seconds; each checks the state when it
        // arrives, so starts still queued at a stop show nothing.
        mRecordLightHandler.sendEmptyMessageDelayed(0, 0);
        mRecordLightHandler.sendEmptyMessageDelayed(1, 1000);
        mRecordLightHandler.sendEmptyMessageDelayed(2, 2000);
    }

    /**
     * 停止录音指示灯动画
     */
    private void stopRecordLightAnimation() {
        // Hides only lights whose animation was ever created; queued start messages are not
        // removed but fail their state check.
        mRecordLightHandler.sendEmptyMessage(3);
    }

    private Handler mRecordLightHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0: // 第一个录音灯
                if (mRecord_State == 1) {
                    mRecordLight_1.setVisibility(View.VISIBLE);
                    mRecordLight_1_Animation = AnimationUtils.loadAnimation(
                            mContext, R.anim.voice_anim);
                    mRecordLight_1.setAnimation(mRecordLight_1_Animation);
                    mRecordLight_1_Animation.startNow();
                }
                break;
            case 1:
                if (mRecord_State == 1) {
                    mRecordLight_2.setVisibility(View.VISIBLE);
                    mRecordLight_2_Animation = AnimationUtils.loadAnimation(
                            mContext, R.anim.voice_anim);
                    mRecordLight_2.setAnimation(mRecordLight_2_Animation);
                    mRecordLight_2_Animation.startNow();
                }
                break;
            case 2:
                if (mRecord_State == 1) {
                    mRecordLight_3.setVisibility(View.VISIBLE);
                    mRecordLight_3_Animation = AnimationUtils.loadAnimation(
                            mContext, R.anim.voice_anim);
                    mRecordLight_3.setAnimation(mRecordLight_3_Animation);
                    mRecordLight_3_Animation.startNow();
                }
                break;

            case 3:
                // Clears the view's animation, cancels it and hides the view, so the next
                // recording begins with the lights off.
                if (mRecordLight_1_Animation != null) {
                    mRecordLight_1.clearAnimation();
                    mRecordLight_1_Animation.cancel();
                    mRecordLight_1.setVisibility(View.GONE);
                }
                if (mRecordLight_2_Animation != null) {
                    mRecordLight_2.clearAnimation();
                    mRecordLight_2_Animation.cancel();
                    mRecordLight_2.setVisibility(View.GONE);
                }
                if (mRecordLight_3_Animation != null) {
                    mRecordLight_3.clearAnimation();
                    mRecordLight_3_Animation.cancel();
                    mRecordLight_3.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * onComplete receives the length in milliseconds, rounded down to whole seconds; onFailure
     * receives a short message string.
     */
    public interface OnVoiceRecordBackListener {
        public void onComplete(int time);

        public void onFailure(String reason);
    }
}
