/*
 * Pages through full-size images whose list, start index and operate mode come from the launching
 * intent, one ImageDetailFragment per image. The adapter shares fragmentList by reference, and
 * currentIndex indexes both it and imageInfoList. The title-bar button deletes, saves or opens a
 * popup offering both, depending on operate_type. Saving copies the image loader's disk-cached
 * file into the photo directory. Deleting either removes the entry locally (mode 4) or calls the
 * remote delete, whose success callback does the same local removal. On back, the launching intent
 * is returned with isUpdate and, in mode 4, the remaining local file paths.
 */
package com.xy.gl.activity.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xy.gl.R;
import com.xy.gl.activity.my.MyPhotosActivity;
import com.xy.gl.app.BaseFragmentActivity;
import com.xy.gl.fragment.other.ImageDetailFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.model.other.OptionOperateModel;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.MyPopupWindow;
import com.xy.gl.view.TextImageView;
import com.xy.ui.ExtTextView;
import com.xy.ui.HackyViewPager;
import com.xy.utils.DisplayUtil;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片大图浏览页面
 * 
 * "image_info" 使用 ExtraLargeImageInfoModel 集合传递要显示的图片信息
 * "image_current_index" 当前显示的图片下标
 * "operate_type" 当前模式0为默认，是否显示操作菜单(0,1,2,3,4) 1仅显示删除操作,2仅显示保存操作
 *      3显示所有操作，4仅显示删除操作加载本地
 */
public class ImagePagerActivity extends BaseFragmentActivity {

	/**
	 * Bundle key for the pager position, written in onSaveInstanceState and read back in initView.
	 */
	private final String STATE_POSITION = "STATE_POSITION";
	private HackyViewPager mPager;
	private ImagePagerAdapter mAdapter;
	/**
	 * Updated from onPageSelected; the same index is used on imageInfoList and fragmentList, which
	 * are kept parallel.
	 */
	private int currentIndex; // 当前图片下标

	private TextView indicator;
	private TextImageView operateBtn; // 编辑操作按钮
	/** 当前模式0为默认，1仅显示删除操作,2仅显示保存操作,3显示所有操作 */
	private int operateType; // 显示编辑操作按钮的类型

	private ArrayList<ExtraLargeImageInfoModel> imageInfoList; // 需要显示的图片信息集合
	/**
	 * Same order as imageInfoList; the adapter holds this very list, so removals here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Fragment> fragmentList; // 需要显示的碎片集合

	private PopupWindow morePopup; // 更多选择MorePopup
	private List<OptionOperateModel> popupList; // 更多选择Popup的数据集合

	private String action; // Activity标识

	private UserInfoManages userInfoManages; // 用户信息服务类
	private OnHttpRequestCallback httpRequestCallback;

	/**
	 * Set only by refreshInfo and reported to the caller in back.
	 */
	private boolean isUpdate = false; // 数据有改动则返回true

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "图片浏览";
		setContentView(R.layout.activity_image_detail_pager);

