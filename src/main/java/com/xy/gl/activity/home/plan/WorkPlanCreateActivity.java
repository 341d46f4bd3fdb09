/*
 * Builds and submits a new work plan from a text box, start and end date pickers, a plan type, a
 * priority and an optional recorded voice clip. Every choice is written into the WorkPlanInfoModel
 * passed in by the launching Intent, which checkPublishInfo copies the text and dates into before
 * submitting. With no voice the plan goes straight to addWorkPlan. With a voice clip the upload
 * runs on a pool thread, and the shared callback chains the upload result (code 4005) into
 * addWorkPlan (code 1505), which finishes the screen with RESULT_OK. mHandler carries upload
 * progress-bar changes onto the main thread, and one lazily created MediaPlayer plays back the
 * recording.
 */
package com.xy.gl.activity.home.plan;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.media.VoiceInfoModel;
import com.xy.gl.model.work.plan.WorkPlanInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.gl.view.VoiceRecordPW;
import com.xy.ui.ExtEditText;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;

/**
 * 发布计划界面
 */
public class WorkPlanCreateActivity extends BaseActivity {

    /**
     * Fixed temp file for the recording, set in setRecord before the recorder opens. It is deleted
     * when recording is abandoned or the clip is cleared, and its absolute path becomes planInfo's
     * voice URL on completion.
     */
    private File audioFile;
    /**
     * Read from the "type" extra with a default of 0; only the value 2 changes behaviour, adding
     * IsFinish=true to the back-press result.
     */
    private int operateType;
    private ExtEditText m_planInputText;
    private WorkInfoManages workInfoManages;
    /**
     * Taken from the launching Intent and mutated in place; it must be non-null because
     * createPlanInitView calls its setters at once.
     */
    private WorkPlanInfoModel planInfo;
    private MediaInfoManages uploadMediaInfoManages;
    private InputMethodManager imm;
    /**
     * Visible only while a voice upload runs; onBackPressed uses that visibility to decide whether
     * to ask before abandoning a submission.
     */
    private ProgressBar m_pbMediaUploading;

    private TextView m_tvStartTime, m_tvEndTime, m_tvPlanType, m_tvPriorityColor, m_tvPriority, m_tvTextNum;
    private LinearLayout m_llStrtime, m_llEndTime, m_llPlanType, m_llPriority;
    private TextImageView m_tivStartTime, m_tivEndTime, m_tivPlanType, m_tivPriority;
    private TextImageView m_btnTitleBarComplete, m_tivEditVoice;
    private VoiceRecordPW voiceRecordPW;

    /* 语音播放控制 */
    private boolean mPlayState;
    /**
     * Created on first playback and reused; released and nulled in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    private RelativeLayout mDisplayVoiceLayout;
    private TextImageView mDisplayVoicePlay, mTivClearUpVoice;
    private ProgressBar mDisplayVoiceProgressBar;
    private TextView mDisplayVoiceTime;
    /**
     * Last playback position read from the player; pauseVoice resets it to 0.
     */
    private int mPlayCurrentPosition;

    /**
     * Message codes for mHandler, sent from the upload thread and the HTTP callback.
     */
    private final int COMPLETED = 0x02;
    private final int SATRT_UPLOAD = 0x01;
    private final int UPLOAD_NUM = 0x03;

    /**
     * The chosen index plus one becomes planType, so "部门计划" is 1, "个人工作" is 2 and "个人事务" is 3.
     */
    private String[] m_planType = {"部门计划", "个人工作", "个人事务"};
    /**
     * The index maps in reverse to the level: index 0 gives 3, 1 gives 2, 2 gives 1.
     */
    private String[] m_planPriority = {"紧急", "一般", "延缓"};

    /**
     * The limit is measured with Utils.calculateWeiboLength, not String.length, both in the live
     * counter and at submit.
     */
    private final int MAX_TEXT = 4999;

    /**
     * Recording cap handed to voiceRecordPW in initAudioView.
     */
    private final int MAX_TIME = 30;

