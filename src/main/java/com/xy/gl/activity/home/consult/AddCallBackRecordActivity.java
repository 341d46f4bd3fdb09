/*
 * Builds one call-back record for a student from text plus images, audio or a video editor result,
 * and returns it to the launching screen as the activity result instead of submitting it here.
 * onCreate registers the HTTP callback, and initView then requests code table 21001. When that
 * answer arrives, the callback-type and contact-way lists are filled, and either initData (plain
 * entry) or callPhontOrSendSms (after a phone call or SMS) seeds the form from the intent extras.
 * Attachments arrive through switchEditOptions and onActivityResult, which share the grid adapter,
 * imageFile, audioFile and mediaType. On submit, checkPublishInfo picks the media type and
 * addCallBackRecord builds the model that gotoMain puts in the result intent.
 */
package com.xy.gl.activity.home.consult;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duanqu.qupai.editor.EditorResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.cache.GalleryImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.activity.other.PhotoPickerActivity;
import com.xy.gl.adapter.other.DragGridImageAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.model.work.consult.CrmCodeTableModel;
import com.xy.gl.model.work.consult.StudentCallBackListModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.QupaiConfig;
import com.xy.gl.view.AlertListCheckDialog;
import com.xy.gl.view.TextImageView;
import com.xy.gl.view.VoiceRecordPW;
import com.xy.ui.DragableGridView;
import com.xy.ui.ExtEditText;
import com.xy.utils.BitmapUtils;
import com.xy.utils.CameraUtils;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回访记录
 */
public class AddCallBackRecordActivity extends BaseActivity {

    /**
     * Fetched lazily inside the delayed task posted by onResume; onPause only hides the keyboard
     * once this exists.
     */
    private InputMethodManager imm;
    private LinearLayout m_llCallBackType, m_llContInfo, m_llCallOrientaion, m_llCallResult, m_llCallTime, m_llEditOptions, m_llInputBox, m_llAddRecordOrient;
    private RelativeLayout m_llThemeVideo;
    private TextView m_tvCallBackType, m_tvContInfo, m_tvCallOrientaion, m_tvCallResult, m_tvCallTime, m_tvTextNum, m_loadHint;
    private TextImageView m_commitRecord, m_tivCallBackType, m_tivContInfo, m_tivCallOrientaion, m_tivCallResult, m_tivCallTime;
    private TextImageView m_tivEditImage, m_tivEditCamera, m_tivEditVoice;
    /**
     * When it is non-null and has a path, checkPublishInfo picks media type 3, and
     * addCallBackRecord reads its path and duration.
     */
    private EditorResult result;
    private ImageView m_ivThemeVideoImg;
    private ExtEditText m_etEditThemegContent;
    private DragableGridView m_dgvImageList;
    private DragGridImageAdapter m_gridImageAdapter;
    /**
     * Scratch bitmap for compressing or rotating a picture; it is recycled right after each save
     * and again in onDestroy.
     */
    private Bitmap mThumbnailBitmap;
    /**
     * mediaType codes as checkPublishInfo assigns them: 0 text only, 1 images, 2 audio, 3 video.
     * mRecord_Time is in milliseconds, because it comes from MediaPlayer.getDuration or the
     * recorder callback and is divided by 1000 for display.
     */
    private int mediaType, mRecord_Time;
    /**
     * imageFile is the camera output target. audioFile is the recorder target and is deleted
     * whenever the recording is discarded.
     */
    private File imageFile, audioFile;

    //声音界面
    private RelativeLayout mDisplayVoiceLayout;
    private TextImageView mDisplayVoicePlay, mTivClearUpVoice;
    private ProgressBar mDisplayVoiceProgressBar;
    private TextView mDisplayVoiceTime;
    private MediaPlayer mMediaPlayer;
    /**
     * Reset to 0 on every play and pause; while playing, the polling task stores the latest player
     * position here.
     */
    private int mPlayCurrentPosition;
    /**
     * True only between a successful start in playVoice and the next pauseVoice, so the play
     * button acts as a toggle.
     */
    private boolean mPlayState;

    /**
     * Created once in initAudioView; onStop, onBackPressed and switchEditOptions all expect it to
     * exist.
     */
    private VoiceRecordPW voiceRecordPW;//录音弹窗
    protected GalleryImageFetcher m_photoThumbnail;

