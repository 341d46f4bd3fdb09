/*
 * Shows the signed-in user's own themes in a pull-to-refresh list and lets a long press delete
 * one. One ClassCircleInfoManages instance carries two callbacks. The paged-list listener from
 * initHttpData buffers items between onGetPageStart and onGetPageFinish, then hands them to the
 * adapter. The request callback from initHttp handles the delete result. m_bListViewRefreshing is
 * set when a list request starts and cleared by the list callbacks, and refreshes and next-page
 * requests are skipped while it is set. isUpdate records that a delete or a returned result with
 * request code 124 changed the data, so leaving by Back reports RESULT_OK.
 */
package com.xy.gl.activity.class_circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.xy.gl.adapter.class_circle.ThemeListAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.Utils;

import java.util.ArrayList;

public class MyThemeListActivity extends BaseActivity {

	/**
	 * The fetchers load at different target sizes, 120x120 for avatars and 512x288 for photos, and
	 * are passed to the adapter in that order. Both are attached to the same cache params object.
	 */
	private HttpImageFetcher m_headThumbnail, m_photoThumbnail;
	private PullToRefreshListView m_lvThemeInfoList;
	private LinearLayout m_llListLoading;
	private TextView m_tvListInfoHint;

	private ClassCircleInfoManages circleManages;
	// 页面数据加载监听器
	private OnListInfoItemLoadListener mThemeInfosItemLoadListener;
	private ThemeListAdapter themeListAdapter;
	/**
	 * Set after a successful delete or a returned edit with request code 124, and read only in
	 * onBackPressed to decide whether to report RESULT_OK.
	 */
	private boolean isUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_my_theme_list);

		mPageName = "我的主题界面";
		
		// The fetchers must exist before initView, because initView hands them to the adapter and
		// the scroll listener calls them without null checks.
		initImageFetcher();
		initView();
	}

	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
		cacheParams.setMemCacheSizePercent(0.2f);
		
		m_headThumbnail = new HttpImageFetcher(this, 120, 120);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(this, cacheParams);
		
		m_photoThumbnail = new HttpImageFetcher(this, 512, 288);
		m_photoThumbnail.addImageCache(this, cacheParams);
	}
	
	@Override
	public void onPause() {
		if (m_headThumbnail != null) {
			// Lets pending image loads stop early while the screen is hidden and flushes the
			// cache; onResume turns early exit off again.
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		if (m_photoThumbnail != null) {
			m_photoThumbnail.setExitTasksEarly(true);
			m_photoThumbnail.flushCache();
		}
		
		if (themeListAdapter != null) {
			// Stops any voice clip the adapter is playing once the screen leaves the foreground.
			themeListAdapter.pauseVoice();
		}
		
		super.onPause();
	}

	@Override
	public void onResume() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(false);
		}
		if (m_photoThumbnail != null) {
			m_photoThumbnail.setExitTasksEarly(false);
		}
		
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (m_headThumbnail != null) m_headThumbnail.cleanUpCache();
		if (m_photoThumbnail != null) m_photoThumbnail.cleanUpCache();

		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if (isUpdate) {
			// The launching intent is handed back with RESULT_OK only when the list changed;
			// otherwise no result is set here.
			setResult(RESULT_OK, getIntent());
		}
		
		super.onBackPressed();
	}
	
	private void initView() {
		setBackIcon();
		
		setTitle("我的主题");

		m_llListLoading = (LinearLayout) findViewById(R.id.ll_my_theme_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		// Tapping the hint text retries the whole load, which also re-checks the login.
		m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
		// 列表控件
		m_lvThemeInfoList = (PullToRefreshListView) findViewById(R.id.prlv_my_theme_list);

		m_lvThemeInfoList.setOnRefreshListener(refreshListener2);
		m_lvThemeInfoList.setOnScrollListener(scrollListener);

		// 初始化列表的适配器
		ImageResizer[] imageResizes = new ImageResizer[] { m_headThumbnail, m_photoThumbnail };
		themeListAdapter = new ThemeListAdapter(this, imageResizes);
		m_lvThemeInfoList.setAdapter(themeListAdapter);
		
		themeListAdapter.setOnItemLongClickListener(new ThemeListAdapter.OnItemLongClickListener() {
			
			@Override
			public void onItemLongClick(int position) {
				// The model is captured when the dialog opens, so the delete targets the theme
				// that was long-pressed.
				final ThemeInfoModel model = themeListAdapter.getItem(position);
				// The dialog offers a single option, and the which index is ignored. Any click
				// therefore shows the loading dialog and sends the delete with task ID 3017, which
				// onSuccess matches in order to reload the list.
				SysAlertDialog.showSelectDialog(MyThemeListActivity.this, "", new String[] {"删除"}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SysAlertDialog.showLoadingDialog(MyThemeListActivity.this, "正在删除中，请稍后...");
						circleManages.deleteTheme(3017, UserUtils.getInstance().userLoginId(MyThemeListActivity.this), model.getThemeID());
					}
				});
			}
		});

		// Both callbacks must be registered on circleManages before initData, since
		// loadThemeInfoItems only sends a request when circleManages is non-null.
		initHttp();
		initHttpData();
		initData();
	}

	/*
	 * 功能：初始化数据控件
	 */
	private void initData() {
		// Starts from the loading state; without a login it swaps to the hint and sends no
		// request.
		m_llListLoading.setVisibility(View.VISIBLE);
		m_tvListInfoHint.setVisibility(View.GONE);
		if(!UserUtils.getInstance().userIsLogin()){
			m_llListLoading.setVisibility(View.GONE);
			m_tvListInfoHint.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setText("尚未登录");
			return;
		}
		loadThemeInfoItems(true);
	}

	private boolean m_bListViewRefreshing;

	/*
	 * 功能：加载列表数据，bRefresh 为 true 时直接请求数据，否则延迟触发列表的下拉刷新
	 */
	public void loadThemeInfoItems(boolean bRefresh) {
		if (!bRefresh) {
			m_lvThemeInfoList.postDelayed(new Runnable() {
				public void run() {
					// Any refresh still showing is ended before setRefreshing starts a new one.
					if (m_lvThemeInfoList.isRefreshing()) {
						m_lvThemeInfoList.onRefreshComplete();
					}
					m_lvThemeInfoList.setRefreshing();
				}
			}, 500L);
		} else {
			// A request is already in flight, so this call sends nothing and only closes the
			// refresh indicator through a posted runnable; the pending request's callbacks still
			// fill the list.
			if (m_bListViewRefreshing) {
				m_lvThemeInfoList.post(new Runnable() {
					@Override
					public void run() {
						m_lvThemeInfoList.onRefreshComplete();
					}
				});
			} else {
				// Cleared only in onGetPageFinish or onError, so until one of them runs, every
				// further refresh just closes its spinner.
				m_bListViewRefreshing = true;
				if (circleManages != null) {
					// Task ID 3100 starts the list request for this user's themes, and the results
					// arrive through the listener registered in initHttpData.
					circleManages.startGetMyThemeList(3100, UserUtils.getInstance().userLoginId(this));
				}
			}
		}
	}

	/*
	 * 功能：初始化列表的数据回调接口
	 */
	private void initHttpData() {
		if (mThemeInfosItemLoadListener == null) {
			mThemeInfosItemLoadListener = new OnListInfoItemLoadListener() {

				// 定义数据装载容器
				private ArrayList<ThemeInfoModel> m_arrThemeInfoItems;

				// 开始加载数据
				public void onGetPageStart() {
					// Creates and empties the buffer. onGetItem and onError use it without a null
					// check, so they rely on this having run first.
					if (m_arrThemeInfoItems == null) {
						m_arrThemeInfoItems = new ArrayList<ThemeInfoModel>();
					}
					
					if (m_arrThemeInfoItems.size() > 0) {
						m_arrThemeInfoItems.clear();
					}
				}

				// 结束加载数据
				public void onGetPageFinish(boolean bClearAll) {
					// 停止刷新
					m_bListViewRefreshing = false;
					m_lvThemeInfoList.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.GONE);

					if (themeListAdapter != null) {
						// When bClearAll is set, the shown items are replaced; otherwise the
						// buffered page is appended after them.
						if (bClearAll) {
							themeListAdapter.clearAllItems();
						}

						if (m_arrThemeInfoItems != null) {
							// The buffer is not cleared here; the next onGetPageStart empties it.
							themeListAdapter.addAllItems(m_arrThemeInfoItems);
						}

						// Pull-up paging is enabled only when the adapter holds at least one page
						// size of items. With a page size of 10, a count of 7 gives
						// PULL_FROM_START, while 10 or, after two loads, 15 gives BOTH.
						m_lvThemeInfoList.setMode(themeListAdapter.getCount() >= circleManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
						if (themeListAdapter.getCount() <= 0) {
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText("暂无主题内容");
						}

					}
				}

				// 加载每一项数据
				public void onGetItem(Object result) {
					ThemeInfoModel item = (ThemeInfoModel) result;
					m_arrThemeInfoItems.add(item);
				}

				// 加载错误接口
				public void onError(boolean bClearAll, int errCode, String errMsg) {
					// 停止刷新
					m_bListViewRefreshing = false;
					m_lvThemeInfoList.onRefreshComplete();
					if (themeListAdapter != null && bClearAll) {
						themeListAdapter.clearAllItems();
					}
					
					if (m_arrThemeInfoItems.size() > 0) {
						m_arrThemeInfoItems.clear();
					}
					
					// 如果当前数据没有加载出来，则不允许往上滑动
					m_lvThemeInfoList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					// A result of 0 from checkNetworkInfo selects the no-network hint; any other
					// value selects the no-content hint.
					if (Utils.checkNetworkInfo(MyThemeListActivity.this) == 0) {
						m_tvListInfoHint.setText(getString(R.string.not_network_onclick_hint));
					} else {
						m_tvListInfoHint.setText(getString(R.string.not_content));
					}
				}
			};

		}

		if (circleManages == null) {
			circleManages = new ClassCircleInfoManages();
		}

		circleManages.initlizePage(this, mThemeInfosItemLoadListener);
	}

	private OnHttpRequestCallback httpRequestCallback;

	private void initHttp() {
		if (httpRequestCallback == null) {
			httpRequestCallback = new OnHttpRequestCallback() {

				@Override
				public void onSuccess(int taskID, Object result) {
					SysAlertDialog.cancelLoadingDialog();
					// Only task 3017 is handled; success on any other task just closes the loading
					// dialog.
					switch (taskID) {
					case 3017:
						toast(result.toString());
						isUpdate = true;
						loadThemeInfoItems(true);
						break;
					}
				}

				@Override
				public void onFailure(int taskID, Object result) {
					SysAlertDialog.cancelLoadingDialog();
					// Failure on any task closes the loading dialog and toasts the result text,
					// leaving the list as it is.
					toast(result.toString());
				}

				@Override
				public void onProgress(int taskID, int percent) {
				}
			};
		}

		if (circleManages == null) {
			circleManages = new ClassCircleInfoManages();
		}

		circleManages.initlize(this, httpRequestCallback);
	}

	// 定义列表的刷新事件
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 暂停语音
			if (themeListAdapter != null) {
				themeListAdapter.pauseVoice();
			}
			
			// Pull-down reloads through the same guarded path as initData.
			loadThemeInfoItems(true);
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page is requested only when no list load is running.
			if (!m_bListViewRefreshing) circleManages.nextPage();
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image work pauses only during a fling on versions before Ice Cream Sandwich; any
			// other scroll state, including idle, resumes it.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && !Utils.hasIceCreamSandwich()) {
				m_headThumbnail.setPauseWork(true);
				m_photoThumbnail.setPauseWork(true);
			} else {
				m_headThumbnail.setPauseWork(false);
				m_photoThumbnail.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 124 returning RESULT_OK marks the list as changed and reloads it.
		if (resultCode == RESULT_OK && requestCode == 124) {
			isUpdate = true;
			loadThemeInfoItems(true);
		}
	}
}
