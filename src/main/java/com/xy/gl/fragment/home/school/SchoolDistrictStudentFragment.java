/*
 * Shows a campus's current and former students in two grids, both filled from one network
 * response. onCreate builds the image fetcher, then the HTTP callback and manager, then the views,
 * and view setup ends by sending the request. The callback swaps the loading panel for the content
 * panel and gives each grid its own adapter. Both adapters share one thumbnail fetcher, which
 * follows the fragment's pause, resume and destroy.
 */
package com.xy.gl.fragment.home.school;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.adapter.home.school.SchoolDisarictStuAdpater;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.SchoolDistrictManages;
import com.xy.gl.model.work.school.SchoolDistrictListModel;

/*************************************
 * 校区学生记载表
 */
public class SchoolDistrictStudentFragment extends BaseFragment {

	/**
	 * The first grid lists current students and the second former students; each has its own count
	 * label and adapter field (adpater and m_adpater).
	 */
	private GridView m_gvCount,m_gvOldCount;
	private TextView m_count,m_oldCount;
	/**
	 * The thumbnail loader is shared by both grid adapters. It is set in initImageFetcher and
	 * nulled in onDestroy, which is why the lifecycle hooks check it for null.
	 */
	private HttpImageFetcher m_headThumbnail;
	private SchoolDisarictStuAdpater adpater;
	private LinearLayout m_llLoading,m_llContent; 

	private SchoolDistrictManages schoolGradeManages;
	private OnHttpRequestCallback httpRequestCallback;

	private SchoolDisarictStuAdpater m_adpater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentContentView(R.layout.fragment_school_district_student);
		// Order matters here. The fetcher must exist before the callback builds adapters with it.
		// initHttp must also create schoolGradeManages before initView sends the request, or
		// initView's null check skips the request and the loading panel never goes away.
		initImageFetcher();
		initHttp();
		initView();
	}

	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),	"http_video_thumbnail");
		cacheParams.setMemCacheSizePercent(0.1f);
		// Thumbnails are requested at 512 by 288. The cache parameters are attached after
		// construction, so the fetcher works against the named cache with its reduced memory
		// share.
		m_headThumbnail = new HttpImageFetcher(getActivity(), 512,288);
		m_headThumbnail.addImageCache(getActivity(), cacheParams);
	}
	@Override
	public void onPause() {
		if (m_headThumbnail != null) {
			// On pause, pending image tasks are told to exit early and the cache is flushed.
			// onResume switches early exit back off so loading can continue.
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
		super.onResume();
	}
	@Override
	public void onDestroy() {
		if (m_headThumbnail != null) {
			// After the cache is cleaned up the reference is dropped, so any later lifecycle call
			// skips the fetcher.
			m_headThumbnail.cleanUpCache();
			m_headThumbnail = null;
		}
		super.onDestroy();
	}

	private void initView() {
		m_count = (TextView) this.findViewById(R.id.tv_school_district_count);
		m_oldCount = (TextView) this.findViewById(R.id.tv_school_district_old_count);
		m_gvCount = (GridView) this.findViewById(R.id.gv_school_district_stu);
		m_gvOldCount = (GridView) this.findViewById(R.id.gv_school_district_old);
		m_llLoading = (LinearLayout) this.findViewById(R.id.ll_school_district_loading);
		m_llContent = (LinearLayout) this.findViewById(R.id.ll_school_district_context);
		// The loading panel stays visible until a response arrives; a failure hides it and shows the error as a toast.
		m_llLoading.setVisibility(View.VISIBLE);
		m_llContent.setVisibility(View.GONE);

		// This is always true after onCreate, because initHttp runs first. The result comes back
		// through httpRequestCallback.
		if (schoolGradeManages != null) {
			// 获取学生列表
			schoolGradeManages.getSchoolStudentList(23220,"76c7120a-ac09-4841-833a-5e62e4ce6f59");
		}

		m_gvCount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		
		m_gvOldCount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});

	}

	private void initHttp() {
		// The callback and the manager are each created only once. Running initHttp again
		// re-initialises the same manager with the same callback.
		if (httpRequestCallback == null) {
			httpRequestCallback = new OnHttpRequestCallback() {

				@Override
				public void onSuccess(int requestCode, Object result) {
					// A null result returns before the swap, so the loading panel stays visible.
					if (result == null) {
						return;
					}
					// requestCode is not checked, so every success from this manager is read as
					// the campus student list.
					SchoolDistrictListModel model = (SchoolDistrictListModel)result;
					
					// A count of 12 gives the label 在读学员12人. The former-student label is built the
					// same way from getOldCount.
					m_count.setText("在读学员"+model.getCount()+"人");
					
					// Each response builds fresh adapters instead of updating the old ones, and
					// both use the shared thumbnail fetcher.
					adpater = new SchoolDisarictStuAdpater(getActivity(),m_headThumbnail);
					adpater.addAllItems(model.getStuList());
					m_gvCount.setAdapter(adpater);
					
					m_oldCount.setText("曾再读学员"+model.getOldCount()+"人");
					m_adpater = new SchoolDisarictStuAdpater(getActivity(),m_headThumbnail);
					m_adpater.addAllItems(model.getOldStuList());
					m_gvOldCount.setAdapter(m_adpater);
					
					// The content panel appears only after both grids have their adapters.
					m_llContent.setVisibility(View.VISIBLE);
					m_llLoading.setVisibility(View.GONE);
				}

				@Override
				public void onProgress(int requestCode, int progress) {
				}

				@Override
				public void onFailure(int requestCode, Object msg) {
					// The content panel is left gone, so after a failure the screen stays empty
					// apart from the toast.
					m_llLoading.setVisibility(View.GONE);
					toast(msg.toString());
				}

			};
		}

		if (schoolGradeManages == null) {
			schoolGradeManages = new SchoolDistrictManages();
		}
		schoolGradeManages.initlize(getActivity(), httpRequestCallback);
	}
}
