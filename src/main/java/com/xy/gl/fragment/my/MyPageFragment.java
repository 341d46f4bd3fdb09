/*
 * Shows the signed-in user's profile (head thumbnail, name, school) and sends taps on its entries
 * to other screens. onCreate builds the image fetcher, then binds a request callback to a
 * UserInfoManages instance, then finds the views. Each onResume calls loadUserDetails, which
 * either requests the details or shows default values. The callback keeps the response in
 * userInfo, and the head-portrait tap later reads it to open the large-image viewer. The fetcher's
 * early-exit flag is set on pause, cleared on resume, and the fetcher is cleaned up and dropped on
 * destroy.
 */
package com.xy.gl.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.my.AccountSecurityActivity;
import com.xy.gl.activity.my.MyPhotosActivity;
import com.xy.gl.activity.my.PersonalInfoActivity;
import com.xy.gl.activity.my.SoftwareSettingActivity;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.util.UserUtils;

import java.util.ArrayList;

/**
 * 个人界面
 * 
 */
public class MyPageFragment extends BaseFragment {
	private ImageView m_UserImg;
	private TextView m_userName, m_jobSchool;
	private TextView m_PersonalInfo, m_AccountSecurity, m_SoftwareSetting, m_tvMyPhotos;
	private TextView tvShowSettingIsNew;// 设置处显示一个小圆点
	private UserInfoManages userManages;
	private UserInfoModel userInfo;// 当前的用户信息
	
	private HttpImageFetcher m_headThumbnail;

	private OnHttpRequestCallback requestCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentContentView(R.layout.fragment_my_page);

