/*
 * Lists the logged-in user's proposals through WorkInfoManages (request 9218), with pull-down
 * refresh and pull-up paging. Items reach onGetItem one at a time and are buffered until
 * onGetPageFinish moves them into the adapter, replacing its contents when the page is a refresh.
 * initView builds the page loader through initHttpList before initData starts the first load. On
 * failure the hint text shows the message and reloads the list when tapped.
 */
package com.xy.gl.activity.home.school;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.home.school.ProposalListAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.school.ProposalModel;
import com.xy.gl.util.UserUtils;

import java.util.ArrayList;

public class MyProposalActivity extends BaseActivity {

	private PullToRefreshListView m_lvList;
	private ProposalListAdapter proposalListAdapter;
	/**
	 * Set when a list request starts and cleared in onGetPageFinish or onError, so a pull gesture
	 * cannot send a second request.
	 */
	private boolean m_bListViewRefreshing;// 防止列表多次刷新
	private WorkInfoManages workInfoManages;
	private OnListInfoItemLoadListener onListInfoItemLoadListener;// 列表异步加载处理事件
	private LinearLayout m_llListLoading;
	private TextView m_tvListInfoHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_my_proposal_list);
		
		mPageName = "建议";
		
		initView();
		initData();
	}
	
	private void initView(){
		setBackIcon();
		setTitle("建议");
		
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_leave_list_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry: shows the loading indicator again and sends a fresh first-page request.
				m_llListLoading.setVisibility(View.VISIBLE);
				m_tvListInfoHint.setVisibility(View.GONE);
				loadInfoItems(true);
			}
		});

		m_lvList = (PullToRefreshListView) findViewById(R.id.prlv_leave_record);
		m_lvList.setOnRefreshListener(refreshListener2);
		proposalListAdapter = new ProposalListAdapter(this);
		m_lvList.setAdapter(proposalListAdapter);

		initHttpList();
	}
	
	private void initData(){
		m_llListLoading.setVisibility(View.VISIBLE);
		m_tvListInfoHint.setVisibility(View.GONE);
		// The list stays invisible until the first page or an error arrives.
		m_lvList.setVisibility(View.INVISIBLE);
		loadInfoItems(true);
	}

	// 下拉刷新、上拉加载回调接口
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadInfoItems(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Pull-up is ignored while a request is running.
			if (m_bListViewRefreshing) {
				return;
			}

			// When nextPage returns false there are no more pages, so the refresh indicator is
			// closed through post.
			if (!workInfoManages.nextPage()) {
				toast("当前信息加载完毕");
				m_lvList.post(new Runnable() {

					@Override
					public void run() {
						m_lvList.onRefreshComplete();
					}
				});
			}
		}
	};
	

	// 加载调用接口
	private void loadInfoItems(boolean isInit) {
		// With false, only the refresh indicator is shown after 500 ms; no request is sent from
		// this branch.
		if (!isInit) {
			m_lvList.postDelayed(new Runnable() {

				@Override
				public void run() {
					m_lvList.setRefreshing();
				}
			}, 500);
		} else {

			if (m_bListViewRefreshing) {

				// A request is already running, so this gesture's indicator is closed and the
				// gesture is dropped.
				m_lvList.post(new Runnable() {

					@Override
					public void run() {
						m_lvList.onRefreshComplete();
					}
				});

				return;
			}

			m_bListViewRefreshing = true;

			if (workInfoManages != null) {
				workInfoManages.getMyProposalList(
						9218,
						UserUtils.getInstance().userLoginId(this));
			}

		}
	}
	

	// 初始化list加载数据
	private void initHttpList() {
		// 列表异步加载
		if (onListInfoItemLoadListener == null) {
			onListInfoItemLoadListener = new OnListInfoItemLoadListener() {

				// 当前页已取得的条目
				private ArrayList<ProposalModel> proposalModels;

				@Override
				public void onGetItem(Object obj) {
					ProposalModel model = (ProposalModel) obj;
					if (proposalModels == null) {
						proposalModels = new ArrayList<ProposalModel>();
					}
					proposalModels.add(model);
				}

				@Override
				public void onError(boolean isRefurbish, int errorNo,
						String strMsg) {
					m_bListViewRefreshing = false;
					m_lvList.onRefreshComplete();
					// On a refresh error the old items are cleared, and the buffer is dropped so a
					// partial page never reaches the adapter.
					if (isRefurbish) {
						proposalListAdapter.clearItem();
					}

					if (proposalModels != null) {
						proposalModels.clear();
						proposalModels = null;
					}

					m_lvList.setVisibility(View.INVISIBLE);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					m_tvListInfoHint.setText(strMsg);
				}

				@Override
				public void onGetPageStart() {}

				@Override
				public void onGetPageFinish(boolean isRefurbish) {

					m_bListViewRefreshing = false;
					m_lvList.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					m_lvList.setVisibility(View.VISIBLE);

					if (proposalListAdapter == null) {
						return;
					}

					// A refresh replaces the list; otherwise the buffered page is appended.
					if (isRefurbish) {
						proposalListAdapter.clearItem();
					}

					if (proposalModels != null) {
						proposalListAdapter.addAllItem(proposalModels);
						proposalModels.clear();
					}

					// A full page or more enables pull-up for paging; fewer items mean there is no
					// next page, so only pull-down stays. For example, a page size of 20 with 12
					// items gives PULL_FROM_START.
					m_lvList.setMode(proposalListAdapter.getCount() >= workInfoManages
							.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
					if (proposalListAdapter.getCount() <= 0) {
						m_tvListInfoHint.setVisibility(View.VISIBLE);
						m_tvListInfoHint.setText(getStr(R.string.not_content));

					} else {
						m_tvListInfoHint.setVisibility(View.GONE);
					}

				}
			};
		}

		if (workInfoManages == null) {
			workInfoManages = new WorkInfoManages();
		}

		// initlizePage ties the manager's paging to this listener, so results of getMyProposalList
		// and nextPage arrive here.
		workInfoManages.initlizePage(this, onListInfoItemLoadListener);
	}

}
