/*
 * Lists the workflows related to the logged-in user in a pull-to-refresh list, fetched page by
 * page through WorkInfoManages. A loading panel and a hint text are swapped in place of the list
 * while loading, on an empty result or on an error. Every load goes through loadFiltrateItems with
 * the current type/state/year/month filter. The listener built in initHttp collects items into
 * streamList in onGetItem, moves them into the adapter in onGetPageFinish and clears the in-flight
 * flag there or in onError. Detail and menu screens return as request 130, and the filter screen
 * returns as request 136.
 */
package com.xy.gl.activity.home.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.home.workflow.WorkStreamAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.other.OptionOperateModel;
import com.xy.gl.model.work.workflow.WorkStreamModel;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.MyPopupWindow;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作流页面
 */
public class WorkStreamActivity extends BaseActivity
{
	private TextImageView m_moreOperation; // 操作按钮
	private PullToRefreshListView m_streamList; // 工作流列表
	private TextImageView m_allStream; // 全部工作流按钮
	private TextView m_tvAllStream; // 全部工作流按钮
	private TextView m_nullContxtHint; // 空内容提示
	private List<OptionOperateModel> popupList; // 下拉框数据
	private PopupWindow morePopup; // 下拉框

	private LinearLayout m_llListLoading; // 列表加载中

	private LinearLayout m_filtrateStream; // 过滤工单

	private WorkStreamAdpater m_streamAdpater; // 工作流适配器

	private WorkInfoManages infoManages;
	private OnListInfoItemLoadListener loadListener;
	/**
	 * This is true from the start of a request until onGetPageFinish or onError. While it is set,
	 * another pull-down only closes its spinner, and pull-up paging is ignored.
	 */
	private boolean m_bListViewRefreshing; // ListView
											// Pulling

	private ArrayList<WorkStreamModel> streamList; // 查找工作单返回结果封装类

	/**
	 * Read from the filter screen's ISFILTRATE extra; pull-down refresh calls loadFiltrateItems
	 * with the same arguments whichever value it holds.
	 */
	private boolean isFiltrate;

