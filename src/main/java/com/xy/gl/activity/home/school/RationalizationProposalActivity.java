/*
 * Shows a pull-to-refresh list of proposals, with a button to file a new one and a button for the
 * user's own proposals. onCreate builds the views, creates the list listener and the
 * WorkInfoManages pager in initHttpList, then starts a refresh. Loaded rows reach the listener one
 * at a time and are buffered, then moved into the adapter when a page finishes. The
 * m_bListViewRefreshing flag is shared by the load, pull and listener code, so only one refresh
 * request is in flight at a time.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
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
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;

/**
 * 
 * 合理化建议
 *
 */
public class RationalizationProposalActivity extends BaseActivity {
	/**
	 * Loading panel, shown during the first load and when retrying from the hint.
	 */
	private LinearLayout m_llListLoading;
	/**
	 * Used both as the empty or error message and as a tap-to-retry control.
	 */
	private TextView m_tvListInfoHint;
	private PullToRefreshListView m_lvList;
	private WorkInfoManages workInfoManages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_rationalizatoin_proposal_list);
		mPageName = "合理化建议";
		// initView must run first: initData uses the views it finds, and the pager it creates.
		initView();
		initData();
	}
	private void initView(){
		setBackIcon();
		setTitle("合理化建议");
		TextImageView leftImgTv = setRightTitle("我的"); 
		leftImgTv.setTextColor(getResources().getColorStateList(R.color.text_blue_to_little_gray));
		leftImgTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RationalizationProposalActivity.this, MyProposalActivity.class));
			}
		});
		findViewById(R.id.ll_proposal).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request code 133 is matched in onActivityResult to reload the list after a
				// proposal is filed.
				startActivityForResult(new Intent(RationalizationProposalActivity.this, ProposalActivity.class), 133);
			}
		});
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_leave_list_load_hint);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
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
		proposalListAdapter = new ProposalListAdapter(this);
		m_lvList.setAdapter(proposalListAdapter);
		initHttpList();
	}
	
	private void initData(){
		m_llListLoading.setVisibility(View.VISIBLE);
		m_tvListInfoHint.setVisibility(View.GONE);
		m_lvList.setVisibility(View.INVISIBLE);
		loadInfoItems(true);
	}
	
	
	/**
	 * With reFresh false, this only starts the pull animation after 500 ms. With true, it asks the
	 * pager for a fresh first page unless a refresh is already running.
	 */
	private void loadInfoItems(boolean reFresh) {
		if (!reFresh) {
			m_lvList.postDelayed(new Runnable() {

				@Override
				public void run() {
					m_lvList.setRefreshing();
				}
			}, 500);
		} else {
			// A duplicate refresh sends no request and just stops the pull animation the user
			// started.
			if (m_bListViewRefreshing) {
				m_lvList.post(new Runnable() {

					@Override
					public void run() {
						m_lvList.onRefreshComplete();
					}
				});
			} else {
				m_bListViewRefreshing = true;
				// The pager is null until initHttpList has run, and then no request is sent.
				if (null != workInfoManages) {
					workInfoManages.getProposalList(9215);
				}
			}
		}
	}
	/**
	 * 刷新监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadInfoItems(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!m_bListViewRefreshing) {// 当前状态不是正在加载
				// A false result is treated as no further page: the user gets a toast and the
				// pull-up spinner is stopped.
				boolean bFlag = workInfoManages.nextPage();
				if (!bFlag) {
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
	/**
	 * 正在加载标志
	 */
	private boolean m_bListViewRefreshing = false;
	
	private void initHttpList(){
		if (null == onListInfoItemLoadListener) {
			onListInfoItemLoadListener = new OnListInfoItemLoadListener() {

				// Buffers the rows of the current page until onGetPageFinish moves them into the
				// adapter.
				private ArrayList<ProposalModel> proposalModels = null;

				@Override
				public void onGetPageStart() {
				}
				
				@Override
				public void onGetItem(Object object) {
					ProposalModel proposalModel = (ProposalModel) object;
					if (null == proposalModels) {
						proposalModels = new ArrayList<ProposalModel>();
					}
					proposalModels.add(proposalModel);
				}

				@Override
				public void onGetPageFinish(boolean isReFresh) {
					// Cleared here and in onError, so later refreshes can send a new request.
					m_bListViewRefreshing = false;
					m_lvList.onRefreshComplete();
					m_llListLoading.setVisibility(View.GONE);
					m_lvList.setVisibility(View.VISIBLE);
					if (null != proposalListAdapter) {
						// A refresh replaces the shown rows, while a later page is appended to
						// them.
						if (isReFresh) {
							proposalListAdapter.clearItem();
						}
						if (null != proposalModels) {
							proposalListAdapter.addAllItem(proposalModels);
							proposalModels.clear();
						}
						// Pull-up paging is offered only when the rows fill at least one page. If
						// getPageSize() returns 10, 10 rows give BOTH and 7 rows give pull-down
						// only.
						m_lvList.setMode(proposalListAdapter.getCount() >= workInfoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH
								: PullToRefreshBase.Mode.PULL_FROM_START);
						if (proposalListAdapter.getCount() <= 0) {
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText(getStr(R.string.not_content));
						} else {
							m_tvListInfoHint.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onError(boolean isReFresh, int errorCode, String message) {
					m_bListViewRefreshing = false;
					m_lvList.onRefreshComplete();
					// On a failed refresh the shown rows and any buffered rows are dropped, and
					// the list is hidden behind the error text, which the user can tap to retry.
					if (isReFresh) {
						proposalListAdapter.clearItem();
					}
					if (null != proposalModels) {
						proposalModels.clear();
						proposalModels = null;
					}
					m_lvList.setVisibility(View.INVISIBLE);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.VISIBLE);
					m_tvListInfoHint.setText(message);
				}
			};
		}
		if (null == workInfoManages) {
			workInfoManages = new WorkInfoManages();
		}
		// Binds the listener to the pager, which must happen before any load request.
		workInfoManages.initlizePage(this, onListInfoItemLoadListener);
	}
	
	private ProposalListAdapter proposalListAdapter;
	
	private OnListInfoItemLoadListener onListInfoItemLoadListener;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when ProposalActivity reports RESULT_OK. A cancelled form leaves the list
		// as it is.
		if (resultCode == RESULT_OK && requestCode == 133) {
			loadInfoItems(true);
		}
	}
	
}
