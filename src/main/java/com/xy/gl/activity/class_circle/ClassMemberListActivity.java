/*
 * Lists the members of one class circle with pull-to-refresh paging, and can also act as a picker
 * that returns the chosen members. initData sets up the avatar fetcher and the paged loader before
 * initView builds the adapter, which needs that fetcher. Rows arrive one at a time through
 * onGetItem and are buffered. When onGetPageFinish runs, the buffer is merged into the adapter,
 * already-chosen users are pre-checked and the list mode is set. m_bListViewRefreshing is shared
 * by the load and listener paths so that only one first-page request runs at a time. In picker
 * mode the confirm button returns the adapter's selection in the "UserList" extra.
 */
package com.xy.gl.activity.class_circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.adapter.class_circle.ClassCircleMembersListAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.model.class_circle.CircleMemberUserModel;
import com.xy.gl.view.TextImageView;
import com.xy.utils.Utils;

import java.util.ArrayList;

/**
 * 班级圈成员列表，可以进行选择操作
 * 
 */
public class ClassMemberListActivity extends BaseActivity {

	private ClassCircleMembersListAdapter adapter;
	private OnListInfoItemLoadListener mThemeInfosItemLoadListener;
	private PullToRefreshListView m_lvList;
	private LinearLayout m_llListLoading;
	private TextView m_tvListInfoHint;
	private TextImageView m_tivTitleRight;

	/**
	 * Loads 88x88 member avatars with a placeholder image and a cache that uses 10% of the memory
	 * cache budget. It is paused while the list is flung and flushed in onPause.
	 */
	private HttpImageFetcher m_headThumbnail;

	private String mClubID;
	// 用来记录，班级群成员类型：（0 教师、3 学生家长）
	private int userType;
	private ClassCircleInfoManages circleManages;
	private ArrayList<CircleMemberUserModel> userList;
	// 记录选择操作
	private boolean isSelectOperate;
	/**
	 * Set to true when a first-page request starts, and cleared in onGetPageFinish, in onError, or
	 * when no request could be made.
	 */
	private boolean m_bListViewRefreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "班级圈成员列表";
		setContentView(R.layout.activity_class_circle_member_list);

