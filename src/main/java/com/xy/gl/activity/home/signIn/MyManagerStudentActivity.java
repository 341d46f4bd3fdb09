/*
 * Lists either the students the logged-in user is responsible for (callOnPersonType 1) or their
 * subordinates (2) in a pull-to-refresh list loaded page by page through WorkInfoManages. Items
 * arrive one at a time in the listener's onGetItem and are buffered in mList or m_deDtList. When
 * onGetPageFinish fires, the buffer is moved into the matching adapter. Picking a student from the
 * list or any pick from the search screen returns a name and ID to the caller with RESULT_OK;
 * picking a subordinate opens their sign-in details instead. The row-image fetcher is paused,
 * flushed and released in step with the activity lifecycle.
 */
package com.xy.gl.activity.home.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.home.bazaar.SeachSchoolOrTeacherActivity;
import com.xy.gl.adapter.home.plan.DepartmentDtaffPlantAdpater;
import com.xy.gl.adapter.home.signIn.OuterSignInMangerStudentAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.work.school.StuManagerDetailsModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到下我负责的学员（检索，显示）
 * 
 */
public class MyManagerStudentActivity extends BaseActivity
{
	private PullToRefreshListView mPlvListView;
	private TextImageView mTivSeacher;
	/**
	 * Holds students received by onGetItem for the page being loaded; it is emptied once its
	 * contents are copied into the adapter.
	 */
	private List<StuManagerDetailsModel> mList;
	private OuterSignInMangerStudentAdpater mStudentAdpater;
	private DepartmentDtaffPlantAdpater m_DeDtAdpater;
	private WorkInfoManages infoManages;
	private TextView m_nullText;
	private ArrayList<UserInfoModel> m_deDtList;
	/**
	 * Set when a page request is sent and cleared in onGetPageFinish; it keeps a second request or
	 * a next-page load from starting while one is in flight.
	 */
	private boolean m_bListViewRefreshing;
	private LinearLayout m_llListLoading;
	protected HttpImageFetcher m_headThumbnail;
	/**
	 * Holds 1 for students and 2 for subordinates; it chooses the title, adapter, request, buffer
	 * and click behaviour throughout.
	 */
	private int mCallOnPersonType;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_student);
		// The fetcher and infoManages must exist before initView, because the adapters take
		// m_headThumbnail and initView's first load skips the request when infoManages is null.
		initImageFetcher();
		initHttp();
		initView();
	}

	private void initImageFetcher()
    {
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(this, "gallery_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory

        // The ImageFetcher takes care of loading images into our ImageView
        // children asynchronously
        m_headThumbnail = new HttpImageFetcher(this, 160, 120);
        m_headThumbnail.addImageCache(this, cacheParams);
    }

    @Override
    protected void onPause()
    {
        if (m_headThumbnail != null)
        {
            // While paused, the fetcher is told to end its tasks early and its cache is flushed;
            // onResume clears the flag so loading continues.
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.flushCache();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (m_headThumbnail != null)
            m_headThumbnail.setExitTasksEarly(false);
    }

    @Override
    protected void onDestroy()
    {
        if (m_headThumbnail != null)
        {
            m_headThumbnail.cleanUpCache();
            m_headThumbnail = null;
        }
        super.onDestroy();
    }
	private void initView()
	{
		mCallOnPersonType = getIntent().getIntExtra("callOnPersonType",0);
		setBackIcon();
		if(mCallOnPersonType == 1)
		{
			setTitle("我负责的学员");
		}else if(mCallOnPersonType == 2)
		{
			setTitle("下属职员");
		}else
		{
			finish();
		}
		mPlvListView = (PullToRefreshListView) findViewById(R.id.prl_manager_student_details);
		mPlvListView.setOnRefreshListener(refreshListener2);
		mTivSeacher = getRightTitleFontType(getResources().getString(R.string.search_icon));
		mTivSeacher.setTypeface(fontFace);
		mTivSeacher.setTextColor(getResources().getColorStateList(R.color.text_blue_to_little_gray));
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_manager_student_loading);
		m_nullText = (TextView) findViewById(R.id.tv_manager_sudent_hint);
		mTivSeacher.setOnClickListener(onClickListener);
		m_nullText.setOnClickListener(onClickListener);
		mPlvListView.setOnItemClickListener(onItemClickListener);
		// Only the adapter for the current type is created, and the other field stays null, which
		// the null checks in onGetPageFinish rely on.
		switch (mCallOnPersonType)
		{
			case 1:
				mStudentAdpater = new OuterSignInMangerStudentAdpater(this,m_headThumbnail,fontFace);
				mPlvListView.setAdapter(mStudentAdpater);
				break;
			case 2:
				m_DeDtAdpater = new DepartmentDtaffPlantAdpater(this, m_headThumbnail,2,fontFace);
				mPlvListView.setAdapter(m_DeDtAdpater);
				break;
		}
		loadInfoItems(true);
	}

	private void loadInfoItems(boolean refresh)
	{
		// The non-refresh path only puts the list into its refreshing state after 500 ms and sends
		// no request here.
		if (!refresh)
		{
			mPlvListView.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					mPlvListView.setRefreshing();
				}
			}, 500);
		} else
		{
			// A request is already in flight, so the pull indicator is just closed and no second
			// request is sent.
			if (m_bListViewRefreshing)
			{
				mPlvListView.post(new Runnable()
				{

					@Override
					public void run()
					{
						mPlvListView.onRefreshComplete();
					}
				});
			} else
			{
				m_bListViewRefreshing = true;
				if (infoManages != null)
				{
					switch (mCallOnPersonType)
					{
						case 1:
							// Both requests are keyed by the logged-in user's ID, and their
							// results come back through loadListener, registered in initHttp.
							infoManages.getStafRelatedStudent(22550, UserUtils.getInstance().userLoginId(this), 1, "", "", "", "", 0, "", "", "", "", "", "");
							break;
						case 2:
							infoManages.getStaffSubordinateList(5025, UserUtils.getInstance().userLoginId(this));
							break;
					}
				}
			}
		}
	}

	private void initHttp()
	{
		// The listener is built once and bound to infoManages through initlizePage before initView
		// issues its first request.
		if (loadListener == null)
		{
			loadListener = new OnListInfoItemLoadListener()
			{

				@Override
				public void onGetPageStart()
				{

				}

				@Override
				public void onGetPageFinish(boolean refresh)
				{
					// Runs once per finished page. It clears the in-flight flag, swaps the loading
					// view for the list and closes the pull indicator, then merges the buffered
					// items.
					m_bListViewRefreshing = false;
					m_llListLoading.setVisibility(View.GONE);
					mPlvListView.setVisibility(View.VISIBLE);
					mPlvListView.onRefreshComplete();
					switch (mCallOnPersonType)
					{
						case 1:
							if (mStudentAdpater != null)
							{
								// On a refresh the old rows are dropped so the new first page
								// replaces them; on a next-page load the buffer is appended.
								if (refresh)
								{
									mStudentAdpater.clearItem();
								}
								if (mList != null)
								{
									mStudentAdpater.addAllItem(mList);
									mList.clear();
								}
								// The empty hint doubles as a retry button through
								// onClickListener. Pull-up paging is then enabled only when the
								// adapter holds at least a page: with a page size of 20, 20 rows
								// allow BOTH, while 7 rows allow only pulling from the start.
								if (mStudentAdpater.getCount() == 0)
								{
									m_nullText.setVisibility(View.VISIBLE);
									m_nullText.setText("暂无负责学员列表");
								} else
								{
									m_nullText.setVisibility(View.GONE);
								}
								// 重置加载模式
								mPlvListView.setMode((mStudentAdpater.getCount() >= infoManages.getPageSize())
										? PullToRefreshBase.Mode.BOTH
										: PullToRefreshBase.Mode.PULL_FROM_START);
							}
							break;
						case 2:
							if (m_DeDtAdpater != null)
							{
								if (refresh)
								{
									m_DeDtAdpater.clearAllItems();
								}
								if (m_deDtList != null)
								{
									m_DeDtAdpater.addAllItems(m_deDtList);
									m_deDtList.clear();
								}

								if (m_DeDtAdpater.getCount() == 0)
								{
									m_nullText.setText("暂无下属职员");
									m_nullText.setVisibility(View.VISIBLE);
								} else
								{
									m_nullText.setVisibility(View.GONE);
								}
								// 重置加载模式
								mPlvListView.setMode((m_DeDtAdpater.getCount() >= infoManages.getPageSize())
										? PullToRefreshBase.Mode.BOTH
										: PullToRefreshBase.Mode.PULL_FROM_START);
							}
							break;
					}
					
				}

				@Override
				public void onError(boolean refresh, int errorCode, String error)
				{
					// On failure the list is hidden and the hint shows either a no-network message
					// or the given error text; tapping the hint retries.
					m_llListLoading.setVisibility(View.INVISIBLE);
					m_nullText.setVisibility(View.VISIBLE);
					mPlvListView.setVisibility(View.GONE);
					// 0：无网络连接
					if (Utils.checkNetworkInfo(MyManagerStudentActivity.this) == 0)
					{
						m_nullText.setText(getString(R.string.not_network_onclick_hint));
					} else
					{
						m_nullText.setText(error);
					}

				}

				@Override
				public void onGetItem(Object item)
				{
					// Null items are dropped. The buffer for the current type is created lazily
					// and the item is cast to that type's model class.
					if (item == null)
					{
						return;
					}
					switch (mCallOnPersonType)
					{
						case 1:
							if (mList == null)
							{
								mList = new ArrayList<StuManagerDetailsModel>();
							}
							StuManagerDetailsModel model = (StuManagerDetailsModel )item;
							mList.add(model);
							break;
						case 2:
							if (m_deDtList == null)
							{
								m_deDtList = new ArrayList<UserInfoModel>();
							}
							m_deDtList.add((UserInfoModel) item);
							break;
					}
					
				}
			};
		}
		if (infoManages == null)
		{
			infoManages = new WorkInfoManages();
		}
		infoManages.initlizePage(this, loadListener);
	}

	private OnListInfoItemLoadListener loadListener;
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = getIntent();
			switch (mCallOnPersonType)
			{
				case 1:
					// The adapter index is taken as the list position minus one. A student without
					// an ID is not returned and a toast is shown instead.
					StuManagerDetailsModel model = mStudentAdpater.getItem(position - 1);
					if (model != null && !TextUtils.isEmpty(model.getID()))
					{
						// The student's ID travels under "TYPE", and CALL_PERSON_TYPE is fixed to
						// "0", the same values onActivityResult returns for search picks.
						intent.putExtra("STUDENT_NAME", model.getName());
						intent.putExtra("TYPE", model.getID());
						intent.putExtra("CALL_PERSON_TYPE","0");
						setResult(RESULT_OK, intent);
						finish();
					}else
					{
						toast("不存在当前学员信息");
					}
					break;
				case 2:
					UserInfoModel item = m_DeDtAdpater.getItem(position - 1);
					if (item != null && !TextUtils.isEmpty(item.getUserID()))
					{
						// The launch intent is reused and retargeted, so the details screen
						// receives this activity's extras plus the whole UserInfoModel under
						// "Name".
						intent.setClass(MyManagerStudentActivity.this, SubordinateSignDetailsActivity.class);
						intent.putExtra("Name", item);
						startActivity(intent);
					}else
					{
						toast("不存在当前下属信息");
					}
					break;
			
			}
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.tiv_title_bar_right:
				Intent intent = new Intent(MyManagerStudentActivity.this, SeachSchoolOrTeacherActivity.class);
				// Search type 5 is used for students and 8 for subordinates; the pick comes back
				// under request code 144.
				intent.putExtra("seachType", mCallOnPersonType == 1?5:8);
				intent.putExtra("pageAction", 1);
				startActivityForResult(intent,144);
				break;
			case R.id.tv_manager_sudent_hint:
				// Retrying from the hint resets the in-flight flag so that loadInfoItems(true)
				// actually sends a new request.
				m_bListViewRefreshing = false;
				mPlvListView.onRefreshComplete();
				m_llListLoading.setVisibility(View.VISIBLE);
				m_nullText.setVisibility(View.GONE);
				if(mCallOnPersonType == 1)
				{
					loadInfoItems(true);
				}else
				{
					loadInfoItems(true);
				}
				break;
			}
		}
	};
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			loadInfoItems(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// Paging is ignored while a request is in flight. When nextPage reports no further
			// page, a toast is shown and closing the indicator is posted to the list.
			if (!m_bListViewRefreshing)
			{

				if (!infoManages.nextPage())
				{
					toast("当前信息加载完毕");
					mPlvListView.post(new Runnable()
					{

						@Override
						public void run()
						{
							mPlvListView.onRefreshComplete();
						}
					});

				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A pick from the search screen is relayed to this activity's caller with the same extras
		// as a list pick, with CALL_PERSON_TYPE always "0".
		if(resultCode == RESULT_OK && requestCode == 144)
		{
			String studentName = data.getStringExtra("STUDENT_NAME");
			String type = data.getStringExtra("TYPE");
			Intent intent = getIntent();
			intent.putExtra("STUDENT_NAME", studentName);
			intent.putExtra("TYPE", type);
			intent.putExtra("CALL_PERSON_TYPE","0");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
