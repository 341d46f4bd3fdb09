/*
 * Shows the dynamics related to the signed-in user in a pull-to-refresh list, loaded page by page
 * through ClassCircleInfoManages. onCreate builds two image fetchers, wires the list and adapter,
 * registers the page listener and starts the first load. After that it resets the user's
 * new-dynamic-message counter to 0. onGetItem buffers loaded items in the listener, and
 * onGetPageFinish moves them into the adapter. m_bListViewRefreshing stops refresh and next-page
 * requests from being sent while a load started by loadInfoItems is in flight.
 */
package com.xy.gl.activity.class_circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.adapter.class_circle.RelateDynamicAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.model.class_circle.RelatedDynamicInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.utils.Utils;

import java.util.ArrayList;

/**
 * 与我相关的动态列表界面
 */
public class RelatedDynamicActivity extends BaseActivity {

	/**
	 * Both fetchers share one cache params object and are passed to the adapter in this order,
	 * avatar first.
	 */
	private HttpImageFetcher m_headThumbnail, m_imageThumbnail;
	// 列表刷新控件
	private PullToRefreshListView m_lvRefreshList;

	private LinearLayout m_llListLoading;
	private TextView m_tvListInfoHint;

	// 方面接口类
	private ClassCircleInfoManages circleManages;
	// 页面数据加载监听器
	private OnListInfoItemLoadListener mListItemLoadListener;
	// 适配器
	private RelateDynamicAdapter dynamicAdapter;
	
	/**
	 * Filled from UserUtils in initData and reused by each list request in loadInfoItems. It stays
	 * empty when no user is logged in, and then nothing is loaded.
	 */
	private String UserID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mPageName = "与我相关动态";
		setContentView(R.layout.activity_related_dynamic);
		
