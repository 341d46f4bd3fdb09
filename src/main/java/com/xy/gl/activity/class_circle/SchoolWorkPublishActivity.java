/*
 * Lets a user compose a homework item and hand it back to the screen that opened it. The item has
 * a title, content, a deadline, an optional course and at most one kind of attachment: images, a
 * recorded voice clip or a recorded video. Toolbar taps go through requestPermission, which either
 * calls switchEditOptions at once or opens a permissions screen and resumes with the saved mType
 * on request code 101. switchEditOptions opens the picker, camera, voice recorder popup or video
 * recorder. onActivityResult folds each result into the grid adapter, audioFile or result and
 * switches which attachment area is visible. On publish, checkPublishInfo validates the input and
 * picks mediaType from the attachment that is present, publishWork builds a SchoolWorkInfoModel of
 * local paths, and gotoMain returns it as the activity result and finishes.
 */
package com.xy.gl.activity.class_circle;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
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

import com.duanqu.qupai.android.app.QupaiDraftManager;
import com.duanqu.qupai.android.app.QupaiServiceImpl;
import com.duanqu.qupai.editor.EditorResult;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.recorder.EditorCreateInfo;
import com.xy.cache.GalleryImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.activity.other.PhotoPickerActivity;
import com.xy.gl.activity.other.VideoPlayMiniActivity;
import com.xy.gl.adapter.other.DragGridImageAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.class_circle.SchoolWorkInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.model.work.school.WorkCourseModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.QupaiConfig;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.gl.view.VoiceRecordPW;
import com.xy.ui.DragableGridView;
import com.xy.ui.ExtEditText;
import com.xy.utils.BitmapUtils;
import com.xy.utils.CameraUtils;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.Log;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class SchoolWorkPublishActivity extends BaseActivity {
	private TextImageView m_btnTitleBarPublish, m_tivEditImage, m_tivEditCamera, m_tivEditVideo, m_tivEditVoice, mDisplayVoicePlay, mTivClearUpVoice, mTivClearUpVideo;
	private LinearLayout m_llEditOptions, m_llEndTime, m_llSelectCourseTable;
	private RelativeLayout mDisplayVoiceLayout, m_llWorkVideo;
	private ProgressBar mDisplayVoiceProgressBar;
	private TextView m_tvTextNum, m_tvEndTime, m_tvSelectCourseTable, mDisplayVoiceTime;
	private ExtEditText m_etEditWorkTitle, m_etEditWorkContent;
	private DragableGridView m_dgvImageList;
	private DragGridImageAdapter m_gridImageAdapter;
	private VoiceRecordPW voiceRecordPW;
	private MediaPlayer mMediaPlayer;
	private InputMethodManager imm;
	private boolean mPlayState;
	private int mPlayCurrentPosition;
	/**
	 * Content limit measured with Utils.calculateWeiboLength, a weighted length rather than a raw
	 * char count. The counter shows MAX_TEXT minus that length, so a weighted length of 10 shows
	 * 1488. The literal 1498 in the checkPublishInfo toast repeats this value.
	 */
	private final int MAX_TEXT = 1498;
	/**
	 * Passed to both the adapter and the photo picker. Whenever the grid holds exactly this many
	 * paths, setLastInsertAdd(false) removes the trailing add slot.
	 */
	private int MAX_IMAGE_NUM = 9;
	/**
	 * 0 is text only, 1 images, 2 voice, 3 video. It is read from the launch intent, overwritten
	 * by switchEditOptions when a source is chosen, and recomputed from the real attachments in
	 * checkPublishInfo before publishWork reads it. onResume only raises the keyboard while it is
	 * 0.
	 */
	private int mediaType = 0;
	private String userId, courseID, classId;
	/**
	 * Scratch bitmap shared by photo re-encoding, image compression in publishWork and the video
	 * thumbnail. Photo bitmaps are recycled right after saving. The video thumbnail stays
	 * displayed in m_ivWorkVideoImg until onDestroy recycles it.
	 */
	private Bitmap mThumbnailBitmap;
	private SchoolWorkInfoModel workInfo;
	protected GalleryImageFetcher m_photoThumbnail;
	/**
	 * Output of the video recorder. A non-null value with a non-empty path is what counts as an
	 * attached video; the video close button sets it back to null.
	 */
	private EditorResult result;
	private ImageView m_ivWorkVideoImg;
	/**
	 * Recording length from the voice recorder, treated as milliseconds. It is the progress bar
	 * max against MediaPlayer positions, and it is shown divided by 1000, so 12500 displays as
	 * 12″.
	 */
	private int mRecord_Time;
	/**
	 * audioFile and videoFile use fixed names in the temp folder, so each new recording deletes
	 * and replaces the last. imageFile holds either the latest camera photo or, after shootVideo,
	 * the video thumbnail path that publishWork sends as the HD image.
	 */
	private File audioFile, imageFile, videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. initImageFetcher must run before initView, because the grid adapter
		// is built with m_photoThumbnail. initView must run before initData, which writes into the
		// views it finds.
		super.onCreate(savedInstanceState);
		mPageName = "发布作业";
		setContentView(R.layout.activity_school_work_publish);
		UserUtils.getInstance().userIsLogin(this);
		initImageFetcher();
		initView();
		initData();
	}

	/**
	 * Thumbnails are fetched at 160 by 120. Their memory cache takes a 0.1 fraction under
	 * ImageCache's sizing, and the disk cache is named gallery_thumbnails.
	 */
	private void initImageFetcher() {
		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(this, "gallery_thumbnails");
		params.setMemCacheSizePercent(0.1f);
		m_photoThumbnail = new GalleryImageFetcher(this, 160, 120);
		m_photoThumbnail.addImageCache(this, params);
	}

	@Override
	protected void onResume() {
		// The 100 ms delay lets the title field be attached and focusable before the keyboard is
		// forced up, and this only happens in text-only mode. imm is first assigned here. The
		// showSoftInput calls in checkPublishInfo and publishWork rely on this runnable having
		// run.
		m_etEditWorkTitle.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (imm == null) {
					imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				}
				if (mediaType == 0) {
					m_etEditWorkTitle.requestFocus();// 强制获取焦点
					imm.showSoftInput(m_etEditWorkTitle, InputMethodManager.SHOW_FORCED);// 显示软键盘
				}
			}
		}, 100);

		// Resumes thumbnail loading that onPause told the fetcher to abandon early.
		if (null != m_photoThumbnail) {
			m_photoThumbnail.setExitTasksEarly(false);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// On leaving the foreground, hides the keyboard and stops any voice playback. It then
		// stops pending thumbnail work and flushes the thumbnail cache to disk.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(m_etEditWorkTitle.getApplicationWindowToken(), 0);
			m_etEditWorkTitle.clearFocus();// 强制的隐藏输入软键盘
		}
		pauseVoice();
		if (null != m_photoThumbnail) {
			m_photoThumbnail.setExitTasksEarly(true);
			m_photoThumbnail.flushCache();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back has three outcomes. While the recorder popup is recording, a confirm dialog appears
		// and the popup closes only on confirm. While the popup is open but idle, it closes, the
		// option bar and publish button come back, and the unfinished audio file is deleted.
		if (voiceRecordPW.isShowing()) {
			if (voiceRecordPW.isRecordIng()) {
				SysAlertDialog.showAlertDialog(this, "录音提示", "系统正在录制音频，确定退出录制？", "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						voiceRecordPW.dismiss();
					}
				}, "取消", null);
			} else {
				m_llEditOptions.setVisibility(View.VISIBLE);
				m_btnTitleBarPublish.setEnabled(true);
				voiceRecordPW.dismiss();
				if (null != audioFile && audioFile.exists()) {
					audioFile.delete();
					audioFile = null;
				}
			}
		} else {
			// Leaving the screen normally: the content is cleared, and callers that launched with
			// action MainActivity or ClassThemeListActivity receive RESULT_OK with IsExit true.
			// gotoMain sends IsExit false, which is how a caller tells leaving apart from
			// publishing.
			if (null != m_etEditWorkContent) {
				m_etEditWorkContent.setText("");
			}
			Intent intent = getIntent();
			if ("MainActivity".equals(intent.getAction()) || "ClassThemeListActivity".equals(intent.getAction())) {
				intent.putExtra("IsExit", true);
				setResult(RESULT_OK, intent);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		// Asks the recorder popup to stop any recording whenever the activity stops being visible,
		// so the microphone is not held in the background.
		voiceRecordPW.stopRecord(true);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Frees the last thumbnail bitmap and the media player, and clears the thumbnail cache
		// before the activity goes away.
		if (null != mThumbnailBitmap) {
			mThumbnailBitmap.recycle();
			mThumbnailBitmap = null;
		}
		if (null != mMediaPlayer) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (null != m_photoThumbnail) {
			m_photoThumbnail.cleanUpCache();
			m_photoThumbnail = null;
		}
		super.onDestroy();
	}

	private void initView() {
		setBackIcon();
		setTitle("发布作业");
		m_btnTitleBarPublish = setRightTitle(getStr(R.string.publish));
		m_btnTitleBarPublish.setOnClickListener(onClick);

		m_llEditOptions = (LinearLayout) findViewById(R.id.ll_edit_options_layout);
		m_llEditOptions.setVisibility(View.VISIBLE);
		m_tivEditImage = (TextImageView) findViewById(R.id.tiv_edit_image);
		m_tivEditImage.setTypeface(fontFace);
		m_tivEditImage.setOnClickListener(onClick);
		m_tivEditCamera = (TextImageView) findViewById(R.id.tiv_edit_camera);
		m_tivEditCamera.setTypeface(fontFace);
		m_tivEditCamera.setOnClickListener(onClick);
		m_tivEditVideo = (TextImageView) findViewById(R.id.tiv_edit_video);
		m_tivEditVideo.setTypeface(fontFace);
		m_tivEditVideo.setOnClickListener(onClick);
		m_tivEditVoice = (TextImageView) findViewById(R.id.tiv_edit_voice);
		m_tivEditVoice.setTypeface(fontFace);
		m_tivEditVoice.setOnClickListener(onClick);

		m_dgvImageList = (DragableGridView) findViewById(R.id.draggable_gv_images_work);
		m_dgvImageList.setVisibility(View.GONE);
		// The grid keeps a trailing empty add slot. lookGridImage treats a tap on that last empty
		// item as a request to add images.
		m_dgvImageList.setLastInsertAdd(true);
		m_dgvImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lookGridImage(position);
			}
		});
		m_gridImageAdapter = new DragGridImageAdapter(this, m_photoThumbnail);
		m_dgvImageList.setAdapter(m_gridImageAdapter);

		m_llWorkVideo = (RelativeLayout) findViewById(R.id.ll_work_video);
		m_ivWorkVideoImg = (ImageView) findViewById(R.id.iv_edit_work_video);
		TextImageView tivWorkVideoPlay = (TextImageView) findViewById(R.id.tiv_work_video_play);
		tivWorkVideoPlay.setText(getStr(R.string.voice_play_icon));
		tivWorkVideoPlay.setTypeface(fontFace);
		tivWorkVideoPlay.enableExtState(true);
		tivWorkVideoPlay.setOnClickListener(onClick);

		mTivClearUpVideo = (TextImageView) findViewById(R.id.tiv_clear_up_video);
		mTivClearUpVideo.setText(getStr(R.string.close_icon));
		mTivClearUpVideo.setTypeface(fontFace);
		mTivClearUpVideo.setOnClickListener(onClick);
		m_tvTextNum = (TextView) findViewById(R.id.tv_edit_work_text_num);
		// The counter starts at the full allowance because the content field starts empty.
		m_tvTextNum.setText(MAX_TEXT + "");
		m_etEditWorkContent = (ExtEditText) findViewById(R.id.et_edit_work_content);
		m_etEditWorkContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The remaining count can briefly show a negative number. afterTextChanged then
				// trims the text back to MAX_TEXT and the next change refreshes the counter.
				m_tvTextNum.setText((MAX_TEXT - Utils.calculateWeiboLength(s)) + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (Utils.calculateWeiboLength(m_etEditWorkContent.getText().toString()) > MAX_TEXT) {
					toast("字数不能超出" + MAX_TEXT);
					Utils.cutToWeiboLength(m_etEditWorkContent, MAX_TEXT, false);
				}
			}
		});
		m_etEditWorkTitle = (ExtEditText) findViewById(R.id.et_edit_work_title);
		m_etEditWorkTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The title uses the same weighted length with a fixed cap of 50 and has no
				// counter.
				if (Utils.calculateWeiboLength(m_etEditWorkTitle.getText().toString()) > 50) {
					toast("字数不能超出50");
					Utils.cutToWeiboLength(m_etEditWorkTitle, 50, false);
				}
			}
		});
		m_llEndTime = (LinearLayout) findViewById(R.id.ll_select_work_end_time);
		m_llEndTime.setOnClickListener(onClick);
		m_tvEndTime = (TextView) findViewById(R.id.tv_work_end_time);
		TextImageView tivWorkEndTimeIcon = (TextImageView) findViewById(R.id.tiv_work_end_time_icon);
		tivWorkEndTimeIcon.setTypeface(fontFace);
		tivWorkEndTimeIcon.setText(getString(R.string.my_item_arrows_icon));
		m_llSelectCourseTable = (LinearLayout) findViewById(R.id.ll_work_select_course_table);
		m_llSelectCourseTable.setOnClickListener(onClick);
		m_tvSelectCourseTable = (TextView) findViewById(R.id.tv_work_select_course_table);
		TextImageView tivSelectCourseTableIcon = (TextImageView) findViewById(R.id.tiv_work_select_course_table_icon);
		tivSelectCourseTableIcon.setTypeface(fontFace);
		tivSelectCourseTableIcon.setText(getString(R.string.my_item_arrows_icon));
		
		initAudioView();
	}

	public void initAudioView() {
		mDisplayVoiceLayout = (RelativeLayout) findViewById(R.id.voice_display_voice_layout);
		mDisplayVoiceLayout.setVisibility(View.GONE);

		mDisplayVoicePlay = (TextImageView) findViewById(R.id.tiv_voice_display_voice_play);
		mDisplayVoicePlay.setTypeface(fontFace);
		mDisplayVoicePlay.setOnClickListener(onClick);
		mDisplayVoiceProgressBar = (ProgressBar) findViewById(R.id.voice_display_voice_progressbar);
		mDisplayVoiceTime = (TextView) findViewById(R.id.voice_display_voice_time);
		mTivClearUpVoice = (TextImageView) findViewById(R.id.tiv_clear_up);
		mTivClearUpVoice.setText(getStr(R.string.close_icon));
		mTivClearUpVoice.setTypeface(fontFace);
		mTivClearUpVoice.setOnClickListener(onClick);
		// On success the recorder reports the length, and the option bar is swapped for the voice
		// player with the bar reset to zero. On failure only a toast is shown. Both paths
		// re-enable publishing, which switchEditOptions disabled before opening the popup.
		voiceRecordPW = new VoiceRecordPW(this, new VoiceRecordPW.OnVoiceRecordBackListener() {
			@Override
			public void onComplete(int time) {
				mRecord_Time = time;
				m_llEditOptions.setVisibility(View.GONE);
				mDisplayVoiceLayout.setVisibility(View.VISIBLE);
				mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
				mDisplayVoiceProgressBar.setMax(mRecord_Time);
				mDisplayVoiceProgressBar.setProgress(0);
				mDisplayVoiceTime.setText((mRecord_Time / 1000) + "″");
				m_btnTitleBarPublish.setEnabled(true);
				m_etEditWorkContent.requestFocus();
				voiceRecordPW.dismiss();
			}

			@Override
			public void onFailure(String error) {
				toast(error);
				m_btnTitleBarPublish.setEnabled(true);
				voiceRecordPW.dismiss();
			}
		});
	}

	private void initData() {
		userId = UserUtils.getInstance().userLoginId(this);
		m_gridImageAdapter.setMaxImageNum(MAX_IMAGE_NUM);
		Intent intent = getIntent();
		// media_type selects the starting layout. 0 shows the option bar and 1 shows the image
		// grid. Any other value leaves both the grid and the option bar hidden. ClassID is kept
		// for the course table picker.
		mediaType = intent.getIntExtra("media_type", 0);
		classId = intent.getStringExtra("ClassID");
		m_dgvImageList.setVisibility(View.GONE);
		m_llEditOptions.setVisibility(View.GONE);
		// Default deadline is DateTimeUtils.getAfterDate applied to today with 7. It stays in
		// m_tvEndTime unless work_info or the date dialog replaces it.
		String endTime = DateTimeUtils.getAfterDate(DateTimeUtils.getCurrentDate(), 7);
		m_tvEndTime.setText(endTime);
		switch (mediaType) {
			case 0:
				m_llEditOptions.setVisibility(View.VISIBLE);
				break;
			case 1:
				m_dgvImageList.setVisibility(View.VISIBLE);
				workInfo = (SchoolWorkInfoModel) intent.getSerializableExtra("work_info");

				// Without a work_info model there is nothing to prefill, so the screen falls back
				// to the option bar even though image mode was requested.
				if (workInfo == null) {
					m_dgvImageList.setVisibility(View.GONE);
					m_llEditOptions.setVisibility(View.VISIBLE);
				} else {
					if (!TextUtils.isEmpty(workInfo.getName())) {
						m_etEditWorkTitle.setText(workInfo.getName());
						m_etEditWorkTitle.setSelection(workInfo.getName().length());
					}
					if (!TextUtils.isEmpty(workInfo.getContent())) {
						m_etEditWorkContent.setText(workInfo.getContent());
						m_etEditWorkContent.setSelection(workInfo.getContent().length());
					}
					if (!TextUtils.isEmpty(workInfo.getEndTime())) {
						m_tvEndTime.setText(workInfo.getEndTime());
					}

					// With no media list the switch exits early. Title, content and deadline are
					// already prefilled, and the grid stays visible with only its add slot.
					if (workInfo.getMediaList() == null)
						break;
					ArrayList<String> imgPathList = new ArrayList<>();
					for (MediaInfoMode mediaInfo : workInfo.getMediaList()) {
						imgPathList.add(mediaInfo.getMediaUrl());
					}
					if (imgPathList.size() > 0) {
						m_gridImageAdapter.addAllItems(imgPathList);
						// Nine prefilled images fill the grid and hide the add slot. Fewer keep
						// it.
						m_dgvImageList.setLastInsertAdd(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM ? false : true);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 选择截止日期
	 */
	private void selectEndTime() {
		SysAlertDialog.showAlertDateTimeDialog(this, "有效日期", m_tvEndTime.getText().toString(), "确定", new SysAlertDialog.OnDialogTextClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, String content) {
				// When DateTimeUtils.compareDate(today, picked) returns true, the picked date is
				// rejected with a toast and the previous deadline stays.
				if (DateTimeUtils.compareDate(DateTimeUtils.getCurrentDate(), content)) {
					toast("不能小于当前日期");
				} else {
					m_tvEndTime.setText(content);
				}
			}
		}, "取消", null, true);
	}

	/**
	 * Index 0 maps to editType 0 (album, storage permission) and index 1 to editType 1 (camera).
	 * The menu is opened from the grid add slot and when publishWork finds no usable image.
	 */
	String[] editOptions1 = { "本地相册", "拍照" };

	private void selectEditOptions() {
		SysAlertDialog.showListviewAlertMenu(this, null, editOptions1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
						break;
					case 1:
						requestPermission(Manifest.permission.CAMERA, 1);
						break;
				}
			}
		});
	}

	/**
	 * 选择相关文件
	 *
	 * @param editType 0:从相册选择 1:拍照 2:录音 3:录视频
	 */
	private void switchEditOptions(int editType) {
		switch (editType) {
			case 0:
				// The current grid paths go to the picker under selected_media_list, and its
				// answer comes back on request code 112.
				mediaType = 1;
				Intent intent = new Intent();
				intent.setClass(this, PhotoPickerActivity.class);
				intent.putExtra("select_mode", 1);
				intent.putExtra("max_num", MAX_IMAGE_NUM);
				intent.putStringArrayListExtra("selected_media_list", m_gridImageAdapter.getImagePathList());
				startActivityForResult(intent, 112);
				break;
			case 1:
				mediaType = 1;
				// A random name ending in _upload_work.jpg marks this photo as already processed.
				// publishWork copies only paths without that suffix into re-encoded files.
				imageFile = new File(PathUtils.getInstance().getXYTempPath(), UUID.randomUUID().toString() + "_upload_work.jpg");
				if (imageFile.exists()) {
					imageFile.delete();
				}
				Uri imageFileUri = null;
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					imageFileUri = FileProvider.getUriForFile(this, "com.xy.gl.fileprovider", imageFile);
				} else {
					imageFileUri = Uri.fromFile(imageFile);
				}
				CameraUtils.OpenCemaraImage(this, imageFileUri, 111);
				break;
			case 2:
				mediaType = 2;
				// A fixed name means a new recording overwrites the last one, and the file's
				// existence is later what marks a voice attachment.
				audioFile = new File(PathUtils.getInstance().getXYTempPath(), "work_audio.amr");
				if (audioFile.exists()) {
					audioFile.delete();
				}
				// Publishing stays disabled while the recorder is open. It is enabled again by
				// onComplete or onFailure, or by back when nothing is being recorded.
				m_btnTitleBarPublish.setEnabled(false);
				// Publishing stays disabled while the recorder is open. onComplete, onFailure, or
				// back when nothing is being recorded turn it back on.
				voiceRecordPW.showAsDropDown(m_btnTitleBarPublish, audioFile);
				break;
			case 3:
				mediaType = 3;
				shootVideo();
				break;
			default:
				break;
		}
	}

	private void shootVideo() {
		// Removing old output first keeps a stale video or thumbnail from being mistaken for the
		// new recording.
		videoFile = new File(PathUtils.getInstance().getXYTempPath(), "work_video.mp4");
		if (videoFile.exists()) {
			videoFile.delete();
		}
		// Every occurrence of mp4 in the absolute path is replaced, so work_video.mp4 becomes
		// work_video.jpg in the same folder.
		imageFile = new File(videoFile.getAbsolutePath().toString().replace("mp4", "jpg"));
		if (imageFile.exists()) {
			imageFile.delete();
		}
		// Encoder settings all come from QupaiConfig constants, and the muxer gets its mov flags
		// key and value from there too.
		MovieExportOptions mMovieExportOptions = new MovieExportOptions.Builder().setVideoProfile(QupaiConfig.DEFAULT_CODING_GRADE)
				.setVideoBitrate(QupaiConfig.DEFAULT_BITRATE).setVideoPreset(QupaiConfig.DEFAULT_VIDEO_Preset)
				.setVideoRateCRF(QupaiConfig.DEFAULT_VIDEO_RATE_CRF).setOutputVideoLevel(QupaiConfig.DEFAULT_VIDEO_LEVEL).setOutputVideoTune(QupaiConfig.DEFAULT_VIDEO_TUNE)
				.configureMuxer(QupaiConfig.DEFAULT_VIDEO_MOV_FLAGS_KEY, QupaiConfig.DEFAULT_VIDEO_MOV_FLAGS_VALUE).build();

		// Recording uses the back camera and the QupaiConfig minimum and maximum durations. Output
		// size and thumbnail size share QupaiConfig width and height, which onActivityResult also
		// uses for the preview ratio.
		final VideoSessionCreateInfo recordInfo = new VideoSessionCreateInfo.Builder().setOutputDurationLimit(QupaiConfig.DEFAULT_DURATION_MAX_LIMIT)
				.setOutputDurationMin(QupaiConfig.DEFAULT_DURATION_LIMIT_MIN).setMovieExportOptions(mMovieExportOptions).setBeautyProgress(QupaiConfig.DEFAULT_BEAUTY)
				.setBeautySkinOn(true).setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK).setVideoSize(QupaiConfig.DEFAULT_VIDEO_WIDTH, QupaiConfig.DEFAULT_VIDEO_HIGH)
				.setCaptureHeight(QupaiConfig.DEFAULT_VIDEO_HIGH).setBeautySkinViewOn(true).setFlashLightOn(true).setTimelineTimeIndicator(true).build();

		EditorCreateInfo editorInfo = new EditorCreateInfo();
		editorInfo.setSessionCreateInfo(recordInfo);
		editorInfo.setNextIntent(null);
		editorInfo.setOutputThumbnailSize(QupaiConfig.DEFAULT_VIDEO_WIDTH, QupaiConfig.DEFAULT_VIDEO_HIGH);
		editorInfo.setOutputVideoPath(videoFile.getAbsolutePath()); // 输出视频路径
		editorInfo.setOutputThumbnailPath(imageFile.getAbsolutePath()); // 设置输出的视频缩略图路径

		// The recorder page returns through onActivityResult with request code 121.
		new QupaiServiceImpl.Builder().setEditorCreateInfo(editorInfo).build().showRecordPage(this, 121);// 开始录视频
	}

	/**
	 * 检查发布相关信息
	 */
	private void checkPublishInfo() {
		String title = m_etEditWorkTitle.getText().toString().trim();
		// Title and content are trimmed before the weighted length checks. Blank text is not
		// rejected here, only text over the limit.
		if (!TextUtils.isEmpty(title) && Utils.calculateWeiboLength(title) > 50) {
			toast("字数不能超过50个字");
			m_etEditWorkTitle.requestFocus();
			return;
		}
		String content = m_etEditWorkContent.getText().toString().trim();
		if (!TextUtils.isEmpty(content) && Utils.calculateWeiboLength(content) > MAX_TEXT) {
			toast("字数不能超过1498个字");
			m_etEditWorkContent.requestFocus();
			return;
		}

		String endTime = m_tvEndTime.getText().toString().trim();
		if (TextUtils.isEmpty(endTime)) {
			toast("必须选择有效日期");
			return;
		}

		// Attachments are ranked images, then voice, then video. If the grid has images and a
		// voice file also exists, the work is published as images only.
		mediaType = 0;
		if (m_gridImageAdapter.getImagePathList().size() > 0) {
			mediaType = 1;
		} else if (null != audioFile && audioFile.exists()) {
			mediaType = 2;
		} else if (result != null && !TextUtils.isEmpty(result.getPath())) {
			mediaType = 3;
		}

		// A text-only item needs both a title and content. Focus and the keyboard go to the title
		// when it is empty, otherwise to the content.
		if (mediaType == 0) {
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
				toast("标题和内容不能为空，请重新输入");
				if (TextUtils.isEmpty(title)) {
					m_etEditWorkTitle.requestFocus();// 强制获取焦点
					imm.showSoftInput(m_etEditWorkTitle, InputMethodManager.SHOW_FORCED);// 显示软键盘
				} else {
					m_etEditWorkContent.requestFocus();// 强制获取焦点
					imm.showSoftInput(m_etEditWorkContent, InputMethodManager.SHOW_FORCED);// 显示软键盘
				}
				return;
			}
		}
		// Emoji are stripped from the content only. The title is passed unchanged.
		publishWork(title, CRMUtils.filterEmoji(content), endTime);
	}

	/**
	 * Builds the model returned to the caller. courseID stays null unless a course was picked on
	 * request 148. For the voice and video cases the loading dialog shown here is dismissed by
	 * gotoMain.
	 */
	private void publishWork(String workTitle, String workContent, String endTime) {
		workInfo = new SchoolWorkInfoModel();
		workInfo.setName(workTitle);
		workInfo.setContent(workContent);
		workInfo.setEndTime(endTime);
		workInfo.setUserID(userId);
		workInfo.setMediaType(mediaType);
		workInfo.setCourseID(courseID);
		ArrayList<MediaInfoMode> mediaList = new ArrayList<>();
		MediaInfoMode mediaInfo = new MediaInfoMode();
		mediaInfo.setMediaType(mediaType);
		switch (mediaType) {
			case 0:
				// After emoji filtering the content can turn empty even though checkPublishInfo
				// saw text, so this second check is needed.
				if (TextUtils.isEmpty(workInfo.getContent())) {
					toast("主题内容不能为空，请重新输入");
					m_etEditWorkContent.requestFocus();// 强制获取焦点
					imm.showSoftInput(m_etEditWorkContent, InputMethodManager.SHOW_FORCED);// 显示软键盘
					return;
				} else {
					mediaList.add(mediaInfo);
					workInfo.setMediaList(mediaList);
				}
				break;
			case 1:
				// Empty entries, such as the add slot, are skipped.
				for (String imgPath : m_gridImageAdapter.getImagePathList()) {
					if (TextUtils.isEmpty(imgPath))
						continue;
					// Gallery images are decoded to fit 500 by 500 and saved at quality 100 under
					// a new unique temp name. The model then holds the copy, not the user's
					// original file.
					if (!imgPath.endsWith("_upload_work.jpg")) {
						mThumbnailBitmap = BitmapUtils.getbigImage(imgPath, 500, 500);
						imgPath = PathUtils.getInstance().getXYTempPath() + "/" + UUID.randomUUID().toString() + "_upload_work.jpg";
						BitmapUtils.saveBitmapToFile(mThumbnailBitmap, imgPath, 100);
						if (mThumbnailBitmap != null) {
							mThumbnailBitmap.recycle();
							mThumbnailBitmap = null;
						}
					}
					MediaInfoMode _mediaInfo = new MediaInfoMode();
					_mediaInfo.setMediaType(mediaType);
					_mediaInfo.setMediaUrl(imgPath);
					mediaList.add(_mediaInfo);
				}
				// If no usable image is left, the screen stays open, the loading dialog is
				// cancelled and the source menu opens again.
				if (mediaList.size() <= 0) {
					SysAlertDialog.cancelLoadingDialog();
					toast("尚未选择任何图片");
					selectEditOptions();
					return;
				}
				workInfo.setMediaList(mediaList);
				break;
			case 2:
				SysAlertDialog.showLoadingDialog(this, "上传准备中，请稍后...");
				mediaInfo = new MediaInfoMode();
				mediaInfo.setMediaType(mediaType);
				mediaInfo.setMediaLength(mRecord_Time);
				mediaInfo.setMediaUrl(audioFile.getAbsolutePath());
				mediaList.add(mediaInfo);
				workInfo.setMediaList(mediaList);
				break;
			case 3:
				SysAlertDialog.showLoadingDialog(this, "上传准备中，请稍后...");
				mediaInfo = new MediaInfoMode();
				mediaInfo.setMediaType(mediaType);
				// Duration is divided by 1000000, the same scaling the video play button and the
				// log use, so 15000000 becomes 15.
				mediaInfo.setMediaLength(result.getDuration() / 1000000);
				mediaInfo.setMediaUrl(result.getPath());
				mediaInfo.setWidth(QupaiConfig.DEFAULT_VIDEO_WIDTH);
				mediaInfo.setHeight(QupaiConfig.DEFAULT_VIDEO_HIGH);
				// imageFile here is the thumbnail path set in shootVideo, unless a camera photo
				// was taken afterwards.
				mediaInfo.setHDImageUrl(imageFile.getAbsolutePath());
				mediaList.add(mediaInfo);
				workInfo.setMediaList(mediaList);
				break;
		}
		gotoMain();
	}

	/**
	 * Acts as a toggle. While playing it stops playback, otherwise it plays the recorded audioFile
	 * from the start.
	 */
	public void playVoice() {
		if (mPlayState) {
			pauseVoice();
		} else {
			// One player is created and reused. Its completion listener resets the button and
			// progress bar through pauseVoice.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						pauseVoice();
					}
				});
			}
			try {
				// reset must come before setDataSource, because pauseVoice leaves the player
				// stopped and a stopped player cannot be started again without preparing. prepare
				// blocks until the file is ready.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(audioFile.getAbsolutePath());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mDisplayVoiceProgressBar.setMax(mRecord_Time);
				mPlayCurrentPosition = 0;
				// A pool thread polls while the player is playing and posts each position to the
				// UI thread, because the progress bar may only be touched there.
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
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
				// Playing state and the stop icon are set only after start succeeds. On any caught
				// exception the button keeps showing play.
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

	/**
	 * Uses stop rather than pause, so the next playVoice always restarts from zero. onPause and
	 * the completion listener also call it to reset the UI.
	 */
	private void pauseVoice() {
		if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		mPlayState = false;
		mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
		mPlayCurrentPosition = 0;
		mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
	}

	// 选中要查看的图片
	public void lookGridImage(int position) {
		// The last item with an empty path is the add slot. Any other tap opens the image pager.
		if (position == (m_gridImageAdapter.getCount() - 1) && TextUtils.isEmpty(m_gridImageAdapter.getItem(position))) {
			selectEditOptions();
		} else {
			if (imageInfoList.size() > 0) {
				imageInfoList.clear();
			}
			for (String imgPath : m_gridImageAdapter.getImagePathList()) {
				imageInfoList.add(new ExtraLargeImageInfoModel(imgPath.hashCode(), "file://" + imgPath));
			}
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.setAction("SchoolWorkPublishActivity");
			intent.putExtra("operate_type", 4);
			intent.putExtra("image_info", imageInfoList);
			intent.putExtra("image_current_index", position);
			startActivityForResult(intent, 115);
		}
	}

	/**
	 * Reused for each pager launch and cleared first, so stale entries never carry over.
	 */
	private ArrayList<ExtraLargeImageInfoModel> imageInfoList = new ArrayList<>();
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The attachment buttons map to editType values 0 album, 1 camera, 2 voice and 3
			// video. Each first checks its own permission through requestPermission.
			switch (v.getId()) {
				case R.id.tiv_title_bar_right:
					checkPublishInfo();
					break;
				case R.id.tiv_edit_image:
					requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
					break;
				case R.id.tiv_edit_video:
					requestPermission(Manifest.permission.CAMERA, 3);
					break;
				case R.id.tiv_edit_camera:
					requestPermission(Manifest.permission.CAMERA, 1);
					break;
				case R.id.tiv_edit_voice:
					requestPermission(Manifest.permission.RECORD_AUDIO, 2);
					break;
				case R.id.tiv_voice_display_voice_play:
					playVoice();
					break;
				// Removing the voice clip stops playback and deletes the file. checkPublishInfo
				// then no longer sees a voice attachment.
				case R.id.tiv_clear_up:
					if (mPlayState) {
						pauseVoice();
					}
					mDisplayVoiceLayout.setVisibility(View.GONE);
					m_llEditOptions.setVisibility(View.VISIBLE);
					if (null != audioFile && audioFile.exists()) {
						audioFile.delete();
						audioFile = null;
					}
					break;
				// Only result is cleared. The video and thumbnail files stay in the temp folder
				// until shootVideo deletes them on the next recording.
				case R.id.tiv_clear_up_video:
					m_llWorkVideo.setVisibility(View.GONE);
					m_llEditOptions.setVisibility(View.VISIBLE);
					result = null;
					break;
				case R.id.tiv_work_video_play:
					if(result != null && !TextUtils.isEmpty(result.getPath())){
						VideoInfoModel videoInfo = new VideoInfoModel();
						videoInfo.setMediaLength(result.getDuration() / 1000000);
						videoInfo.setVideoPath(result.getPath());
						videoInfo.setVideoWidth(QupaiConfig.DEFAULT_VIDEO_WIDTH);
						videoInfo.setVideoHeight(QupaiConfig.DEFAULT_VIDEO_HIGH);
						videoInfo.setCoverImagePath(result.getThumbnail()[0]);
						Intent intent = new Intent(SchoolWorkPublishActivity.this, VideoPlayMiniActivity.class);
						intent.putExtra("video_info", videoInfo);
						startActivity(intent);
					}else{
						toast("文件不存在");
					}
					break;
				case R.id.ll_select_work_end_time:
					selectEndTime();
					break;
				case R.id.ll_work_select_course_table:
					// The course table needs the ClassID from the launch intent. The chosen course
					// comes back on request code 148.
					if (TextUtils.isEmpty(classId)) {
						toast("未指定获取班级");
						return;
					}
					Intent intent = new Intent(SchoolWorkPublishActivity.this, SelectCourseTableActivity.class);
					intent.putExtra("ClassID", classId);
					startActivityForResult(intent, 148);
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A cancelled camera, picker or recorder, or a denied
		// permission (101), leaves the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 111:// 拍照
					// The photo is loaded with rotation applied to fit 500 by 500 and written back
					// over the same file. The path keeps its _upload_work.jpg suffix, so
					// publishWork will not process it again.
					if (null != imageFile && imageFile.exists()) {
						String imgPath = imageFile.getAbsolutePath();
						mThumbnailBitmap = BitmapUtils.rotationLoadBitmap(imgPath, 500, 500);
						BitmapUtils.saveBitmapToFile(mThumbnailBitmap, imgPath, 100);
						if (mThumbnailBitmap != null) {
							mThumbnailBitmap.recycle();
							mThumbnailBitmap = null;
						}
						m_gridImageAdapter.addItem(imgPath);
						m_gridImageAdapter.notifyDataSetChanged();

						// Each branch updates the add slot, then shows the grid or the option bar
						// depending on whether any path remains.
						m_dgvImageList.setLastInsertAdd(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM ? false : true);
						if (m_gridImageAdapter.getImagePathList().size() == 0) {
							m_llEditOptions.setVisibility(View.VISIBLE);
							m_dgvImageList.setVisibility(View.GONE);
						} else {
							m_llEditOptions.setVisibility(View.GONE);
							m_dgvImageList.setVisibility(View.VISIBLE);
						}
					} else {
						SysAlertDialog.showAlertDialog(SchoolWorkPublishActivity.this, "温馨提示", "当前拍摄的图片文件不存在，请重新拍摄", "确定", null,
								null, null);
					}
					break;
				case 101:
					// Permission was granted on the permissions screen, so the editType saved by
					// requestPermission is run now.
					switchEditOptions(mType);
					break;
				case 112:
					ArrayList<String> selectedList = data.getStringArrayListExtra("selected_media_list");
					if (selectedList != null) {
						// The picker received the current paths on launch. The returned list is
						// handed back to the adapter, which decides how it merges with what is
						// shown.
						m_gridImageAdapter.addAllItems(selectedList);
						m_dgvImageList.setLastInsertAdd(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM ? false : true);
						if (m_gridImageAdapter.getImagePathList().size() == 0) {
							m_llEditOptions.setVisibility(View.VISIBLE);
							m_dgvImageList.setVisibility(View.GONE);
						} else {
							m_llEditOptions.setVisibility(View.GONE);
							m_dgvImageList.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 115:
					if (data == null)
						return;
					ArrayList<String> imageInfo = data.getStringArrayListExtra("image_info");
					if (imageInfo != null) {
						m_gridImageAdapter.addAllItems(imageInfo);
						m_dgvImageList.setLastInsertAdd(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM ? false : true);
						if (m_gridImageAdapter.getImagePathList().size() == 0) {
							m_llEditOptions.setVisibility(View.VISIBLE);
							m_dgvImageList.setVisibility(View.GONE);
						} else {
							m_llEditOptions.setVisibility(View.GONE);
							m_dgvImageList.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 121:
					// The recorder's result intent becomes the video attachment. Its first
					// thumbnail is shown as the preview image.
					result = new EditorResult(data);
					String thumbPath = result.getThumbnail()[0];
					Log.d("SchoolWorkPublishActivity", "路径："+result.getPath()+"\n缩略图："+thumbPath+"\n时长："+result.getDuration() / 1000000);
					mThumbnailBitmap = BitmapUtils.getbigImage(thumbPath, QupaiConfig.DEFAULT_VIDEO_WIDTH, QupaiConfig.DEFAULT_VIDEO_HIGH);
					if (mThumbnailBitmap != null) {
						m_ivWorkVideoImg.setBackgroundDrawable(null);
						m_ivWorkVideoImg.setImageBitmap(mThumbnailBitmap);
					}
					m_llEditOptions.setVisibility(View.GONE);
					m_llWorkVideo.setVisibility(View.VISIBLE);
					// The preview is 120 dp wide and its height keeps the output aspect ratio. A
					// width of 480 and a height of 640 would give a ratio of 0.75 and a 160 dp
					// tall box.
					float whRatio = Float.parseFloat("" + QupaiConfig.DEFAULT_VIDEO_WIDTH) / Float.parseFloat("" + QupaiConfig.DEFAULT_VIDEO_HIGH);
					m_llWorkVideo.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip(this, 120f), DisplayUtil.dip(this, 120f/whRatio)));
					QupaiDraftManager draftManager = new QupaiDraftManager();
					// Deletes the recorder's draft for this session. The exported video and
					// thumbnail files are kept.
					draftManager.deleteDraft(data);
					break;
				case 148:
					WorkCourseModel courseTable = (WorkCourseModel) data.getSerializableExtra("CourseTable");
					if (courseTable != null) {
						courseID = courseTable.getID();
						// The label reads time/name, and the course ID is kept for publishWork.
						m_tvSelectCourseTable.setText(courseTable.getTimeString() + "/" + courseTable.getName());
					}
					break;
			}
		}
	}

	/**
	 * Reuses the launching intent as the result. Action SchoolWorkPublishActivity and IsExit false
	 * tell the caller a work item was published, and the item itself travels as work_info.
	 */
	private void gotoMain() {
		SysAlertDialog.cancelLoadingDialog();
		Intent intent = getIntent();
		intent.setAction("SchoolWorkPublishActivity");
		intent.putExtra("IsExit", false);
		intent.putExtra("work_info", workInfo);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * editType waiting on the permissions screen. It is set only when the permission is missing
	 * and read back on request code 101.
	 */
	private int mType = -1;

	/**
	 * The parameter shadows the field of the same name. When the permission is already held the
	 * choice runs at once and the field is left untouched.
	 */
	private void requestPermission(String permission, int mType) {
		if (AndPermission.hasPermission(this, permission)) {
			switchEditOptions(mType);
		} else {
			this.mType = mType;
			Intent intent = new Intent(this, PermissionsActivity.class);
			intent.putExtra("permissionsArray", new String[] { permission });
			startActivityForResult(intent, 101);
		}
	}
}
