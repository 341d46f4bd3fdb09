/*
 * Shows a class's course timetable as a swipeable month calendar, with the selected day's courses
 * listed below it. A PAGET_ACTION extra of 1 first fetches the user's classes (request 3005) and
 * takes the first one; a value of 2 uses the class passed as ALLCLASSTYPE. In both cases setData
 * then rebuilds the calendar pager around the current month. Calendar fragments call back into
 * onDateClick, setSelected and setViewHeight, which keep the m_present* date fields and the
 * headers in step and request the chosen day's courses (request 23610). Both HTTP managers share
 * one callback that tells responses apart by request code, and circleItem holds the class that all
 * these paths use.
 */
package com.xy.gl.activity.home.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.class_circle.ClassCircleListActivity;
import com.xy.gl.adapter.home.school.CourseTableCalendarItemAdapter;
import com.xy.gl.adapter.home.school.MyCourseListAdpater;
import com.xy.gl.adapter.home.school.MyCourseTableViewPagerAdapter;
import com.xy.gl.app.BaseFragmentActivity;
import com.xy.gl.fragment.home.school.MyCourseViewFragment;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.class_circle.ClassCircleClassifySubModel;
import com.xy.gl.model.work.plan.WorkPlantListModel;
import com.xy.gl.model.work.school.WorkCourseModel;
import com.xy.gl.util.DateUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.ui.MyListView;
import com.xy.ui.NoPreloadViewPager;
import com.xy.ui.calendar.utils.CustomGridView;
import com.xy.utils.SysAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的课程表
 */
