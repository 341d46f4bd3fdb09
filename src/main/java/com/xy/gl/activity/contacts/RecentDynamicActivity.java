/*
 * Shows the signed-in user's recent messages in a pull-up list with thumbnails, and opens the
 * screen that matches each tapped message. onCreate builds the image fetcher first because the
 * adapter made in initView takes it, and builds the request manager before initView, which sends
 * the first request. The first load, the retry hint and the pull-up all send the same request. Its
 * results reach the one callback from initHttp, which switches between the loading layout, the
 * hint text and the list. The lifecycle methods pause, resume and clean up the fetcher's tasks and
 * cache.
 */
package com.xy.gl.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.xy.gl.activity.class_circle.LeaveDetailsctivity;
import com.xy.gl.activity.class_circle.SchoolWorkDetailsActivity;
import com.xy.gl.activity.class_circle.ThemeDetailActivity;
import com.xy.gl.activity.home.workflow.WorkStreamDetailsActivity;
import com.xy.gl.activity.other.WebsiteActivity;
import com.xy.gl.adapter.contacts.RecentDynamicAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.class_circle.LeaveInfoModel;
import com.xy.gl.model.class_circle.SchoolWorkInfoModel;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.model.contacts.RecentDynamicModel;
import com.xy.gl.util.UserUtils;
import com.xy.utils.Utils;

import java.util.ArrayList;

public class RecentDynamicActivity extends BaseActivity
{
	
	private PullToRefreshListView m_systemListView;
	private RecentDynamicAdpater m_systemAdpater;
	/**
	 * Hint shown for an empty result or a failure message; tapping it sends the request again.
	 */
	private TextView m_tvListInfoHint;
	/**
	 * Loading layout shown while a request runs; both success and failure hide it.
	 */
	private LinearLayout m_llListLoading;
	private OnHttpRequestCallback requestCallback;
	private UserInfoManages userManages;
	
