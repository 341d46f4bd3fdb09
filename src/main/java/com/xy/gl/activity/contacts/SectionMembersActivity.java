/*
 * Lets the user pick members of a department, or in group-chat mode pick a single user, and hands
 * the choice back to the caller through setResult. onCreate builds the image fetcher first.
 * initView then wires the title button, the pull-to-refresh list and the department picker,
 * registers requestCallback through initHttp, and finally lets initData read the launch extras and
 * start the first load. loadUserListItems asks UserInfoManages for the members of DeptID. The
 * anonymous callback fills SectionMembersAdpater and pre-checks users whose openim uid appears in
 * AliOpenimUidList. Choosing another department (request 120) or a searched user (request 139)
 * comes back through onActivityResult.
 */
package com.xy.gl.activity.contacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.adapter.contacts.SectionMembersAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.Utils;

import java.util.ArrayList;

/**
 * 选择部门成员
 * @class SectionMembersActivity
 */
public class SectionMembersActivity extends BaseActivity
{
	/**
	 * Value of the "type" extra that switches the page to group-chat mode; any other value,
	 * including the default 0, takes the path that returns the selected uid list.
	 */
	private static final int OPERATION_TYPE_LAUNCH_GROUPCHAT = 0x02;
	
	private TextImageView m_tivTitleRight; // 标题栏右Icon
	/** 部门成员列表 */
	private PullToRefreshListView m_lvUserList;
	/** 列表父项加载提示 */
	private LinearLayout m_llListLoading;
	/** 列表加载提示 */
	private TextView m_tvListInfoHint;
	private LinearLayout ll_select_section;
	private SectionMembersAdpater adpater; // 部门成员列表适配器
	
	private HttpImageFetcher m_headThumbnail; // 图像本地缓存
	
	private UserInfoManages userManages;
	private OnHttpRequestCallback requestCallback;
	
	/** 当前所属组织机构ID */
	private String DeptID = "";
	/** 列表是否正在刷新 */
	private boolean m_bListViewRefreshing;
	
	/** 操作类型 */
	private int operationType;
	/** 已有成员ID数组 */
	private ArrayList<String> AliOpenimUidList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mPageName = "选择部门成员";
		setContentView(R.layout.activity_contacts_section_members);
		
