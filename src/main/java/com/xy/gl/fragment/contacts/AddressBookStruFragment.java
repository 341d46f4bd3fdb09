/*
 * Shows the members of one department in a list inside a pull-to-refresh scroll view, fetched
 * through UserInfoManages with request code 2400. loadContacts stores a non-empty department ID
 * and starts a load, whose reply reaches requestCallback; the callback fills the adapter or shows
 * a hint and clears m_bListViewRefreshing, the flag that stops a second request while one is in
 * flight. An HttpImageFetcher for member heads is handed to the adapter, paused on fling and in
 * onPause, and cleaned up on destroy. onCreate must build the fetcher before initView, because the
 * adapter receives it there.
 */
package com.xy.gl.fragment.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.adapter.contacts.AddressBookStruAdpater;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.utils.Utils;

import java.util.ArrayList;

public class AddressBookStruFragment extends BaseFragment {
	
	private PullToRefreshScrollView m_struScrollView;
	private LinearLayout m_llListLoading;
	private TextView m_tvListInfoHint;
	private ListView m_MeAddBookLv;
	private AddressBookStruAdpater m_MABEAdpater;
	private UserInfoManages userManages;
	private OnHttpRequestCallback requestCallback;
	/**
	 * Last non-null list from a successful load, null before one; the page fragment passes it to
	 * search, and it is the same list given to the adapter.
	 */
	private ArrayList<UserInfoModel> userStruList;
	private boolean m_bListViewRefreshing;
	/**
	 * Current department; while empty no request is made, until loadContacts or the user's profile
	 * supplies a non-empty ID.
	 */
	private String DeptID = "";
	
	public ArrayList<UserInfoModel> getUserStruList() {
		return userStruList;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFragmentContentView(R.layout.fragment_contacts_address_book_stru);
		initImageFetcher();//创建缓存文件，只创建一次
		initView();
	}