    /**
     * Shared by both the plan and media managers, so onSuccess tells the replies apart by request
     * code.
     */
    private OnHttpRequestCallback httpRequestCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_create_plan);
        // Views must be found before initDate fills them from the Intent.
        initView();
        initDate();
    }

    @Override
    protected void onResume() {
        // The keyboard request is delayed 100 ms after resume. imm is fetched lazily here and
        // later reused by onPause and checkPublishInfo.
        m_planInputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imm == null) {
                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                }
                m_planInputText.requestFocus();
                imm.showSoftInput(m_planInputText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard only when imm has already been obtained.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(m_planInputText.getApplicationWindowToken(), 0);
            m_planInputText.clearFocus();
        }
        // Stops playback so the clip does not keep playing after the screen loses focus.
        pauseVoice();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Three cases in priority order: the recorder popup is showing, an upload is in progress,
        // or a plain back.
        if (voiceRecordPW.isShowing()) {
            // While recording, the popup closes only after confirmation. Otherwise the partial
            // file is deleted and the buttons hidden by setRecord are restored.
            if (voiceRecordPW.isRecordIng()) {
                SysAlertDialog.showAlertDialog(this, "录音提示", "系统正在录制音频，确定退出录制？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        voiceRecordPW.dismiss();
                    }
                }, "取消", null);
            } else {
                m_tivEditVoice.setVisibility(View.VISIBLE);
                m_btnTitleBarComplete.setVisibility(View.VISIBLE);
                voiceRecordPW.dismiss();
                if (audioFile != null && audioFile.exists()) {
                    audioFile.delete();
                    audioFile = null;
                }
            }
        } else if (m_pbMediaUploading.getVisibility() == View.VISIBLE) {
            // The positive "继续" button has no listener and only closes the dialog; "放弃" hides the
            // bar and finishes.
            SysAlertDialog.showAlertDialog(this, "温馨提示", "是否放弃正在进行的发布任务", "继续", null, "放弃", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_pbMediaUploading.setVisibility(View.GONE);
                    finish();
                }
            });
        } else {
            if (m_planInputText != null) {
                // Clears the draft text before leaving.
                m_planInputText.setText("");
            }
            // For type 2 the launching Intent is returned as RESULT_OK with IsFinish=true.
            if (operateType == 2) {
                Intent data = getIntent();
                data.putExtra("IsFinish", true);
                setResult(RESULT_OK, data);
            }
            super.onBackPressed();
        }

    }

    @Override
    protected void onStop() {
        // Runs on every stop, whether or not the recorder popup is showing.
        voiceRecordPW.stopRecord(true);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops before releasing, and nulls the field so later checks see no player.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setBackIcon();
        m_pbMediaUploading = (ProgressBar) findViewById(R.id.pb_media_uploading);
        // The bar is scaled 0–100 for onProgress values and starts INVISIBLE, so it keeps its
        // layout space.
        m_pbMediaUploading.setMax(100);
        m_pbMediaUploading.setProgress(0);
        m_pbMediaUploading.setVisibility(View.INVISIBLE);

        m_tivStartTime = (TextImageView) findViewById(R.id.tiv_work_plan_start_time);
        m_tivEndTime = (TextImageView) findViewById(R.id.tiv_work_plan_end_time);
        m_tivPlanType = (TextImageView) findViewById(R.id.tiv_work_plan_type);
        m_tivPriority = (TextImageView) findViewById(R.id.tiv_work_plan_priority);
        m_tivStartTime.setText(getStr(R.string.my_item_arrows_icon));
        m_tivEndTime.setText(getStr(R.string.my_item_arrows_icon));
        m_tivPlanType.setText(getStr(R.string.my_item_arrows_icon));
        m_tivPriority.setText(getStr(R.string.my_item_arrows_icon));
        m_tivStartTime.setTypeface(fontFace);
        m_tivEndTime.setTypeface(fontFace);
        m_tivPlanType.setTypeface(fontFace);
        m_tivPriority.setTypeface(fontFace);

        m_tvStartTime = (TextView) findViewById(R.id.tv_work_plan_start_time);
        m_tvEndTime = (TextView) findViewById(R.id.tv_work_plan_end_time);
        m_tvPlanType = (TextView) findViewById(R.id.tv_work_plan_type);
        m_tvPriorityColor = (TextView) findViewById(R.id.tv_work_plan_priority_color);
        m_tvPriority = (TextView) findViewById(R.id.tv_work_plan_priority);

        m_planInputText = (ExtEditText) findViewById(R.id.et_work_plan_input_text);
        m_llStrtime = (LinearLayout) findViewById(R.id.ll_work_plan_start_time);
        m_llEndTime = (LinearLayout) findViewById(R.id.ll_work_plan_end_time);
        m_llPlanType = (LinearLayout) findViewById(R.id.ll_work_plan_type);
        m_llPriority = (LinearLayout) findViewById(R.id.ll_work_plan_priority);
        m_tvTextNum = (TextView) findViewById(R.id.tv_work_plan_text_num);
        // The counter shows remaining length, starting at the full 4999.
        m_tvTextNum.setText("" + MAX_TEXT);

        m_tivEditVoice = (TextImageView) findViewById(R.id.tiv_work_plan_voice);
        m_tivEditVoice.setTypeface(fontFace);
        m_tivEditVoice.setOnClickListener(onClick);

        // Sets up the voice widgets before the HTTP managers that later upload the clip.
        initAudioView();
        initHttp();
    }

    public void initAudioView() {
        mDisplayVoiceLayout = (RelativeLayout) findViewById(R.id.voice_display_voice_layout);
        // The clip display stays hidden until a recording completes.
        mDisplayVoiceLayout.setVisibility(View.GONE);
        mDisplayVoicePlay = (TextImageView) findViewById(R.id.tiv_voice_display_voice_play);
        mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
        mDisplayVoicePlay.setTypeface(fontFace);
        mDisplayVoicePlay.setOnClickListener(onClick);
        mDisplayVoiceProgressBar = (ProgressBar) findViewById(R.id.voice_display_voice_progressbar);
        mDisplayVoiceTime = (TextView) findViewById(R.id.voice_display_voice_time);
        mTivClearUpVoice = (TextImageView) findViewById(R.id.tiv_clear_up);
        mTivClearUpVoice.setText(getStr(R.string.close_icon));
        mTivClearUpVoice.setTypeface(fontFace);
        mTivClearUpVoice.setOnClickListener(onClick);
        // On completion, planInfo is marked as voice with its length and the file path, and the
        // record button is swapped for the playback display. This relies on audioFile having been
        // set by setRecord.
        voiceRecordPW = new VoiceRecordPW(this, new VoiceRecordPW.OnVoiceRecordBackListener() {
            @Override
            public void onComplete(int time) {
                planInfo.setIsVoice(1);
                planInfo.setMediaLength(time);
                planInfo.setVoiceUrl(audioFile.getAbsolutePath());
                m_tivEditVoice.setVisibility(View.GONE);
                m_btnTitleBarComplete.setVisibility(View.VISIBLE);
                mDisplayVoiceLayout.setVisibility(View.VISIBLE);
                mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
                // The callback value is in milliseconds. The bar and label use whole seconds, so
                // 12500 gives a max of 12 and the text "12″".
                mDisplayVoiceProgressBar.setMax(time / 1000);
                mDisplayVoiceProgressBar.setProgress(0);
                mDisplayVoiceTime.setText(time / 1000 + "″");
                // Moves focus off the text box once the clip is shown.
                m_llPriority.requestFocus();
                voiceRecordPW.dismiss();

            }

            @Override
            public void onFailure(String Message) {
                toast(Message);
                voiceRecordPW.dismiss();
            }
        });
        voiceRecordPW.setMaxTime(MAX_TIME);
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        Intent data = getIntent();
        // Missing "type" gives 0, which keeps the normal back-press result.
        operateType = data.getIntExtra("type", 0);
        planInfo = (WorkPlanInfoModel) data.getSerializableExtra("paln_details");
        createPlanInitView();
    }

    /**
     * 创建计划初始化界面
     */
    private void createPlanInitView() {
        setTitle("新建计划");
        m_btnTitleBarComplete = setRightTitle("完成");
        m_btnTitleBarComplete.setOnClickListener(onClick);

        m_tvPlanType.setText(m_planType[0]); //默认部门计划
        m_tvPriority.setText(m_planPriority[2]); //默认延缓
        m_tvPriorityColor.setBackgroundResource(R.color.plan_priority_delay);
        // The defaults match the labels just set: type index 0 plus one gives 1, and "延缓" maps to
        // level 1.
        planInfo.setPlanType(1);
        planInfo.setLevel(1);
        // Start is always today. End becomes planInfo's start date only when the first check fails
        // and getDifferHour reports at least 24 hours; otherwise it is the day after today.
        if (DateTimeUtils.compareTime(DateTimeUtils.getCurrentDate(), planInfo.getStartDate())) {
            m_tvStartTime.setText(DateTimeUtils.getCurrentDate());
            m_tvEndTime.setText(DateTimeUtils.getAfterDate(m_tvStartTime.getText().toString(), 1));
        } else {
            m_tvStartTime.setText(DateTimeUtils.getCurrentDate());
            if (DateTimeUtils.getDifferHour(DateTimeUtils.getCurrentDate(), planInfo.getStartDate()) >= 24) {
                m_tvEndTime.setText(planInfo.getStartDate());
            } else {
                m_tvEndTime.setText(DateTimeUtils.getAfterDate(m_tvStartTime.getText().toString(), 1));
            }

        }

        m_llStrtime.setOnClickListener(onClick);
        m_llEndTime.setOnClickListener(onClick);
        m_llPlanType.setOnClickListener(onClick);
        m_llPriority.setOnClickListener(onClick);
        // onTextChanged shows the remaining count, which can briefly go negative (a length of 5000
        // shows -1). afterTextChanged then warns and hands the field to Utils.cutToWeiboLength
        // with the limit.
        m_planInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                m_tvTextNum.setText(MAX_TEXT - Utils.calculateWeiboLength(s) + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (Utils.calculateWeiboLength(m_planInputText.getText().toString()) > MAX_TEXT) {
                    toast("字数超出限制");
                    Utils.cutToWeiboLength(m_planInputText, MAX_TEXT, false);
                }
            }
        });
    }

    private void setRecord() {
        // The same file name is used each time, and any earlier file is deleted so a new recording
        // starts fresh.
        audioFile = new File(PathUtils.getInstance().getXYTempPath(), "plan_audio.amr");
        if (audioFile.exists()) {
            audioFile.delete();
        }
        // The complete button is hidden while the popup is anchored below it; onComplete or back
        // press shows it again.
        m_btnTitleBarComplete.setVisibility(View.INVISIBLE);
        voiceRecordPW.showAsDropDown(m_btnTitleBarComplete, audioFile);
    }

    /**
     * 校验计划内容并提交，有语音时先上传语音
     */
    private void checkPublishInfo() {
        String content = m_planInputText.getText().toString().trim();
        // Empty text is accepted only when a voice clip is attached.
        if (!planInfo.getIsVoice() && TextUtils.isEmpty(content)) {
            toast("内容不能为空，请重新输入");
            m_planInputText.requestFocus();
            imm.showSoftInput(m_planInputText, InputMethodManager.SHOW_FORCED);
            return;
        }
        // Length is checked on the trimmed text before emoji filtering changes it.
        if (Utils.calculateWeiboLength(content) > MAX_TEXT) {
            toast("字数不能超过" + MAX_TEXT + "个字");
            m_planInputText.requestFocus();
            return;
        }
        content = CRMUtils.filterEmoji(content);
        String mStartTime = m_tvStartTime.getText().toString();
        String mEndTime = m_tvEndTime.getText().toString();
        // Rejects the dates when compareTime(start, end) is true; the pickers themselves never
        // compare start against end.
        if (DateTimeUtils.compareTime(mStartTime, mEndTime)) {
            toast("结束日期不能小于开始日期");
            return;
        }
        // planInfo is filled before either submit path, since both send the same model.
        planInfo.setPlanName(content);
        planInfo.setStartDate(mStartTime);
        planInfo.setEndDate(mEndTime);
        // The loading dialog is closed only by the callback: a 1505 success, any failure, or a
        // null upload result.
        SysAlertDialog.showLoadingDialog(this, "正在提交中...");
        // Without voice, addWorkPlan gets a null voice id; with voice, the id comes from the
        // upload reply.
        if (planInfo.getIsVoice()) {
            // The upload runs on a pool thread, and the progress bar is shown through mHandler so
            // the view is touched on the main thread.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(SATRT_UPLOAD);
                    // The format argument is the text after the last dot, so ".../plan_audio.amr"
                    // sends "amr".
                    String url = planInfo.getVoiceUrl();
                    // 4005: 上传语音请求码
                    uploadMediaInfoManages.uploadVoice(4005, UserUtils.getInstance().userLoginId(WorkPlanCreateActivity.this), planInfo.getMediaLength(), url, url.substring(url.lastIndexOf(".") + 1, url.length()));
                }
            });
        } else {
            // 1505: 添加计划请求码
            workInfoManages.addWorkPlan(1505, UserUtils.getInstance().userLoginId(this), planInfo, null);
        }
    }

    /**
     * One listener serves every clickable view here and dispatches on view id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_work_plan_priority: //选择优先级
                    SysAlertDialog.showSelectDialog(WorkPlanCreateActivity.this, "", m_planPriority, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking "紧急" (index 0) stores level 3 and the urgent colour; the
                            // label comes from the same index.
                            switch (which) {
                                case 0:
                                    planInfo.setLevel(3);
                                    m_tvPriorityColor.setBackgroundResource(R.color.plan_priority_urgency);
                                    break;
                                case 1:
                                    planInfo.setLevel(2);
                                    m_tvPriorityColor.setBackgroundResource(R.color.plan_priority_ordinary);
                                    break;
                                case 2:
                                    planInfo.setLevel(1);
                                    m_tvPriorityColor.setBackgroundResource(R.color.plan_priority_delay);
                                    break;
                            }

                            m_tvPriority.setText(m_planPriority[which]);
                        }
                    });
                    break;
                case R.id.ll_work_plan_start_time://开始日期
                    SysAlertDialog.showAlertDateTimeDialog(WorkPlanCreateActivity.this, "开始日期", m_tvStartTime.getText().toString(), "确定", new SysAlertDialog.OnDialogTextClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which, String mDateString) {
                            // A date earlier than today is rejected and leaves the previous text
                            // in place; the end picker applies the same rule.
                            if (DateTimeUtils.compareDate(DateTimeUtils.getCurrentDate(), mDateString)) {
                                toast("不能小于当前日期");
                                return;
                            }
                            m_tvStartTime.setText(mDateString);
                        }
                    }, "取消", null, true);
                    break;
                case R.id.ll_work_plan_end_time://结束日期
                    SysAlertDialog.showAlertDateTimeDialog(WorkPlanCreateActivity.this, "结束日期", m_tvEndTime.getText().toString(), "确定", new SysAlertDialog.OnDialogTextClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which, String mDateString) {
                            if (DateTimeUtils.compareDate(DateTimeUtils.getCurrentDate(), mDateString)) {
                                toast("不能小于当前日期");
                                return;
                            }
                            m_tvEndTime.setText(mDateString);
                        }
                    }, "取消", null, true);
                    break;

                case R.id.ll_work_plan_type://选择类型
                    SysAlertDialog.showSelectDialog(WorkPlanCreateActivity.this, "", m_planType, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            m_tvPlanType.setText(m_planType[which]);
                            // For example, choosing "个人事务" (index 2) stores planType 3.
                            planInfo.setPlanType(which + 1);
                        }
                    });
                    break;
                case R.id.tiv_work_plan_voice: //语音输入
                    // Recording needs RECORD_AUDIO; if it is already granted, the recorder opens
                    // directly.
                    requestPermission(Manifest.permission.RECORD_AUDIO);
                    break;
                case R.id.tiv_voice_display_voice_play: //语音播放
                    playVoice();
                    break;
                case R.id.tiv_clear_up: //关闭语音
                    // Clearing the clip stops playback, deletes the file and resets planInfo's
                    // voice fields, so submission takes the text-only path.
                    if (mPlayState) {
                        pauseVoice();
                    }
                    mDisplayVoiceLayout.setVisibility(View.GONE);
                    m_tivEditVoice.setVisibility(View.VISIBLE);
                    if (audioFile != null && audioFile.exists()) {
                        audioFile.delete();
                        audioFile = null;
                    }
                    planInfo.setIsVoice(0);
                    planInfo.setVoiceUrl("");
                    break;
                case R.id.tiv_title_bar_right: //点击完成
                    checkPublishInfo();
                    break;
            }
        }
    };

    public void playVoice() {
        // Acts as a toggle: a tap while playing stops playback.
        if (mPlayState) {
            pauseVoice();
        } else {
            // The completion listener is attached once; when a clip ends, pauseVoice resets the
            // icon and progress.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        pauseVoice();
                    }
                });
            }
            try {
                // reset() comes before setDataSource so the same player can be prepared again on
                // every tap.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(planInfo.getVoiceUrl());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // The bar max becomes the recorded length, and the poll thread feeds
                // getCurrentPosition into it. For example, with a length of 12500 and a position
                // of 6000 the bar is about half full.
                mDisplayVoiceProgressBar.setMax(planInfo.getMediaLength());
                mPlayCurrentPosition = 0;
                // The pool thread reads the player while it plays and posts each position to the
                // bar's UI thread; it ends once the player stops or is nulled.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        while (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mDisplayVoiceProgressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPlayCurrentPosition = mMediaPlayer.getCurrentPosition();
                                    mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
                                }
                            });
                        }
                    }
                });
                mPlayState = true;
                mDisplayVoicePlay.setText(getStr(R.string.voice_stop_icon));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void pauseVoice() {
        // stop() rather than pause(), so the next play always goes through reset and prepare and
        // starts from the beginning.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mPlayState = false;
        mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
        mPlayCurrentPosition = 0;
        mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
    }

    private void initHttp() {
        // Built once and reused if initHttp runs again; both managers are then bound to it.
        if (httpRequestCallback == null) {
            httpRequestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int code, Object object) {
                    // A saved plan closes the loading dialog and returns the launching Intent as
                    // RESULT_OK.
                    if (code == 1505) {
                        SysAlertDialog.cancelLoadingDialog();
                        Intent data = getIntent();
                        setResult(RESULT_OK, data);
                        finish();
                    } else if (code == 4005) {
                        // The progress bar is hidden before the reply is checked; a null model
                        // ends the submission with "上传失败".
                        mHandler.sendEmptyMessage(COMPLETED);
                        VoiceInfoModel info = (VoiceInfoModel) object;
                        if (info == null) {
                            SysAlertDialog.cancelLoadingDialog();
                            toast("上传失败");
                            return;
                        }
                        String voiceId = info.getVoiceID();
                        // The plan is sent with the uploaded voice id, and its reply returns here
                        // as code 1505.
                        workInfoManages.addWorkPlan(1505, UserUtils.getInstance().userLoginId(WorkPlanCreateActivity.this), planInfo, voiceId);
                    }
                }

                @Override
                public void onProgress(int code, int progress) {
                    // Upload progress on the 0–100 scale set in initView.
                    m_pbMediaUploading.setProgress(progress);
                }

                @Override
                public void onFailure(int code, Object object) {
                    // Any failure, from either request, closes the dialog, hides the bar and shows
                    // the error object's text.
                    SysAlertDialog.cancelLoadingDialog();
                    mHandler.sendEmptyMessage(COMPLETED);
                    WorkPlanCreateActivity.this.toast(object.toString());
                }
            };
        }
        if (workInfoManages == null) {
            workInfoManages = new WorkInfoManages();
        }
        workInfoManages.initlize(this, httpRequestCallback);
        if (uploadMediaInfoManages == null) {
            uploadMediaInfoManages = new MediaInfoManages();
        }
        uploadMediaInfoManages.initlize(this, httpRequestCallback);
    }

    private void requestPermission(String permission) {
        if (AndPermission.hasPermission(this, permission)) {
            setRecord();
        } else {
            // Permission is requested through PermissionsActivity; its answer arrives in
            // onActivityResult under request code 101.
            Intent intent = new Intent(this, PermissionsActivity.class);
            intent.putExtra("permissionsArray", new String[]{permission});
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled; RESULT_OK opens the recorder, and anything else shows
        // a refusal toast.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                setRecord();
            } else {
                toast("未获取授权，无法进行录音！");
            }
        }
    }

    /**
     * Runs on the thread that constructed the activity, so upload-thread messages can safely
     * change the progress bar.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPLETED: //传送完成
                    // Hiding also resets progress to 0, so the next upload starts from an empty
                    // bar.
                    m_pbMediaUploading.setVisibility(View.INVISIBLE);
                    m_pbMediaUploading.setProgress(0);
                    break;
                case SATRT_UPLOAD: //开始传送
                    m_pbMediaUploading.setProgress(0);
                    m_pbMediaUploading.setVisibility(View.VISIBLE);
                    break;
                case UPLOAD_NUM:
                    // UPLOAD_NUM only makes sure the bar is visible; progress values themselves
                    // arrive through onProgress.
                    if (m_pbMediaUploading.getVisibility() != View.VISIBLE) {
                        m_pbMediaUploading.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
}