		// initData must run first, since initView reads operateType and imageInfoList.
		initData();
		initView(savedInstanceState);
	}

	public void initData() {
		Intent intent = getIntent();
		action = intent.getAction();
		imageInfoList = (ArrayList<ExtraLargeImageInfoModel>) intent
				.getSerializableExtra("image_info");
		currentIndex = intent.getIntExtra("image_current_index", 0);
		operateType = getIntent().getIntExtra("operate_type", 0);

		initHttpData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in initView before setCurrentItem, overriding the intent's start index.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private void initView(Bundle savedInstanceState) {
		indicator = (ExtTextView) findViewById(R.id.tv_title_name);
		setBackIcon();

		mPager = (HackyViewPager) findViewById(R.id.pager);
		operateBtn = getRightTitleFontType(getStr(R.string.save_icon));
		operateBtn.setOnClickListener(click);
		// Visible for any positive type; the default branch below hides it again for types above
		// 4.
		operateBtn.setVisibility(operateType > 0 ? View.VISIBLE : View.INVISIBLE);

		switch (operateType) {
		case 1:
		case 4:
			// 如果仅显示删除操作
			operateBtn.setText(getStr(R.string.delete_icon));
			break;
		case 2:
			// 如果仅显示保存操作
			operateBtn.setText(getStr(R.string.save_icon));
			break;
		case 3:
			// 如果显示全部操作
			operateBtn.setText(getString(R.string.title_bar_more_icon));
			// Item order matters: popupItemClick maps position 0 to save and 1 to delete.
			popupList = new ArrayList<>();

			OptionOperateModel operateModel = new OptionOperateModel();
			operateModel.setIconText(getString(R.string.save_icon));
			operateModel.setName("保存");
			popupList.add(operateModel);

			operateModel = new OptionOperateModel();
			operateModel.setIconText(getString(R.string.delete_icon));
			operateModel.setName("删除");
			popupList.add(operateModel);

			break;

		default:
			// 默认不显示
			operateBtn.setVisibility(View.INVISIBLE);
			break;
		}

		// A missing list becomes empty, giving a pager with zero pages instead of a null
		// dereference.
		if (imageInfoList == null) {
			imageInfoList = new ArrayList<>();
		}

		fragmentList = new ArrayList<>();
		for (ExtraLargeImageInfoModel imageInfoModel : imageInfoList) {
			fragmentList.add(ImageDetailFragment.newInstance(imageInfoModel
					.getImageUrl()));
		}

		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				fragmentList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				showCurrentImageInfo();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});

		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(currentIndex);

		// With no images, the indicator gets currentIndex + 1 and a count of 0 without touching
		// the empty fragmentList.
		if (imageInfoList != null && imageInfoList.size() > 0) {
			// 显示当前图片标题和描述
			showCurrentImageInfo();
		} else {
			String text = getString(R.string.viewpager_indicator,
					currentIndex + 1, mPager.getAdapter().getCount());
			indicator.setText(text);
		}

	}

	/**
	 * 图片点击事件，点击后返回
	 */
	ImageDetailFragment.OnPhotoClickListener photoClickListener = new ImageDetailFragment.OnPhotoClickListener() {
		@Override
		public void onClick() {
			onBackPressed();
		}
	};

	/**
	 * 显示当前图片标题和描述
	 */
	private void showCurrentImageInfo() {
		// 触摸点击事件
		((ImageDetailFragment) fragmentList.get(currentIndex))
				.setOnPhotoClickListener(photoClickListener);

		// Indicator is 1-based, e.g. index 2 of 5 pages gives 3 and 5; the click listener is
		// attached again on each page change, so tapping the shown image goes back.
		String text = getString(R.string.viewpager_indicator,
				currentIndex + 1, mPager.getAdapter().getCount());
		indicator.setText(text);

	}

	/**
	 * 初始化点击事件
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 编辑操作
			case R.id.tiv_title_bar_right:
				operate();
				break;
			}
		}
	};

	/**
	 * 编辑操作
	 */
	private void operate() {
		switch (operateType) {
		case 1:
		case 4:
			// 如果仅显示删除操作
			deletePhotoByID();
			break;
		case 2:
			// 如果仅显示保存操作
			saveImage();
			break;
		case 3:
			// 如果显示全部操作
			if (morePopup == null) {
				// Built lazily at half the screen width and 45 dip per item (2 items give 90 dip);
				// it is reused until an item click dismisses it.
				morePopup = new MyPopupWindow(this, popupList, popupItemClick,
						ScreenUtils.getScreenWidth(this) / 2,
						DisplayUtil.dip(this, popupList.size() * 45), 0);
			}

			morePopup.showAtLocation(operateBtn, Gravity.NO_GRAVITY,
					ScreenUtils.getScreenWidth(this) / 2
							- DisplayUtil.dip(this, 15.0F),
					operateBtn.getHeight() + ScreenUtils.getStatusHeight(this));
			break;

		default:
			break;
		}

	}

	/**
	 * 更多选项点击事件
	 */
	private AdapterView.OnItemClickListener popupItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				// 保存图片
				saveImage();
				break;
			case 1:
				// 删除图片
				deletePhotoByID();
				break;
			}

			if (morePopup != null) {
				morePopup.dismiss();
				// Nulled so the next operate call builds a fresh popup.
				morePopup = null;
			}
		}
	};

	/**
	 * 保存图片操作
	 */
	public void saveImage() {
		// Saving needs the image fully loaded, since the file is read from the loader's disk
		// cache.
		int imageLoadState = ((ImageDetailFragment) fragmentList
				.get(currentIndex)).getImageLoadState();
		// 加载状态：0加载中，1加载失败，2加载成功
		if (imageLoadState != 2) {
			// 图片未加载成功
			String hint = "图片加载中，请耐心等待";
			// Any state other than 1 keeps the loading hint, e.g. 0 while still loading.
			switch (imageLoadState) {
			case 1:
				hint = "加载图片失败";
				break;
			}

			toast(hint);
			return;
		}

		((ImageDetailFragment) fragmentList.get(currentIndex))
				.setProgressBarShow(true);
		File imageFile = ImageLoader.getInstance().getDiskCache()
				.get(imageInfoList.get(currentIndex).getImageUrl());
		// The output name swaps ".0" for ".jpg", e.g. a cached "abc.0" becomes "abc.jpg";
		// copyfile's returned message is then shown as a toast.
		File outputFile = new File(PathUtils.getInstance().getPhotoDir(),
				imageFile.getName().replace(".0", ".jpg"));
		Log.d("ImagePagerActivity", imageFile.toString());
		String backMsg = PathUtils.getInstance().copyfile(this, imageFile,
				outputFile, false);

		Toast.makeText(this, backMsg, Toast.LENGTH_SHORT).show();
		((ImageDetailFragment) fragmentList.get(currentIndex))
				.setProgressBarShow(false);
	}

	/**
	 * 删除当前图片
	 */
	private void deletePhotoByID() {
		// Mode 4 removes the entry at once, without confirmation or a network call.
		if (operateType == 4) {
			// 本地删除
			refreshInfo();
		} else {
			SysAlertDialog.showAlertDialog(ImagePagerActivity.this, "温馨提示",
					"确定删除当前图片！", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							SysAlertDialog.showLoadingDialog(ImagePagerActivity.this,
									"正在删除中，请稍后...");
							// The id is read when the user confirms, so it belongs to the page
							// shown at that moment.
							String   imageLoadId = imageInfoList.get(currentIndex)
									.getStrId();
							// A remote delete is sent only when launched with
							// MyPhotosActivity.ACTION; request code 1042 matches the case in
							// onSuccess, and both callbacks close the loading dialog.
							if (MyPhotosActivity.ACTION.equals(action)) {
								// 如果是我的相册，则删除指定数据
								userInfoManages.deleteUserPhotos(
										1042,
										UserUtils.getInstance().userLoginId(
												ImagePagerActivity.this), imageLoadId);
							} else {
								SysAlertDialog.cancelLoadingDialog();
								toast("删除失败");
							}
						}
					}, "取消", null);
		}

	}

	// 刷新界面数据
	private void refreshInfo() {
		// Removes the same index from both lists to keep them parallel.
		isUpdate = true;
		imageInfoList.remove(currentIndex);
		fragmentList.remove(currentIndex);
		// Because getItemPosition returns POSITION_NONE, this rebuilds every page instead of
		// leaving the removed fragment on screen.
		mAdapter.notifyDataSetChanged();

		// Removing the last image leaves the page through onBackPressed, which reports isUpdate as
		// true.
		if (mAdapter.getCount() <= 0) {
			onBackPressed();
		} else {
			// currentIndex is left unchanged and now refers to the following image, e.g. deleting
			// index 0 of 3 shows 1 and 2.
			String text = getString(R.string.viewpager_indicator,
					currentIndex + 1, mPager.getAdapter().getCount());
			indicator.setText(text);
		}
	}

	@Override
	public void onBackPressed() {
		// back runs before super so the result is set before the activity finishes.
		back();
		super.onBackPressed();
	}

	private void back() {
		// The launching intent itself is returned, so the caller gets its own extras back plus the
		// ones added here.
		Intent data = getIntent();
		
		if (operateType == 4) {
			ArrayList<String> imageUrls = new ArrayList<>();
			for (ExtraLargeImageInfoModel image : imageInfoList) {
				if (image.getImageUrl().startsWith("file://")) {
					imageUrls.add(image.getImageUrl().replace("file://", ""));
				}
			}

			// Replaces the incoming serializable "image_info" with a plain string list under the
			// same key.
			data.putStringArrayListExtra("image_info", imageUrls);
		}


		data.putExtra("isUpdate", isUpdate);
		setResult(RESULT_OK, data);
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		ArrayList<Fragment> fragmentList;

		public ImagePagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public int getCount() {
			return fragmentList != null ? fragmentList.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList != null ? fragmentList.get(position) : null;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-request every page on
			// notifyDataSetChanged, which refreshInfo needs after a removal.
			return POSITION_NONE;
		}
	}

	/*****************************************************************************************
	 * <p>
	 * 初始化Http服务
	 * </p>
	 */
	private void initHttpData() {
		// The callback and the manager are created once; initlize binds them to this activity.
		if (httpRequestCallback == null) {
			httpRequestCallback = new OnHttpRequestCallback() {

				@Override
				public void onSuccess(int requestCode, Object response) {
					SysAlertDialog.cancelLoadingDialog();

					switch (requestCode) {
					// 删除相册图片
					case 1042:

						// A successful remote delete updates the lists and pager the same way a
						// local delete does.
						refreshInfo();

						break;

					}

				}

				@Override
				public void onProgress(int rate, int fileSize) {

				}

				@Override
				public void onFailure(int requestCode, Object error) {

					SysAlertDialog.cancelLoadingDialog();
					// On failure the loading dialog is closed and the error's text is shown as a
					// toast.
					toast(error.toString());

				}
			};

		}
		if (userInfoManages == null) {
			userInfoManages = new UserInfoManages();
		}

		userInfoManages.initlize(ImagePagerActivity.this,
				httpRequestCallback);
	}

}