	private HttpImageFetcher m_headThumbnail;
	
	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),"http_video_thumbnail");
		cacheParams.setMemCacheSizePercent(0.1f);
		m_headThumbnail = new HttpImageFetcher(getActivity(), 512, 288);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(getActivity(), cacheParams);
	}

	@Override
	public void onPause() {
		if (m_headThumbnail != null) {
			// While paused the fetcher has setExitTasksEarly(true) and its cache is flushed;
			// onResume sets the flag back to false.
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
			m_headThumbnail.cleanUpCache();
			m_headThumbnail = null;
		}
		if (m_MABEAdpater != null) {
			m_MABEAdpater.clearAllItems();
			// With the adapter nulled, a reply arriving after destroy returns from onSuccess
			// having only cleared the refresh flag.
			m_MABEAdpater = null;
		}
		super.onDestroy();
	}

	private void initView() {
		m_struScrollView = (PullToRefreshScrollView) findViewById(R.id.prsv_address_book_stru);
		m_struScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		m_struScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull always asks for a reload; loadStruListItems(true) only closes the
						// header if a request is already in flight.
						loadStruListItems(true);
					}
				});
		m_MeAddBookLv = (ListView) findViewById(R.id.lv_address_book_stru);
		m_MeAddBookLv.setOnScrollListener(scrollListener);
		m_MABEAdpater = new AddressBookStruAdpater(getActivity(), fontFace,
				m_headThumbnail);
		m_MeAddBookLv.setAdapter(m_MABEAdpater);
		// The hint views must be found before loadContacts below, which toggles them.
		initLoadHintLayout();
		m_MeAddBookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen for the tapped member, with Type 5 and the member's ID,
				// department ID and department name as extras.
				UserInfoModel model = m_MABEAdpater.getItem(position);
				Intent detailIntent = new Intent(mContext,ContactsDetailInfoActivity.class);
				detailIntent.putExtra("Type", 5);
				detailIntent.putExtra("UserID", model.getAli_openim_uid());
				detailIntent.putExtra("DeptID", model.getDeptID());
				detailIntent.putExtra("DeptName", model.getDeptName());
				startActivity(detailIntent);
			}

		});
		// initHttp must run before loadContacts so userManages exists; without it the request
		// branch is skipped and the flag is just cleared.
		initHttp();
		// The signed-in user's own department, when set, is the first one shown; otherwise DeptID
		// stays empty and the no-department hint appears.
		UserInfoModel infoModel = UserUtils.getInstance().getUserInfo(mContext);
		if(infoModel !=null && !TextUtils.isEmpty(infoModel.getDeptID())){
			this.DeptID = infoModel.getDeptID();
		}
		loadContacts(this.DeptID);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses only during a fling when Utils.hasIceCreamSandwich() returns
			// false; every other scroll state resumes it.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					&& !Utils.hasIceCreamSandwich()) {
				m_headThumbnail.setPauseWork(true);
			} else {
				m_headThumbnail.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	public void initLoadHintLayout() {
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the hint retries with the stored department, so after a failure the same
				// one is reloaded; with none stored the same hint returns.
				loadContacts(DeptID);
			}
		});
	}
	
	public void loadContacts(String DeptID){
		// An empty ID leaves the stored department unchanged and only shows the no-department
		// hint.
		if(!TextUtils.isEmpty(DeptID)){
			this.DeptID = DeptID;
			m_llListLoading.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setVisibility(View.GONE);
			loadStruListItems(true);
		}else{
			m_llListLoading.setVisibility(View.GONE);
			m_tvListInfoHint.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setText("暂未指定部门");
		}
	}

	private void loadStruListItems(boolean isDownRefresh) {
		// The false path makes no request and only closes the refresh header after 500 ms.
		if (!isDownRefresh) {
			m_struScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_struScrollView.onRefreshComplete();
				}
			}, 500);
		} else {
			// While a request is in flight, further pulls just close the header. The flag is
			// cleared in onSuccess and onFailure, or at once when no request is made.
			if (m_bListViewRefreshing) {
				m_struScrollView.post(new Runnable() {
					@Override
					public void run() {
						m_struScrollView.onRefreshComplete();
					}
				});
			} else {
				m_bListViewRefreshing = true;
				// Without a manager or a department, no request is made and the flag is cleared.
				if(userManages !=null && !TextUtils.isEmpty(DeptID)){
					userManages.getMyDepartmentList(2400, DeptID, UserUtils.getInstance().userLoginId());
				}else{
					m_bListViewRefreshing = false;
					m_struScrollView.onRefreshComplete();//刷新列表控件
				}
			}
		}
	}

	private void initHttp() {
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int requestCode, Object result) {
					// The flag is cleared before the adapter check so a late reply still lets the
					// next pull start a request.
					m_bListViewRefreshing = false;
					if (m_MABEAdpater == null) {
						return;
					}
					m_struScrollView.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					// A null result shows the "no content" hint without touching the adapter, so
					// the previous items stay listed.
					if (result == null) {
						m_tvListInfoHint.setVisibility(View.VISIBLE);
						m_tvListInfoHint.setText("暂无内容");
						return;
					}
					userStruList = (ArrayList<UserInfoModel>) result;
					// An empty list clears the previous items and shows the "no content" hint.
					if (userStruList != null && userStruList.size() > 0) {
						m_MABEAdpater.clearAllItems();
						m_MABEAdpater.addAllItems(userStruList);
						m_tvListInfoHint.setVisibility(View.GONE);
						m_MeAddBookLv.setVisibility(View.VISIBLE);
					} else {
						m_MABEAdpater.clearAllItems();
						m_tvListInfoHint.setVisibility(View.VISIBLE);
						m_tvListInfoHint.setText("暂无内容");
					}
				}

				@Override
				public void onProgress(int vlfProgress, int vlfAmount) {
					
				}

				@Override
				public void onFailure(int requestCode, Object error) {
					m_bListViewRefreshing = false;
					m_struScrollView.onRefreshComplete();
					// A failure hides the list and shows the error's text as the hint, which can
					// be tapped to retry.
					m_MeAddBookLv.setVisibility(View.GONE);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					m_tvListInfoHint.setText(error.toString());
				}
			};
		}
		if(userManages == null){
			userManages = new UserInfoManages();
		}
		userManages.initlize(getActivity(), requestCallback);
	}

}
