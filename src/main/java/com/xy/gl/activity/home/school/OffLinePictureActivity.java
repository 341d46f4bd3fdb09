package com.xy.gl.activity.home.school;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.school.OffLineFileModel;
import com.xy.gl.util.FileAESUtil;
import com.xy.gl.view.TextImageView;
import com.xy.ui.CircleProgressBar;
import com.xy.ui.image.photoview.PhotoViewAttacher;
import com.xy.utils.DisplayUtil;

import java.io.File;

public class OffLinePictureActivity extends BaseActivity  {
	private OffLineFileModel offLineFileModel;
	private TextImageView btn_title_bar_left;
	private TextView tv_title_name;
	private LinearLayout ll_title_bar;
	private PhotoViewAttacher mAttacher;
	private ImageView mImageView;
	private Runnable hideRunnable;
	private CircleProgressBar progressBar;
	/**
	 * 判断图片是否读取好
	 */
	private int imageLoadState = 0;
	/**
	 * Holds the file produced for encrypted types and stays null for plain files, which tells
	 * onBackPressed there is nothing to delete.
	 */
	private File file;
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			imageLoadState = 0;
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			imageLoadState = 1;
			progressBar.setVisibility(View.GONE);
			String message = "";
			switch (failReason.getType()) {
			case IO_ERROR:
				message = "下载错误！";
				break;
			case DECODING_ERROR:
				message = "图片无法显示！";
				break;
			case NETWORK_DENIED:
				message = "网络有问题，无法下载！";
				break;
			case OUT_OF_MEMORY:
				message = "图片太大无法显示！";
				break;
			case UNKNOWN:
				message = "未知的错误！";
				break;
			}
			Toast.makeText(OffLinePictureActivity.this, message,
					Toast.LENGTH_SHORT).show();
			// After a failure the attacher stops zooming; the message stays empty for any failure
			// type outside the five listed.
			mAttacher.setZoomable(false);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			imageLoadState = 2;
			progressBar.setVisibility(View.GONE);
			// update() makes the attacher re-read the image view's newly set drawable, so zoom and
			// pan work on the loaded bitmap.
			mAttacher.update();
		}
	};

	private OnPhotoClickListener photoClickListener = new OnPhotoClickListener() {

		@Override
		public void onClick() {
			// The bar's visibility picks the branch. Hidden means slide in from one bar height
			// above and arm the hide timer. Shown means only restart the timer, so each tap gives
			// three more seconds.
			if (ll_title_bar.getVisibility() == View.GONE) {
				// show
				TranslateAnimation fadeInTopAnim = new TranslateAnimation(
						Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, -ll_title_bar.getHeight(),
						Animation.ABSOLUTE, 0f);
				fadeInTopAnim.setDuration(500);
				ll_title_bar.setAnimation(fadeInTopAnim);
				ll_title_bar.setVisibility(View.VISIBLE);
				ll_title_bar.postDelayed(hideRunnable, 3000);
			} else {
				// restart the hide timer
				ll_title_bar.removeCallbacks(hideRunnable);
				ll_title_bar.postDelayed(hideRunnable, 3000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery_offline_image_detail_page);
		offLineFileModel = (OffLineFileModel) getIntent().getSerializableExtra("offLineFileModel");
		initView();
	}
	private void initData() {
		String absolutePath = offLineFileModel.getPath();
		String type = offLineFileModel.getType();
		file = null;
		// For encrypted types the target path passed to FileAESUtil.readAESFile is the stored path
		// with its last two characters removed, matching the two characters the codes occupy at
		// the end of the type.
		if (type.endsWith(OffLineFileModel.ENCRYPT_CODE1) || type.endsWith(OffLineFileModel.ENCRYPT_CODE2)) {
			String tempType = type.substring(0, type.length() - 2);
			file = FileAESUtil.readAESFile(absolutePath, absolutePath.substring(0, absolutePath.length() - 2));
		}
		// If readAESFile returned a file, that file's path is shown; otherwise the stored path is
		// loaded directly.
		ImageLoader.getInstance().displayImage("file://" + (file != null ? file.getAbsolutePath() : absolutePath), mImageView, imageLoadingListener);
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		btn_title_bar_left = setBackIcon();
		tv_title_name = setTitle(offLineFileModel.getName());
		ll_title_bar = (LinearLayout) findViewById(R.id.ll_title_bar);
		mImageView = (ImageView) findViewById(R.id.image);
		// The attacher wraps mImageView for zoom and taps. It must exist before initData starts a
		// load, because the load's listener calls update or setZoomable on it.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (photoClickListener != null) {
					photoClickListener.onClick();
				}
			}
		});
		// progressBar is looked up before initData, since the loading listener shows it as soon as
		// loading starts.
		progressBar = (CircleProgressBar) findViewById(R.id.loading);
		initData();

		hideRunnable = new Runnable() {
			@Override
			public void run() {
				TranslateAnimation fadeOutTopAnim = new TranslateAnimation(
						Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
						-ll_title_bar.getHeight());
				fadeOutTopAnim.setDuration(500);
				ll_title_bar.setAnimation(fadeOutTopAnim);
				ll_title_bar.setVisibility(View.GONE);
			}
		};
		// The first hide is armed here; later ones come from taps on the photo.
		ll_title_bar.postDelayed(hideRunnable, 3000);
	}
	@Override
	public void onBackPressed() {
		// Only a file produced in initData is deleted; the stored path itself is left alone.
		if (file != null) {
			if (file.exists()) {
				file.delete();
			}
		}
		super.onBackPressed();
	}
	public interface OnPhotoClickListener {
		public void onClick();
	}
	/**
	 * Forces a 50 dp bar and back button with 25 dp and 18 dp text; it relies on initView having
	 * filled btn_title_bar_left and tv_title_name.
	 */
	private void setViewSize() {
		ViewGroup.LayoutParams layoutParams = ll_title_bar.getLayoutParams();
		layoutParams.height = DisplayUtil.dip(this, 50);
		ll_title_bar.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams backLayoutParams = btn_title_bar_left.getLayoutParams();
		backLayoutParams.width = DisplayUtil.dip(this, 50);
		btn_title_bar_left.setLayoutParams(backLayoutParams);
		btn_title_bar_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		tv_title_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the switch to portrait is handled: fullscreen is cleared and the bar is resized,
		// while landscape changes leave the window as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setViewSize();
		}
	}
}