	/** 工作流详情页的操作类型 */
	public static final int[] ActionCode = new int[] { 1, 2, 3, 4, 5, 6 };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worke_stream);

		// initHttp must come before initView, because initView ends with a load. loadFiltrateItems
		// sends the request only when infoManages is non-null, yet it still sets
		// m_bListViewRefreshing, which blocks later loads until a callback clears it.
		initHttp(); // 初始化Http回调
		initView(); // 初始化控件
		// morePopup is only built here, after initView; the more button reads it only when tapped,
		// after onCreate has returned.
		initData(); // 初始化数据
	}

	/** 初始化控件 */
	private void initView()
	{
		setBackIcon();
		setTitle("工作流");

		m_moreOperation = getRightTitleFontType(
				getStr(R.string.more_operated_item_icon));
		m_moreOperation.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The popup starts at half the screen width minus 15dp. On a 1080px screen at
				// density 3 that gives 540 - 45 = 495px, and with the half-width popup from
				// initData it spans 495 to 1035px. The y offset is the button height plus the
				// status bar height, which drops it just below the title bar.
				morePopup.showAtLocation(m_moreOperation, Gravity.NO_GRAVITY,
						ScreenUtils.getScreenWidth(WorkStreamActivity.this)
								/ 2 - DisplayUtil.dip(WorkStreamActivity.this,
										15),
						m_moreOperation.getHeight()
								+ ScreenUtils.getStatusHeight(
										WorkStreamActivity.this));
			}
		});

		m_streamList = (PullToRefreshListView) findViewById(
				R.id.ptrlv_work_stream_list);
		m_allStream = (TextImageView) findViewById(
				R.id.tiv_all_work_stream);
		m_llListLoading = (LinearLayout) findViewById(R.id.list_work_stream_Loading);

		m_filtrateStream = (LinearLayout) findViewById(R.id.ll_work_stream_filtrate);

		m_tvAllStream = (TextView) findViewById(R.id.tv_all_work_stream);
		m_tvAllStream.setText("全部");
		m_nullContxtHint = (TextView) findViewById(R.id.tv_null_context_hint);
		// The hint is visible only for an empty result or an error, so tapping it retries the load
		// with the current filter after swapping the hint for the loading panel.
		m_nullContxtHint.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 空内容提示隐藏
				m_nullContxtHint.setVisibility(View.GONE);
				// 列表加载中
				m_llListLoading.setVisibility(View.VISIBLE);
				// PullToRefresh隐藏
				m_streamList.setVisibility(View.INVISIBLE);
				// 加载过滤数据
				loadFiltrateItems(true, type, state, year, month);
			}
		});

		m_allStream.setText("^");
		m_allStream.setTypeface(fontFace);
		// 触发刷新的监听事件
		m_streamList.setOnRefreshListener(refreshListener2);
		// 设置适配器
		m_streamAdpater = new WorkStreamAdpater(this);
		m_streamList.setAdapter(m_streamAdpater);

		m_streamList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(WorkStreamActivity.this,
						WorkStreamDetailsActivity.class);
				// Subtracts one from the list position to get the adapter index, treating position
				// 0 as a header row. Tapping the first item arrives as position 1 and reads item
				// 0.
				intent.putExtra("SerialNum",
						(m_streamAdpater == null) ? ""
								: m_streamAdpater.getItem(position - 1)
										.getSerialNum());
				// Action code 1 is the only code for which the detail screen shows its 进度 button
				// once the page has loaded.
				intent.putExtra("actiontype", ActionCode[0]);
				startActivityForResult(intent, 130);
			}
		});

		// 工作流过滤按钮
		m_filtrateStream.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 打开工作流过滤
				Intent intent = new Intent(WorkStreamActivity.this,
						FiltrateWorkStreamActivity.class);
				// Hands over the current filter so the filter screen starts from it; the chosen
				// values come back in onActivityResult as request 136.
				intent.putExtra("INCIDENT", type);
				intent.putExtra("STATE", state);
				intent.putExtra("YEAR", year);
				intent.putExtra("MONTH", month);
				startActivityForResult(intent, 136);
			}
		});

		// 空结果提示隐藏
		m_nullContxtHint.setVisibility(View.GONE);
		// 显示工作单列表加载中
		m_llListLoading.setVisibility(View.VISIBLE);
		// 隐藏工作单ListView
		m_streamList.setVisibility(View.INVISIBLE);
		// 加载数据
		loadFiltrateItems(true, type, state, year, month);
	}
	
	/**工作流类型ID*/
	private int type = 0;
	/**工作流状态ID*/
	private int state = -1;
	/**工作流年份*/
	private int year = 0;
	/**工作流月份*/
	private int month = 0;

	/** 初始化数据 */
	private void initData()
	{
		// The order of the three entries must match positions 0 to 2 in popupItemClick. The popup
		// height is 45dp per entry, so three entries give 135dp.
		popupList = new ArrayList<OptionOperateModel>();
		OptionOperateModel issueWorkFlow = new OptionOperateModel();
		issueWorkFlow.setIconText("˜");
		issueWorkFlow.setName("发起工作流");
		popupList.add(issueWorkFlow);

		OptionOperateModel look = new OptionOperateModel();
		look.setIconText("—");
		look.setName("查看流程");
		popupList.add(look);

		OptionOperateModel log = new OptionOperateModel();
		log.setIconText("›");
		log.setName("工作日志");
		popupList.add(log);

		if (morePopup == null)
			morePopup = new MyPopupWindow(this, popupList, popupItemClick,
					ScreenUtils.getScreenWidth(this) / 2,
					DisplayUtil.dip(this, popupList.size() * 45), 0);

		// An incoming actiontype equal to ActionCode[3] (value 4) means a template was already
		// chosen, so the detail screen opens at once. If it returns IsFinish, onActivityResult
		// closes this screen as well.
		int actiontype = getIntent().getIntExtra("actiontype", 0);
		// 选择了流程模板后直接跳转
		if (actiontype == ActionCode[3])
		{
			Intent intent = new Intent(this, WorkStreamDetailsActivity.class);
			intent.putExtra("actiontype", actiontype);
			startActivityForResult(intent, 130);
		}
	}

	// 下拉框item点击事件
	private AdapterView.OnItemClickListener popupItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Position 0 opens the detail screen with ActionCode[2] (3), position 1 with
			// ActionCode[4] (5) and position 2 with ActionCode[5] (6). Any other position only
			// dismisses the popup.
			switch (position)
			{
				case 0:
					// 发起流程
					Intent intent = new Intent(WorkStreamActivity.this,
							WorkStreamDetailsActivity.class);
					intent.putExtra("actiontype", ActionCode[2]);
					startActivityForResult(intent, 130);
					break;
				case 1:
					// 查看流程
					Intent intent2 = new Intent(WorkStreamActivity.this,
							WorkStreamDetailsActivity.class);
					intent2.putExtra("actiontype", ActionCode[4]);
					startActivityForResult(intent2, 130);
					break;
				case 2:
					// 工作日志
					Intent intent3 = new Intent(WorkStreamActivity.this,
							WorkStreamDetailsActivity.class);
					intent3.putExtra("actiontype", ActionCode[5]);
					startActivityForResult(intent3, 130);
					break;
			}
			if (morePopup != null)
				morePopup.dismiss();
		}
	};

	/** 加载条目 */
	private void loadFiltrateItems(boolean isRefresh, int incidentID, int stateID, int y, int m)
	{
		// 上拉
		if (!isRefresh)
		{
			// 延时发送刷新
			m_streamList.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// With isRefresh false no request is sent here; the list is only switched into
					// its refreshing state 500 ms later.
					m_streamList.setRefreshing();
				}
			}, 500);
			return;
		}

		// 下拉
		// 列表正在刷新，无需重复执行刷新
		if (m_bListViewRefreshing)
		{
			// Closes the spinner the user just pulled on the next UI pass instead of sending a
			// second request, leaving the running request's callbacks to fill the list.
			m_streamList.post(new Runnable()
			{
				@Override
				public void run()
				{
					m_streamList.onRefreshComplete();
				}
			});
		}
		else
		{
			m_bListViewRefreshing = true;
			// Sends the logged-in user id with the four filter values; the results arrive through
			// the loadListener registered in initHttp.
			if (infoManages != null)
				infoManages.getRelatedMyStream(8001, UserUtils.getInstance().userLoginId(this), incidentID, stateID, y, m);
		}
	}

	// 上拉加载，下拉刷新事件
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// 刷新首页
			if(isFiltrate)
			{
				loadFiltrateItems(true, type, state, year, month);
			}
			else
			{
				loadFiltrateItems(true, type, state, year, month);
			}
		}

		/**
		 * 上拉加载事件
		 * 
		 * @param refreshView
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// Paging runs only while no request is in flight, and does nothing otherwise. A false
			// return from nextPage means every page is loaded, so the user gets a toast and the
			// pulled spinner is closed.
			if (!m_bListViewRefreshing)
				if (!infoManages.nextPage())
				{
					toast("当前信息加载完毕");
					m_streamList.post(new Runnable()
					{
						@Override
						public void run()
						{
							m_streamList.onRefreshComplete();
						}
					});
				}
		}
	};

	/** 初始化Http回调 */
	private void initHttp()
	{
		if (loadListener == null)
		{
			loadListener = new OnListInfoItemLoadListener()
			{
				@Override
				public void onGetPageStart()
				{
				}

				@Override
				public void onGetItem(Object obj)
				{
					// Items collect one by one in streamList until the page finishes, and
					// onGetPageFinish then hands them to the adapter.
					WorkStreamModel temp = (WorkStreamModel) obj;
					// 保存工作流信息
					if (streamList == null)
						streamList = new ArrayList<WorkStreamModel>();
					streamList.add(temp);
				}

				@Override
				public void onGetPageFinish(boolean isUpPage)
				{
					m_bListViewRefreshing = false;
					// 刷新完毕
					m_streamList.onRefreshComplete();
					// 加载中隐藏
					m_llListLoading.setVisibility(View.GONE);
					// PullToRefresh 显示
					m_streamList.setVisibility(View.VISIBLE);

					// 空结果提示隐藏
					m_nullContxtHint.setVisibility(View.GONE);

					if (m_streamAdpater != null)
					{
						// When isUpPage is true the adapter is emptied first, so the new page
						// replaces the list instead of being appended.
						if (isUpPage)
							m_streamAdpater.clearAllItem();
						if (streamList != null)
						{
							m_streamAdpater.addAllItem(streamList);
							// 添加完需要清除List，否则重复添加
							streamList.clear();
						}

						// Mode
						m_streamList.setMode(
								m_streamAdpater.getCount() >= infoManages
										.getPageSize() ? PullToRefreshBase.Mode.BOTH
												: PullToRefreshBase.Mode.PULL_FROM_START);

						// 判断条目是否为空
						if (m_streamAdpater.getCount() == 0)
						{
							m_streamList.setVisibility(View.INVISIBLE);
							m_nullContxtHint.setVisibility(View.VISIBLE);
							m_nullContxtHint.setText(getStr(R.string.not_content));
						}
					}
				}

				@Override
				public void onError(boolean isUpPage, int errorCode,
						String message)
				{
					// Any error, on refresh or on paging, empties the whole list and shows the
					// returned message in the hint in its place.
					m_bListViewRefreshing = false;
					m_streamList.onRefreshComplete();
					// 清空
					m_streamAdpater.clearAllItem();

					// 加载中隐藏
					m_llListLoading.setVisibility(View.GONE);
					// PullToRefresh隐藏
					m_streamList.setVisibility(View.INVISIBLE);
					// 空结果提示显示
					m_nullContxtHint.setVisibility(View.VISIBLE);
					m_nullContxtHint.setText(message);
				}
			};
		}
		if (infoManages == null)
			infoManages = new WorkInfoManages();

		// 初始化分页信息
		infoManages.initlizePage(this, loadListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 130:
					// When IsFinish is set, as the detail screen does after a back press for
					// action 4, this screen closes too; otherwise the list reloads to pick up
					// changes.
					boolean flag = data.getBooleanExtra("IsFinish", false);
					if (flag)
					{
						finish();
						return;
					}
					// 重新加载数据
					// 列表加载中
					m_llListLoading.setVisibility(View.VISIBLE);
					// 空结果提示隐藏
					m_nullContxtHint.setVisibility(View.GONE);
					// 加载数据
					loadFiltrateItems(true, type, state, year, month);
					break;
				case 136:
					// Takes the title and filter values from the filter screen, with the same
					// defaults as the field initialisers (0, -1, 0, 0), then reloads. The old list
					// stays visible during this load because the loading panel is not shown.
					String temp = data.getStringExtra("TITLE");
					m_tvAllStream.setText(temp);		
					isFiltrate = data.getBooleanExtra("ISFILTRATE", false);
					type = data.getIntExtra("INCIDENT", 0);
					state = data.getIntExtra("STATE", -1);
					year = data.getIntExtra("YEAR", 0);
					month = data.getIntExtra("MONTH", 0);
					loadFiltrateItems(true, type, state, year, month);
					break;
			}
		}
	}
}
