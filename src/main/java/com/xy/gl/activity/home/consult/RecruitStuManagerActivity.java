/*
 * Shows a pull-to-refresh list of enrolment students for one of three categories, chosen from a
 * drop-down popup under the title, with optional filters and links to search, detail and add
 * screens. initHttp must run before initView, because initView ends in initData, which sends the
 * first request through infoManages. Replies come back through loadListener: onGetItem buffers
 * rows in list, and onGetPageFinish moves them into the adapter and sets the paging mode. The
 * shared flag m_bListViewRefreshing keeps two requests from running at once, and positions (1 to
 * 3) holds the category sent with every request.
 */
package com.xy.gl.activity.home.consult;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.home.bazaar.SeachSchoolOrTeacherActivity;
import com.xy.gl.adapter.home.consult.RecruitStudentManagerDetailsAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.school.StuManagerDetailsModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DisplayUtil;
import com.xy.utils.Utils;

import java.util.ArrayList;

/**
 * 招生学员管理
 */
public class RecruitStuManagerActivity extends BaseActivity {

	private RecruitStudentManagerDetailsAdpater adpater;// 显示数据的adapter

	// 判断是否在刷新数据
	private boolean m_bListViewRefreshing = false;

	private PullToRefreshListView m_listView;

	private TextImageView m_topBack,// 返回
			m_topAdd,// 添加
			m_topFiltrate;// 筛选

	public TextImageView m_tivSeachIcon;

	private LinearLayout m_llListLoading;// 进度

	private TextView m_nullText,// 无数据显示
			m_topTitle;

	private PopupWindow morePopup; // 弹出框类

	private LinearLayout m_llInStu,// 录入学员
			m_llResStu,// 负责学员
			m_llRegStu;// 报名学员
	private TextImageView m_tivInStu,// 录入学员
			m_tivResStu,// 负责学员
			m_tivRegStu;// 报名学员
	private TextView m_tvInStu,// 录入学员
			m_tvResStu,// 负责学员
			m_tvRegStu;// 报名学员

	/**
	 * 数据模块
	 */
	private OnListInfoItemLoadListener loadListener;

	/**
	 * Holds rows from onGetItem until onGetPageFinish hands them to the adapter and empties it, so
	 * it only ever holds the page now arriving.
	 */
	private ArrayList<StuManagerDetailsModel> list;

	private WorkInfoManages infoManages;

	/**
	 * Read from the launching intent in initData; 3 opens the add page at once and 4 opens the
	 * detail page for VisitToID.
	 */
	private int actionType;// 页面类别

	private String VisitToID;// 传递过来的ID

	/**
	 * 筛选数据
	 */
	private String inStartTime,// 入学开始时间
			inEndTime,// 入学结束时间
			regStratTime,// 报名开始时间
			regEndTime,// 报名结束时间
			culSch,// 年级
			source,// 信息来源
			resSch,// 负责老师
			regMajor,// 报名专业
			stuType;// 学生类别

	/**
	 * 图片加载
	 */
	private HttpImageFetcher m_headThumbnail;// 学员头像

	/**
	 * The image fetcher is built before initView because initData passes it to the adapter
	 * constructor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_recruit_stu_manager);

		initHttp();

		// 图片加载
		initImageFetcher();
		// 初始化view
		initView();

		// 学员类别弹出框
		examineStudent();
	}

	/**
	 * Undoes the early-exit flag set in onPause, so avatar loading resumes when the page returns
	 * to the front.
	 */
	@Override
	protected void onResume() {

		if (m_headThumbnail != null)
			m_headThumbnail.setExitTasksEarly(false);
		super.onResume();
	}