public class MyCourseTableActivity extends BaseFragmentActivity implements
		MyCourseViewFragment.OnDateClickListener, MyCourseViewFragment.OnViewPageSelected,
		MyCourseViewFragment.OnViewSetHeight {

	private TextImageView m_back;// 返回

	private MyListView m_planList;// 日程内容
	private MyCourseListAdpater m_listAdpater;// 日程内容adapter

	private TextView m_tvYear;// 年份
	private TextView m_mothDay;// 月份
	private TextView m_class;// 班级
	private TextView m_today;// 今日

	/**
	 * Shows the no-content or no-courses message in place of the list; tapping it reloads the
	 * calendar at the current month.
	 */
	private TextView m_tvListInfoHint;

	private NoPreloadViewPager m_viewPager;// 不重加载viewpager
	private MyCourseTableViewPagerAdapter m_cvpaAdapter;// 多个viewpager

	/**
	 * Rebuilt on every loadingCalender call as 200 month fragments, with index 100 being the month
	 * passed in.
	 */
	private List<MyCourseViewFragment> m_cvfList; // 所有日历视图
	/**
	 * Selected date, with a 1-based month; set by taps, the date dialog and setSelected, and read
	 * by setSelected to pick the day to highlight in the month that is shown.
	 */
	private int m_presentYear, m_presentMonth, m_presentDay;// 保存当前操作的日期

	private ClassCircleInfoManages circleManages;// 班级
	private WorkInfoManages workInfoManages;// 课表

	private OnHttpRequestCallback httpRequestCallback;
	/**
	 * Class whose timetable is shown; its class ID goes to the calendar fragments and the
	 * day-course request, and its club ID goes to the class picker.
	 */
	private ClassCircleClassifySubModel circleItem;// 班级
	/**
	 * Read from the PAGET_ACTION extra: 1 loads the user's own classes, 2 uses the class passed
	 * in, and any other value loads nothing.
	 */
	private int pagetAction;// 页面跳转
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course_table);
		// initHttp runs first so the managers and the shared callback exist before initView may
		// start a request.
		initHttp();
		initView();
	}

	// 初始化界面元素
	private void initView() {
		
		pagetAction = getIntent().getIntExtra("PAGET_ACTION", 0);
		
		m_back = (TextImageView) findViewById(R.id.tiv_my_course_table_back);
		m_back.setText("<");
		m_back.setTypeface(fontFace);

		m_planList = (MyListView) findViewById(R.id.lv_calendar_list);

		m_tvYear = (TextView) findViewById(R.id.tv_calendar_years);
		m_mothDay = (TextView) findViewById(R.id.tv_calendar_moth_days);
		m_viewPager = (NoPreloadViewPager) findViewById(R.id.vp_calendar_viewpager);
		m_class = (TextView) findViewById(R.id.tv_top_title_class);
		m_today = (TextView) findViewById(R.id.tv_work_plan_today);
		
		m_tvListInfoHint = (TextView)findViewById(R.id.tv_course_table_info_hint);

		m_presentYear = DateUtils.getYear();// 默认当前时间
		m_presentMonth = DateUtils.getMonth();
		m_presentDay = DateUtils.getDay();

		// 返回
		m_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		m_tvListInfoHint.setOnClickListener(clickListener);
		m_class.setOnClickListener(clickListener);
		m_today.setOnClickListener(clickListener);
		m_mothDay.setOnClickListener(clickListener);

		// 点击日程
		m_planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				WorkCourseModel item = m_listAdpater.getItem(position);

				if (item == null) {
					return;
				}
				Intent intent = new Intent(MyCourseTableActivity.this,
						CourseTableDetailsActicity.class);
				intent.putExtra("paln_details", item);
				startActivity(intent);
			}
		});
		
		switch (pagetAction) {
		case 1:
			myCourseTable();
			break;
		case 2:
			allCourseTable();
			break;
		default:
			break;
		}
	}
	
	// 我的课表
	private void myCourseTable() {
		// The response arrives in the shared callback under code 3005, which takes the first class
		// and calls setData.
		if (circleManages != null) {
			circleManages.getCircleClassifyList(3005, UserUtils.getInstance().userLoginId(this));
		}
	}
	
	// 所有课表
	private void allCourseTable() {
		
		// May be null, in which case setData only shows the no-content hint and builds no
		// calendar.
		circleItem = (ClassCircleClassifySubModel)getIntent().getSerializableExtra("ALLCLASSTYPE");
		
		setData();
	}

	// 开始加载数据
	private void setData() {
		// Without a club ID the calendar is not built here; otherwise the class name is shown, or
		// hidden when it is empty.
		if (circleItem == null || TextUtils.isEmpty(circleItem.getClubID())) {
			m_tvListInfoHint.setText("暂无内容");
		}else {
			m_class.setText(TextUtils.isEmpty(circleItem.getClubName()) ? "" : circleItem.getClubName());
			m_class.setVisibility(TextUtils.isEmpty(circleItem.getClubName()) ? View.INVISIBLE : View.VISIBLE);
			loadingCalender(DateUtils.getYear(), DateUtils.getMonth(), circleItem == null ? "" : circleItem.getClassID());
		}
	}

	// 改变viewpager高度
	public void setHeight(int height) {
		// The cast requires the pager to sit in a LinearLayout; the height comes from the current
		// calendar fragment through setViewHeight.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_viewPager
				.getLayoutParams();
		linearParams.height = height;
		m_viewPager.setLayoutParams(linearParams);
	}

	/**
	 * A cell of the shown month becomes the selection and loads that day's courses; a cell from a
	 * neighbouring month flips the pager instead, one page back for isUpDownMonth cells and one
	 * page forward for the rest.
	 */
	@Override
	public void onDateClick(CourseTableCalendarItemAdapter adapter, int position) {

		// 得到点击时间
		m_presentYear = adapter.getItem(position).getYear();
		m_presentMonth = adapter.getItem(position).getMonth();
		m_presentDay = adapter.getItem(position).getDay();
		boolean isHttp = adapter.getItem(position).isHttp();

		if (adapter.getItem(position).isMonth()) {

			m_tvYear.setText(m_presentYear + "");

			m_mothDay.setText(m_presentMonth + "月" + m_presentDay + "日");

			adapter.setSeclection(position);
			adapter.notifyDataSetChanged();

			// 加载日程列表
			getTodayPlanList(m_presentYear, m_presentMonth, m_presentDay, isHttp);
		} else {

			if (adapter.getItem(position).isUpDownMonth()) {

				m_viewPager.setCurrentItem(m_viewPager.getCurrentItem() - 1);
			} else {
				m_viewPager.setCurrentItem(m_viewPager.getCurrentItem() + 1);
			}
		}

	}

	// 加载日程
	private void getTodayPlanList(int presentYear, int presentMonth,
			int presentDay, boolean isHttp) {

		String strDate = getYearMonthDay(presentYear, presentMonth, presentDay)
				+ "";

		// Only cells flagged isHttp are queried, and circleItem must already be set here; another
		// day of a chosen class has no courses.
		if (workInfoManages != null && isHttp) {
			workInfoManages.selectDayCourse(23610, circleItem.getClassID(), strDate);
		} else if (circleItem != null) {
			showNoCourses();
		}
	}

	// 今日无课程：隐藏列表，显示提示
	private void showNoCourses() {
		m_tvListInfoHint.setVisibility(View.VISIBLE);
		m_planList.setVisibility(View.GONE);
		m_tvListInfoHint.setText("今日无课程");
	}

	// 初始化创建所有日历视图
	private List<MyCourseViewFragment> getCalendarViewFragment(
			int presentYear, int presentMonth, String classID) {

		// 加载之前需判断日历列表是否已经创建
		if (m_cvfList != null && m_cvfList.size() > 0) {
			m_cvfList.clear();
			m_cvfList = null;
		}

		// A fresh list is built on every call; with 2020 and month 3, index 100 is March 2020, 99
		// is February and 97 is December 2019, covering 100 months back and 99 ahead.
		m_cvfList = new ArrayList<MyCourseViewFragment>();

		// 创建100个之前和之后的日历界面
		for (int i = 0; i < 200; i++) {

			MyCourseViewFragment calendarView = MyCourseViewFragment
					.newInstance(getYearByPosition(i, presentYear, presentMonth),
							getMonthByPosition(i, presentYear, presentMonth), classID);
			m_cvfList.add(calendarView);
		}

		return m_cvfList;
	}

	// 根据索引位置获取年份
	public int getYearByPosition(int position, int presentYear, int presentMonth) {

		// Counts months from year 0: presentYear*12 + presentMonth - 1 is the given month's index,
		// and position - 100 is the offset from it. For example, 2020 and 3 give 24242; position
		// 97 gives 24339 - 100 = 24239, and 24239 / 12 = 2019.
		int presYears = (presentYear * 12 + presentMonth) - 1;

		int nowYears = position + presYears;

		int years = 100;

		return ((nowYears - years) / 12);
	}

	// 根据索引位置获取月份
	public int getMonthByPosition(int position, int presentYear,
			int presentMonth) {
		// Uses the same month index as getYearByPosition; the remainder mod 12 plus one is the
		// 1-based month, so position 97 with 2020 and 3 gives 24239 % 12 + 1 = 12.
		int presYears = (presentYear * 12 + presentMonth) - 1;

		int nowMonth = position + presYears;

		int years = 100;

		return (((nowMonth - years) % 12) + 1);
	}

	// 开始加载
	private void loadingCalender(int presentYear, int presentMonth, String classID) {

		if (m_viewPager != null) {

			// The old adapter's fragments are dropped before a new adapter replaces it, so each
			// reload starts from a fresh set of 200 pages.
			if (m_cvpaAdapter != null) {
				m_cvpaAdapter.clearAllItem();
				m_cvpaAdapter = null;
			}

			// 创建滑动日历
			m_cvpaAdapter = new MyCourseTableViewPagerAdapter(
					getSupportFragmentManager());
			m_viewPager.setAdapter(m_cvpaAdapter);
			m_cvpaAdapter.addAllItem(getCalendarViewFragment(presentYear,
					presentMonth, classID));
			// Index 100 is the month passed in, which leaves room to swipe in both directions.
			m_viewPager.setCurrentItem(100);
		}
	}

	// 初始化http(成功回调和失败回调)
	private void initHttp() {

		if (httpRequestCallback == null) {
			// One callback serves both managers; the request code shows which call answered.
			httpRequestCallback = new OnHttpRequestCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int requestCode, Object result) {

					// Day courses: a new adapter is made for each response, and a null or empty
					// list shows the no-courses hint and returns.
					if (23610 == requestCode) {

						m_planList.setVisibility(View.VISIBLE);
						m_tvListInfoHint.setVisibility(View.GONE);
						m_listAdpater = new MyCourseListAdpater(MyCourseTableActivity.this);
						
						List<WorkCourseModel> list = (List<WorkCourseModel>) result;
						if (list != null && list.size() > 0) {
							m_listAdpater.addAllItem(list);
							m_planList.setAdapter(m_listAdpater);
						}else {
							showNoCourses();
							return;
						}
					}
					
					// Class list: with no classes the calendar is still built without a class ID.
					// Otherwise the first class becomes current, and the class title is clickable
					// only when there are several classes to switch between.
					if (3005 == requestCode) {
						List<ClassCircleClassifySubModel> circleItems = (ArrayList<ClassCircleClassifySubModel>)result;
						if (circleItems == null || circleItems.size() <= 0) {
							m_class.setVisibility(View.INVISIBLE);
							m_tvListInfoHint.setVisibility(View.VISIBLE);
							m_tvListInfoHint.setText("暂无内容");
							loadingCalender(DateUtils.getYear(), DateUtils.getMonth(), "");
						}else {
							if (circleItems.size() == 1) {
								m_class.setEnabled(false);
							}else {
								m_class.setEnabled(true);
							}
							circleItem = circleItems.get(0);
							
							setData();
						}
					}
				}

				@Override
				public void onProgress(int percent, int size) {

				}

				@Override
				public void onFailure(int errorNo, Object e) {
					// Any failure hides both the list and the hint, and still builds the current
					// month's calendar without a class ID.
					m_planList.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.GONE);
					loadingCalender(DateUtils.getYear(), DateUtils.getMonth(), "");
					toast(e.toString());
				}
			};
		}

		// 课程表
		if (workInfoManages == null) {
			workInfoManages = new WorkInfoManages();
		}
		
		if (circleManages == null) {
			circleManages = new ClassCircleInfoManages();
		}

		// Both managers report through the same callback, so the request codes 3005 and 23610 must
		// stay distinct.
		workInfoManages.initlize(this, httpRequestCallback);
		circleManages.initlize(this, httpRequestCallback);
	}

	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			int id = v.getId();
			switch (id) {
			case R.id.tv_work_plan_today:// 单击今日
				// The fragment's setSelected callback uses m_presentDay to pick the cell and set
				// the month and year, so only the day needs resetting here.
				m_presentDay = DateUtils.getDay();
				loadingCalender(DateUtils.getYear(), DateUtils.getMonth(), circleItem == null ? "" : circleItem.getClassID());
				break;

			case R.id.tv_top_title_class:
				// Opens the class picker with request 123; onActivityResult swaps in the picked
				// class.
				if (circleItem == null || TextUtils.isEmpty(circleItem.getClubID())) {
					toast("不存在当前班级圈");
				}else {
					intent.setClass(MyCourseTableActivity.this, ClassCircleListActivity.class);
					intent.setAction("MyCourseTableActivity");
					intent.putExtra("ClubID", circleItem.getClubID());
					startActivityForResult(intent, 123);
				}
				break;
				
			case R.id.tv_calendar_moth_days:
				// The dialog is seeded with the selection as y-m-d without zero padding. The
				// confirmed string is split on '-' into year, month and day, so it needs at least
				// three numeric parts.
				SysAlertDialog.showAlertDateTimeDialog(MyCourseTableActivity.this, "选择时间", m_presentYear + "-" + m_presentMonth + "-" + m_presentDay, "确定", 
						new SysAlertDialog.OnDialogTextClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which, String datetime) {
						
						String[] dates = datetime.split("-");
						
						m_tvYear.setText(dates[0]);
						m_mothDay.setText(dates[1]+"月"+dates[2]+"日");
						
						m_presentDay = Integer.valueOf(dates[2]);
						m_presentMonth = Integer.valueOf(dates[1]);
						m_presentYear = Integer.valueOf(dates[0]);
						
						loadingCalender(m_presentYear, m_presentMonth, circleItem == null ? "" : circleItem.getClassID());
					}
				}, 
				"取消", null, false);
				break;
				
				
			// 获取课表信息
			case R.id.tv_course_table_info_hint:
				loadingCalender(DateUtils.getYear(), DateUtils.getMonth(), circleItem == null ? "" : circleItem.getClassID());
				break;
				
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 123:
				// A picked class reloads the calendar only when its club ID differs from the
				// current one.
				ClassCircleClassifySubModel classCircleModel = (ClassCircleClassifySubModel)data.getSerializableExtra("CircleClassify");
				if (!classCircleModel.getClubID().equals(circleItem.getClubID())) {
					circleItem = classCircleModel;
					setData();
				}
				break;
				
			case 125:	// 刷新日历
				if (m_viewPager != null) {
					loadingCalender(DateUtils.getYear(), DateUtils.getMonth(), circleItem == null ? "" : circleItem.getClassID());
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void setViewHeight(int height) {
		setHeight(height);

	}

	// 选中当前日期
	@Override
	public void setSelected(CourseTableCalendarItemAdapter adapter,
			CustomGridView gridView) {
		// 选中今日日期
		int uoOrDown = 0;

		// Walks the shown month's cells to select the day in m_presentDay. uoOrDown counts the
		// isUpDownMonth cells seen so far; onDateClick treats these as previous-month cells, so
		// day d of this month sits at index uoOrDown + d - 1.
		List<WorkPlantListModel> listData = adapter.getListData();

		for (int i = 0; i < listData.size(); i++) {

			if (listData.get(i).isUpDownMonth())
			{
				uoOrDown += 1;
			}

			if (listData.get(i).isMonth()) {

				// An exact day match selects that cell, loads its courses and stops the walk.
				if (listData.get(i).getDay() == m_presentDay) {

					int mYear = listData.get(i).getYear();
					int mMoth = listData.get(i).getMonth();

					gridView.setItemChecked(i, true);
					adapter.setSeclection(i);

					m_presentMonth = mMoth;
					m_presentYear = mYear;
					m_mothDay.setText(mMoth + "月" + m_presentDay + "日");
					m_tvYear.setText(mYear + "");

					// 加载当前日程
					getTodayPlanList(mYear, mMoth, m_presentDay, listData
							.get(i).isHttp());
					m_cvpaAdapter.notifyDataSetChanged();

					return;
				} else {
					int mYear2 = listData.get(i).getYear();
					int mMoth2 = listData.get(i).getMonth();

					// Until a match is found, each in-month cell is selected in turn. At the
					// month's last day a fallback applies, so day 31 in a 30-day month after 3
					// leading cells lands on index 3 + 30 - 1 = 32, which is day 30.
					gridView.setItemChecked(i, true);
					adapter.setSeclection(i);// 改变选中的ID
					
					String lastDay = getLastDayOfMonth(mYear2, mMoth2);
					
					int iLastDay = Integer.valueOf(lastDay);
					
					if (i == (uoOrDown + iLastDay - 1)) {
						m_presentDay = iLastDay;
						m_presentMonth = mMoth2;
						m_presentYear = mYear2;
						
						m_mothDay.setText( mMoth2 + "月" + lastDay + "日" );
						m_tvYear.setText(mYear2 + "");

						// 加载当前日程
						getTodayPlanList(mYear2, mMoth2, m_presentDay, listData.get(i).isHttp());
						m_cvpaAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	}
	
	/**
	 * Returns the month's length as two digits, for example "28" for 2021 and 2; the month is
	 * 1-based, hence month - 1.
	 */
	public String getLastDayOfMonth(int year, int month) {  
        Calendar cal = Calendar.getInstance();  
        // The day is set to 1 before the year and month so that a current day such as the 31st
        // cannot roll a shorter target month into the next one.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        //设置年份  
        cal.set(Calendar.YEAR, year);  
        //设置月份  
        cal.set(Calendar.MONTH, month - 1);  
        //获取某月最大天数  
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);  
        //设置日历中月份的最大天数  
        cal.set(Calendar.DAY_OF_MONTH, lastDay);  
        //格式化日期  
        SimpleDateFormat sdf = new SimpleDateFormat("dd");  
        String lastDayOfMonth = sdf.format(cal.getTime());  
                  
        return lastDayOfMonth;  
    }  
	
	// 转型
	private int getYearMonthDay(int year, int month, int day) {
		// Packs the date into one int for the day-course request: (2020*100+3)*100+5 = 20200305.
		return (year * 100 + month) * 100 + day;
	}
}
