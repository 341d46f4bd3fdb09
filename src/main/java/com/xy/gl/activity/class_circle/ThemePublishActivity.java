/*
 * Lets the user compose a class-circle theme post made of text plus one kind of attachment (picked
 * or shot images, a voice recording, or a recorded video), optionally marked as a work with chosen
 * members. Media buttons go through requestPermission, which either runs switchEditOptions
 * directly or first detours through a permission screen. switchEditOptions launches the picker,
 * camera, voice popup or video recorder, and their results come back to onActivityResult keyed by
 * request code. The fields mediaType, audioFile, imageFile, result and userList carry that state
 * into checkPublishInfo and publishTheme. publishTheme builds a ThemeInfoModel holding local file
 * paths, and gotoMain returns it to the caller as the activity result and finishes.
 */
package com.xy.gl.activity.class_circle;

import android.Manifest;
import android.content.Context;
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
import android.util.Log;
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
import com.xy.gl.adapter.other.GridImagerDeleteIconAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.class_circle.CircleMemberUserModel;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.QupaiConfig;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.gl.view.VoiceRecordPW;
import com.xy.ui.ExtEditText;
import com.xy.ui.MyGridView;
import com.xy.ui.SlipButton;
import com.xy.utils.BitmapUtils;
import com.xy.utils.CameraUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class ThemePublishActivity extends BaseActivity{
	/**
	 * Starts from the intent in initData, is overwritten by switchEditOptions when a media action
	 * begins, and is recomputed from the actual attachments in checkPublishInfo. onResume only
	 * shows the keyboard while it is 0.
	 */
	private int mediaType = 0; // 0代表文字 1代表纯图片 2代表语音 3代表视频
	/**
	 * The limit is counted with Utils.calculateWeiboLength rather than String.length. The counter
	 * shows the remaining amount, so a text measuring 10 displays 1488.
	 */
	private final int MAX_TEXT = 1498;
	/**
	 * Passed both to the grid adapter and to the photo picker as max_num, so both enforce the same
	 * cap.
	 */
	private int MAX_IMAGE_NUM = 9;           
	private TextView m_tvTextNum;
	private TextView m_tvWorksShowPersonnelList;
	private TextImageView m_tivAddPersonnel,m_tivEditImage,m_tivEditCamera,m_tivEditVideo,m_tivEditVoice;
	private TextImageView m_btnTitleBarPublish;
	private TextImageView mTivClearUpVoice;	
	private ExtEditText m_etEditThemegContent;
	private SlipButton btn_is_works_show;
	private LinearLayout m_llEditOptions,m_llWorksShowPersonnel;
	private String ClubID,userId;
	private InputMethodManager imm;
	private ThemeInfoModel themeInfo;
	/**
	 * Filled from the member picker result (request 119) and sent back to the picker to preselect.
	 * It must be non-empty before publishing when the works switch is on.
	 */
	private ArrayList<CircleMemberUserModel> userList;
	
	private File audioFile;
	private File videoFile;
	/**
	 * Shared by two flows: it holds the camera photo path in switchEditOptions case 1 and the
	 * video thumbnail path in shootVideo. publishTheme case 3 reads it as the cover image.
	 */
	private File imageFile;
	private RelativeLayout mDisplayVoiceLayout;
	private TextImageView mDisplayVoicePlay;
	private ProgressBar mDisplayVoiceProgressBar;
	private TextView mDisplayVoiceTime;
	private MediaPlayer mMediaPlayer;
	private boolean mPlayState;
	private TextImageView mPlayVideo;
	/**
	 * mRecord_Time is the recorder's reported length. It is the progress bar maximum, while
	 * progress comes from MediaPlayer.getCurrentPosition. The label divides it by 1000, so 12500
	 * shows as 12″.
	 */
	private int mPlayCurrentPosition,mRecord_Time;
	private VoiceRecordPW voiceRecordPW;

	// 圖片
	private MyGridView m_dgvImageList;
	/**
	 * Scratch bitmap. Image paths recycle it right after saving, but the video path keeps it
	 * displayed in the thumbnail view until onDestroy recycles it.
	 */
	private Bitmap mThumbnailBitmap;
	private boolean isShowDelete = false;
	private GridImagerDeleteIconAdpater m_gridImageAdapter;
	protected GalleryImageFetcher m_photoThumbnail;
	
	// 视频
	private RelativeLayout m_llThemeVideo;
	private ImageView m_ivThemeVideoImg;
	private TextImageView mTivClearUpVideo;
	/**
	 * Output of the video recorder (request 121). A non-null value with a non-empty path is what
	 * checkPublishInfo treats as a video attachment; the close button sets it back to null.
	 */
	private EditorResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "主题发布";
		setContentView(R.layout.activity_class_circle_theme_publish);
		/** 判断用户是否登录并获取用户信息 */
		UserUtils.getInstance().userIsLogin(this);
		
		// The order matters: the fetcher must exist before initView hands it to the grid adapter,
		// and initData touches views and the adapter that initView creates.
		initImageFetcher();
		initView();
		initData();
	}

	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "gallery_thumbnails");
		// Thumbnails may take a tenth of the memory cache, and the fetcher decodes each one at 160
		// by 120.
		cacheParams.setMemCacheSizePercent(0.1f);
		m_photoThumbnail = new GalleryImageFetcher(this, 160, 120);
		m_photoThumbnail.addImageCache(this, cacheParams);
	}

	@Override
	protected void onResume() {
		// The 100 ms delay lets the window settle before focus and the forced keyboard are
		// requested. This happens only in text mode, so the keyboard does not pop over a media
		// draft.
		m_etEditThemegContent.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (imm == null) {
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				if (mediaType == 0) {
					m_etEditThemegContent.requestFocus();
					imm.showSoftInput(m_etEditThemegContent, InputMethodManager.SHOW_FORCED);
				}
			}
		}, 100);
		if (m_photoThumbnail != null) {
			// Paired with onPause, which sets this flag to true and flushes the cache, so image
			// loading stops while the screen is hidden and resumes when it returns.
			m_photoThumbnail.setExitTasksEarly(false);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Hides the keyboard and stops any voice playback before the screen goes to the
		// background.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(m_etEditThemegContent.getApplicationWindowToken(), 0);
			m_etEditThemegContent.clearFocus();
		}
		pauseVoice();
		if (m_photoThumbnail != null) {
			m_photoThumbnail.setExitTasksEarly(true);
			m_photoThumbnail.flushCache();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// While the recording popup is open, back only acts on the popup and the early return
		// keeps the activity alive. An active recording asks for confirmation first. An idle popup
		// restores the options row and the publish button and deletes the unfinished audio file.
		if (voiceRecordPW.isShowing()) {
			if (voiceRecordPW.isRecordIng()) {
				SysAlertDialog.showAlertDialog(this, "录音提示", "系统正在录制音频，确定退出录制？", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								voiceRecordPW.dismiss();
							}
						}, "取消", null);
			} else {
				m_llEditOptions.setVisibility(View.VISIBLE);
				m_btnTitleBarPublish.setEnabled(true);
				voiceRecordPW.dismiss();
				if(audioFile != null && audioFile.exists()){
					audioFile.delete();
					audioFile = null;
					}
				}
			return;
		}
		if (m_etEditThemegContent != null) {
			m_etEditThemegContent.setText("");
			}
		Intent intent = getIntent();
		// When the screen was opened with the "MainActivity" action, the caller gets IsExit true.
		// gotoMain sends IsExit false after a publish.
		if ("MainActivity".equals(intent.getAction())) {
			intent.putExtra("IsExit", true);
			setResult(RESULT_OK, intent);
			}

		super.onBackPressed();
		}

	@Override
	protected void onStop() {
		voiceRecordPW.stopRecord(true);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the bitmap still shown for a recorded video and the voice player. The player is
		// stopped first only if it is still playing.
		if (mThumbnailBitmap != null) {
			mThumbnailBitmap.recycle();
			mThumbnailBitmap = null;
		}
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		if (mMediaPlayer != null) {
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
		setBackIcon();
		setTitle("主题");
		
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
		
		m_dgvImageList = (MyGridView) findViewById(R.id.draggable_gv_images_theme);
		m_dgvImageList.setVisibility(View.GONE);
		// A tap either opens the full-size preview or, on the empty add cell, the source menu;
		// lookGridImage decides which.
		m_dgvImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lookGridImage(position);
			}
		});
		// A long press toggles delete icons on every cell. Returning true consumes the event, so
		// the normal click does not also fire.
		m_dgvImageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (isShowDelete) {
					isShowDelete = false;
				} else {
					isShowDelete = true;
				}
				Log.d("TAG", "onItemLongClicked");
				m_gridImageAdapter.setShowDelete(isShowDelete);
				return true;
			}
		});
		
		mPlayVideo = (TextImageView) findViewById(R.id.tiv_work_video_play);
		mPlayVideo.setTypeface(fontFace);
		m_gridImageAdapter = new GridImagerDeleteIconAdpater(this, m_photoThumbnail,fontFace);
		m_dgvImageList.setAdapter(m_gridImageAdapter);
		m_gridImageAdapter.setRefreshLaytoutListener(refreshLaytoutListener);

		m_llThemeVideo = (RelativeLayout) findViewById(R.id.ll_theme_video);
		m_ivThemeVideoImg = (ImageView) findViewById(R.id.iv_edit_theme_video);
		m_ivThemeVideoImg.setOnClickListener(onClick);
		
		mTivClearUpVideo =(TextImageView) findViewById(R.id.tiv_clear_up_video);
		mTivClearUpVideo.setText(getStr(R.string.close_icon));
		mTivClearUpVideo.setTypeface(fontFace);
		mTivClearUpVideo.setOnClickListener(onClick);
		mPlayVideo.setOnClickListener(onClick);
		
		m_tvTextNum = (TextView) findViewById(R.id.tv_edit_theme_text_num);
		m_tvTextNum.setText("" + MAX_TEXT);

		m_etEditThemegContent = (ExtEditText) findViewById(R.id.et_edit_theme_content);
		// onTextChanged only refreshes the counter. afterTextChanged enforces the limit by
		// truncating, and that edit runs the watcher again with text that now fits.
		m_etEditThemegContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				long textNum = Utils.calculateWeiboLength(s);
				m_tvTextNum.setText("" + (MAX_TEXT - textNum));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				long textNum = Utils.calculateWeiboLength(m_etEditThemegContent.getText().toString());
				if (textNum > MAX_TEXT) {
					toast("字数超出限制!");
					Utils.cutToWeiboLength(m_etEditThemegContent, MAX_TEXT, false);
				}
			}
		});
		
		btn_is_works_show = (SlipButton) findViewById(R.id.btn_is_works_show);
		btn_is_works_show.setCheck(false);
		// The member row is visible only while the switch is on. The switch starts off here and
		// may be turned on in initData from an edited theme.
		btn_is_works_show.setOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				btn_is_works_show.setCheck(CheckState);
				m_llWorksShowPersonnel.setVisibility(CheckState?View.VISIBLE:View.GONE);
			}
		});
		m_llWorksShowPersonnel = (LinearLayout) findViewById(R.id.ll_works_show_personnel);
		m_tvWorksShowPersonnelList  = (TextView) findViewById(R.id.tv_works_show_personnel_list);
		m_tivAddPersonnel = (TextImageView) findViewById(R.id.tiv_add_personnel);
		m_tivAddPersonnel.setTypeface(fontFace);
		m_tivAddPersonnel.setOnClickListener(onClick);
		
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
		// switchEditOptions disables the publish button while the popup records, and both
		// callbacks re-enable it. Completion also swaps the options row for the playback bar, so
		// only one attachment type is offered at a time.
		voiceRecordPW = new VoiceRecordPW(ThemePublishActivity.this, new VoiceRecordPW.OnVoiceRecordBackListener() {
			@Override
			public void onFailure(String message) {
				toast(message);
				m_btnTitleBarPublish.setEnabled(true);
				voiceRecordPW.dismiss();
			}

			@Override
			public void onComplete(int recordTime) {
				mRecord_Time = recordTime;
				m_llEditOptions.setVisibility(View.GONE);
				mDisplayVoiceLayout.setVisibility(View.VISIBLE);
				mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
				mDisplayVoiceProgressBar.setMax(mRecord_Time);
				mDisplayVoiceProgressBar.setProgress(0);
				mDisplayVoiceTime.setText(mRecord_Time / 1000 + "″");
				m_btnTitleBarPublish.setEnabled(true);
				m_etEditThemegContent.requestFocus();
				voiceRecordPW.dismiss();
			}
		});
	}
	
	private void initData() {
		userId = UserUtils.getInstance().userLoginId(this);
		m_gridImageAdapter.setMaxImageNum(MAX_IMAGE_NUM);
		Intent intent = getIntent();
		// A missing extra defaults to 0 (text). Both the grid and the options row are hidden first
		// and then shown per case, so any other value leaves both hidden and ClubID unset.
		mediaType = intent.getIntExtra("media_type", 0);
		m_dgvImageList.setVisibility(View.GONE);
		m_llEditOptions.setVisibility(View.GONE);
		switch (mediaType) {
		case 0:
			ClubID = intent.getStringExtra("ClubID");
			m_llEditOptions.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_dgvImageList.setVisibility(View.VISIBLE);
			themeInfo = (ThemeInfoModel) intent.getSerializableExtra("theme_info");
			// With no theme to edit, the image mode falls back to the plain options row. Otherwise
			// the club, works flag, text (caret at the end) and media URLs are loaded from the
			// theme.
			if(themeInfo == null){
				m_dgvImageList.setVisibility(View.GONE);
				m_llEditOptions.setVisibility(View.VISIBLE);
			}else{
				ClubID = themeInfo.getClubID();
				btn_is_works_show.setCheck(themeInfo.getIsOpus() == 1?true:false);
				if(!TextUtils.isEmpty(themeInfo.getContent())){
					m_etEditThemegContent.setText(themeInfo.getContent());
					m_etEditThemegContent.setSelection(themeInfo.getContent().length());
				}
				if(themeInfo.getMediaLists() != null){
					ArrayList<String> imgPath = new ArrayList<String>();
					for (MediaInfoMode mediaInfoMode : themeInfo.getMediaLists()) {
						imgPath.add(mediaInfoMode.getMediaUrl());
					}
					if (imgPath.size() > 0) {
						m_gridImageAdapter.addAllItems(imgPath);
						}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The four media buttons pass indexes 0 to 3 that match the switchEditOptions cases. Video
	 * uses the camera permission and the album uses storage permission.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tiv_title_bar_right:
				checkPublishInfo();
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
			case R.id.tiv_edit_video:
				requestPermission(Manifest.permission.CAMERA, 3);
				break;
			case R.id.tiv_clear_up:
				// Stops playback before discarding the voice clip, then deletes the file so
				// checkPublishInfo no longer sees an audio attachment.
				if (mPlayState) {
					pauseVoice();
				}
				mDisplayVoiceLayout.setVisibility(View.GONE);
				m_llEditOptions.setVisibility(View.VISIBLE);
				if(audioFile != null && audioFile.exists()){
					audioFile.delete();
					audioFile = null;
					}
				break;
			case R.id.tiv_voice_display_voice_play:
				playVoice();
				break;
			case R.id.tiv_work_video_play:// 视频播放
				// Playback needs a recorded result with a path. Duration is divided by 1000000,
				// the same scale publishTheme uses for the media length, and the first thumbnail
				// becomes the cover.
				if(result == null || TextUtils.isEmpty(result.getPath())){
					toast("文件不存在");
					return;
				}
				VideoInfoModel videoInfo = new VideoInfoModel();
				videoInfo.setMediaLength(result.getDuration()/1000000);
				videoInfo.setVideoPath(result.getPath());
				videoInfo.setVideoWidth(QupaiConfig.DEFAULT_VIDEO_WIDTH);
				videoInfo.setVideoHeight(QupaiConfig.DEFAULT_VIDEO_HIGH);
				videoInfo.setCoverImagePath(result.getThumbnail()[0]);
				Intent intent = new Intent(ThemePublishActivity.this, VideoPlayMiniActivity.class);
				intent.putExtra("video_info", videoInfo);
				startActivity(intent);
				break;
			case R.id.tiv_clear_up_video: // 视频关闭
				// Clearing result is what removes the video from the next publish check; the
				// options row comes back for a new choice.
				m_llThemeVideo.setVisibility(View.GONE);
				m_llEditOptions.setVisibility(View.VISIBLE);
				result = null;
				break;
			case R.id.tiv_add_personnel: // 添加人员
				// Opens the member picker for this club in selection mode with any current picks.
				// The answer arrives in onActivityResult under 119.
				Intent tiv_person_intent = new Intent(ThemePublishActivity.this, ClassMemberListActivity.class);
				tiv_person_intent.putExtra("ClubID", ClubID);
				tiv_person_intent.putExtra("UserType", 1);
				tiv_person_intent.putExtra("IsSelect", true);
				if(userList != null){
					tiv_person_intent.putExtra("UserList", userList);
				}
				startActivityForResult(tiv_person_intent, 119);
				break;
			default:
				break;
			}
		}
	};
	
	private void selectEditOptions() {
		// The menu positions 0 and 1 map to the same permission and index pairs as the album and
		// camera buttons.
		SysAlertDialog.showListviewAlertMenu(this, null, editOptions1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
							break;
						case 1:
							requestPermission(Manifest.permission.CAMERA, 1);
							break;
						default:
							break;
						}
					}
				});
	}

	String[] editOptions1 = new String[] { "本地相册", "拍照" };

	private void switchEditOptions(int whitch) {
		switch (whitch) {
		case 0:
			mediaType = 1;			
			Intent intentPictureSaver = new Intent();
			intentPictureSaver.setClass(ThemePublishActivity.this, PhotoPickerActivity.class);
			intentPictureSaver.putExtra("select_mode", 1);
			intentPictureSaver.putExtra("max_num", MAX_IMAGE_NUM);
			// The current paths are sent so the picker can show what is already chosen. The reply
			// arrives under request code 112.
			intentPictureSaver.putStringArrayListExtra("selected_media_list", m_gridImageAdapter.getImagePathList());
			startActivityForResult(intentPictureSaver, 112);
			break;
		case 1:
			mediaType = 1;
			// A random name ending in _upload_theme.jpg marks the photo as already scaled.
			// publishTheme skips recompressing any path with that suffix.
			imageFile = new File(PathUtils.getInstance().getXYTempPath(), UUID.randomUUID().toString() + "_upload_theme.jpg");
			if (imageFile.exists()) {
				imageFile.delete(); 
			}
			Uri imageUri = null;
			// 根据SDK是否在24以上运行
			//如果不低于24，利用FileProvider。否则就是Uri的fromFile方法
			if (Build.VERSION.SDK_INT >= 24) {
				imageUri = FileProvider.getUriForFile(ThemePublishActivity.this, "com.xy.gl.fileprovider", imageFile);
			} else {
				imageUri = Uri.fromFile(imageFile);
			}
			CameraUtils.OpenCemaraImage(ThemePublishActivity.this,imageUri, 111);
			break;
		case 2:
			mediaType = 2;
			// The fixed file name is cleared first so each recording starts fresh. Publishing
			// stays disabled until the popup reports success or failure.
			audioFile = new File(PathUtils.getInstance().getXYTempPath(), "theme_audio.amr");
			if (audioFile.exists()) {
				audioFile.delete();
			}
			m_btnTitleBarPublish.setEnabled(false);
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
		videoFile = new File(PathUtils.getInstance().getXYTempPath(), "theme_video.mp4");
		if (videoFile.exists()) {
			videoFile.delete();
		}
		// The thumbnail path is the video path with "mp4" replaced by "jpg", for example
		// theme_video.mp4 becomes theme_video.jpg. The replacement applies to every "mp4" in the
		// absolute path.
		imageFile = new File(videoFile.getAbsolutePath().toString().replace("mp4", "jpg"));
		if (imageFile.exists()) {
			imageFile.delete();
		}
		MovieExportOptions mMovieExportOptions = null;
		mMovieExportOptions = new MovieExportOptions.Builder()
				.setVideoProfile(QupaiConfig.DEFAULT_CODING_GRADE)
				.setVideoBitrate(QupaiConfig.DEFAULT_BITRATE)
				.setVideoPreset(QupaiConfig.DEFAULT_VIDEO_Preset)
				.setVideoRateCRF(QupaiConfig.DEFAULT_VIDEO_RATE_CRF)
				.setOutputVideoLevel(QupaiConfig.DEFAULT_VIDEO_LEVEL)
				.setOutputVideoTune(QupaiConfig.DEFAULT_VIDEO_TUNE)
				.configureMuxer(QupaiConfig.DEFAULT_VIDEO_MOV_FLAGS_KEY,
						QupaiConfig.DEFAULT_VIDEO_MOV_FLAGS_VALUE).build();

		VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
				.setOutputDurationLimit(QupaiConfig.DEFAULT_DURATION_MAX_LIMIT)
				.setOutputDurationMin(QupaiConfig.DEFAULT_DURATION_LIMIT_MIN)
				.setMovieExportOptions(mMovieExportOptions)//视频sdk参数定制
				.setBeautyProgress(QupaiConfig.DEFAULT_BEAUTY)//美颜
				.setBeautySkinOn(true)//设置美颜功能为true
				.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK)//默认开启后置摄像头
				.setVideoSize(QupaiConfig.DEFAULT_VIDEO_WIDTH, QupaiConfig.DEFAULT_VIDEO_HIGH)//视频尺寸
				.setCaptureHeight(QupaiConfig.DEFAULT_VIDEO_HIGH)
				.setBeautySkinViewOn(true)
				.setFlashLightOn(true)//默认开启闪光灯
				.setTimelineTimeIndicator(true)
				.build();

		EditorCreateInfo editorCreateInfo = new EditorCreateInfo();
		editorCreateInfo.setSessionCreateInfo(info);
		editorCreateInfo.setNextIntent(null);
		// 缩率图的宽高
		editorCreateInfo.setOutputThumbnailSize(QupaiConfig.DEFAULT_VIDEO_WIDTH, QupaiConfig.DEFAULT_VIDEO_HIGH);
		// 视频MP4的路径
		editorCreateInfo.setOutputVideoPath(videoFile.getAbsolutePath());
		// 视频缩率图的路径
		editorCreateInfo.setOutputThumbnailPath(imageFile.getAbsolutePath());
		QupaiServiceImpl impl = new QupaiServiceImpl.Builder()
				.setEditorCreateInfo(editorCreateInfo)// 设置视频剪辑信息
				.build();
		// The recorder writes the video and thumbnail to the paths set above and reports back
		// under request code 121.
		impl.showRecordPage(this, 121);
	}
	
	private void checkPublishInfo() {
		// 判断文本框输入内容是否为空
		String content = m_etEditThemegContent.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			long textNum = Utils.calculateWeiboLength(content);
			if (textNum > MAX_TEXT) {
				toast("字数不能超过" + MAX_TEXT + "个字");
				m_etEditThemegContent.requestFocus();
				return;
			}
		}
		
		// The attachment type is derived from what actually exists, in priority order: images,
		// then audio, then video. For example, a grid with images plus an old audio file gives 1.
		mediaType = 0;
		if (m_gridImageAdapter.getImagePathList().size() > 0) {
			mediaType = 1;
		} else if (audioFile != null && audioFile.exists()) {
			mediaType = 2;
		} else if (result != null && !TextUtils.isEmpty(result.getPath())) {
			mediaType = 3;
		} 		
		// 提交前检查内容是否为空
		if (mediaType == 0 && TextUtils.isEmpty(content)) {
			toast("内容不能为空，请重新输入");
			m_etEditThemegContent.requestFocus();
			imm.showSoftInput(m_etEditThemegContent, InputMethodManager.SHOW_FORCED);
			return;
		}
		
		if(btn_is_works_show.getCheck() && (userList == null || userList.size() <= 0)){
			toast("选择为作品情况下，必须指定作品人");
			return;
		}
		
		// Emoji are filtered out before the text reaches the model.
		publishTheme(CRMUtils.filterEmoji(content));
	}

	/**
	 * Creates a fresh model each time, dropping any theme loaded for editing. Text, voice and
	 * video produce one media entry, while images produce one entry per non-empty path.
	 */
	private void publishTheme(String content) {
		themeInfo = new ThemeInfoModel();
		themeInfo.setContent(content);
		themeInfo.setIsOpus(btn_is_works_show.getCheck()?1:0);
		if(userList != null){
			themeInfo.setUserLists(userList);
		}
		themeInfo.setClubID(ClubID);
		themeInfo.setUserID(userId);
		// 设置媒体类型[0-文字 1-图片 2-音频 3-视频]
		themeInfo.setMediaType(mediaType);
		MediaInfoMode mediaInfoMode = null;
		ArrayList<MediaInfoMode> mediaLists = new ArrayList<>();
		mediaInfoMode = new MediaInfoMode();
		mediaInfoMode.setMediaType(mediaType);
		switch (mediaType) {
		case 0:
			// This checks the text after emoji filtering. So a text made only of emoji passes
			// checkPublishInfo but stops here.
			if (TextUtils.isEmpty(themeInfo.getContent())) {
				toast("内容不能为空，请重新输入");
				m_etEditThemegContent.requestFocus();
				imm.showSoftInput(m_etEditThemegContent, InputMethodManager.SHOW_FORCED);
				return;
			}
			mediaLists.add(mediaInfoMode);
			themeInfo.setMediaLists(mediaLists);
			break;
		case 1:
			
			for (String localImagePath : m_gridImageAdapter.getImagePathList()) {
				if(TextUtils.isEmpty(localImagePath)){
					continue;
				}
				// Album or edited-theme paths are downscaled to fit 500 by 500 and saved under a
				// new suffixed temp name, and that name replaces the original in the entry. Camera
				// photos were already scaled in onActivityResult.
				if(!localImagePath.endsWith("_upload_theme.jpg")){
					mThumbnailBitmap = BitmapUtils.getbigImage(localImagePath, 500, 500);
					localImagePath = PathUtils.getInstance().getXYTempPath() + "/" + UUID.randomUUID().toString() + "_upload_theme.jpg";
					BitmapUtils.saveBitmapToFile(mThumbnailBitmap, localImagePath, 100);
					if (mThumbnailBitmap != null) {
						mThumbnailBitmap.recycle();
						mThumbnailBitmap = null;
					}
				}
				mediaInfoMode = new MediaInfoMode();
				mediaInfoMode.setMediaType(mediaType);
				mediaInfoMode.setMediaUrl(localImagePath);
				mediaLists.add(mediaInfoMode);
			}
			// If every grid path was empty, nothing is published and the source menu opens again.
			if (mediaLists.size() <= 0) {
				SysAlertDialog.cancelLoadingDialog();
				toast("尚未选择任何图片");
				selectEditOptions();
				return;
			}
			themeInfo.setMediaLists(mediaLists);
			break;
		case 2:
			SysAlertDialog.showLoadingDialog(ThemePublishActivity.this, "上传准备中，请稍后...");
			mediaInfoMode = new MediaInfoMode();
			mediaInfoMode.setMediaType(mediaType);
			mediaInfoMode.setMediaLength(mRecord_Time);
			mediaInfoMode.setMediaUrl(audioFile.getAbsolutePath());
			mediaLists.add(mediaInfoMode);
			themeInfo.setMediaLists(mediaLists);	
			break;
		case 3:
			SysAlertDialog.showLoadingDialog(ThemePublishActivity.this, "上传准备中，请稍后...");
			mediaInfoMode = new MediaInfoMode();
			mediaInfoMode.setMediaType(mediaType);
			mediaInfoMode.setMediaLength(result.getDuration()/1000000);
			mediaInfoMode.setMediaUrl(result.getPath());
			mediaInfoMode.setWidth(QupaiConfig.DEFAULT_VIDEO_WIDTH);
			mediaInfoMode.setHeight(QupaiConfig.DEFAULT_VIDEO_HIGH);
			// imageFile here is the thumbnail path prepared in shootVideo.
			mediaInfoMode.setHDImageUrl(imageFile.getAbsolutePath());
			mediaLists.add(mediaInfoMode);
			themeInfo.setMediaLists(mediaLists);
			break;
		default:
			break;
		}

		// gotoMain also closes the loading dialog that the voice and video branches opened.
		gotoMain();
	}
	
	/**
	 * Acts as a toggle. The single player is reused, but reset and prepare run on every start, so
	 * playback always begins from the start of the file.
	 */
	public void playVoice() {
		if (mPlayState) {
			pauseVoice();
		} else {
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
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(audioFile.getAbsolutePath());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mDisplayVoiceProgressBar.setMax(mRecord_Time);
				mPlayCurrentPosition = 0;
				// A pooled thread keeps posting progress updates to the UI thread while the player
				// reports it is playing; the loop ends once playback stops or completes.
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
				// State and icon change only after start succeeds. Any of the caught exceptions
				// leaves the bar showing the play icon.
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
	 * Stops rather than pauses, and resets the bar to 0. It is called on completion, on the
	 * toggle, on clear and from onPause.
	 */
	private void pauseVoice() {
		mPlayState = false;
		mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
		mPlayCurrentPosition = 0;
		mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
		if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
			mMediaPlayer.stop();			
		}
	}

	GridImagerDeleteIconAdpater.RefreshLaytoutListener refreshLaytoutListener = new GridImagerDeleteIconAdpater.RefreshLaytoutListener() {

		@Override
		public void refreshLayout() {
			// When the adapter calls back, the grid is hidden and the media options are offered
			// again.
			m_dgvImageList.setVisibility(View.GONE);
			m_llEditOptions.setVisibility(View.VISIBLE);
		}
	};
		
	/**
	 * Reused for each preview: it is cleared and rebuilt from the current grid paths.
	 */
	private ArrayList<ExtraLargeImageInfoModel> imageInfoList = new ArrayList<ExtraLargeImageInfoModel>();
	/**
	 * 查看大圖
	 * @param position
	 */
	public void lookGridImage(int position) {
		// The last cell with an empty item is the add slot, so tapping it opens the source menu
		// instead of the preview.
		if (position == m_gridImageAdapter.getCount() - 1 && TextUtils.isEmpty(m_gridImageAdapter.getItem(position))) {
			selectEditOptions();
		} else {
			Intent intent = new Intent(ThemePublishActivity.this, ImagePagerActivity.class);
			if (imageInfoList.size() > 0) {
				imageInfoList.clear();
			}
			for (String imagePath : m_gridImageAdapter.getImagePathList()) {
				imageInfoList.add(new ExtraLargeImageInfoModel(imagePath.hashCode(), "file://" + imagePath));
			}
			intent.setAction("ThemePublishActivity");
			intent.putExtra("operate_type", 4);
			intent.putExtra("image_info", imageInfoList);
			intent.putExtra("image_current_index", position);
			startActivityForResult(intent, 115);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed result is ignored, including a refused permission under 101.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 111: // 相机
			if (imageFile != null && imageFile.exists()) {
				String filepath = imageFile.getAbsolutePath();
				// The camera photo is reloaded with rotation applied at up to 500 by 500 and
				// written back over the same file before being added to the grid.
				mThumbnailBitmap = BitmapUtils.rotationLoadBitmap(filepath, 500, 500);
				BitmapUtils.saveBitmapToFile(mThumbnailBitmap, filepath, 100);
				if (mThumbnailBitmap != null) {
					mThumbnailBitmap.recycle();
					mThumbnailBitmap = null;
				}
				m_gridImageAdapter.addItem(filepath);
				m_gridImageAdapter.notifyDataSetChanged();
				
				// The grid and the options row are shown alternately: an empty list brings the
				// options back.
				if(m_gridImageAdapter.getImagePathList().size() == 0){
					m_llEditOptions.setVisibility(View.VISIBLE);
					m_dgvImageList.setVisibility(View.GONE);
				}else{
					m_llEditOptions.setVisibility(View.GONE);
					m_dgvImageList.setVisibility(View.VISIBLE);					
				}
			} else {
				SysAlertDialog.showAlertDialog(ThemePublishActivity.this, "温馨提示",
						"当前拍摄的图片文件不存在，请重新拍摄", "确定", null, null, null);
			}
			break;
		case 112: // 相册
			ArrayList<String> imgPath =  data.getStringArrayListExtra("selected_media_list");
			if (imgPath != null) {
				m_gridImageAdapter.addAllItems(imgPath);
				if(m_gridImageAdapter.getImagePathList().size() == 0){
					m_llEditOptions.setVisibility(View.VISIBLE);
					m_dgvImageList.setVisibility(View.GONE);
				}else{
					m_llEditOptions.setVisibility(View.GONE);
					m_dgvImageList.setVisibility(View.VISIBLE);					
				}
			}
			break;
		case 115: // 图片预览
			if (data == null) {
				return;
			}
			ArrayList<String> imageList = data.getStringArrayListExtra("image_info");
			if (imageList != null) {
				m_gridImageAdapter.addAllItems(imageList);
				if(m_gridImageAdapter.getImagePathList().size() == 0){
					m_llEditOptions.setVisibility(View.VISIBLE);
					m_dgvImageList.setVisibility(View.GONE);
				}else{
					m_llEditOptions.setVisibility(View.GONE);
					m_dgvImageList.setVisibility(View.VISIBLE);					
				}
			}
			break;
		case 119: //添加人员返回
			if(data == null){
				return;
			}
			userList = (ArrayList<CircleMemberUserModel>) data.getSerializableExtra("UserList");
			if(userList == null || userList.size() <= 0){
				return;
			}
			String names = "";
			// Names are joined with commas and no trailing comma, so A, B, C becomes "A,B,C". An
			// empty or missing list returns early and leaves the previous label.
			for (int i = 0; i < userList.size(); i++) {
				CircleMemberUserModel userInfo = userList.get(i);
				if(i == userList.size()-1){
					names = names + userInfo.getName();
				}else{
					names = names + userInfo.getName() + ",";
				}
			}
			if(TextUtils.isEmpty(names)){
				return;
			}
			m_tvWorksShowPersonnelList.setText(names);
			break;
		case 121: // 视频拍摄
			// The first thumbnail is decoded at the configured video size and shown in the
			// preview.
			result = new EditorResult(data);
			String thumPath = result.getThumbnail()[0];
			Log.d("ThemePublishActivity", "路径：" + result.getPath() + "\n缩略图：" + thumPath + "\n时长：" + result.getDuration() / 1000000);
			mThumbnailBitmap = BitmapUtils.getbigImage(thumPath, QupaiConfig.DEFAULT_VIDEO_WIDTH, QupaiConfig.DEFAULT_VIDEO_HIGH);
			if (mThumbnailBitmap != null) {
				m_ivThemeVideoImg.setBackgroundDrawable(null);
				m_ivThemeVideoImg.setImageBitmap(mThumbnailBitmap);
				}
			m_llEditOptions.setVisibility(View.GONE);
			m_llThemeVideo.setVisibility(View.VISIBLE);

			// Converting both sides to float avoids integer division. The box is 120 dp wide with
			// height 120 divided by the ratio, so equal width and height give 120 by 120 dp.
			float videoRatio = Float.parseFloat(""+ QupaiConfig.DEFAULT_VIDEO_WIDTH)/ Float.parseFloat("" + QupaiConfig.DEFAULT_VIDEO_HIGH);
			
			m_llThemeVideo.setLayoutParams(new LinearLayout.LayoutParams(
					DisplayUtil.dip(this,120),DisplayUtil.dip(this,(120/videoRatio))));
			QupaiDraftManager mMyDraftMagager = new QupaiDraftManager();
			// Once the result is read, the recorder's draft for this session is deleted.
			mMyDraftMagager.deleteDraft(data);
			break;
		case 101:
			// The permission screen granted access, so the action saved in mType runs now.
			switchEditOptions(mType);
			break;
		}
	}

	private void gotoMain() {
		SysAlertDialog.cancelLoadingDialog();
		// The launch intent is reused as the reply, carrying the built model and IsExit false.
		// Uploading the local files is left to whoever receives it.
		Intent intent = getIntent();
		intent.setAction("ThemePublishActivity");
		intent.putExtra("theme_info", themeInfo);
		intent.putExtra("IsExit", false);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Holds the switchEditOptions index across the permission screen; it is read back under
	 * request code 101.
	 */
	private int mType = -1;
	private void requestPermission(String mRequestPermission, int index) {
		this.mType = index;
		// With permission already held, the action runs at once. Otherwise the permission screen
		// is started and the action waits for its result.
		if(AndPermission.hasPermission(this, mRequestPermission)){
			switchEditOptions(index);	
		}else{
			Intent intent = new Intent(ThemePublishActivity.this,PermissionsActivity.class);
			intent.putExtra("permissionsArray", new String[] {mRequestPermission});
			startActivityForResult(intent, 101);
		}
		
	}
	
}