		initImageFetcher();
		initView();
		// Runs after initView has started the first load, so the counter is cleared as soon as the
		// screen opens, whether or not the load succeeds.
		UserUtils.getInstance().setDynamicNewMsg(0);
	}
	
	@Override
	public void onPause() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		
		if (m_imageThumbnail != null) {
			m_imageThumbnail.setExitTasksEarly(true);
			m_imageThumbnail.flushCache();
		}
		
		if (dynamicAdapter != null) {
			// Stops any voice clip the adapter is playing when the screen goes to the background.
			dynamicAdapter.pauseVoice();
		}
		
		super.onPause();
	}

	@Override
	public void onResume() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(false);
		}
		if (m_imageThumbnail != null) {
			m_imageThumbnail.setExitTasksEarly(false);
		}

		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (m_headThumbnail != null) {
			m_headThumbnail.cleanUpCache();
			// The fetchers and the adapter are set to null after cleanup; onPause and onResume
			// check for null before using them.
			m_headThumbnail = null;
		}
		
		if (m_imageThumbnail != null) {
			m_imageThumbnail.cleanUpCache();
			m_imageThumbnail = null;
		}
		
		if (dynamicAdapter != null) {
			dynamicAdapter.clearAllItems();
			dynamicAdapter = null;
		}

		super.onDestroy();
	}

	/*
	 * 功能：初始化缓存组件
	 */
	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				"http_photo_thumbnails");
		cacheParams.setMemCacheSizePercent(0.1f); // 内存缓存占应用内存的 10%
		m_headThumbnail = new HttpImageFetcher(this, 88, 88); // 设置图片尺寸
		m_headThumbnail.setLoadingImage(R.mipmap.default_head); // 设置默认图片
		m_headThumbnail.addImageCache(this, cacheParams); // 加载图片存储类
		
		m_imageThumbnail = new HttpImageFetcher(RelatedDynamicActivity.this, 160,160);
		m_imageThumbnail.addImageCache(this, cacheParams);
	}

	private void initView() {
		setBackIcon();
		
		setTitle("与我相关");

		m_llListLoading = (LinearLayout) findViewById(R.id.ll_dynamic_message_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);

		// 列表控件
		m_lvRefreshList = (PullToRefreshListView) findViewById(R.id.prlv_dynamic_message_list);
		m_lvRefreshList.setOnScrollListener(scrollListener);
		m_lvRefreshList.setOnRefreshListener(refreshListener2);

		// 初始化列表的适配器
		ImageResizer[] imageResizes = new ImageResizer[] { m_headThumbnail, m_imageThumbnail };
		dynamicAdapter = new RelateDynamicAdapter(this, imageResizes);

		m_lvRefreshList.setAdapter(dynamicAdapter);

		// 初始化列表的回调数据
		initListHttpData();
		initData();
	}

	/*
	 * 功能：初始化数据
	 */
	private void initData() {
		// An optional "title" extra replaces the default title when it is non-empty.
		String title=getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			setTitle(title);
		}
		this.UserID=UserUtils.getInstance().userLoginId(this);
		// Without a logged-in user id, the method returns before showing the loading view or
		// sending a request, so the list stays empty.
		if(TextUtils.isEmpty(UserID)){
			return;
		}
		m_llListLoading.setVisibility(View.VISIBLE);
		m_tvListInfoHint.setVisibility(View.GONE);
		loadInfoItems(true);
	}

	private boolean m_bListViewRefreshing;

	/*
	 * 功能：加载列表信息内容，bRefresh 为 true 时直接请求数据，否则延迟触发列表的下拉刷新
	 */
	private void loadInfoItems(boolean bRefresh) {

		if (!bRefresh) {
			// 如果是初始化加载
			m_lvRefreshList.postDelayed(new Runnable() {
				public void run() {					
					m_lvRefreshList.setRefreshing();
				}
			}, 500L);
			

		} else {
			// 如果是刷新加载，首先判断列表是否在刷新中
			if (m_bListViewRefreshing) {
				// 列表在刷新中
				m_lvRefreshList.post(new Runnable() {
					@Override
					public void run() {
						// 停止刷新
						m_lvRefreshList.onRefreshComplete();
					}
				});
			} else {
				// Cleared only in onGetPageFinish or onError, so until one of them runs, further
				// pull-downs only close their spinner.
				m_bListViewRefreshing = true;
				// circleManages is created in initListHttpData, which initView calls before
				// initData, so the request with task ID 1350 is normally sent.
				if (circleManages != null) {
					//获取与我相关动态列表
					circleManages.startGetRelatedDynamicLists(1350,UserID);
				}
			}
		}
	}

	/*
	 * 功能：初始化列表以及动态加载数据的 UI 更新接口
	 */
	private void initListHttpData() {

		if (mListItemLoadListener == null) {
			mListItemLoadListener = new OnListInfoItemLoadListener() {

				// 定义数据装载容器
				private ArrayList<RelatedDynamicInfoModel> relatedDynamicInfoList;

				// 开始加载数据
				public void onGetPageStart() {
				}

				// 结束加载数据
				public void onGetPageFinish(boolean bClearAll) {
					// 停止刷新
					m_bListViewRefreshing = false;
					m_lvRefreshList.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.GONE);

					// 绑定数据
					if (dynamicAdapter != null) {

						// When bClearAll is set, the shown items are dropped before the buffered
						// page is added; otherwise the page is appended.
						if (bClearAll) {
							dynamicAdapter.clearAllItems();
						}

						if (relatedDynamicInfoList != null) {
							// The buffer is emptied right after being handed over, so the next
							// page starts from an empty buffer.
							dynamicAdapter.addAllItems(relatedDynamicInfoList, true);
							relatedDynamicInfoList.clear();
						}

						// With a page size of 10, a count of 10 or more turns on pull-up paging
						// (BOTH), and fewer leaves only pull-down.
						m_lvRefreshList.setMode(dynamicAdapter.getCount() >= circleManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
						if (dynamicAdapter.getCount() <= 0) {
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText("还没有收到动态消息");
						}
					}

				}

				// 加载每一项数据
				public void onGetItem(Object result) {	
					RelatedDynamicInfoModel relatedDynamicInfo = (RelatedDynamicInfoModel) result;
					// The buffer is created on the first item of a page, so a page with no items
					// leaves it null and onGetPageFinish adds nothing.
					if (relatedDynamicInfoList == null) relatedDynamicInfoList = new ArrayList<RelatedDynamicInfoModel>();
					relatedDynamicInfoList.add(relatedDynamicInfo);
				}

				// 加载错误接口
				public void onError(boolean bClearAll, int errCode, String errMsg) {
					// 停止刷新
					m_bListViewRefreshing = false;
					m_lvRefreshList.onRefreshComplete();
					if (bClearAll) dynamicAdapter.clearAllItems();

					if (relatedDynamicInfoList != null) {
						relatedDynamicInfoList.clear();
						// The buffer is dropped so a partly received page is never shown;
						// onGetItem recreates it for the next page.
						relatedDynamicInfoList = null;
					}
					
					// 如果当前数据没有加载出来，则不允许往上滑动
					m_lvRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					// When checkNetworkInfo returns 0, the hint asks for a pull-down. Otherwise
					// the no-content hint is shown and errMsg is toasted.
					if (Utils.checkNetworkInfo(RelatedDynamicActivity.this) == 0) {
						m_tvListInfoHint.setText(getString(R.string.not_network_pull_down_hint));
					} else {
						m_tvListInfoHint.setText(getString(R.string.not_content));
						toast(errMsg);		
					}

				}
			};
		}
		
		// The same instance later serves nextPage and getPageSize for the refresh listener and
		// onGetPageFinish.
		if (circleManages == null) circleManages = new ClassCircleInfoManages();

		circleManages.initlizePage(this, mListItemLoadListener);

	}

	// 定义列表的刷新事件
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadInfoItems(true); // 下拉刷新
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page is requested only while no load started by loadInfoItems is in flight.
			if (!m_bListViewRefreshing) circleManages.nextPage(); // 上划加载更多
		}
	};

	// 定义列表滚动接口
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses only during a fling on versions before Ice Cream Sandwich; any
			// other scroll state resumes it.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && !Utils.hasIceCreamSandwich()) {
				m_headThumbnail.setPauseWork(true);
				m_imageThumbnail.setPauseWork(true);
			} else {
				m_headThumbnail.setPauseWork(false);
				m_imageThumbnail.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
}
