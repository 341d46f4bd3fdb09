/*
 * Shows one sign-in record passed in the launching Intent and, for the user's own record that has
 * not ended, lets the user sign out. onCreate sets up the HTTP callback, then the image fetcher,
 * then reads the extras and fills the views. setSignOutInfo fills the text and passes attachments
 * to showMediaInfo, which shows either one sized header image or a grid. The sign-out button sends
 * a request through WorkInfoManages, and the callback built in initHttp closes the loading dialog
 * and, on success, offers to jump to MainActivity with a page action chosen from the visit target
 * type.
 */
package com.xy.gl.activity.home.signIn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.adapter.class_circle.ThemeGridImageAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.model.work.signIn.SubordinateSignDetailsModel;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.ui.MyGridView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.SysAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SignOutDetailsActivity extends BaseActivity {

	private WorkInfoManages infoManages;
	private OnHttpRequestCallback requestCallback;

	/** 图片加载对象 **/
	private HttpImageFetcher m_photoThumbnail;

	/**
	 * Upper bounds for the single header image: the full screen width and a quarter of the screen
	 * height, both set in initView.
	 */
	private int restrictWidth;
	private int restrictHeight;

	/**
	 * 屏幕宽高 0:宽 1:高
	 */
	private float[] screenWH;
	/**
	 * Width of one grid column: screen width minus 10dp on each side, divided by four. For
	 * example, 1080 px at density 3 gives (1080 - 60) / 4 = 255.
	 */
	private int gridImageSize;

	private TextView mTvClient;
	private TextView mTvTime;
	private TextView mTvTimeLong;
	private TextView mTvIncident;
	private TextView mTvAddress;
	private TextView mTvRemark;
	// 签退按钮
	private TextView mSignOut;
	// 查看位置按钮
	private TextImageView mTivLocaIcon;
	// 背景图片
	private ImageView mIvMyThemeImg;
	/** 附件(图片) */
	private MyGridView m_gvCallImageList;

	private SubordinateSignDetailsModel signDetailsModel;
	/**
	 * Read from the "ISMYSIGN" extra, defaulting to false; it decides whether the sign-out button
	 * can appear and which name goes to the address screen.
	 */
	private boolean isMySign;
	private String mSubordinateName;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signout_details);
		// initImageFetcher must run before initView, because showMediaInfo calls loadImage on
		// m_photoThumbnail during initView.
		initHttp();
		initImageFetcher();
		initView();
	}

	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
		// The thumbnail cache may use 10% of the app's memory, and images are fetched for a
		// 960x540 target.
		cacheParams.setMemCacheSizePercent(0.1f);
		m_photoThumbnail = new HttpImageFetcher(this, 960, 540);
		m_photoThumbnail.addImageCache(this, cacheParams);
	}

	@Override
	protected void onPause() {
		if (m_photoThumbnail != null) {
			// Paired with onResume, which sets the flag back to false so loading resumes when the
			// screen returns.
			m_photoThumbnail.setExitTasksEarly(true);
			m_photoThumbnail.flushCache();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_photoThumbnail != null) {
			m_photoThumbnail.setExitTasksEarly(false);
		}

	}

	@Override
	protected void onDestroy() {
		if (m_photoThumbnail != null) {
			m_photoThumbnail.cleanUpCache();
			// Nulled after cleanup so that the null checks in onPause and onResume skip the
			// released fetcher.
			m_photoThumbnail = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Finishes without setting a result, unlike the dialog's cancel button, which returns
		// RESULT_OK.
		finish();
	}

	private void initView() {
		setBackIcon();
		setTitle("签退");

		screenWH = ScreenUtils.aspectRatio(this);
		restrictWidth = (int) screenWH[0];
		restrictHeight = (int) (screenWH[1] * 0.25f);
		int space = DisplayUtil.dip(this, 10);
		gridImageSize = restrictWidth - space * 2;
		gridImageSize = gridImageSize / 4;
		signDetailsModel = (SubordinateSignDetailsModel) getIntent().getSerializableExtra("SIGN_DETAILS_MODEL");
		isMySign = getIntent().getBooleanExtra("ISMYSIGN", false);
		mSubordinateName = getIntent().getStringExtra("USER_NAME");

		// 获取控件对象
		if (signDetailsModel == null)
			return;

		mTvClient = (TextView) findViewById(R.id.tv_sign_out_client);
		mTvClient.setFocusableInTouchMode(true);
		mTvTime = (TextView) findViewById(R.id.tv_sign_out_time);
		mTvTimeLong = (TextView) findViewById(R.id.tv_sign_out_time_long);
		mTvIncident = (TextView) findViewById(R.id.tv_sign_out_incident);
		mTvAddress = (TextView) findViewById(R.id.tv_sign_out_address);
		mTvRemark = (TextView) findViewById(R.id.tv_sign_out_info_content);
		mSignOut = (TextView) findViewById(R.id.tv_sign_out_layout);
		mTivLocaIcon = (TextImageView) findViewById(R.id.tiv_sign_out_addres_icon);
		mIvMyThemeImg = (ImageView) findViewById(R.id.iv_sign_out_back_img);
		m_gvCallImageList = (MyGridView) findViewById(R.id.gv_sign_out_image_list);

		mTivLocaIcon.setTypeface(fontFace);
		mTivLocaIcon.setOnClickListener(onClickListener);
		mSignOut.setOnClickListener(onClickListener);
		mIvMyThemeImg.setOnClickListener(onClickListener);

		if (isMySign) {
			// Both branches show "-" while getIsEnd() is 0; only the user's own unfinished record
			// shows the sign-out button.
			mTvTimeLong.setText(signDetailsModel.getIsEnd() == 0 ? "-" : signDetailsModel.getTimeDifference());
			mSignOut.setVisibility(signDetailsModel.getIsEnd() == 0 ? View.VISIBLE : View.GONE);
		} else {
			mTvTimeLong.setText(signDetailsModel.getIsEnd() == 0 ? "-" : signDetailsModel.getTimeDifference());
			mSignOut.setVisibility(View.GONE);
		}

		setSignOutInfo(signDetailsModel);

	}

	private void setSignOutInfo(SubordinateSignDetailsModel subordinateSignDetailsModel) {
		// Visit types "0", "1" and "2" get the student, school and teacher prefixes; any other
		// value leaves the client text unchanged, and a null type throws NullPointerException in
		// the String switch.
		switch (subordinateSignDetailsModel.getVisitToType()) {
		case "0":

			mTvClient.setText("学员/" + subordinateSignDetailsModel.getVisitToName());
			break;
		case "1":
			mTvClient.setText("学校/" + subordinateSignDetailsModel.getVisitToName());
			break;

		case "2":
			mTvClient.setText("教师/" + subordinateSignDetailsModel.getVisitToName());
			break;

		}

		switch (subordinateSignDetailsModel.getSignType()) {
		// 新拜访客户
		case "0":
			mTvIncident.setText("新客户拜访");
			break;
		// 上门服务
		case "1":
			mTvIncident.setText("上门服务");
			break;
		// 回访
		case "2":
			mTvIncident.setText("回访");

			break;
		// 其他
		case "3":
			mTvIncident.setText("其他");
			break;
		}
		// Shows the week number followed by the creation time; the format's leading space
		// separates the two. It reads the field, which is the same object initView passes in.
		mTvTime.setText(signDetailsModel.getWeekNum()+DateTimeUtils.getDefinedMdate(signDetailsModel.getCreateDate(),
				new SimpleDateFormat(" MM月dd日 HH:mm")));

		mTvAddress.setText(subordinateSignDetailsModel.getAddress());

		mTvRemark.setText(subordinateSignDetailsModel.getNote());

		// 显示背景图
		showMediaInfo(signDetailsModel);
	}

	/**
	 * <p>
	 * 显示附件图片
	 * </p>
	 */
	public void showMediaInfo(SubordinateSignDetailsModel dailyinfo) {
		List<MediaInfoMode> list = dailyinfo.getMediaList();

		// With a null or empty list nothing is shown, and the header image and grid keep their
		// layout visibility.
		if (list == null || list.size() <= 0)
			return;

		// 查询主题背图片
		MediaInfoMode mediaInfo = list.get(0);
		if (mediaInfo == null)
			return;
		// 图片类附件
		if (mediaInfo.getMediaType() == 1) {
			// 图片数量判断
			if (dailyinfo.getMediaList().size() > 1) {
				showImageGridView(dailyinfo);
			} else {
				// 单张图片
				mIvMyThemeImg.setVisibility(View.VISIBLE);
				// Clears any earlier drawable before the asynchronous load fills the view.
				mIvMyThemeImg.setImageResource(0);
				this.calculateThemeImageSize(mediaInfo, mIvMyThemeImg);
				m_photoThumbnail.loadImage(mediaInfo.getMediaUrl(), mIvMyThemeImg);

			}

		}
	}

	/**
	 * 内容配图(显示多图)
	 */
	public void showImageGridView(SubordinateSignDetailsModel dailyinfo) {
		m_gvCallImageList.setVisibility(View.VISIBLE);

		ArrayList<MediaInfoMode> list = (ArrayList<MediaInfoMode>) dailyinfo.getMediaList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == null || TextUtils.isEmpty(list.get(i).getMediaUrl())) {
				list.remove(i);
				// Removing shifts the next element into index i, so i is stepped back to check it
				// again. For example, [null, a] removes index 0, i becomes -1, and the loop's i++
				// then checks a at 0.
				i--;
			}
		}
		// When the screen is too narrow for a positive column width, the grid keeps its layout
		// width and column width.
		if (gridImageSize > 0) {
			m_gvCallImageList.setLayoutParams(new LinearLayout.LayoutParams(restrictWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			m_gvCallImageList.setColumnWidth(gridImageSize);
		}

		// 附件图(列表显示)
		ThemeGridImageAdapter imageAdapter = new ThemeGridImageAdapter(this, gridImageSize, m_photoThumbnail, list);
		m_gvCallImageList.setAdapter(imageAdapter);

	}

	private void calculateThemeImageSize(MediaInfoMode m_mediaInfo, ImageView img) {
		// Both aspect ratios are computed up front; a zero width or height makes them Infinity or
		// NaN rather than throwing.
		float m_fHeightWidth = Float.parseFloat("" + m_mediaInfo.getHeight()) / Float.parseFloat("" + m_mediaInfo.getWidth());
		float m_fWidthHeight = Float.parseFloat("" + m_mediaInfo.getWidth()) / Float.parseFloat("" + m_mediaInfo.getHeight());
		int mHeight = 0;
		int mWidth = 0;

		// 原图宽高均超出阈值
		if (m_mediaInfo.getWidth() > restrictWidth && m_mediaInfo.getHeight() > restrictHeight) {

			// 求出原图与门限图宽高比例
			float scale = (float) restrictHeight / (float) m_mediaInfo.getHeight();
			float scaleWidth = (float) restrictWidth / (float) m_mediaInfo.getWidth();
			// 高度缩放比更大时以宽度为准，否则以高度为准
			if (scale > scaleWidth) {
				mWidth = restrictWidth;
				mHeight = (int) (mWidth * m_fHeightWidth);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
				img.setLayoutParams(lp);
			} else {
				mHeight = restrictHeight;
				mWidth = (int) (mHeight * m_fWidthHeight);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
				img.setLayoutParams(lp);
			}
		} else {
			// 原图宽度超过阈值
			if (m_mediaInfo.getWidth() > restrictWidth) {
				mWidth = restrictWidth;
				mHeight = (int) (mWidth * m_fHeightWidth);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
				img.setLayoutParams(lp);
			} else if (m_mediaInfo.getHeight() > restrictHeight) {
				// 原图高度超过阈值
				mHeight = restrictHeight;
				mWidth = (int) (mHeight * m_fWidthHeight);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
				img.setLayoutParams(lp);
			} else {
				// 在阈值范围内,如果宽或高小于100，则按照wrap_content适配
				mHeight = m_mediaInfo.getHeight() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT : m_mediaInfo.getHeight();
				mWidth = m_mediaInfo.getWidth() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT : m_mediaInfo.getWidth();

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
				img.setLayoutParams(lp);

			}
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.iv_sign_out_back_img:
				// The header image always opens the viewer at index 0 of the record's media.
				ArrayList<MediaInfoMode> list = (ArrayList<MediaInfoMode>) signDetailsModel.getMediaList();
				lookImage(list, 0);
				break;

			case R.id.tiv_sign_out_addres_icon:

				Intent intent = new Intent(SignOutDetailsActivity.this, SignInAddressDeatilsActivity.class);
				intent.putExtra("Name", signDetailsModel);
				// The address screen gets "我" for the user's own record, otherwise the subordinate
				// name from the extras.
				intent.putExtra("USER_NAME", isMySign ? "我" : mSubordinateName);
				startActivity(intent);

				break;

			// 签退接口
			case R.id.tv_sign_out_layout:

				// The loading dialog is dismissed in onSuccess or onFailure.
				SysAlertDialog.showLoadingDialog(SignOutDetailsActivity.this, "正在签退");
				if (infoManages != null) {
					// Sends the record ID and the logged-in user's ID; the result arrives in
					// requestCallback.
					infoManages.setSignOut(20540, signDetailsModel.getID(), UserUtils.getInstance().userLoginId(SignOutDetailsActivity.this));
				}
				break;
			default:
				break;

			}

		}
	};

	/**
	 * 图片查看
	 */
	private void lookImage(ArrayList<MediaInfoMode> photoModel, int index) {

		if (photoModel != null) {
			ArrayList<ExtraLargeImageInfoModel> imageInfoList = new ArrayList<ExtraLargeImageInfoModel>();

			// Keeps only non-null image items (type 1) with an HD URL, so the index passed in
			// counts within this filtered list.
			for (MediaInfoMode item : photoModel) {
				if (item != null) {
					if (!TextUtils.isEmpty(item.getHDImageUrl())) {
						if (item.getMediaType() == 1) {
							ExtraLargeImageInfoModel model = new ExtraLargeImageInfoModel(item.getMediaId(), item.getHDImageUrl());
							imageInfoList.add(model);
						}
					}
				}
			}
			// 打开图片查看
			Intent intent = new Intent(SignOutDetailsActivity.this, ImagePagerActivity.class);
			intent.putExtra("operate_type", 2);
			intent.putExtra("image_info", imageInfoList);
			intent.putExtra("image_current_index", index);

			startActivity(intent);

		}
	}

	/**
	 * 初始化网络请求
	 */
	private void initHttp() {
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {

				@Override
				public void onSuccess(int operateType, Object object) {
					SysAlertDialog.cancelLoadingDialog();
					// 判断是跳转 到回访记录还是跟进(台账)
					String message = null;
					// Student visits lead to the visit-record prompt, school and teacher visits to
					// the follow-up prompt, and any other type leaves the message null.
					switch (signDetailsModel.getVisitToType()) {
					case "0":
						message = "是否立即添加该签到到回访记录";
						break;
					case "2":
					case "1":
						message = "是否立即添加该签到到跟进(台账)";
						break;
					}
					SysAlertDialog.showAlertDialog(SignOutDetailsActivity.this, "签退成功", message, "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (signDetailsModel.getVisitToType()) {

							case "0":
								Intent intent = new Intent(SignOutDetailsActivity.this, MainActivity.class);
								// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity
								// forward and removes the activities above it instead of stacking
								// a new copy.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.setAction("SignOutDetailsActivity");
								intent.putExtra("VisitToID", signDetailsModel.getVisitToID());
								intent.putExtra("pageAction", 4);
								startActivity(intent);
								finish();
								break;
							case "1":
							case "2":
								Intent intent1 = new Intent(SignOutDetailsActivity.this, MainActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent1.setAction("SignOutDetailsActivity");
								intent1.putExtra("SchOrTeaID", signDetailsModel.getVisitToID());
								// The page action is 4 for students, 5 for schools and 6 for
								// teachers, and the target ID goes under a different key for
								// students than for the other two.
								intent1.putExtra("pageAction", signDetailsModel.getVisitToType().equals("1") ? 5 : 6);
								startActivity(intent1);
								finish();
								break;
							}

						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = SignOutDetailsActivity.this.getIntent();
							// Declining still returns RESULT_OK with the launching Intent, so the
							// caller learns that the sign-out succeeded.
							setResult(RESULT_OK, intent);
							finish();

						}
					});

				}

				@Override
				public void onProgress(int i, int i1) {

				}

				@Override
				public void onFailure(int operateType, Object object) {
					SysAlertDialog.cancelLoadingDialog();
					// The screen stays open with the button still visible, so the user can try
					// again.
					Toast.makeText(SignOutDetailsActivity.this, "签退失败", Toast.LENGTH_SHORT).show();
				}
			};

		}
		if (infoManages == null) {
			infoManages = new WorkInfoManages();
		}

		// The null checks above let repeated calls reuse the same callback and manager, but
		// initlize runs again on each call.
		infoManages.initlize(this, requestCallback);
	}
}
