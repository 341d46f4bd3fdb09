/*
 * Shows the logged-in user's leave records in a pull-to-refresh list that ClassCircleInfoManages
 * fills page by page. initView builds the views and adapter and binds a load listener through
 * initlizePage; initData then shows the loading view and requests the first page. The listener
 * buffers records from onGetItem and hands them to the adapter in onGetPageFinish. onError hides
 * the list and shows the hint, and tapping the hint retries. m_bListViewRefreshing is shared
 * between the load paths so that overlapping requests are not started.
 */
package com.xy.gl.activity.class_circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.class_circle.LeaveRecordListAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.model.class_circle.LeaveInfoModel;
import com.xy.gl.util.UserUtils;

import java.util.ArrayList;

/**
 * 说明:班圈信息请假记录界面
 */
public class LeaveRecordListActivity extends BaseActivity{
	private PullToRefreshListView m_lvList;
	private LinearLayout m_llListLoading;
	private TextView m_tvListInfoHint;
	
	private boolean m_bListViewRefreshing;	//列表刷新状态
	private LeaveRecordListAdapter adapter;
	
	private ClassCircleInfoManages circleManages;
	/**
	 * Created once in initHttpList and reused if initHttpList runs again.
	 */
	private OnListInfoItemLoadListener mThemeInfosItemLoadListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_circle_leave_list);
		mPageName = "请假记录";
		initView();
		initData();
	}

	private void initView()
	{
		setBackIcon();
		setTitle("请假记录");
		
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_leave_list_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		// Tapping the hint shown after an error or an empty result restores the loading view and
		// reloads from the first page.
		m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_llListLoading.setVisibility(View.VISIBLE);
				m_tvListInfoHint.setVisibility(View.GONE);
				loadInfoItems(true);
			}
		});
		
		m_lvList = (PullToRefreshListView) findViewById(R.id.prlv_leave_record);
		m_lvList.setOnRefreshListener(refreshListener2);
		adapter = new LeaveRecordListAdapter(this);
		m_lvList.setAdapter(adapter);
		
		// Must run before initData, because loadInfoItems only sends a request when circleManages
		// already exists.
		initHttpList();
	}
	
	private void initData()
	{
		m_llListLoading.setVisibility(View.VISIBLE);
		m_tvListInfoHint.setVisibility(View.GONE);
		// The list stays invisible until the first page or an error arrives.
		m_lvList.setVisibility(View.INVISIBLE);
		loadInfoItems(true);
	}
	
	/**
	 * 说明:获取列表信息
	 * @param bClear 是否重新获取信息
	 */
	private void loadInfoItems(boolean bClear)
	{
		// With bClear false, this only schedules the refreshing indicator after 500 ms and sends
		// no request itself.
		if (!bClear)
		{
			m_lvList.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_lvList.setRefreshing();
				}
			}, 500L);
		}
		else if (m_bListViewRefreshing)
		{
			// A reload requested while one is running only stops the indicator, so no duplicate
			// request goes out.
			m_lvList.post(new Runnable() {
				@Override
				public void run() {
					m_lvList.onRefreshComplete();
				}
			});
		}
		else
		{
			// Set before the request and cleared in onGetPageFinish and onError. While it is set, pull-up
			// paging is ignored.
			m_bListViewRefreshing = true;
			if (null != circleManages) {
				circleManages.startGetLeaveList(
						23520,
						UserUtils.getInstance().userLoginId(this));
			}
		}
	}
	
	/**
	 * 初始化请假记录列表的加载
	 */
	private void initHttpList()
	{
		if (null == mThemeInfosItemLoadListener) {
			mThemeInfosItemLoadListener = new OnListInfoItemLoadListener() {
				// Holds the records delivered by onGetItem until onGetPageFinish flushes them into
				// the adapter; it is cleared after each flush.
				private ArrayList<LeaveInfoModel> leaveList;

				@Override
				public void onGetPageFinish(boolean bClearOld) {
					m_bListViewRefreshing = false;
					m_lvList.onRefreshComplete();

					m_llListLoading.setVisibility(View.GONE);
					m_lvList.setVisibility(View.VISIBLE);

					if (null != adapter) {
						// bClearOld replaces the rows (first page or reload); otherwise the new
						// page is appended.
						if (bClearOld) {
							adapter.clearAllItems();
						}
						if (null != leaveList) {
							adapter.addAllItems(leaveList);
							leaveList.clear();
						}
						// Pull-up paging is enabled only once the list holds at least one page.
						// With a page size of 20, 20 rows give BOTH and 7 rows give
						// PULL_FROM_START.
						m_lvList.setMode(adapter.getCount() >= circleManages.getPageSize() ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_FROM_START);
						if (adapter.getCount() <= 0) {
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint
									.setText(getStr(R.string.not_content));
						}
					}
				}

				@Override
				public void onGetItem(Object obj) {
					LeaveInfoModel leaveInfo = (LeaveInfoModel) obj;
					if (null == leaveList) {
						leaveList = new ArrayList<LeaveInfoModel>();
					}
					leaveList.add(leaveInfo);
				}

				@Override
				public void onError(boolean bClearOld, int code, String hint) {
					m_bListViewRefreshing = false;
					m_lvList.onRefreshComplete();
					// Buffered records are discarded, and the error hint from the manager replaces
					// the list.
					if (bClearOld) {
						adapter.clearAllItems();
					}
					if (null != leaveList) {
						leaveList.clear();
						leaveList = null;
					}
					m_lvList.setVisibility(View.INVISIBLE);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					m_tvListInfoHint.setText(hint);
				}

				@Override
				public void onGetPageStart() {
				}
			};

		}
		
		if (null == circleManages) {
			circleManages = new ClassCircleInfoManages();
		}
		// Binds this activity and the shared listener to the manager; it is called on every
		// initHttpList run, even when the manager already exists.
		circleManages.initlizePage(this,mThemeInfosItemLoadListener);
	}
	
	/**
	 * 上下拉加载事件
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadInfoItems(true);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up does nothing while a load is in progress. When nextPage reports no further
			// page, the user gets a toast and the indicator is stopped on the next frame.
			if (!m_bListViewRefreshing) {
				if (!circleManages.nextPage()) {
					toast("当前信息加载完毕");
					m_lvList.post(new Runnable() {
						@Override
						public void run() {
							m_lvList.onRefreshComplete();
						}
					});
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request code 133 reloads the list from the first page.
		if (resultCode == RESULT_OK ) {
			if (requestCode == 133) {
				loadInfoItems(true);				
			}
		}
	}
}