	/**
	 * Thumbnails are fetched at 88 by 88 and cached under the "http_photo_thumbnails" cache name,
	 * with a tenth of available memory given to the in-memory cache.
	 */
	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				"http_photo_thumbnails");

		cacheParams.setMemCacheSizePercent(0.1f);
		m_headThumbnail = new HttpImageFetcher(this, 88, 88);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(this, cacheParams);
	}

	/**
	 * Tells pending image tasks to stop early and writes the cache out while the page is in the
	 * background.
	 */
	@Override
	protected void onPause() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		super.onPause();
	}

	/**
	 * Releases the cache and drops the fetcher; the null checks in onResume and onPause cover its
	 * later absence.
	 */
	@Override
	protected void onDestroy() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.cleanUpCache();
			m_headThumbnail = null;
		}
		super.onDestroy();
	}

	private void initView() {

		m_topBack = (TextImageView) findViewById(R.id.tiv_recruit_stu_top_title_back);
		m_topAdd = (TextImageView) findViewById(R.id.tiv_recruit_stu_top_title_add);
		// The add button is shown only when the current user passes the permission check for 4004.
		m_topAdd.setVisibility(UserUtils.getInstance().checkJurisdictionIsCanDo(4004) ? View.VISIBLE
				: View.GONE);
		m_topFiltrate = (TextImageView) findViewById(R.id.tiv_recruit_stu_top_title_filtrate);

		m_listView = (PullToRefreshListView) findViewById(R.id.prl_manager_consult_details);
		m_listView.setOnRefreshListener(refreshListener2);
		m_llListLoading = (LinearLayout) findViewById(R.id.ll_work_recruit_loading);
		m_nullText = (TextView) findViewById(R.id.tv_null_context_hint);
		m_topTitle = (TextView) findViewById(R.id.tv_recruit_stu_manger_top_title);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.seach_recruit_student_head, null);
		m_tivSeachIcon = (TextImageView) headerView
				.findViewById(R.id.tiv_seach_my_student_icon);
		m_tivSeachIcon.setText(getStr(R.string.search_icon));
		m_tivSeachIcon.setTypeface(fontFace);

		ListView actualListView = m_listView.getRefreshableView();
		// This header takes list position 1, so the click handler in initData treats position 1 as
		// the search entry and starts data rows at 2.
		actualListView.addHeaderView(headerView, null, true);
		actualListView.setHeaderDividersEnabled(false);

		m_topBack.setText("<");
		m_topBack.setTypeface(fontFace);
		m_topAdd.setTypeface(fontFace);
		m_topFiltrate.setTypeface(fontFace);

		m_topBack.setOnClickListener(listener);
		m_topAdd.setOnClickListener(listener);
		m_topFiltrate.setOnClickListener(listener);
		m_topTitle.setOnClickListener(listener);
		m_nullText.setOnClickListener(listener);
		initData();
	}

	private void initData() {

		adpater = new RecruitStudentManagerDetailsAdpater(this,
				m_headThumbnail);
		m_listView.setAdapter(adpater);

		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With the search header at 1, adapter index = position - 2, so tapping position 5
				// opens row 3 of the adapter.
				if (position == 1) {
					// 人员搜索
					Intent intent = new Intent(RecruitStuManagerActivity.this,
							SeachSchoolOrTeacherActivity.class);
					intent.putExtra("seachType", 4);
					// Sends the current category (1 to 3) so the search page runs in the same mode
					// as the list.
					intent.putExtra("pageAction", positions);
					startActivityForResult(intent, 133);
				} else {

					StuManagerDetailsModel model = adpater
							.getItem(position - 2);
					if (model != null
							&& !TextUtils.isEmpty(model.getID())) {
						Intent intent = new Intent(
								RecruitStuManagerActivity.this,
								RecruitStudentClueDetailsActivity.class);
						intent.putExtra("VisitToID", model.getID());
						startActivityForResult(intent, 133);
					} else {
						toast("不存在当前学生信息");
					}
				}
			}
		});

		// 获取操作类别
		actionType = getIntent().getIntExtra("pageAction", 0);
		VisitToID = getIntent().getStringExtra("VisitToID");

		// Any other pageAction value opens no extra page and goes straight to the first load.
		switch (actionType) {
		case 3:// 新增页面
			Intent intent = new Intent(this, AddStudentDeatilesActivity.class);
			intent.putExtra("pageAction", actionType);
			startActivityForResult(intent, 137);
			break;
		case 4:// 详情页面
			// A missing ID returns here, before the loading view is shown and before loadInfoItems
			// runs.
			if (TextUtils.isEmpty(VisitToID)) {
				toast("不存在当前学生信息");
				return;
			}
			Intent detailsIntent = new Intent(this,
					RecruitStudentClueDetailsActivity.class);
			detailsIntent.putExtra("VisitToID", VisitToID);
			detailsIntent.putExtra("pageAction", actionType);
			startActivityForResult(detailsIntent, 133);

			break;
		}

		// 加载数据
		m_llListLoading.setVisibility(View.VISIBLE);
		m_nullText.setVisibility(View.GONE);
		// positions is still its default 1 here, because examineStudent runs after initView.
		loadInfoItems(true, positions);
	}

	/**
	 * 刷新
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// 刷新页面
			loadInfoItems(true, positions);
		}

		// Asks infoManages for the next page; a false return means no page is left, and the
		// refresh animation must then be ended by hand.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!m_bListViewRefreshing) {
				if (!infoManages.nextPage()) {
					toast("当前信息加载完毕");
					// Posted rather than called inline, so the list finishes its own pull-up
					// handling before the refresh is marked complete.
					m_listView.post(new Runnable() {
						@Override
						public void run() {
							m_listView.onRefreshComplete();
						}
					});
				}
			}
		}
	};

	/**
	 * 加载页面
	 * 
	 * @param init
	 *            是否刷新
	 * @param position
	 *            拦位置
	 */
	private void loadInfoItems(final boolean init, final int position) {

		// 表示后台刷新
		if (!init) {
			// With init false, the refresh indicator is shown after 500 ms, and this branch itself
			// sends no request.
			m_listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_listView.setRefreshing();
				}
			}, 500);
		} else {
			// A load already in progress is not repeated; only the refresh animation started by
			// this call is closed.
			if (m_bListViewRefreshing) {
				m_listView.post(new Runnable() {
					@Override
					public void run() {
						m_listView.onRefreshComplete();
					}
				});
			} else {
				// The flag is cleared in onGetPageFinish and onError. Callers that must force a new
				// request set it back to false before calling in here.
				m_bListViewRefreshing = true;

				// The filter fields stay null until a filter result arrives or clearFiltrate sets
				// them to empty strings, and they are passed on as they are.
				if (infoManages != null)
					infoManages.getStafRelatedStudent(
							22550,
							UserUtils.getInstance().userLoginId(this), position,
							inStartTime, inEndTime, regStratTime, regEndTime,
							0, "", culSch, source, resSch, regMajor, stuType);
			}
		}
	}

	/**
	 * 学员类别弹出框
	 */
	private void examineStudent() {

		// Builds the category popup once; m_stuLayout, m_stuIconArr and m_stuTextArr are filled
		// here and indexed 0 to 2 by setSelectStu and by the click handler.
		View popupView = getLayoutInflater().inflate(
				R.layout.consult_respon_student, null, false);

		m_tvResStu = (TextView) popupView
				.findViewById(R.id.tv_consult_respon_student);
		m_tivResStu = (TextImageView) popupView
				.findViewById(R.id.tiv_consult_respon_student);
		m_llResStu = (LinearLayout) popupView
				.findViewById(R.id.ll_consult_respon_student);
		m_tvInStu = (TextView) popupView
				.findViewById(R.id.tv_consult_type_in_student);
		m_tivInStu = (TextImageView) popupView
				.findViewById(R.id.tiv_consult_type_in_student);
		m_llInStu = (LinearLayout) popupView
				.findViewById(R.id.ll_consult_type_in_student);
		m_tvRegStu = (TextView) popupView
				.findViewById(R.id.tv_consult_register_student);
		m_tivRegStu = (TextImageView) popupView
				.findViewById(R.id.tiv_consult_register_student);
		m_llRegStu = (LinearLayout) popupView
				.findViewById(R.id.ll_consult_register_student);

		m_tivResStu.setTypeface(fontFace);
		m_tivInStu.setTypeface(fontFace);
		m_tivRegStu.setTypeface(fontFace);

		m_llResStu.setOnClickListener(listener);
		m_llInStu.setOnClickListener(listener);
		m_llRegStu.setOnClickListener(listener);

		popupView.findViewById(R.id.v_dismiss_popup).setOnClickListener(
				listener);

		// All three arrays share one order (responsible, entered, registered), so one index picks
		// the matching layout, tick icon and label.
		m_stuTextArr = new TextView[] { m_tvResStu, m_tvInStu, m_tvRegStu };
		m_stuIconArr = new TextImageView[] { m_tivResStu, m_tivInStu,
				m_tivRegStu };
		m_stuLayout = new LinearLayout[] { m_llResStu, m_llInStu, m_llRegStu };

		// If the 4001 check fails, no row is marked selected, but positions keeps its default 1.
		if (UserUtils.getInstance().checkJurisdictionIsCanDo(4001)) {
			this.setSelectStu(0);
		} else {
			toast("暂无该功能的使用权限");
		}

		morePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets the outside-touch setting close the popup when the user taps
		// outside it.
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setOutsideTouchable(true);
		morePopup.setFocusable(true);
	}

	private LinearLayout[] m_stuLayout = null;
	private TextView[] m_stuTextArr = null;
	private TextView[] m_stuIconArr = null;

	/**
	 * 页面切换 负责学员、录入学员、报名学员 0:负责学员 1：录入学员 2：报名学员
	 * 
	 * @param position
	 */
	public void setSelectStu(int position) {

		// Choosing the row that is already selected changes nothing, and positions keeps its
		// value.
		if (m_stuLayout[position].isSelected())
			return;

		for (int i = 0; i < m_stuLayout.length; i++) {
			m_stuLayout[i].setSelected(false);
			m_stuIconArr[i].setVisibility(View.INVISIBLE);
		}

		m_stuLayout[position].setSelected(true);
		m_stuIconArr[position].setVisibility(View.VISIBLE);

		// Maps the 0-based row to the 1-based category, so row 2 (registered) becomes positions 3.
		positions = position + 1;
	}

	/**
	 * Category sent with each request and used to pick the empty-list text in onGetPageFinish: 1
	 * responsible, 2 entered, 3 registered.
	 */
	private int positions = 1;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tiv_recruit_stu_top_title_back:
				// 返回
				finish();
				break;
			case R.id.tiv_recruit_stu_top_title_add:
				// 添加学员
				Intent intent1 = new Intent(RecruitStuManagerActivity.this,
						AddStudentDeatilesActivity.class);
				intent1.putExtra("pageAction", 1);
				startActivityForResult(intent1, 137);
				break;
			case R.id.tiv_recruit_stu_top_title_filtrate:
				// 筛选
				Intent intent = new Intent(RecruitStuManagerActivity.this,
						FiltrateConsultActivity.class);
				startActivityForResult(intent, 138);

				break;
			case R.id.tv_recruit_stu_manger_top_title:

				// 切换学员类别
				morePopup.showAsDropDown(m_topTitle, 0,
						DisplayUtil.dip(RecruitStuManagerActivity.this, 10));
				break;

			case R.id.v_dismiss_popup:
				// 底部视图
				morePopup.dismiss();
				break;

			// Each category row checks its own permission code (4001, 4002 or 4003) before
			// switching; a refusal leaves the popup open and the category unchanged.
			case R.id.ll_consult_respon_student:
				if (!UserUtils.getInstance().checkJurisdictionIsCanDo(4001)) {
					toast("暂无该功能的使用权限");
					return;
				}
				// 负责学员
				setSelectStu(0);
				// positions was just set by setSelectStu, so positions - 1 gives back the index of
				// the tapped row's label.
				m_topTitle.setText(m_stuTextArr[positions - 1].getText()
						.toString());
				morePopup.dismiss();
				// Clears the busy flag so loadInfoItems sends a new request for the new category
				// even while an older one is still running.
				m_bListViewRefreshing = false;

				m_llListLoading.setVisibility(View.VISIBLE);
				m_nullText.setVisibility(View.GONE);
				// Filters set for one category are dropped when switching, so the new list loads
				// without them.
				clearFiltrate();
				loadInfoItems(true, positions);
				break;
			case R.id.ll_consult_type_in_student:
				if (!UserUtils.getInstance().checkJurisdictionIsCanDo(4002)) {
					toast("暂无该功能的使用权限");
					return;
				}
				// 录入学员
				setSelectStu(1);
				m_topTitle.setText(m_stuTextArr[positions - 1].getText()
						.toString());
				morePopup.dismiss();
				m_bListViewRefreshing = false;
				m_llListLoading.setVisibility(View.VISIBLE);
				m_nullText.setVisibility(View.GONE);
				clearFiltrate();
				loadInfoItems(true, positions);
				break;
			case R.id.ll_consult_register_student:
				if (!UserUtils.getInstance().checkJurisdictionIsCanDo(4003)) {
					toast("暂无该功能的使用权限");
					return;
				}
				// 报名学员
				setSelectStu(2);
				m_topTitle.setText(m_stuTextArr[positions - 1].getText()
						.toString());
				morePopup.dismiss();

				m_bListViewRefreshing = false;
				m_llListLoading.setVisibility(View.VISIBLE);
				m_nullText.setVisibility(View.GONE);
				clearFiltrate();
				loadInfoItems(true, positions);
				break;
			case R.id.tv_null_context_hint:
				// Tapping the empty or error text retries: old rows are removed and the busy flag
				// is reset before reloading.
				if (adpater != null && adpater.getCount() > 0)
					adpater.clearItem();

				m_llListLoading.setVisibility(View.VISIBLE);
				m_nullText.setVisibility(View.GONE);
				m_bListViewRefreshing = false;
				loadInfoItems(true, positions);
				break;
			}
		}
	};

	/**
	 * 清除筛选条件
	 */
	private void clearFiltrate() {
		// Resets the filters to empty strings rather than null, which is the form sent on the next
		// request.
		inStartTime = "";
		inEndTime = "";
		regStratTime = "";
		regEndTime = "";
		culSch = "";
		source = "";
		resSch = "";
		regMajor = "";
		stuType = "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results (any code other than RESULT_OK) leave the list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 133:// 从详情页面返回

				// 刷新数据
				m_llListLoading.setVisibility(View.VISIBLE);
				m_nullText.setVisibility(View.GONE);
				loadInfoItems(true, positions);
				break;
			case 137:// 添加成功后返回
					// 判断是否结束
				boolean IsFinish = data.getBooleanExtra("IsFinish", false);
				if (IsFinish) {
					finish();
				} else {
					// 刷新数据
					m_llListLoading.setVisibility(View.VISIBLE);
					m_nullText.setVisibility(View.GONE);
					loadInfoItems(true, positions);
				}
				break;

			case 138:// 筛选返回数据
				// Missing extras come back as null, so a filter the user left out is sent as null.
				inStartTime = data.getStringExtra("InStartTime");
				inEndTime = data.getStringExtra("InEndTime");
				regStratTime = data.getStringExtra("RegStratTime");
				regEndTime = data.getStringExtra("RegEndTime");
				culSch = data.getStringExtra("CulSch");
				source = data.getStringExtra("Source");
				resSch = data.getStringExtra("ResSch");
				regMajor = data.getStringExtra("RegMajor");
				stuType = data.getStringExtra("StuType");
				// Clears the rows shown under the old filters before the filtered reload.
				if (adpater != null && adpater.getCount() > 0)
					adpater.clearItem();

				// 刷新数据
				m_llListLoading.setVisibility(View.VISIBLE);
				m_nullText.setVisibility(View.GONE);
				loadInfoItems(true, positions);
				break;
			}
		}
	}

	/**
	 * 数据接口
	 */
	private void initHttp() {

		// The listener and WorkInfoManages are created only once, but initlizePage runs on every
		// call and binds the listener to this activity.
		if (loadListener == null) {
			loadListener = new OnListInfoItemLoadListener() {

				@Override
				public void onGetItem(Object item) {
					// Null items are skipped, so they neither count toward pageCount nor reach the
					// adapter.
					if (item == null)
						return;

					if (list == null)
						list = new ArrayList<StuManagerDetailsModel>();
					list.add((StuManagerDetailsModel) item);
				}

				@Override
				public void onGetPageStart() {

				}

				@Override
				public void onGetPageFinish(boolean clear) {

					// Clears the busy flag before anything else, so a later pull or tap can send a
					// new request.
					m_bListViewRefreshing = false;
					m_llListLoading.setVisibility(View.GONE);
					m_listView.setVisibility(View.VISIBLE);
					m_listView.onRefreshComplete();

					if (adpater != null) {
						if (clear) {
							adpater.clearItem();
						}

						// Counts the rows of this page alone, taken before list.clear(), to decide
						// whether pull-up paging stays on.
						int pageCount = list == null ? 0 : list.size();
						if (list != null) {
							adpater.addAllItem(list);
							list.clear();
						}

						// The empty text depends on the category; for example, positions 2 shows
						// the message for entered students.
						if (adpater.getCount() == 0) {
							m_nullText.setVisibility(View.VISIBLE);
							m_nullText
									.setText(positions == 1 ? "暂无负责学员列表"
											: positions == 2 ? "暂无录入学员列表"
													: "暂无报名学员列表");
						} else {
							m_nullText.setVisibility(View.GONE);
						}

						// Pull-up paging is enabled only when a full page was received. For
						// example, with a page size of 20, a 15-row page leaves only pull-down refresh.
						m_listView
								.setMode(pageCount >= infoManages
										.getPageSize() ? PullToRefreshBase.Mode.BOTH
										: PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}

				@Override
				public void onError(boolean rsp, int errorCode, String errMsg) {

					m_bListViewRefreshing = false;
					// The list is hidden and the text is shown in its place, and tapping that text
					// retries through the click handler.
					m_llListLoading.setVisibility(View.INVISIBLE);
					m_nullText.setVisibility(View.VISIBLE);
					m_listView.setVisibility(View.GONE);
					// A return of 0 from Utils.checkNetworkInfo shows the tap-to-retry string
					// resource; any other value shows the server's errMsg.
					if (Utils.checkNetworkInfo(RecruitStuManagerActivity.this) == 0) {
						m_nullText.setText(getString(R.string.not_network_onclick_hint));
					} else {
						m_nullText.setText(errMsg);
					}
				}
			};
		}

		if (infoManages == null)
			infoManages = new WorkInfoManages();
		infoManages.initlizePage(this, loadListener);
	}

}