		initData();
		initView();
	}

	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				"http_photo_thumbnails");
		cacheParams.setMemCacheSizePercent(0.10f);
		m_headThumbnail = new HttpImageFetcher(this, 88, 88);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(this, cacheParams);
	}

	@Override
	public void onPause() {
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
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (m_headThumbnail != null) {
			m_headThumbnail.cleanUpCache();
		}
		super.onDestroy();
	}

	/**
	 * The fetcher and the page listener are set up before the extras are read. The listener only
	 * reads userList and isSelectOperate when it is called back, so this order is harmless.
	 */
	private void initData() {
		initImageFetcher();
		initManageHttpData();

		Intent intent = getIntent();
		mClubID = intent.getStringExtra("ClubID");
		// 用来记录，班级群成员类型：（0 教师、3 学生家长）
		userType = intent.getIntExtra("UserType", 1);
		isSelectOperate = intent.getBooleanExtra("IsSelect", false);
		if (isSelectOperate) {
			// 如果是使用选择器操作的话，则需要拿出已经选择的用户列表
			userList = (ArrayList<CircleMemberUserModel>) intent
					.getSerializableExtra("UserList");
		}
	}

	private void initView() {
		setBackIcon();
		if (isSelectOperate)
			setTitle(getStr(R.string.member_title));
		else if (userType == 0)
			setTitle("班级教师");
		else if (userType == 3)
			setTitle("家长");
		else
			setTitle("成员");

		m_tivTitleRight = setRightTitle("确定");
		// Confirm stays disabled until a page finishes loading with at least one row.
		m_tivTitleRight.setEnabled(false);
		m_tivTitleRight.setVisibility(isSelectOperate ? View.VISIBLE
				: View.INVISIBLE);
		m_tivTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any earlier userList is replaced by the adapter's current selection, and an
				// empty selection is refused with a toast.
				userList = adapter.getSelectUsers();
				if (userList.size() <= 0) {
					toast("至少选择一个用户");
					return;
				}

				Intent intent = getIntent();
				intent.putExtra("UserList", userList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		m_llListLoading = (LinearLayout) findViewById(R.id.list_Loading);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		// Tapping the hint, for example after an error or an empty result, shows the loading panel
		// again and retries the first page.
		m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_llListLoading.setVisibility(View.VISIBLE);
				m_tvListInfoHint.setVisibility(View.GONE);
				loadInfoItems(true);
			}
		});

		m_lvList = (PullToRefreshListView) findViewById(R.id.ptrlv_member_list);
		m_lvList.setOnRefreshListener(refreshListener2);
		m_lvList.setOnScrollListener(scrollListener);

		// The adapter receives m_headThumbnail, which is why initImageFetcher has to run in
		// initData before this point.
		adapter = new ClassCircleMembersListAdapter(this, m_headThumbnail,
				fontFace, isSelectOperate);
		m_lvList.setAdapter(adapter);

		m_llListLoading.setVisibility(View.VISIBLE);
		m_tvListInfoHint.setVisibility(View.GONE);
		m_lvList.setVisibility(View.INVISIBLE);
		loadInfoItems(true);

	}

	/**
	 * 下拉刷新和加载更多监听事件
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadInfoItems(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up only ends the footer while a first-page refresh is pending. nextPage()
			// returning false means no further page, so a toast is shown and the footer ends.
			if (m_bListViewRefreshing) {
				completeRefreshLater();
				return;
			}

			if (!circleManages.nextPage()) {
				Toast.makeText(ClassMemberListActivity.this, "当前信息加载完毕",
						Toast.LENGTH_SHORT).show();
				completeRefreshLater();
			}
		}
	};

	private void completeRefreshLater() {
		m_lvList.post(new Runnable() {
			@Override
			public void run() {
				m_lvList.onRefreshComplete();
			}
		});
	}

	/**
	 * 滚动监听
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Avatar loading is paused only during a fling, and only when
			// Utils.hasIceCreamSandwich() is false. Any other scroll state resumes it.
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

	/**
	 * 列表数据加载
	 * 
	 * @param refresh
	 *            是否刷新
	 */
	private void loadInfoItems(boolean refresh) {
		// A non-refresh call makes no request here. It only schedules the list's setRefreshing 500
		// ms later.
		if (!refresh) {
			m_lvList.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_lvList.setRefreshing();
				}
			}, 500);
			return;
		}

		// A refresh asked for while one is already pending makes no second request; it only closes
		// the pull header on the next UI pass.
		if (m_bListViewRefreshing) {
			m_lvList.post(new Runnable() {
				@Override
				public void run() {
					m_lvList.onRefreshComplete();
				}
			});

			return;
		}

		m_bListViewRefreshing = true;
		if (circleManages != null && !TextUtils.isEmpty(mClubID)) {
			// 用来记录，班级群成员类型：（0 教师、3 学生家长）
			if (userType == 3)
				circleManages.startStudentParentsUserList(
						3080,
						mClubID);
			else
				circleManages.startCircleUserList(
						3066, mClubID, userType);
		} else {
			// With no manager or no club id, the flag is reset and the screen goes straight to the
			// empty hint with confirm disabled.
			m_bListViewRefreshing = false;
			m_lvList.onRefreshComplete();
			m_llListLoading.setVisibility(View.GONE);
			m_tvListInfoHint.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setText(getStr(R.string.not_content));
			m_tivTitleRight.setEnabled(false);
		}

	}

	/**
	 * manage 成员列表加载方法
	 */
	private void initManageHttpData() {

		if (mThemeInfosItemLoadListener == null) {
			mThemeInfosItemLoadListener = new OnListInfoItemLoadListener() {
				// Buffers the rows delivered by onGetItem for the current page until
				// onGetPageFinish merges them into the adapter.
				private ArrayList<CircleMemberUserModel> memberList;

				@Override
				public void onGetPageStart() {
				}

				@Override
				public void onGetPageFinish(boolean refresh) {
					m_bListViewRefreshing = false;
					m_lvList.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					m_lvList.setVisibility(View.VISIBLE);
					m_tivTitleRight.setEnabled(true);

					if (adapter != null) {
						if (refresh)
							adapter.clearAllItems();

						// 标记已经选过的
						if (memberList != null) {
							// Each new member is checked when its ID matches any user passed in.
							// For example, a member "u5" is checked if "u5" is in userList.
							// Repeats in userList only set the same flag again.
							if (isSelectOperate && userList != null) {
								CircleMemberUserModel model;
								for (int i = 0; i < memberList.size(); i++) {
									model = memberList.get(i);

									for (int j = 0; j < userList.size(); j++) {
										if (model.getID().equals(
												userList.get(j).getID()))
											memberList.get(i).setChecked(true);
									}
								}
							}

							adapter.addAllItems(memberList);
							// The buffer is emptied after it is handed to the adapter, so the next
							// page's onGetItem calls start from nothing.
							memberList.clear();
						}

						// The total row count is compared with the page size. For example, with a
						// page size of 20, 20 or more rows enable pull-up to load more, while 12
						// rows allow only pull-down.
						m_lvList.setMode(adapter.getCount() >= circleManages
								.getPageSize() ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_FROM_START);

						if (adapter.getCount() <= 0) {
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText(getStr(R.string.not_content));
							m_tivTitleRight.setEnabled(false);
						}
					}
				}

				@Override
				public void onGetItem(Object obj) {
					CircleMemberUserModel model = (CircleMemberUserModel) obj;
					if (memberList == null)
						memberList = new ArrayList<CircleMemberUserModel>();

					memberList.add(model);
				}

				@Override
				public void onError(boolean refresh, int errorExcuteResult,
						String excuteMsg) {
					// On error the buffered rows are thrown away; adapter rows are dropped only
					// for a refresh. The list is hidden and the message is shown in the hint view,
					// where a tap retries the load.
					m_bListViewRefreshing = false;
					m_lvList.onRefreshComplete();
					if (refresh)
						adapter.clearAllItems();
					if (memberList != null) {
						memberList.clear();
						memberList = null;
					}

					m_lvList.setVisibility(View.INVISIBLE);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					m_tvListInfoHint.setText(excuteMsg);
					m_tivTitleRight.setEnabled(false);
				}
			};
		}

		// The manager is created once, and initlizePage binds this activity and the page listener
		// to it for every later page request.
		if (circleManages == null) {
			circleManages = new ClassCircleInfoManages();
		}
		circleManages.initlizePage(this, mThemeInfosItemLoadListener);
	}
}