		// Must run before initView, because initView passes m_headThumbnail to the adapter; in the
		// other order the adapter would receive null.
		initImageFetcher();
		initView();
	}
	
	/**
	 * 初始化图片缓存类
	 * @return void
	 */
	private void initImageFetcher()
	{
		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(this, "http_video_thumbnail");
		params.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
		
		m_headThumbnail = new HttpImageFetcher(this, 512, 288);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		
		m_headThumbnail.addImageCache(this, params);
	}
	
	@Override
	public void onPause()
	{
		if (null != m_headThumbnail)
		{
			// Set here and cleared again in onResume, so the flag is only on while the page is
			// paused.
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		if (null != m_headThumbnail)
		{
			m_headThumbnail.setExitTasksEarly(false);
		}
		
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		if (null != m_headThumbnail)
		{
			m_headThumbnail.cleanUpCache();
			// Nulled after cleanup; the null checks in onPause and onResume depend on this field
			// being either live or null.
			m_headThumbnail = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * 初始化界面
	 * @return void
	 */
	private void initView()
	{
		setBackIcon();
		
		m_tivTitleRight = setRightTitle("确定");
		m_tivTitleRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// In group-chat mode this button shows a search glyph (set in initData) and opens
				// the friend search; its reply comes back with request code 139 and is handled in
				// onActivityResult.
				if (operationType == OPERATION_TYPE_LAUNCH_GROUPCHAT)
				{
					// 跳转'搜索好友页面'
					Intent intent = new Intent(SectionMembersActivity.this, FindUserListActivity.class);
					intent.putExtra("USER_TYPE", 1);
					startActivityForResult(intent, 139);
				}
				else
				{
					// Takes the current selection from the adapter, replacing the list passed in
					// at launch, and returns it on the launching intent under "UserIDList".
					AliOpenimUidList = adpater.getAliOpenimUidList();
					// 返回已选成员
					Intent intent = getIntent();
					intent.setAction("SectionMembersActivity");
					intent.putStringArrayListExtra("UserIDList", AliOpenimUidList);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		m_lvUserList = (PullToRefreshListView) findViewById(R.id.prlv_section_members_list);
		// Only pull-down is enabled; each pull calls loadUserListItems(true), which sends nothing
		// while a request is still pending.
		m_lvUserList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		m_lvUserList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadUserListItems(true);
			}
		});
		m_lvUserList.setOnScrollListener(scrollListener);
		
		ll_select_section = (LinearLayout) findViewById(R.id.ll_select_section);
		ll_select_section.setVisibility(View.VISIBLE);
		TextImageView tiv_select_section = (TextImageView) findViewById(R.id.tiv_select_section);
		tiv_select_section.setTypeface(fontFace);
		tiv_select_section.setText(getStr(R.string.department));
		ll_select_section.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 跳转到'选择部门页面'
				Intent intent = new Intent(SectionMembersActivity.this, SelectedSectionActivity.class);
				// Request code 120; onActivityResult reads DeptID and DeptName from the reply and
				// reloads the list.
				startActivityForResult(intent, 120);
			}
		});
		
		// Created before initData runs, so setOperationType can be applied to it there.
		adpater = new SectionMembersAdpater(this, m_headThumbnail, fontFace);
		m_lvUserList.setAdapter(adpater);
		
		initLoadHintLayout();
		
		// initHttp has to come before initData, because the first loadUserListItems call sends no
		// request while userManages is still null.
		initHttp();
		initData();
	}
	
	/**
	 * 初始化列表加载提示
	 * @return void
	 */
	private void initLoadHintLayout()
	{
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_section_members_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		m_tvListInfoHint.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("SetTextI18n")
			@Override
			public void onClick(View v)
			{
				// Tapping the hint retries the load when a department is known; otherwise it only
				// restates that none is set.
				if (! TextUtils.isEmpty(DeptID))
				{
					m_llListLoading.setVisibility(View.VISIBLE);
					m_tvListInfoHint.setVisibility(View.GONE);
					// 加载数据
					loadUserListItems(true);
				}
				else
				{
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					m_tvListInfoHint.setText("暂未指定部门");
				}
			}
		});
	}
	
	@SuppressLint("SetTextI18n")
	private void initData()
	{
		// 获取传递过来的数据
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent. AliOpenimUidList may be null here; onSuccess
		// checks for that before marking users.
		operationType = intent.getIntExtra("type", 0);
		AliOpenimUidList = intent.getStringArrayListExtra("UserIDList");
		
		// DeptID stays "" if no user info is stored, which leads to the no-department hint below
		// instead of a request.
		UserInfoModel userInfo = UserUtils.getInstance().getUserInfo(this);
		if (userInfo != null)
		{
			DeptID = userInfo.getDeptID();
			if (!TextUtils.isEmpty(userInfo.getDeptName()))
			{
				setTitle(userInfo.getDeptName());
			}
			else
			{
				setTitle(mPageName);
			}
		}
		// 设置操作类型
		adpater.setOperationType(operationType);
		if (operationType == OPERATION_TYPE_LAUNCH_GROUPCHAT)
		{
			// The title button becomes a large icon-font search glyph and the department switcher
			// is hidden, so group-chat mode stays on the user's own department.
			m_tivTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			m_tivTitleRight.setTypeface(fontFace);
			m_tivTitleRight.setText(getStr(R.string.search_icon));
			ll_select_section.setVisibility(View.GONE);
			// 设置列表项点击监听
			m_lvUserList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Subtracts one because the pull-to-refresh list keeps its header row at
					// position 0 ahead of the adapter rows, so position 1 is adapter item 0. A tap
					// returns that single UserID and closes the page.
					String UserID = adpater.getItem(position - 1).getUserID();
					if ( TextUtils.isEmpty(UserID))
					{
						toast("当前用户不存在");
						return;
					}
					Intent intent = getIntent();
					intent.putExtra("UserID", UserID);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		if (!TextUtils.isEmpty(DeptID))
		{
			// The list stays invisible until onSuccess receives a non-empty result and shows it.
			m_lvUserList.setVisibility(View.INVISIBLE);
			m_llListLoading.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setVisibility(View.GONE);
			// 加载数据
			loadUserListItems(true);
		}
		else
		{
			m_llListLoading.setVisibility(View.GONE);
			m_tvListInfoHint.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setText("暂未指定部门，尝试重新登录");
		}
	}
	
	/**
	 * 获取用户列表
	 * @return void
	 */
	private void loadUserListItems(boolean bStartNow)
	{
		// With false no request is sent; the refresh indicator is just closed after 500 ms.
		if (! bStartNow)
		{
			m_lvUserList.postDelayed(new Runnable()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void run()
				{
					m_lvUserList.onRefreshComplete();
				}
			}, 500);
			
			return;
		}
		
		// A second request while one is pending is not sent; the indicator is closed so the pull
		// gesture does not hang. The flag is cleared in onSuccess and onFailure.
		if (m_bListViewRefreshing)
		{
			m_lvUserList.post(new Runnable()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void run()
				{
					m_lvUserList.onRefreshComplete();
				}
			});
		}
		else
		{
			m_bListViewRefreshing = true;
			
			if (null != userManages) {
				// The response arrives in requestCallback, which initHttp registered with
				// userManages.
				userManages.getMyDepartmentList(2400, DeptID, UserUtils.getInstance().userLoginId(this));
			}
		}
	}
	
	private void initHttp()
	{
		// The callback and the manager are created once and reused; initlize registers them again
		// on every call.
		if (null == requestCallback)
		{
			requestCallback = new OnHttpRequestCallback()
			{
				private ArrayList<UserInfoModel> userStruList;
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int content_Length, Object result)
				{
					// Every outcome clears the in-flight flag first, so the next pull can send a
					// request.
					m_bListViewRefreshing = false;
					m_lvUserList.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					
					// A null result and an empty list are handled the same way: old rows are
					// cleared and the "暂无内容" hint is shown.
					if (null == result)
					{
						if (adpater.getCount() > 0)
						{
							adpater.clearAllItems();
						}
						
						m_tvListInfoHint.setVisibility(View.VISIBLE);
						m_tvListInfoHint.setText("暂无内容");
					}
					else
					{
						// Unchecked cast; the manager is expected to deliver a list of
						// UserInfoModel.
						userStruList = (ArrayList<UserInfoModel>)result;
						
						if (null != userStruList && userStruList.size() > 0)
						{
							// 遍历列表，如果已有已选择成员，则更新查询到的列表状态
							if (AliOpenimUidList != null && AliOpenimUidList.size() > 0)
							{
								// Example: with AliOpenimUidList ["a","c"] and users whose uids
								// are "a", "b" and "", the checked flags become true, false,
								// false. When no earlier selection was passed in, the flags are
								// left as received.
								for (int j = 0 ; j < userStruList.size() ; j ++)
								{
									// 获取单个用户信息
									if (! TextUtils.isEmpty(userStruList.get(j).getAli_openim_uid()))
									{
										if (AliOpenimUidList.contains(userStruList.get(j).getAli_openim_uid()))
										{
											userStruList.get(j).setChecked(true);
										}
										else
										{
											userStruList.get(j).setChecked(false);
										}
									}
									else
									{
										userStruList.get(j).setChecked(false);
									}
								}
								
								// 加入列表并设置适配器
								adpater.addAllItems(userStruList);
							}
							else
							{
								// 加入列表并设置适配器
								adpater.addAllItems(userStruList);
							}
							
							m_tvListInfoHint.setVisibility(View.GONE);
							m_lvUserList.setVisibility(View.VISIBLE);
						}
						else
						{
							if (adpater.getCount() > 0)
							{
								adpater.clearAllItems();
							}
							
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText("暂无内容");
						}
					}
				}

				@Override
				public void onFailure(int error_no, Object error)
				{
					m_bListViewRefreshing = false;
					m_lvUserList.onRefreshComplete();
					
					// On failure the old rows are dropped and the error text takes the list's
					// place.
					if (adpater.getCount() > 0)
					{
						adpater.clearAllItems();
					}
					
					m_lvUserList.setVisibility(View.INVISIBLE);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					m_tvListInfoHint.setText(error.toString());
				}
				
				@Override
				public void onProgress(int total, int progress)
				{

				}
			};
		}
		
		if (null == userManages) {
			userManages = new UserInfoManages();
		}
		
		userManages.initlize(this, requestCallback);
	}
	
	/** 列表滚动监听 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Image loading pauses only during a fling when Utils.hasIceCreamSandwich() returns
			// false; any other scroll state, or that check returning true, resumes it.
			if (scrollState != SCROLL_STATE_FLING
				|| Utils.hasIceCreamSandwich())
			{
				m_headThumbnail.setPauseWork(false);
			}
			else
			{
				m_headThumbnail.setPauseWork(true);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			
		}
	};
	
	/**
	 * Activity返回结果集数据处理
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回数据
	 * @return void
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Replies with any other result code are ignored, so the current department and list stay
		// as they are.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 120:
					// Reply from SelectedSectionActivity; its "我的部门" button sends no DeptName, so
					// the title falls back to mPageName.
					DeptID = data.getStringExtra("DeptID");
					String deptName = data.getStringExtra("DeptName");
					setTitle(TextUtils.isEmpty(deptName) ? mPageName : deptName);
					if ( ! TextUtils.isEmpty(DeptID))
					{
						m_llListLoading.setVisibility(View.VISIBLE);
						m_tvListInfoHint.setVisibility(View.GONE);
						// 加载数据
						loadUserListItems(true);
					}
					else
					{
						m_llListLoading.setVisibility(View.GONE);
						m_tvListInfoHint.setVisibility(View.VISIBLE);
						m_tvListInfoHint.setText("暂未指定部门");
					}
					break;
				case 139:
					// Reply from FindUserListActivity; an empty UserID leaves this page open,
					// otherwise the id is passed back to the caller just like a direct row tap.
					String userId = data.getStringExtra("UserID");
					if (!TextUtils.isEmpty(userId))
					{
						Intent intent = getIntent();
						intent.putExtra("UserID", userId);
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
			}
		}
	}
}