	/**
	 * 异步加载图片
	 */
	private HttpImageFetcher m_imageThumb;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_dynamic);
        
        initImageCache();
        UserUtils.getInstance().userIsLogin(this);
        initHttp();
        initView();
        // Runs after initView, so the first request has already been sent when the count is set to
        // 0.
        UserUtils.getInstance().setSystemNewMsg(0);
    }
    
    /**
	 * 初始化图片缓存
	 */
	private void initImageCache()
	{
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
		// Memory cache share set to 0.1; the fetcher below is sized 960 by 540.
		cacheParams.setMemCacheSizePercent(0.1f);
		
		m_imageThumb = new HttpImageFetcher(this, 960, 540);
		m_imageThumb.addImageCache(this, cacheParams);
	}
    
    @Override
    public void onPause()
    {
    	if (m_imageThumb != null)
    	{
    		// Stops image tasks early and writes the cache out before pausing; onResume clears the
    		// flag again.
    		m_imageThumb.setExitTasksEarly(true);
    		m_imageThumb.flushCache();
    	}
    	super.onPause();
    }
    
    @Override
    public void onResume()
    {
    	if (m_imageThumb != null)
    	{
    		m_imageThumb.setExitTasksEarly(false);
    	}
    	super.onResume();
    }
    
    @Override
    public void onDestroy()
    {
    	if (m_imageThumb != null)
    	{
    		// Releases the cache and drops the fetcher reference before the activity is destroyed.
    		m_imageThumb.cleanUpCache();
    		m_imageThumb = null;
    	}
    	
    	super.onDestroy();
    }
    
    private void initView()
    {
    	setBackIcon();
    	setTitle(getStr(R.string.recent_dynamic));
    	
    	m_llListLoading = (LinearLayout)findViewById(R.id.ll_recent_dynamic_list_load_hint);
    	m_tvListInfoHint = (TextView)findViewById(R.id.tv_get_list_info_hint);
    	m_tvListInfoHint.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				if (userManages != null)
		    	{
		    		// Same state as the first load: loading layout shown, hint hidden and list
		    		// invisible until a callback arrives.
		    		m_llListLoading.setVisibility(View.VISIBLE);
		    		m_tvListInfoHint.setVisibility(View.GONE);
		    		m_systemListView.setVisibility(View.INVISIBLE);
		    		userManages.getUserSystemMessage(1805, UserUtils.getInstance().userLoginId(RecentDynamicActivity.this));
		    	}
			}
		});
    	
    	m_systemListView = (PullToRefreshListView)findViewById(R.id.prlv_recent_dynamic_list);
    	m_systemListView.setOnScrollListener(scrollListener);
    	
    	m_systemListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{
        		gotoIntent(position);
            }
            
        });
    	
    	// Only pull-from-end is set, so only the pull-up callback sends a request; the pull-down
    	// one is empty.
    	m_systemListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    	m_systemListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if (userManages != null)
				{
					// Pull-up sends the same request with the same arguments as the first load,
					// and the results replace the adapter's rows.
					userManages.getUserSystemMessage(1805, UserUtils.getInstance().userLoginId(RecentDynamicActivity.this));
				}
			}
		});
    	
    	// Takes m_imageThumb, which initImageCache set before initView ran.
    	m_systemAdpater = new RecentDynamicAdpater(this, m_imageThumb);
    	
    	m_systemListView.setAdapter(m_systemAdpater);
    	
    	// userManages is already set here because onCreate runs initHttp first, so this sends the
    	// first load.
    	if (userManages != null)
    	{
    		m_llListLoading.setVisibility(View.VISIBLE);
    		m_tvListInfoHint.setVisibility(View.GONE);
    		m_systemListView.setVisibility(View.INVISIBLE);
    		userManages.getUserSystemMessage(1805, UserUtils.getInstance().userLoginId(RecentDynamicActivity.this));
    	}
    }
    
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // Image loading pauses only during a fling when Utils.hasIceCreamSandwich() returns
            // false; any other state, idle included, resumes it.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && !Utils.hasIceCreamSandwich())
            {
                m_imageThumb.setPauseWork(true);
            }else
            {
                m_imageThumb.setPauseWork(false);
            }
         }

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			
		}
	};
	
	/**
	 * Picks a detail screen by business type. Types 11, 41, 31 or 51, and 61 each check a
	 * permission number first, and show a toast and return if it is denied. Any other type opens
	 * the message URL in WebsiteActivity, or does nothing when the URL is empty. The business ID
	 * is carried to the target screen in an extra or a new model.
	 */
	private void gotoIntent(int position)
	{
		// The tapped position is shifted down by one, so tapping position 3 reads adapter item 2;
		// a null item ends the method without navigating.
		RecentDynamicModel item = m_systemAdpater.getItem(position - 1);
		if (item == null)
		{
			return;
		}
		Intent intent = new Intent();
		switch (item.getBusinessType())
		{
			case 11:
				if (!UserUtils.getInstance().checkJurisdictionIsCanDo(3))
				{
					toast("暂无该功能的使用权限");
					return;
				}
				intent.setClass(this, WorkStreamDetailsActivity.class);
		    	intent.putExtra("SerialNum", item.getBusinessID());
		    	intent.putExtra("actiontype", 2);
				break;
			case 41:
				if (!UserUtils.getInstance().checkJurisdictionIsCanDo(9))
				{
					toast("暂无该功能的使用权限");
					return;
				}
				SchoolWorkInfoModel workInfo = new SchoolWorkInfoModel();
				workInfo.setID(item.getBusinessID());
				
				intent.setClass(this, SchoolWorkDetailsActivity.class);
				intent.putExtra("work_info", workInfo);
				break;
			case 31:
			// Types 31 and 51 share this branch and both open the theme detail screen.
			case 51:
				if (!UserUtils.getInstance().checkJurisdictionIsCanDo(8))
				{
					toast("暂无该功能的使用权限");
					return;
				}
				ThemeInfoModel themeInfo = new ThemeInfoModel();
				themeInfo.setThemeID(item.getBusinessID());
				intent.setClass(this, ThemeDetailActivity.class);
				intent.putExtra("themeInfo", themeInfo);
				break;
			case 61:
				if (!UserUtils.getInstance().checkJurisdictionIsCanDo(10))
				{
					toast("暂无该功能的使用权限");
					return;
				}
				LeaveInfoModel leaveInfo = new LeaveInfoModel();
				leaveInfo.setID(item.getBusinessID());
				intent.setClass(this, LeaveDetailsctivity.class);
				intent.putExtra("leaveInfo", leaveInfo);
				break;
			default:
				if (TextUtils.isEmpty(item.getMsgUrl()))
				{
					return;
				}
				intent.setClass(this, WebsiteActivity.class);

				intent.putExtra("httpURL", item.getMsgUrl());
				intent.putExtra("title", item.getMsgTitle());
				break;
		}
		startActivity(intent);
	}
	
	private void initHttp()
    {
    	if (requestCallback == null)
    	{
    		requestCallback = new OnHttpRequestCallback()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int action, Object object)
				{
					// Ends the pull-up spinner first, whether or not rows arrived.
					m_systemListView.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					if (object == null)
					{
						m_tvListInfoHint.setVisibility(View.VISIBLE);
						m_tvListInfoHint.setText(getStr(R.string.not_content));
						return;
					}
					// Unchecked cast: the result must be an ArrayList of RecentDynamicModel. A
					// null object and an empty list both end with the not_content hint.
					ArrayList<RecentDynamicModel> systemList = (ArrayList<RecentDynamicModel>)object;
					if (systemList != null && systemList.size() > 0)
					{
						m_systemAdpater.addAllItem(systemList);
						// The list becomes visible only here. On an empty result it stays
						// invisible behind the hint.
						m_systemListView.setVisibility(View.VISIBLE);
						ListView refreshableView = m_systemListView.getRefreshableView();
						// Scrolls to the position equal to the number of rows received; for
						// example, 20 rows give setSelection(20).
						refreshableView.setSelection(systemList.size());
					}else
					{
						m_tvListInfoHint.setVisibility(View.VISIBLE);
						m_tvListInfoHint.setText(getStr(R.string.not_content));
					}
				}

				@Override
				public void onFailure(int action, Object object)
				{
					m_systemListView.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					// The failure text takes the hint's place, and tapping it resends the request.
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					m_tvListInfoHint.setText(object.toString());
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize)
				{
					
				}
				
			};
    	}
    	
    	if (userManages == null)
    	{
    		userManages = new UserInfoManages();
    	}
    	
    	userManages.initlize(this, requestCallback);
    }

}
