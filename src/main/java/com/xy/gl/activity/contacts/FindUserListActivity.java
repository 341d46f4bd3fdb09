/*
 * Searches users by the keyword in the search box and shows them page by page in a pull-to-refresh
 * list with cached head thumbnails. The search icon, the keyboard's send or enter key and a
 * pull-down all go through loadUserInfoItems(true), which sends request 2001 through
 * UserInfoManages; a pull-up asks the manager for the next page. Results come back through
 * itemLoadListener: onGetPageStart empties the shared userList buffer, onGetItem appends each
 * user, and onGetPageFinish copies the buffer into the adapter. m_bListViewRefreshing stops a
 * second search from starting while one is pending. With USER_TYPE 1, tapping a user returns its
 * ID to the caller; otherwise the user's detail screen opens.
 */
package com.xy.gl.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.adapter.contacts.FindUserListAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.Utils;

import java.util.ArrayList;

/**
 * 类描述：添加好友界面
 */
public class FindUserListActivity extends BaseActivity implements View.OnClickListener {

	private TextImageView m_AddFriendBack,//返回
						 m_AddFriendSearch;//搜索
	private EditText  m_etSearchKey;	//搜索
	private PullToRefreshListView m_prlvAddFriendList;	//信息列表
	private LinearLayout m_llListLoading;	//加载用户信息
	private FindUserListAdpater m_findUserListAdpater;	//适配器
	/** 正在刷新控制标识 **/
	private boolean m_bListViewRefreshing;
	//查询类型
	private int userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_find_userlist);
		//设置默认头像
		initImageFetcher();
		//初始化view
		initView();
		//初始化网络
		initHttp();
		//初始化数据
		initData();
	}
	
	/**
	 * One fetcher, decoding thumbnails at 88 by 88, is shared with the adapter and backed by the
	 * "http_photo_thumbnails" cache.
	 */
	private HttpImageFetcher m_headThumbnail; 
	private void initImageFetcher(){
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
		cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
		m_headThumbnail = new HttpImageFetcher(this, 88, 88);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(this, cacheParams);
	}
	
	@Override
	protected void onPause(){
		if (m_headThumbnail!=null) {
			// While paused, pending loads are told to exit early and the cache is flushed;
			// onResume clears the flag so loading resumes.
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if (m_headThumbnail!=null) {
			m_headThumbnail.setExitTasksEarly(false);
		}
	}
	
	@Override
	protected void onDestroy(){
		if (m_headThumbnail!=null) {
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.cleanUpCache();
			m_headThumbnail = null;
		}
		super.onDestroy();
	}
	
	private void initView(){
		m_AddFriendBack = (TextImageView)findViewById(R.id.message_add_friend_back);
		m_AddFriendSearch = (TextImageView)findViewById(R.id.message_add_friend_search);
		m_etSearchKey = (EditText)findViewById(R.id.et_add_friend_search_key);
		m_prlvAddFriendList = (PullToRefreshListView)findViewById(R.id.prlv_add_friend_list);
		// Starts with both pull directions; onGetPageFinish narrows this once a result page is
		// shorter than a full page.
		m_prlvAddFriendList.setMode(PullToRefreshBase.Mode.BOTH);			//设置刷新和加载模式
		m_prlvAddFriendList.setOnRefreshListener(refreshListener2);	//监听列表刷新
		m_prlvAddFriendList.setOnScrollListener(scrollListener);//添加滚动监听
		m_llListLoading = (LinearLayout)findViewById(R.id.ll_add_friend_load_hint);
		m_llListLoading.setVisibility(View.GONE);						// 提示信息
		m_AddFriendBack.setText("<");
		m_AddFriendSearch.setText(getStr(R.string.search_icon));
		m_AddFriendSearch.setTypeface(fontFace);
		m_AddFriendBack.setTypeface(fontFace);
		m_findUserListAdpater = new FindUserListAdpater(this, m_headThumbnail, fontFace);
		m_prlvAddFriendList.setAdapter(m_findUserListAdpater);
		m_AddFriendBack.setOnClickListener(this);
		m_AddFriendSearch.setOnClickListener(this);
		m_prlvAddFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list reports positions one higher than the adapter's, so 1 is subtracted
				// before looking up the item.
				String userId = m_findUserListAdpater.getItem(position - 1).getUserID();
				if (TextUtils.isEmpty(userId)) {
					toast("当前用户不存在");
					return;
				}
				// USER_TYPE 1 turns the screen into a picker that returns the chosen ID to the
				// caller.
				if (userType == 1) {
					Intent intent = getIntent();
					intent.putExtra("UserID", userId);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent(FindUserListActivity.this, ContactsDetailInfoActivity.class);
					intent.putExtra("UserID", userId);
					startActivity(intent);
				}
			}
		});
		m_etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Reacts to the IME send action or a hardware enter key; returning true consumes
				// the event so the key is not handled again.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (UserUtils.getInstance().userIsLogin(FindUserListActivity.this)) {
						m_llListLoading.setVisibility(View.VISIBLE);
						loadUserInfoItems(true);
					}
					return true;
				}
				return false;
			}
		});
	}
	
	private void initData(){
		Intent intent = getIntent();
		// Missing extra defaults to 0, the browse mode that opens detail screens.
		userType = intent.getIntExtra("USER_TYPE", 0);
	}
	
	/** 刷新事件监听 **/
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadUserInfoItems(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-up is ignored while a search is pending; it does not set the refreshing flag
			// itself.
			if (!m_bListViewRefreshing) {
				userManages.nextPage();
			}
		}
	};

	/** listView滚动监听 **/
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image work pauses during flings only on devices older than Ice Cream Sandwich; any
			// other scroll state resumes it.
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
	

	/** 用户搜索请求结果列表 */
	private ArrayList<UserInfoModel> userList;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_add_friend_back:
			finish();
			break;
		case R.id.message_add_friend_search:
			if (UserUtils.getInstance().userIsLogin(this)) {
				m_llListLoading.setVisibility(View.VISIBLE);
				loadUserInfoItems(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * refresh false only drives the indicator: after 500 ms it ends any refresh shown and shows it
	 * again. refresh true starts a new search unless one is pending.
	 */
	public void loadUserInfoItems(boolean refresh) {
		if (!refresh) {
			m_prlvAddFriendList.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (m_prlvAddFriendList.isRefreshing()) {
						m_prlvAddFriendList.onRefreshComplete();
					}
					m_prlvAddFriendList.setRefreshing();
				}
			}, 500);
		} else {
			if (m_bListViewRefreshing) {
				// A search is already pending, so this pull only stops its own indicator and
				// leaves the first request to finish.
				m_prlvAddFriendList.post(new Runnable() {
					@Override
					public void run() {
						m_prlvAddFriendList.onRefreshComplete();
					}
				});
			} else {
				// 开始请求服务器数据
				m_bListViewRefreshing = true;
				if (userManages != null) {
					// The keyword is trimmed; an empty keyword is still sent.
					String str = m_etSearchKey.getText().toString().trim();
					// The boolean argument is true only in picker mode (USER_TYPE 1).
					userManages.getSearchUserList(2001, userType == 1 ? true : false, str);
				}
			}
		}
	}

	/** 用户列表网络管理 */
	private OnListInfoItemLoadListener itemLoadListener;
	private UserInfoManages userManages;
	
	private void initHttp(){
		if (itemLoadListener == null) {
			itemLoadListener = new OnListInfoItemLoadListener() {
				
				@Override
				public void onGetItem(Object item) {
					UserInfoModel au = (UserInfoModel)item;
					// Depends on onGetPageStart having created userList before the first item
					// arrives.
					userList.add(au);
				}
				
				/** 刷新列表时清除容器(userList)数据，不然下面onGetPageFinish加入列表会重复 **/
				@Override
				public void onGetPageStart() {
					if (userList == null)
						userList = new ArrayList<UserInfoModel>();
					if (userList.size() > 0) {
						userList.clear();
					}
				}
				
				@Override
				public void onGetPageFinish(boolean isRefresh) {
					m_bListViewRefreshing = false;
					m_prlvAddFriendList.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					if (m_findUserListAdpater != null) {
						// A refresh replaces the adapter's items; a next page appends to them.
						if (isRefresh) {
							m_findUserListAdpater.clearAllItems();
						}
						if (userList != null) {
							m_findUserListAdpater.addAllItems(userList);
						}
						// With a page size of 20, 7 results switch to PULL_FROM_START and 20 keep
						// BOTH; a null buffer counts as 0.
						m_prlvAddFriendList.setMode((userList == null ? 0 : userList.size()) < userManages.getPageSize() ?
								PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);	// 不足一页时只允许下拉刷新
					}
				}
				
				@Override
				public void onError(boolean isRefresh, int errorCode, String errorInfo) {
					// On error the buffer is emptied but items already in the adapter stay
					// visible.
					m_bListViewRefreshing = false;
					m_prlvAddFriendList.onRefreshComplete();
					if(userList.size() > 0){
						userList.clear();
					}
					m_llListLoading.setVisibility(View.GONE);
				}
			};
		}
		if (userManages == null) {
			userManages = new UserInfoManages();
		}
		// initlizePage binds this activity and the listener; it must run before any search, since
		// loadUserInfoItems skips the request while userManages is null.
		userManages.initlizePage(this, itemLoadListener);
	}
}