    /**
     * Both are filled only by the 21001 response. Their order matches the name arrays built in the
     * selectors, so a dialog index maps straight to an ID.
     */
    private List<CrmCodeTableModel> callbackTypeList, contactWayList;//回访类型、联系方式
    /**
     * pathVoice is an audio file path supplied by the caller after a phone call; when set, it
     * takes precedence over audioFile for playback and upload. m_studentID is read from the
     * "call_Back_TypeID" extra.
     */
    private String pathVoice, callBackContactID, callBackTypeID, m_studentID;
    /**
     * Holds a prefilled record read from the intent in initData, and is replaced by a fresh model
     * on every submit.
     */
    private StudentCallBackListModel callBackListModel;
    private ArrayList<MediaInfoMode> mediaInfoList;
    private WorkInfoManages infoManages;
    private OnHttpRequestCallback requestCallback;
    /**
     * Limit in the units of Utils.calculateWeiboLength; the counter view shows what remains of it.
     */
    private final int MAX_TEXT = 498;//最大字数
    /**
     * Upper bound for the photo picker and the grid; once the grid holds this many images, its
     * trailing add tile is switched off.
     */
    private int MAX_IMAGE_NUM = 9;
    /**
     * Read from the "call_Back_Action_type" extra, default true. True means plain entry (initData,
     * removable audio); false means the screen follows a call or SMS (callPhontOrSendSms).
     */
    private boolean isPhoneSMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initHttp must run before initView, because initView issues the 21001 request through
        // infoManages; initImageFetcher must also run first, because the grid adapter is built
        // with m_photoThumbnail.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        initHttp();
        initImageFetcher();
        initView();
    }

    private void initImageFetcher() {
        // Thumbnail cache shared by the grid adapter, stored under the "gallery_thumbnails" name.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "gallery_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
        // Fetcher for the grid thumbnails, created with the size arguments 160 and 120.
        m_photoThumbnail = new GalleryImageFetcher(this, 160, 120);
        m_photoThumbnail.addImageCache(this, cacheParams);
    }

    @Override
    protected void onResume() {
        // Runs 100 ms later, not at once. The keyboard is forced open only when mediaType is 0, so
        // screens opened on images or audio keep it closed.
        m_etEditThemegContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imm == null) {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (mediaType == 0) {
                    m_etEditThemegContent.requestFocus();
                    //使软键盘显示
                    imm.showSoftInput(m_etEditThemegContent, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 100);

        // Lets thumbnail loading resume; onPause sets the same flag to true and flushes the cache.
        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(false);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // isActive guards the hide call, and clearing focus keeps the field from reopening the
        // keyboard on its own.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(m_etEditThemegContent.getApplicationWindowToken(), 0);
            m_etEditThemegContent.clearFocus();
        }
        // Stops playback and resets the progress bar, so audio does not keep playing while the
        // screen is paused.
        pauseVoice();

        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(true);
            m_photoThumbnail.flushCache();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The recorder popup is handled first; the screen is left only when that popup is closed.
        if (voiceRecordPW.isShowing()) {
            // During a recording, confirming only dismisses the popup; the screen itself stays
            // open.
            if (voiceRecordPW.isRecordIng()) {
                SysAlertDialog.showAlertDialog(AddCallBackRecordActivity.this, "录音提示", "系统正在录制音频，确定退出录制？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        voiceRecordPW.dismiss();
                    }
                }, "取消", null);
            } else {
                // The popup was open but idle: show the option row again and re-enable submit,
                // which switchEditOptions disabled, then delete the unused audio file.
                m_llEditOptions.setVisibility(View.VISIBLE);
                m_commitRecord.setEnabled(true);
                voiceRecordPW.dismiss();
                if (audioFile != null && audioFile.exists()) {
                    audioFile.delete();
                    audioFile = null;
                }
            }
        } else {
            // A launch whose action is "MainActivity" gets IsExit true in the result. The
            // confirmation branch below can overwrite that result with isCallBreak.
            Intent intent = getIntent();
            if ("MainActivity".equals(intent.getAction())) {
                intent.putExtra("IsExit", true);
                setResult(RESULT_OK, intent);
            }

            // The screen closes at once only when the trimmed text is empty and no audio panel is
            // showing; images alone do not trigger the prompt. Example: two images and no text
            // finish without asking.
            if (m_etEditThemegContent.getText().toString().trim().length() <= 0 && mDisplayVoiceLayout.getVisibility() != View.VISIBLE) {
                finish();
            } else {
                SysAlertDialog.showAlertDialog(AddCallBackRecordActivity.this, "温馨提示", "你正在添加一条回访记录，是否确定退出?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After a call or SMS, confirming the exit reports isCallBreak true to the
                        // caller; plain entry just finishes.
                        if (!isPhoneSMS) {
                            Intent intent = getIntent();
                            intent.putExtra("isCallBreak", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                }, "取消", null);
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops any recording whenever the activity leaves the foreground, passing true to
        // stopRecord.
        voiceRecordPW.stopRecord(true);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scratch bitmap, the player and the thumbnail cache; the player is stopped
        // first if it is still playing.
        if (mThumbnailBitmap != null) {
            mThumbnailBitmap.recycle();
            mThumbnailBitmap = null;
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (m_photoThumbnail != null) {
            m_photoThumbnail.cleanUpCache();
            m_photoThumbnail = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // Same exit check as onBackPressed, but this path never adds the IsExit or isCallBreak
        // extras to the result.
        setBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_etEditThemegContent.getText().toString().trim().length() <= 0 && mDisplayVoiceLayout.getVisibility() != View.VISIBLE) {
                    finish();
                } else {
                    SysAlertDialog.showAlertDialog(AddCallBackRecordActivity.this, "温馨提示", "你正在添加一条回访记录，是否确定退出?", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, "取消", null);
                }
            }
        });
        setTitle("添加记录");
        m_commitRecord = setRightTitle("确定");
        m_commitRecord.setTextSize(14);
        // The shared onClick handles this view in its tiv_title_bar_right case, which submits the
        // record.
        m_commitRecord.setOnClickListener(onClick);
        /**
         * call_Back_Action_type 记录跟进跳转判断进入回访记录，true = 直接进入回访记录，非则判断为拨打电话或者发送短信
         */
        isPhoneSMS = getIntent().getBooleanExtra("call_Back_Action_type", true);

        //回访类型
        m_tvCallBackType = (TextView) findViewById(R.id.tv_add_record_callback_type);
        m_tivCallBackType = (TextImageView) findViewById(R.id.tiv_add_record_callback_type);
        m_llCallBackType = (LinearLayout) findViewById(R.id.ll_add_record_callback_type);

        //联系方式
        m_tvContInfo = (TextView) findViewById(R.id.tv_add_record_contact_information);
        m_tivContInfo = (TextImageView) findViewById(R.id.tiv_add_record_contact_information);
        m_llContInfo = (LinearLayout) findViewById(R.id.ll_add_record_contact_information);

        //回访方向
        m_tvCallOrientaion = (TextView) findViewById(R.id.tv_add_record_callback_orientaion);
        m_tivCallOrientaion = (TextImageView) findViewById(R.id.tiv_add_record_callback_orientaion);
        m_llCallOrientaion = (LinearLayout) findViewById(R.id.ll_add_record_callback_orientaion);

        //回访结果
        m_tvCallResult = (TextView) findViewById(R.id.tv_add_record_callback_result);
        m_tivCallResult = (TextImageView) findViewById(R.id.tiv_add_record_callback_result);
        m_llCallResult = (LinearLayout) findViewById(R.id.ll_add_record_callback_result);

        //回访时间
        m_tvCallTime = (TextView) findViewById(R.id.tv_add_record_callback_time);
        m_tivCallTime = (TextImageView) findViewById(R.id.tiv_add_record_callback_time);
        m_llCallTime = (LinearLayout) findViewById(R.id.ll_add_record_callback_time);

        m_llInputBox = (LinearLayout) findViewById(R.id.ll_input_box_theme_content);
        m_llAddRecordOrient = (LinearLayout) findViewById(R.id.ll_add_record_fangshi);
        m_loadHint = (TextView) findViewById(R.id.tv_Loading_hint);

        // The icon views draw glyphs from the activity's icon font, so each one needs this
        // typeface.
        m_tivCallBackType.setTypeface(fontFace);
        m_tivContInfo.setTypeface(fontFace);
        m_tivCallOrientaion.setTypeface(fontFace);
        m_tivCallResult.setTypeface(fontFace);
        m_tivCallTime.setTypeface(fontFace);

        m_llCallBackType.setOnClickListener(onClick);
        m_llContInfo.setOnClickListener(onClick);
        m_llCallOrientaion.setOnClickListener(onClick);
        m_llCallResult.setOnClickListener(onClick);
        m_llCallTime.setOnClickListener(onClick);

        //选项列表
        m_llEditOptions = (LinearLayout) findViewById(R.id.ll_edit_options_layout);
        // Shown at first; initData and callPhontOrSendSms later hide or show it depending on the
        // mode.
        m_llEditOptions.setVisibility(View.VISIBLE);

        m_tivEditImage = (TextImageView) findViewById(R.id.tiv_edit_image);
        m_tivEditImage.setTypeface(fontFace);
        m_tivEditImage.setOnClickListener(onClick);

        m_tivEditCamera = (TextImageView) findViewById(R.id.tiv_edit_camera);
        m_tivEditCamera.setTypeface(fontFace);
        m_tivEditCamera.setOnClickListener(onClick);

        m_tivEditVoice = (TextImageView) findViewById(R.id.tiv_edit_voice);
        m_tivEditVoice.setTypeface(fontFace);
        m_tivEditVoice.setOnClickListener(onClick);

        //图片列表
        m_dgvImageList = (DragableGridView) findViewById(R.id.draggable_gv_images_theme);
        // Hidden until an image exists. setLastInsertAdd(true) keeps a trailing empty add cell,
        // which lookGridImage detects by position and empty item.
        m_dgvImageList.setVisibility(View.GONE);
        m_dgvImageList.setLastInsertAdd(true);
        m_dgvImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lookGridImage(position);
            }
        });
        m_gridImageAdapter = new DragGridImageAdapter(this, m_photoThumbnail);
        m_dgvImageList.setAdapter(m_gridImageAdapter);

        //视频布局
        m_llThemeVideo = (RelativeLayout) findViewById(R.id.ll_theme_video);
        m_ivThemeVideoImg = (ImageView) findViewById(R.id.iv_edit_theme_video);
        m_ivThemeVideoImg.setOnClickListener(onClick);

        //字数
        m_tvTextNum = (TextView) findViewById(R.id.tv_edit_theme_text_num);
        // Starts at the full limit (498) because the field is empty.
        m_tvTextNum.setText(String.valueOf(MAX_TEXT));

        //最大输入
        m_etEditThemegContent = (ExtEditText) findViewById(R.id.et_edit_theme_content);
        m_etEditThemegContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the remaining budget; for example, a measured length of 10 displays 488.
                // The value can briefly be negative before afterTextChanged trims the text.
                m_tvTextNum.setText("" + (MAX_TEXT - Utils.calculateWeiboLength(s)));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is measured; if it is over the limit, it is cut to MAX_TEXT,
                // and that edit fires this watcher again with the shorter text.
                if (Utils.calculateWeiboLength(m_etEditThemegContent.getText().toString().trim()) > MAX_TEXT) {
                    toast("字数超出限制!");
                    Utils.cutToWeiboLength(m_etEditThemegContent, MAX_TEXT, true);
                }
            }
        });
        //录音布局
        initAudioView();
        //加载回访类型跟联系方式
        if (infoManages != null) {
            // Request ID 21001 is also the only ID onSuccess handles; its answer drives all later
            // form setup.
            infoManages.getSourceChannels(21001);
        }

        // A single player is reused for every playback and for reading call-recording durations;
        // it is released in onDestroy.
        mMediaPlayer = new MediaPlayer();

    }

    /**
     * 初始化音频界面
     */
    public void initAudioView() {
        mDisplayVoiceLayout = (RelativeLayout) findViewById(R.id.voice_display_voice_layout);
        mDisplayVoiceLayout.setVisibility(View.GONE);
        mDisplayVoicePlay = (TextImageView) findViewById(R.id.tiv_voice_display_voice_play);
        mDisplayVoicePlay.setTypeface(fontFace);
        mDisplayVoicePlay.setOnClickListener(onClick);

        mDisplayVoiceProgressBar = (ProgressBar) findViewById(R.id.voice_display_voice_progressbar);
        mDisplayVoiceTime = (TextView) findViewById(R.id.voice_display_voice_time);
        mTivClearUpVoice = (TextImageView) findViewById(R.id.tiv_clear_up);
        // The discard icon is shown only for plain entry, so a recording supplied after a call
        // cannot be removed here.
        mTivClearUpVoice.setVisibility(isPhoneSMS ? View.VISIBLE : View.GONE);
        mTivClearUpVoice.setText(getStr(R.string.close_icon));
        mTivClearUpVoice.setTypeface(fontFace);
        mTivClearUpVoice.setOnClickListener(onClick);

        // onComplete stores the length in milliseconds and shows whole seconds; for example, 12500
        // displays 12″ through integer division.
        voiceRecordPW = new VoiceRecordPW(this, new VoiceRecordPW.OnVoiceRecordBackListener() {
            @Override
            public void onComplete(int time) {
                mRecord_Time = time;
                m_llEditOptions.setVisibility(View.GONE);
                mDisplayVoiceLayout.setVisibility(View.VISIBLE);
                mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
                mDisplayVoiceProgressBar.setMax(mRecord_Time);
                mDisplayVoiceProgressBar.setProgress(0);
                mDisplayVoiceTime.setText(mRecord_Time / 1000 + "″");
                m_commitRecord.setEnabled(true);
                m_etEditThemegContent.requestFocus();
                voiceRecordPW.dismiss();
            }

            // On failure the message is shown and submit is re-enabled; audioFile is left as it
            // is.
            @Override
            public void onFailure(String msg) {
                toast(msg);
                m_commitRecord.setEnabled(true);
                voiceRecordPW.dismiss();
            }
        });
    }

    /**
     * Called only from the 21001 success callback, and only when isPhoneSMS is true, so both code
     * lists are already loaded.
     */
    private void initData() {
        m_loadHint.setVisibility(View.GONE);
        // Defaults the call-back date to today; selectCallTime can move it to an earlier date.
        m_tvCallTime.setText(DateTimeUtils.getCurrentDate());//设置回访日期
        m_gridImageAdapter.setMaxImageNum(MAX_IMAGE_NUM);

        Intent intent = getIntent();
        // Reads the "media_type" extra, default 0. Only modes 0 and 1 change the layout here; any
        // other value leaves the grid and option row hidden.
        mediaType = intent.getIntExtra("media_type", 0);
        m_dgvImageList.setVisibility(View.GONE);
        m_llEditOptions.setVisibility(View.GONE);
        switch (mediaType) {
            case 0:
                //图文
                m_studentID = intent.getStringExtra("call_Back_TypeID");
                m_llEditOptions.setVisibility(View.VISIBLE);
                break;
            case 1:
                //图片
                m_dgvImageList.setVisibility(View.VISIBLE);
                // Mode 1 can prefill the form from a record passed in as "call_back_info": its
                // text first, then its media URLs as grid images.
                callBackListModel = (StudentCallBackListModel) intent.getSerializableExtra("call_back_info");
                m_studentID = intent.getStringExtra("call_Back_TypeID");
                if (callBackListModel == null) {
                    m_dgvImageList.setVisibility(View.GONE);
                    m_llEditOptions.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(callBackListModel.getText())) {
                        m_etEditThemegContent.setText(callBackListModel.getText());
                        // Puts the cursor at the end of the prefilled text.
                        m_etEditThemegContent.setSelection(callBackListModel.getText().length());
                    }
                    if (callBackListModel.getMediaList() == null) {
                        // If the model has no media list, the method returns here with the grid
                        // visible and the option row hidden.
                        return;
                    }
                    ArrayList<String> imageList = new ArrayList<>();
                    for (MediaInfoMode mode : callBackListModel.getMediaList()) {
                        imageList.add(mode.getMediaUrl());
                    }
                    if (imageList.size() > 0) {
                        m_gridImageAdapter.addAllItems(imageList);
                        // The add tile stays only while there is room; for example, 8 images keep
                        // it and 9 remove it.
                        m_dgvImageList.setLastInsertAdd(!(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM));
                    }
                }
                break;
        }
    }

    //拨打电话或者发送短信
    private void callPhontOrSendSms() {
        // After a call or SMS, the direction and time rows are hidden, but their text is still
        // filled below and sent with the record.
        m_llAddRecordOrient.setVisibility(View.GONE);//隐藏回访方向
        m_llCallTime.setVisibility(View.GONE);//隐藏回访时间
        m_loadHint.setVisibility(View.GONE);
        // The "isCallPhone" extra selects the phone branch; otherwise a non-empty "MSG" extra
        // selects the SMS branch, and with neither the form keeps its defaults.
        boolean isPhone = getIntent().getBooleanExtra("isCallPhone", false);
        if (isPhone) {
            //点击打电话
            mediaType = 2;
            m_llEditOptions.setVisibility(View.GONE);
            mDisplayVoiceLayout.setVisibility(View.VISIBLE);

            pathVoice = getIntent().getStringExtra("path");
            m_studentID = getIntent().getStringExtra("call_Back_TypeID");

            // Without a student ID or a recording path, only a toast appears; the audio panel
            // stays visible with no prepared source.
            if (TextUtils.isEmpty(m_studentID) || TextUtils.isEmpty(pathVoice)) {
                toast("操作失败");
                return;
            }
            // The recording is prepared synchronously so its length in milliseconds can be read
            // for the progress bar and the upload length.
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(pathVoice);
                mMediaPlayer.prepare();
                mRecord_Time = mMediaPlayer.getDuration();
            } catch (IOException e) {
                // If the file cannot be opened, the player is reset so playVoice starts from a
                // clean state, and the rest of the setup is skipped.
                mMediaPlayer.reset();
                return;
            }
            mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
            mDisplayVoiceProgressBar.setMax(mRecord_Time);
            mDisplayVoiceProgressBar.setProgress(0);
            mDisplayVoiceTime.setText(mRecord_Time / 1000 + "″");
            m_commitRecord.setEnabled(true);
            m_etEditThemegContent.requestFocus();
            // Every entry is scanned, so the last one with a matching name wins; with no match,
            // the first-entry default set in the 21001 callback stays.
            for (int i = 0; i < contactWayList.size(); i++) {
                //根据名称找出电话的id
                if (contactWayList.get(i).getName().equals("电话")) {
                    callBackContactID = contactWayList.get(i).getID();
                }
            }
            //回访方向默认为我对对方
            m_tvCallOrientaion.setText(callBackFX[0]);
            //设置时间
            m_tvCallTime.setText(getIntent().getStringExtra("StareDate"));

        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("MSG"))) {

            // SMS mode is stored as plain text: the message is placed in the field with a prefix,
            // and the attachment row is hidden.
            mediaType = 0;
            m_llInputBox.setVisibility(View.GONE);
            m_etEditThemegContent.setText("短信内容：" + getIntent().getStringExtra("MSG"));
            for (int i = 0; i < contactWayList.size(); i++) {
                //根据名称找出短信的id
                if (contactWayList.get(i).getName().equals("短信")) {
                    callBackContactID = contactWayList.get(i).getID();
                }
            }
            // The contact ID is already set before this check, so a missing student ID only adds a
            // toast and skips the direction and time defaults.
            m_studentID = getIntent().getStringExtra("call_Back_TypeID");
            if (TextUtils.isEmpty(m_studentID)) {
                toast("暂无该学生数据信息");
                return;
            }
            //回访方向默认为我对对方
            m_tvCallOrientaion.setText(callBackFX[0]);
            //设置时间
            m_tvCallTime.setText(getIntent().getStringExtra("endTime"));
        }
    }

    /**
     * Option codes: 0 album, 1 camera, 2 voice. If the permission is missing, the code is kept in
     * mType and PermissionsActivity is started with request 101; onActivityResult then resumes
     * with switchEditOptions(mType).
     */
    private void requestPermission(String extra, int type) {
        if (AndPermission.hasPermission(AddCallBackRecordActivity.this, extra)) {
            switchEditOptions(type);
        } else {
            mType = type;
            Intent intent = new Intent(AddCallBackRecordActivity.this, PermissionsActivity.class);
            String[] permissions = {extra};
            intent.putExtra("permissionsArray", permissions);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Dialog names come from the loaded list in the same order, so the chosen index also picks the
     * ID. Before the 21001 answer arrives, the list is null and only a toast appears.
     */
    private void selectCallBackType() {
        if (callbackTypeList != null && callbackTypeList.size() > 0) {
            final String[] gender = new String[callbackTypeList.size()];
            for (int i = 0; i < callbackTypeList.size(); i++) {
                gender[i] = callbackTypeList.get(i).getName();
            }
            AlertListCheckDialog.showSelectDialog(AddCallBackRecordActivity.this, "", gender, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_tvCallBackType.setText(gender[which]);
                    callBackTypeID = callbackTypeList.get(which).getID();
                }
            }, m_tvCallBackType.getText().toString().trim(), 3);
        } else {
            toast("暂无回访类型");
        }
    }

    /**
     * Works like selectCallBackType, but on the contact-way list; the chosen ID is returned to the
     * caller in gotoMain.
     */
    private void selectContInfo() {
        if (contactWayList != null && contactWayList.size() > 0) {
            final String[] gender = new String[contactWayList.size()];
            for (int i = 0; i < contactWayList.size(); i++) {
                gender[i] = contactWayList.get(i).getName();
            }

            AlertListCheckDialog.showSelectDialog(AddCallBackRecordActivity.this, "", gender, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_tvContInfo.setText(gender[which]);
                    callBackContactID = contactWayList.get(which).getID();
                }
            }, m_tvContInfo.getText().toString().trim(), 3);
        } else {
            toast("暂无联系方式");
        }
    }

    //回访方向
    private void selectCallOrientaion() {
        // Only the displayed text changes; addCallBackRecord later copies that text into the model
        // as the direction name.
        AlertListCheckDialog.showSelectDialog(this, "", callBackFX, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_tvCallOrientaion.setText(callBackFX[which]);
            }
        }, m_tvCallOrientaion.getText().toString().trim(), 2);
    }

    /**
     * As with direction, the chosen text is what addCallBackRecord stores as the result name.
     */
    private void selectCallResult() {
        AlertListCheckDialog.showSelectDialog(this, "", callBackResult, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_tvCallResult.setText(callBackResult[which]);
            }
        }, m_tvCallResult.getText().toString().trim(), 2);
    }

    //选择回访时间
    private void selectCallTime() {
        // When compareDate returns true for the picked value against today's date, the pick is
        // rejected with a toast and the previous text is kept.
        SysAlertDialog.showAlertDateTimeDialog(this, "选择回访日期", m_tvCallTime.getText().toString().trim(), "确定", new SysAlertDialog.OnDialogTextClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, String dateTime) {
                if (DateTimeUtils.compareDate(dateTime, DateTimeUtils.getCurrentDate())) {
                    toast("回访时间不能大于当前时间");
                } else {
                    m_tvCallTime.setText(dateTime);
                }
            }
        }, "取消", null, true);
    }

    /**
     * Index 0 of each array is the default that the 21001 callback and callPhontOrSendSms show.
     */
    private String[] callBackFX = {"我对对方", "对方对我"};
    private String[] callBackResult = {"无效", "有效"};
    /**
     * The menu order matches switchEditOptions, so a menu index can be passed straight through: 0
     * album, 1 camera.
     */
    String[] editOptions1 = new String[]{"本地相册", "拍照"};
    /**
     * Remembers which option is waiting for a permission result; it is -1 until the first request.
     */
    private int mType = -1;
    /**
     * One listener serves every clickable view on the screen and branches on the view ID.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //回访类型
                case R.id.ll_add_record_callback_type:
                    selectCallBackType();
                    break;
                //联系方式
                case R.id.ll_add_record_contact_information:
                    selectContInfo();
                    break;
                //回访方向
                case R.id.ll_add_record_callback_orientaion:
                    selectCallOrientaion();
                    break;
                //回访结果
                case R.id.ll_add_record_callback_result:
                    selectCallResult();
                    break;
                //回访时间
                case R.id.ll_add_record_callback_time:
                    selectCallTime();
                    break;
                case R.id.tiv_edit_image:
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                    break;
                case R.id.tiv_edit_camera:
                    requestPermission(Manifest.permission.CAMERA, 1);
                    break;
                case R.id.tiv_edit_voice:
                    requestPermission(Manifest.permission.RECORD_AUDIO, 2);
                    break;
                case R.id.tiv_title_bar_right:
                    //发布回访记录
                    checkPublishInfo();
                    break;
                case R.id.tiv_clear_up:
                    // Playback is stopped before the recorded file is deleted. pathVoice is not
                    // touched, but this icon is hidden whenever isPhoneSMS is false.
                    if (mPlayState) {
                        pauseVoice();
                    }
                    mDisplayVoiceLayout.setVisibility(View.GONE);
                    m_llEditOptions.setVisibility(View.VISIBLE);
                    if (audioFile != null && audioFile.exists()) {
                        audioFile.delete();
                        audioFile = null;
                    }
                    break;
                case R.id.tiv_voice_display_voice_play:
                    playVoice();
                    break;

            }
        }
    };

    //弹出界面，选择添加图片的方式
    private void selectEditOptions() {
        // Offers only album and camera, so the voice case of switchEditOptions is never reached
        // from here.
        SysAlertDialog.showListviewAlertMenu(this, null, editOptions1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switchEditOptions(which);
            }
        });
    }

    private void switchEditOptions(int which) {
        switch (which) {
            case 0:
                //从相册获取图片(多图)
                mediaType = 1;
                Intent intent = new Intent();
                intent.setClass(this, PhotoPickerActivity.class);
                intent.putExtra("select_mode", 1);
                intent.putExtra("max_num", MAX_IMAGE_NUM);
                intent.putStringArrayListExtra("selected_media_list", m_gridImageAdapter.getImagePathList());
                startActivityForResult(intent, 112);
                break;
            case 1:
                //选择拍摄
                mediaType = 1;
                // The random name ends in "_upload_theme.jpg". addCallBackRecord treats that
                // suffix as already prepared and does not compress the file again.
                imageFile = new File(PathUtils.getInstance().getXYTempPath(), UUID.randomUUID().toString() + "_upload_theme.jpg");
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                Uri photoUri = null;
                // From Android N, file URIs cannot be handed to another app, so a FileProvider
                // content URI is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //Android 7.0 及以上通过 FileProvider 提供文件 Uri
                    photoUri = FileProvider.getUriForFile(AddCallBackRecordActivity.this, "com.xy.gl.fileprovider", imageFile);
                } else {
                    photoUri = Uri.fromFile(imageFile);
                }
                // The camera writes into imageFile, and request 111 processes it in
                // onActivityResult.
                CameraUtils.OpenCemaraImage(this, photoUri, 111);
                break;
            case 2:
                //录制音频
                mediaType = 2;
                // A fixed file name is used and any old file is deleted first, so only one
                // recording exists at a time.
                audioFile = new File(PathUtils.getInstance().getXYTempPath(), "theme_audio.amr");
                if (audioFile.exists()) {
                    audioFile.delete();
                }
                // Submit stays disabled while the recorder is open. It is re-enabled on completion,
                // failure or when back closes the popup.
                m_commitRecord.setEnabled(false);
                voiceRecordPW.showAsDropDown(m_commitRecord, audioFile);
                break;
        }
    }

    //检查发布信息
    private void checkPublishInfo() {
        // Only the trimmed text is checked and submitted; leading and trailing spaces are dropped.
        String content = m_etEditThemegContent.getText().toString().trim();
        if (!TextUtils.isEmpty(content) && Utils.calculateWeiboLength(content) > MAX_TEXT) {
            toast("字数不能超过" + MAX_TEXT + "个字");
            m_etEditThemegContent.requestFocus();
            return;
        }

        // Priority: images, then a recorded file, then a video result, then a supplied call
        // recording, else text. For example, images plus a recorded file give 1, and the audio is
        // not sent.
        mediaType = 0;
        if (m_gridImageAdapter.getImagePathList().size() > 0) {
            mediaType = 1;
        } else if (audioFile != null && audioFile.exists()) {
            mediaType = 2;
        } else if (result != null && !TextUtils.isEmpty(result.getPath())) {
            mediaType = 3;
        } else if (!TextUtils.isEmpty(pathVoice)) {
            mediaType = 2;
        }

        // Empty text is allowed as long as some media was found.
        if (mediaType == 0 && TextUtils.isEmpty(content)) {
            toast("记录内容不能为空，请重新输入");
            m_etEditThemegContent.requestFocus();
            imm.showSoftInput(m_etEditThemegContent, InputMethodManager.SHOW_FORCED);
            return;
        }
        // Emoji are filtered after the length check, so the stored text can be shorter than the
        // text that was measured.
        content = CRMUtils.filterEmoji(content);//过滤emoji
        addCallBackRecord(content);
    }

    /**
     * 添加回访记录
     *
     * @param content 记录内容
     */
    private void addCallBackRecord(String content) {
        // A fresh model is built on each submit, replacing any prefilled one from initData.
        callBackListModel = new StudentCallBackListModel();
        callBackListModel.setStudentID(m_studentID);//学员id
        callBackListModel.setDirectionName(m_tvCallOrientaion.getText().toString().trim());
        callBackListModel.setResultName(m_tvCallResult.getText().toString().trim());
        callBackListModel.setText(content);//记录内容
        callBackListModel.setCreateDate(m_tvCallTime.getText().toString().trim());//回访时间
        callBackListModel.setMediaType(mediaType);//类型

        mediaInfoList = new ArrayList<>();
        MediaInfoMode mode = new MediaInfoMode();
        mode.setMediaType(mediaType);
        switch (mediaType) {
            case 0:
                // Mode 0 gets one media entry that carries only the type.
                if (TextUtils.isEmpty(content)) {
                    toast("内容不能为空，请重新输入");
                    m_etEditThemegContent.requestFocus();
                    imm.showSoftInput(m_etEditThemegContent, InputMethodManager.SHOW_FORCED);
                    return;
                }
                mediaInfoList.add(mode);
                callBackListModel.setMediaList(mediaInfoList);
                break;
            case 1:
                String imagePath = "";
                for (String path : m_gridImageAdapter.getImagePathList()) {
                    // Each non-empty path whose name lacks the upload suffix is decoded within
                    // 500x500 and saved at quality 100 to a new temp file. For example, a gallery
                    // file a.png becomes "<uuid>_upload_theme.jpg", while camera files keep their
                    // path.
                    if (!TextUtils.isEmpty(path)) { //跳过空路径
                        imagePath = path;
                        if (!imagePath.endsWith("_upload_theme.jpg")) {
                            //非上传格式的图片，压缩后另存
                            mThumbnailBitmap = BitmapUtils.getbigImage(imagePath, 500, 500);
                            imagePath = PathUtils.getInstance().getXYTempPath() + "/" + UUID.randomUUID().toString() + "_upload_theme.jpg";
                            BitmapUtils.saveBitmapToFile(mThumbnailBitmap, imagePath, 100);
                            if (mThumbnailBitmap != null) {
                                mThumbnailBitmap.recycle();
                                mThumbnailBitmap = null;
                            }
                        }
                        MediaInfoMode mediaInfoMode = new MediaInfoMode();
                        mediaInfoMode.setMediaType(mediaType);
                        mediaInfoMode.setMediaUrl(imagePath);//图片路径
                        mediaInfoList.add(mediaInfoMode);
                        callBackListModel.setMediaList(mediaInfoList);
                    }
                }
                // If every path was empty, the picker menu opens again and nothing is returned.
                if (mediaInfoList.size() <= 0) {
                    SysAlertDialog.cancelLoadingDialog();
                    toast("尚未选择任何图片");
                    selectEditOptions();
                    return;
                }
                break;
            case 3:
                SysAlertDialog.showLoadingDialog(this, "上传准备中，请稍后...");
                MediaInfoMode mediaInfoMode = new MediaInfoMode();
                mediaInfoMode.setMediaType(mediaType);
                mediaInfoMode.setMediaLength(result.getDuration() / 1000000);
                mediaInfoMode.setMediaUrl(result.getPath());
                mediaInfoMode.setWidth(QupaiConfig.DEFAULT_VIDEO_WIDTH);
                mediaInfoMode.setHeight(QupaiConfig.DEFAULT_VIDEO_HIGH);
                // The video entry takes imageFile as its HD image path and the fixed video size
                // from QupaiConfig.
                mediaInfoMode.setHDImageUrl(imageFile.getAbsolutePath());
                mediaInfoList.add(mediaInfoMode);
                callBackListModel.setMediaList(mediaInfoList);
                break;
            case 2:
                SysAlertDialog.showLoadingDialog(this, "上传准备中，请稍后...");
                MediaInfoMode audioInfo = new MediaInfoMode();
                audioInfo.setMediaType(mediaType);
                // Length is in milliseconds. The call recording path wins over the file recorded
                // on this screen, matching the playback order.
                audioInfo.setMediaLength(mRecord_Time);//语音长度
                if (!TextUtils.isEmpty(pathVoice)) {
                    audioInfo.setMediaUrl(pathVoice);
                } else {
                    audioInfo.setMediaUrl(audioFile.getAbsolutePath());//语音文件绝对路径
                }
                mediaInfoList.add(audioInfo);
                callBackListModel.setMediaList(mediaInfoList);
                break;
        }
        // The loading dialogs shown for types 2 and 3 are cancelled at once by gotoMain.
        gotoMain();
    }

    /**
     * The launching intent is reused as the result, with the action renamed, the model, the chosen
     * type and contact IDs attached, and IsExit false.
     */
    private void gotoMain() {
        SysAlertDialog.cancelLoadingDialog();
        Intent intent = getIntent();
        intent.setAction("AddCallBackRecordActivity");
        intent.putExtra("call_back_info", callBackListModel);
        intent.putExtra("call_Back_TypeID", callBackTypeID);
        intent.putExtra("call_Back_ContactID", callBackContactID);
        intent.putExtra("IsExit", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 播放音频
     */
    public void playVoice() {

        // Acts as a toggle: while playing, a tap stops; otherwise the player is rebuilt and
        // started.
        if (mPlayState) {
            pauseVoice();
        } else {
            if (mMediaPlayer != null) {
                // When playback ends, pauseVoice resets the button and progress just as a manual
                // stop does.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        pauseVoice();
                    }
                });
            }
            try {
                // The player is reset and prepared on each play, with the call recording when
                // pathVoice is set, otherwise with the file recorded on this screen.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(pathVoice != null ? pathVoice : audioFile.getAbsolutePath());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mDisplayVoiceProgressBar.setMax(mRecord_Time);
                mPlayCurrentPosition = 0;
                // A pool thread polls isPlaying and posts each position to the UI thread; the loop
                // ends once stop or completion ends playback.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        //播放音频进度
                        while (mMediaPlayer.isPlaying()) {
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

                // The state flips only after start succeeds; if an exception is caught below,
                // mPlayState stays false and the play icon is kept.
                mPlayState = true;
                //切换为停止图标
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


    /**
     * 暂停声音播放
     */
    private void pauseVoice() {
        // Uses stop instead of pause, so the next playVoice resets and prepares again from the
        // start; the bar returns to 0.
        mPlayState = false;
        mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
        mPlayCurrentPosition = 0;
        mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
        //停止播放
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * The trailing empty cell opens the add menu. Any other cell opens the pager with every grid
     * image under request 115, starting at the tapped index.
     */
    public void lookGridImage(int position) {
        if (position == m_gridImageAdapter.getCount() - 1 && TextUtils.isEmpty(m_gridImageAdapter.getItem(position))) {
            selectEditOptions();
        } else {
            // The same list is reused, so it is cleared before it is rebuilt from the current grid
            // paths.
            if (imageInfoList.size() > 0) {
                imageInfoList.clear();
            }
            for (String url : m_gridImageAdapter.getImagePathList()) {
                ExtraLargeImageInfoModel model = new ExtraLargeImageInfoModel(url.hashCode(), "file://" + url);
                imageInfoList.add(model);
            }
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.setAction("AddCallBackRecordActivity");
            intent.putExtra("operate_type", 4);
            intent.putExtra("image_info", imageInfoList);
            intent.putExtra("image_current_index", position);
            startActivityForResult(intent, 115);
        }
    }

    /**
     * Filled by lookGridImage and passed to ImagePagerActivity.
     */
    private ArrayList<ExtraLargeImageInfoModel> imageInfoList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker, camera or permission request
        // changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Completes the option that requestPermission put off while it waited for consent.
                case 101: //权限申请通过
                    switchEditOptions(mType);
                    break;
                case 111: //拍摄
                    if (imageFile != null && imageFile.exists()) {
                        String imagePath = imageFile.getAbsolutePath();
                        // The photo is reloaded within 1000x1000 with its rotation applied and
                        // written back over the same file, so the grid and upload use the
                        // corrected image.
                        mThumbnailBitmap = BitmapUtils.rotationLoadBitmap(imagePath, 1000, 1000);
                        BitmapUtils.saveBitmapToFile(mThumbnailBitmap, imagePath, 100);
                        if (mThumbnailBitmap != null) {
                            mThumbnailBitmap.recycle();
                            mThumbnailBitmap = null;
                        }
                        m_gridImageAdapter.addItem(imagePath);
                        m_gridImageAdapter.notifyDataSetChanged();
                        // After each change, the add tile, the grid and the option row are updated
                        // from the new image count; the same block repeats for requests 112 and
                        // 115.
                        m_dgvImageList.setLastInsertAdd(!(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM));
                        if (m_gridImageAdapter.getImagePathList().size() == 0) {
                            m_llEditOptions.setVisibility(View.VISIBLE);
                            m_dgvImageList.setVisibility(View.GONE);
                        } else {
                            m_llEditOptions.setVisibility(View.GONE);
                            m_dgvImageList.setVisibility(View.VISIBLE);
                        }
                    } else {
                        SysAlertDialog.showAlertDialog(this, "温馨提示", "当前拍摄的图片文件不存在，请重新选择", "确定", null, null, null);
                    }
                    break;
                case 112: //从系统相册选择图片
                    // The picker returns paths under the key that switchEditOptions used to send
                    // the current selection.
                    ArrayList<String> imagePathList = data.getStringArrayListExtra("selected_media_list");
                    if (imagePathList != null) {
                        m_gridImageAdapter.addAllItems(imagePathList);
                        m_dgvImageList.setLastInsertAdd(!(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM));
                        if (m_gridImageAdapter.getImagePathList().size() == 0) {
                            m_llEditOptions.setVisibility(View.VISIBLE);
                            m_dgvImageList.setVisibility(View.GONE);
                        } else {
                            m_llEditOptions.setVisibility(View.GONE);
                            m_dgvImageList.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case 115: //查看大图返回

                    if (data == null) {
                        return;
                    }
                    // The viewer returns its list under "image_info", which is then loaded into
                    // the grid.
                    ArrayList<String> m_imagePathList = data.getStringArrayListExtra("image_info");
                    if (m_imagePathList != null) {
                        m_gridImageAdapter.addAllItems(m_imagePathList);
                        m_dgvImageList.setLastInsertAdd(!(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM));
                        if (m_gridImageAdapter.getImagePathList().size() == 0) {
                            m_llEditOptions.setVisibility(View.VISIBLE);
                            m_dgvImageList.setVisibility(View.GONE);
                        } else {
                            m_llEditOptions.setVisibility(View.GONE);
                            m_dgvImageList.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The callback and the manager are created only once, but initlize runs on every call to bind
     * them to this activity.
     */
    private void initHttp() {
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int requestID, Object object) {
                    Gson gson = new Gson();
                    // Only the 21001 code-table answer is handled; a null payload leaves the form
                    // unseeded.
                    if (requestID == 21001) {
                        if (object == null) {
                            return;
                        }
                        JSONObject jsonObject = (JSONObject) object;
                        try {

                            // If either key is missing, getJSONArray throws; the catch below then
                            // skips the defaults and the initData or callPhontOrSendSms step.
                            JSONArray callbackArray = jsonObject.getJSONArray("item_CallbackType_type");
                            JSONArray contactArray = jsonObject.getJSONArray("item_ContactWay_type");
                            callbackTypeList = gson.fromJson(callbackArray.toString(), new TypeToken<ArrayList<CrmCodeTableModel>>() {
                            }.getType());

                            contactWayList = gson.fromJson(contactArray.toString(), new TypeToken<ArrayList<CrmCodeTableModel>>() {
                            }.getType());

                            // The first entry of each list is the default, so a record submitted
                            // without opening the selectors still has type and contact IDs.
                            m_tvCallBackType.setText(callbackTypeList.get(0).getName());
                            m_tvContInfo.setText(contactWayList.get(0).getName());
                            callBackTypeID = callbackTypeList.get(0).getID();
                            callBackContactID = contactWayList.get(0).getID();
                            m_tvCallOrientaion.setText(callBackFX[0]);
                            m_tvCallResult.setText(callBackResult[0]);
                            // Only now are the lists ready, so mode setup starts here instead of
                            // in onCreate.
                            if (isPhoneSMS) {
                                initData();
                            } else {
                                callPhontOrSendSms();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int requestID, Object object) {
                    // On failure only the loading hint is hidden; the lists stay null, and the
                    // type and contact selectors just show a toast.
                    m_loadHint.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(int progress, int fileSize) {

                }
            };
        }
        if (infoManages == null) {
            infoManages = new WorkInfoManages();
        }
        infoManages.initlize(this, requestCallback);
    }
}