		initImageFetcher();// 初始化图片加载到类
		initHttp();
		initView();
	}
	
	private void initImageFetcher() {
		// The cache is keyed by the name "http_photo_thumbnails", and its memory share is capped
		// at 0.1 as passed to the cache library.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, "http_photo_thumbnails");
		cacheParams.setMemCacheSizePercent(0.1f);

		// Loads are decoded at 88 by 88, and the default head image shows until a load finishes.
		m_headThumbnail = new HttpImageFetcher(mContext, 88, 88);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(mContext, cacheParams);
	}
	
	@Override
	public void onPause() {
		// While paused, pending fetch tasks are told to exit early and the cache is flushed;
		// onResume clears the flag again.
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(false);
		}
		
		// The profile is requested again every time the fragment returns to the foreground, not
		// only on creation.
		loadUserDetails();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		if (m_headThumbnail != null) {
			// The field is nulled after cleanup so the null checks in onPause, onResume and the
			// callback skip the fetcher from then on.
			m_headThumbnail.cleanUpCache();
			m_headThumbnail = null;
		}
		
		super.onDestroy();
	}
	
	private void initView() {
		m_UserImg = (ImageView) findViewById(R.id.my_head_portrait);
		m_userName = (TextView) findViewById(R.id.my_nickname);
		m_jobSchool = (TextView) findViewById(R.id.my_job_school);
		m_PersonalInfo = (TextView) findViewById(R.id.personal_information_text);
		m_tvMyPhotos = (TextView) findViewById(R.id.tv_my_photos);
		m_AccountSecurity = (TextView) findViewById(R.id.account_security);
		LinearLayout m_LlSoftwareSetting = (LinearLayout) findViewById(R.id.ll_software_setting);
		m_SoftwareSetting = (TextView) findViewById(R.id.software_setting_text);
		// 是否显示一个小圆点，查询通过软件更新检测得到的值
		tvShowSettingIsNew = (TextView) findViewById(R.id.tv_show_setting_is_new);
		// The dot's visibility is read from AppConfig once here; setView re-reads the same flag
		// later.
		tvShowSettingIsNew.setVisibility(AppConfig.getInstance().isHaveVersionUpdate()? View.VISIBLE : View.GONE);
		
		m_PersonalInfo.setOnClickListener(clickListener);
		m_tvMyPhotos.setOnClickListener(clickListener);
		m_LlSoftwareSetting.setOnClickListener(clickListener);
		m_AccountSecurity.setOnClickListener(clickListener);
		m_UserImg.setOnClickListener(clickListener);
	}
	
	/*设置检测更新后显示一个小圆点*/
	public void setView() {
		// The null check covers calls made before initView has found the view.
		if(tvShowSettingIsNew !=null)
			tvShowSettingIsNew.setVisibility(AppConfig.getInstance().isHaveVersionUpdate()? View.VISIBLE : View.GONE);
	}
	
	/**
	 * One listener serves all five clickable views and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.my_head_portrait:// 个人头像
				// When not logged in the tap is ignored; userInfo is set only by a successful
				// response, so until one arrives the tap also does nothing.
				if (!UserUtils.getInstance().userIsLogin(mContext)) {
					return;
				} 
				// 查看大图
				if (userInfo == null || TextUtils.isEmpty(userInfo.getHeadImagePath()))
					return;
				
				// A one-item list with index 0 makes the pager open directly on the head image.
				ArrayList<ExtraLargeImageInfoModel> imageInfos = new ArrayList<ExtraLargeImageInfoModel>();
				imageInfos.add(new ExtraLargeImageInfoModel(0, userInfo.getHeadImagePath()));
				
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				intent.putExtra("operate_type", 2);// 表示头像大图显示
				intent.putExtra("image_info", imageInfos);
				intent.putExtra("image_current_index", 0);
				startActivity(intent);
				break;

			case R.id.personal_information_text:// 个人资料
				startActivity(new Intent(mContext, PersonalInfoActivity.class));
				break;

			case R.id.account_security:// 账户安全
				// Only this entry, like the head portrait, checks login first; personal info,
				// settings and photos open either way.
				if (!UserUtils.getInstance().userIsLogin(mContext)) {
					return;
				}
				startActivity(new Intent(mContext, AccountSecurityActivity.class));
				break;

			case R.id.ll_software_setting:// 软件设置
				startActivity(new Intent(mContext, SoftwareSettingActivity.class));
				break;

			case R.id.tv_my_photos:// 我的图片
				// The logged-in user's id is passed under the key "UserID" for the photos screen.
				startActivity(new Intent(mContext, MyPhotosActivity.class).putExtra("UserID", UserUtils.getInstance().userLoginId(getContext())));
				break;
			}
		}
	};
	
	// 加载用户详细信息
	private  void loadUserDetails() {
		if (UserUtils.getInstance().userIsLogin()) {
			// The request only goes out if initHttp has created the manager; the reply arrives in
			// requestCallback.
			if (userManages != null) {
				userManages.getUserDetails(1151, AppConfig.getInstance().getUserId(), AppConfig.getInstance().getUserId());
			}
		} else {
			// 用户未登录成功,默认显示信息
			m_UserImg.setImageResource(R.mipmap.default_head);
			m_userName.setText("未登录");
		}
	}
	
	private void initHttp() {
		// The callback and manager are created only once, but initlize runs on every call and
		// binds the manager to this context and callback.
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {
				@Override
				public void onSuccess(int requestCode, Object result) {
					// A null result ends here; otherwise the model is stored through UserUtils
					// before the views are filled.
					userInfo = (UserInfoModel) result;
					if (userInfo == null) return;

					UserUtils.getInstance().setUserInfo(mContext, userInfo);
					
					if (m_headThumbnail != null && !TextUtils.isEmpty(userInfo.getHeadImagePath())) {
						m_headThumbnail.loadImage(userInfo.getHeadImagePath(), m_UserImg);
					}
					// An empty name falls back to "无名称" and an empty school to blank text.
					m_userName.setText(TextUtils.isEmpty(userInfo.getUserName()) ? "无名称" : userInfo.getUserName());
					m_jobSchool.setText(TextUtils.isEmpty(userInfo.getSchoolName()) ? "" : userInfo.getSchoolName());
				}
				@Override
				public void onFailure(int requestCode, Object result) { }
				@Override
				public void onProgress(int current, int count) { }
			};
		}

		if (userManages == null)
			userManages = new UserInfoManages();

		userManages.initlize(mContext, requestCallback);
	}
}
