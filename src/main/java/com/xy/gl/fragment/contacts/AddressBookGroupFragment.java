/*
 * Shows the signed-in user's discussion groups in a pull-to-refresh list and opens a RongIM group
 * chat when one is tapped. onCreate sets up the image fetcher, then the HTTP callback, then the
 * views, which start the first load. Each load sends request 2500 through UserInfoManages. The
 * shared callback hides the loading view and shows either the groups or a hint.
 * m_bListViewRefreshing stops a second request from starting while one is pending.
 */
package com.xy.gl.fragment.contacts;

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
import com.xy.gl.adapter.contacts.AddressBookGroupAdpater;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.GroupInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.utils.Utils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/**
 * 通讯录 讨论组 Fragment
 * 
 */
public class AddressBookGroupFragment extends BaseFragment{
	private PullToRefreshScrollView m_groupScrollView;
	private ListView m_MeAddBookElv;
	private AddressBookGroupAdpater m_MABEAdpater;
	private boolean m_bListViewRefreshing;
	private HttpImageFetcher m_headThumbnail;
	private LinearLayout m_llListLoading;
	private TextView m_tvListInfoHint;
	private OnHttpRequestCallback requestCallback;
	private UserInfoManages userManages;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentContentView(R.layout.fragment_contacts_address_book_group);
		
		// initHttp must precede initView, because initView ends by calling loadContacts, which
		// sends nothing while userManages is null.
		initImageFetcher();
		initHttp();
		initView();
	}

	/**
	 * 初始化图片获取优化器
	 */
	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "http_video_thumbnail");
		cacheParams.setMemCacheSizePercent(0.1f);
		m_headThumbnail = new HttpImageFetcher(getActivity(), 512, 288);
		m_headThumbnail.setLoadingImage(R.mipmap.default_group_head);
		m_headThumbnail.addImageCache(getActivity(), cacheParams);
	}
	
	@Override
	public void onPause() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}

		super.onPause();
	}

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

		super.onDestroy();
	}
	
	private void initView(){
		m_groupScrollView = (PullToRefreshScrollView) findViewById(R.id.prsv_address_book_group);
		m_groupScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		m_groupScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 获取群聊列表
				loadGroupListItems(true);
			}
		});
		
		m_MeAddBookElv = (ListView) findViewById(R.id.address_book_group_lv);
		m_MeAddBookElv.setOnScrollListener(scrollListener);
		// The adapter receives the fetcher created just before, which loads group avatars with
		// default_group_head as the placeholder.
		m_MABEAdpater = new AddressBookGroupAdpater(getActivity(), m_headThumbnail);
		m_MeAddBookElv.setAdapter(m_MABEAdpater);
		m_MeAddBookElv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chat opens with the group's TID, and with "讨论组聊天" as the title when the
				// group name is empty.
				GroupInfoModel model = m_MABEAdpater.getItem(position);
				// 如果融云实例为空，则直接返回
				if (RongIM.getInstance() == null)
					return;
				// 开启群组聊天界面
				RongIM.getInstance().startGroupChat(getActivity(), model.getTID(),
						(TextUtils.isEmpty(model.getName())) ? "讨论组聊天" : model.getName());
			}
		});
		initLoadHintLayout();
		// The hint views are looked up first because loadContacts changes their visibility.
		loadContacts();
	}
	
	/**
	 * 初始化加载提示控件
	 */
	public void initLoadHintLayout() {
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadContacts();
			}
		});
	}
	
	/**
	 * 加载讨论组
	 */
	public void loadContacts() {
		// Shows only the loading view until the callback decides between the list and the hint.
		m_MeAddBookElv.setVisibility(View.GONE);
		m_llListLoading.setVisibility(View.VISIBLE);
		m_tvListInfoHint.setVisibility(View.GONE);
		loadGroupListItems(true);
	}

	
	/**
	 * 获取讨论组列表
	 * 
	 * @param bFirst 为 false 时只结束下拉刷新
	 */
	public void loadGroupListItems(boolean bFirst) {
		// With bFirst false no request is sent; the refresh indicator is just closed after a 500
		// ms delay.
		if (!bFirst) {
			m_groupScrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					m_groupScrollView.onRefreshComplete();
				}
			}, 500);
		} else {
			// A request is already pending, so this pull only closes the indicator, posted to the
			// view's queue.
			if (m_bListViewRefreshing) {
				m_groupScrollView.post(new Runnable() {

					@Override
					public void run() {
						m_groupScrollView.onRefreshComplete();
					}
				});
			} else {
				// The flag is set before the request is sent and cleared in both onSuccess and
				// onFailure.
				m_bListViewRefreshing = true;
				if (userManages != null) {
					userManages.getGroupList(2500, UserUtils.getInstance().userLoginId());
				}
				
			}
		}
	}
	
	
	/**
	 * 消息返回
	 */
	private void initHttp() {
		if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {

				@Override
				public void onSuccess(int requestCode, Object resultObject) {
						// The request code is not checked, because this fragment only sends
						// request 2500.
						m_bListViewRefreshing = false;
						m_groupScrollView.onRefreshComplete();
						m_llListLoading.setVisibility(View.GONE);
						if (resultObject == null) {
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText("暂无内容");
						} else {
							ArrayList<GroupInfoModel> imagesList = (ArrayList<GroupInfoModel>) resultObject;
							// An empty list shows the no-content hint.
							if (imagesList != null && imagesList.size() > 0) {
								// Returned groups are passed to addAllItems; the adapter is not
								// cleared first.
								m_MABEAdpater.addAllItems(imagesList);
								m_tvListInfoHint.setVisibility(View.GONE);
								m_MeAddBookElv.setVisibility(View.VISIBLE);
							} else {
								m_tvListInfoHint.setVisibility(View.VISIBLE);
								m_tvListInfoHint.setText("暂无内容");
							}
						}
				}

				@Override
				public void onProgress(int progress, int max) {

				}

				@Override
				public void onFailure(int requestCode, Object errorMsg) {
					// Any failure hides the list and shows the hint text. The network hint appears
					// when Utils.checkNetworkInfo returns 0, otherwise the no-content text.
					m_bListViewRefreshing = false;
					m_groupScrollView.onRefreshComplete();
					m_MeAddBookElv.setVisibility(View.GONE);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					if (Utils.checkNetworkInfo(mContext) == 0) {
						m_tvListInfoHint.setText(getString(R.string.not_network_onclick_hint));
					} else {
						m_tvListInfoHint.setText(getString(R.string.not_content));
					}
				}

			};
		}
		if (userManages == null) {
			userManages = new UserInfoManages();
		}
		// The callback and manager are created only once; initlize binds them to the current
		// activity.
		userManages.initlize(getActivity(), requestCallback);
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
			// Image loading pauses only while flinging and only when Utils.hasIceCreamSandwich()
			// returns false; any other state resumes it.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && !Utils.hasIceCreamSandwich()) {
				m_headThumbnail.setPauseWork(true);
			} else {
				m_headThumbnail.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	
}
