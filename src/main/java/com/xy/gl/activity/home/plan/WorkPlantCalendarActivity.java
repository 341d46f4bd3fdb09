/*
 * Shows a calendar pager of months and, below it, the plan list for the selected day, for either
 * the logged-in user or a colleague picked from a department list. loadingCalender builds 200
 * month fragments centred on position 100, and those fragments report back through onDateClick,
 * setSelected and setViewHeight. Picking a day calls getTodayPlanList, which asks WorkInfoManages
 * for that day's plans; the shared callback then rebuilds the list adapter. The
 * m_presentYear/Month/Day fields hold the selected date across all of these paths. Results from
 * the create/details screens (125) reload the calendar, and results from the department picker
 * (142) switch whose plans are shown.
 */
package com.xy.gl.activity.home.plan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.plan.CalendarGridViewAdapter;
import com.xy.gl.adapter.home.plan.CalendarViewPagerAdapter;
import com.xy.gl.adapter.home.plan.WorkPlantListAdpater;
import com.xy.gl.app.BaseFragmentActivity;
import com.xy.gl.fragment.home.plan.CalendarViewFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.work.plan.WorkPlanInfoModel;
import com.xy.gl.model.work.plan.WorkPlantListModel;
import com.xy.gl.util.DateUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.ui.MyListView;
import com.xy.ui.NoPreloadViewPager;
import com.xy.ui.calendar.utils.CustomGridView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.SysAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 工作计划页面
 */
public class WorkPlantCalendarActivity extends BaseFragmentActivity implements CalendarViewFragment.OnDateClickListener,
        CalendarViewFragment.OnViewPageSelected, CalendarViewFragment.OnViewSetHeight {

    private MyListView m_planList;//上班计划列表
    private NoPreloadViewPager m_viewPager;//装每月日历
    private TextView m_tvYear, m_mothDay, m_today;//年份, 月日, 今天
    private TextView m_tvListInfoHint;//文本提示为空列表
    private TextImageView m_tivBranchPlan,m_addPlanIcon ;   //查看部门的计划, 新加计划的按钮

    /**
     * Id of the user whose plans are shown; starts as the logged-in user and is replaced by the
     * department picker result.
     */
    private String m_userId = "";
    private List<CalendarViewFragment> m_cvfList;
    private CalendarViewPagerAdapter m_cvpaAdapter;
    private OnHttpRequestCallback httpRequestCallback;
    private WorkInfoManages workInfoManages;
    private WorkPlantListAdpater m_listAdpater;//计划列表适配器

    /**
     * Stays null until the department picker (request 142) returns a user; it is passed unchanged
     * to the details screen.
     */
    private UserInfoModel infoModel;

    //当前页面的year，month，day；
    private int m_presentYear;
    /**
     * Month is 1-based (1..12), the range getMonthByPosition returns; getLastDayOfMonth subtracts
     * 1 before giving it to Calendar.
     */
    private int m_presentMonth;
    private int m_presentDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initHttp runs first so workInfoManages exists before any day lookup, and initClick runs
        // after initView because it attaches listeners to the views initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_plant_calendar);
        initHttp();
        initView();
        initClick();
    }

    private void initView() {
        m_planList = (MyListView) findViewById(R.id.lv_calendar_list);
        m_tvYear = (TextView) findViewById(R.id.tv_calendar_years);
        m_mothDay = (TextView) findViewById(R.id.tv_calendar_moth_days);
        m_viewPager = (NoPreloadViewPager) findViewById(R.id.vp_calendar_viewpager);
        m_today = (TextView) findViewById(R.id.tv_work_plan_today);
        m_tvListInfoHint = (TextView) findViewById(R.id.tv_work_plan_info_hint);
        m_tvListInfoHint.setVisibility(View.GONE);

        m_tivBranchPlan = (TextImageView) findViewById(R.id.tiv_title_bar_right1);
        m_tivBranchPlan.setText(getStr(R.string.department));
        m_tivBranchPlan.setTypeface(fontFace);

        m_userId = UserUtils.getInstance().userLoginId(this);
        setTitle("我的计划");
        setBackIcon();
        m_addPlanIcon = getRightTitleFontType(getStr(R.string.add_icon));
        m_addPlanIcon.setVisibility(View.VISIBLE);
        m_addPlanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The start date is formatted as "yyyy-MM-dd HH:mm", with month and day
                // zero-padded (month 3 becomes "03") and the time taken from the current clock.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                WorkPlanInfoModel haveDate = new WorkPlanInfoModel();
                haveDate.setStartDate(m_presentYear + "-" + (m_presentMonth < 10 ? "0" + m_presentMonth : m_presentMonth)
                        + "-" + (m_presentDay < 10 ? "0" + m_presentDay : m_presentDay) + " " + df.format(new Date()));
                Intent intent = new Intent(WorkPlantCalendarActivity.this, WorkPlanCreateActivity.class);
                intent.putExtra("paln_details", haveDate);
                // Request code 125 is handled in onActivityResult, which either closes this screen
                // or reloads the calendar.
                startActivityForResult(intent, 125);
            }
        });
        // The pager opens on the current month, and the selected date starts as today.
        loadingCalender(DateUtils.getYear(), DateUtils.getMonth(), m_userId);
        m_presentYear = DateUtils.getYear();
        m_presentMonth = DateUtils.getMonth();
        m_presentDay = DateUtils.getDay();

        // A Type extra of 1 opens the create screen at once with type 2 and the current date; any
        // other value, including the default 0, does nothing.
        int temp = getIntent().getIntExtra("Type", 0);
        if (temp == 1) {
            //进入添加计划页面
            WorkPlanInfoModel workPlanInfoModel = new WorkPlanInfoModel();
            workPlanInfoModel.setStartDate(DateTimeUtils.getCurrentDate());
            Intent intent = new Intent(this, WorkPlanCreateActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("paln_details", workPlanInfoModel);
            startActivityForResult(intent, 125);
        }
    }

    private void initClick() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_calendar_moth_days:
                        // The dialog's initial value is not zero-padded. The callback expects
                        // year-month-day text separated by "-" and takes parts 0, 1 and 2 in that
                        // order.
                        SysAlertDialog.showAlertDateTimeDialog(WorkPlantCalendarActivity.this, "选择时间",
                                 m_presentYear + "-" + m_presentMonth + "-" + m_presentDay, "确定",
                                new SysAlertDialog.OnDialogTextClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which, String text) {
                                        String date[] = text.split("-");
                                        m_tvYear.setText(date[0]);
                                        m_mothDay.setText(date[1] + "月" + date[2] + "日");
                                        m_presentDay = Integer.valueOf(date[2]);
                                        m_presentMonth = Integer.valueOf(date[1]);
                                        m_presentYear = Integer.valueOf(date[0]);
                                        // The rebuilt pager opens on the chosen month, and
                                        // setSelected then matches the new m_presentDay in that
                                        // month's grid.
                                        loadingCalender(m_presentYear, m_presentMonth, m_userId);
                                    }
                                }, "取消", null, false);
                        break;
                    case R.id.tiv_title_bar_right1:
                        Intent intent = new Intent(WorkPlantCalendarActivity.this, DepartmentDtaffPlantActivity.class);
                        startActivityForResult(intent, 142);
                        break;
                    case R.id.tv_work_plan_today:
                        // Only the day is reset here; setSelected later writes the year and month
                        // from the matched grid cell.
                        m_presentDay = DateUtils.getDay();
                        loadingCalender(DateUtils.getYear(), DateUtils.getMonth(), m_userId);
                        break;
                }
            }

        };
        m_today.setOnClickListener(listener);
        m_mothDay.setOnClickListener(listener);
        m_tivBranchPlan.setOnClickListener(listener);

        m_planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkPlanInfoModel mode = m_listAdpater.getItem(position);
                // Items the adapter returns as null are ignored.
                if (mode == null) {
                    return;
                }
                boolean is_Myself;
                Intent intent = new Intent(WorkPlantCalendarActivity.this, WorkPlanDetailsActivity.class);
                intent.putExtra("paln_details", mode);
                // True only when the shown plans belong to the logged-in user.
                is_Myself = UserUtils.getInstance().userLoginId(WorkPlantCalendarActivity.this).equals(m_userId);
                intent.putExtra("is_Myself", is_Myself);
                intent.putExtra("User_info", infoModel);
                startActivityForResult(intent, 125);
            }
        });
    }

    /**
     * 设置日历的高度
     *
     * @param ht
     */
    public void setHeight(int ht) {
        // The cast means the pager must sit directly in a LinearLayout; its height is then set to
        // the value the calendar fragment reports.
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) m_viewPager
                .getLayoutParams();
        params.height = ht;
        m_viewPager.setLayoutParams(params);
    }

    /**
     * 当日历的里面的某个点击监听需要得到
     *
     * @param mCalendarViewAdapter
     * @param current
     */
    @Override
    public void onDateClick(CalendarGridViewAdapter mCalendarViewAdapter,
                            int current) {
        // The selected date is stored from the tapped cell whatever kind of cell it is.
        m_presentYear = mCalendarViewAdapter.getItem(current).getYear();
        m_presentMonth = mCalendarViewAdapter.getItem(current).getMonth();
        m_presentDay = mCalendarViewAdapter.getItem(current).getDay();
        // Cells of the shown month select that day and load its plans. Leading cells from the
        // previous month page back one month, and any other cell pages forward one month.
        if (mCalendarViewAdapter.getItem(current).isMonth()) {
            // 显示选择区域
            m_tvYear.setText("" + m_presentYear);
            m_mothDay.setText(m_presentMonth + "月" + m_presentDay + "日");
            mCalendarViewAdapter.setSeclection(current);
            mCalendarViewAdapter.notifyDataSetChanged();
            getTodayPlanList(m_presentYear, m_presentMonth, m_presentDay, m_userId);
        } else if (mCalendarViewAdapter.getItem(current).isUpDownMonth()) {
            m_viewPager.setCurrentItem(m_viewPager.getCurrentItem() - 1);
        } else {
            m_viewPager.setCurrentItem(m_viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * 获取当天的所有计划
     *
     * @param year
     * @param month
     * @param day
     * @param userId
     */
    private void getTodayPlanList(int year, int month, int day, String userId) {
        // The date is packed into one int with getYearMonthDay before it is sent.
        int temp = getYearMonthDay(year, month, day);
        if (workInfoManages != null) {
            // 1525 is the request code; the response arrives in httpRequestCallback.onSuccess.
            workInfoManages.selectDayPlan(1525, userId, temp);
        }
    }


    /**
     * 规格化日历ViewFragment
     *
     * @param year
     * @param month
     * @return
     */
    private List<CalendarViewFragment> getCalendarViewFragment(int year,
                                                               int month, String userId) {
        // Any previous list is dropped, so each call returns a fresh set of fragments.
        if (m_cvfList != null && m_cvfList.size() > 0) {
            m_cvfList.clear();
            m_cvfList = null;
        }
        m_cvfList = new ArrayList<CalendarViewFragment>();
        // The list has 200 pages, and position 100 is the requested month, so about 100 months can
        // be reached on either side.
        for (int i = 0; i < 100 * 2; i++) {
            CalendarViewFragment calender = CalendarViewFragment.newInstance(
                    getYearByPosition(i, year, month),
                    getMonthByPosition(i, year, month), userId);
            m_cvfList.add(calender);
        }
        return m_cvfList;
    }

    public int getYearByPosition(int position, int year, int month) {
        // Counts months from year 0 on a zero-based scale. For example, year Y, month 1 at
        // position 99 gives Y*12 - 1, which maps to year Y-1, month 12; position 100 gives year Y
        // and the same month.
        int totalMonth = year * 12 + month - 1 + position - 100;
        return totalMonth / 12;

    }

    public int getMonthByPosition(int position, int year, int month) {
        int totalMonth = year * 12 + month - 1 + position - 100;
        // Adding 1 turns the 0..11 remainder back into a 1..12 month.
        return totalMonth % 12 + 1;
    }


    /**
     * 加载日历控件
     *
     * @param year
     * @param month
     * @param userId
     */
    private void loadingCalender(int year, int month, String userId) {
        if (m_viewPager != null) {
            // The old adapter is cleared and replaced rather than reused, so every reload builds
            // new fragments for the new year, month and user.
            if (m_cvpaAdapter != null) {
                m_cvpaAdapter.clearAllItem();
                m_cvpaAdapter = null;
            }
            m_cvpaAdapter = new CalendarViewPagerAdapter(
                    getSupportFragmentManager());
            m_viewPager.setAdapter(m_cvpaAdapter);
            m_cvpaAdapter.addAllItem(getCalendarViewFragment(year, month, userId));
            // Page 100 shows the requested month; see getYearByPosition.
            m_viewPager.setCurrentItem(100);
        }
    }


    /**
     * 初始化接口请求
     */
    private void initHttp() {
        // The callback is created once and bound to WorkInfoManages through initlize, so every
        // request from this screen reports here.
        if (httpRequestCallback == null) {
            httpRequestCallback = new OnHttpRequestCallback() {

                @Override
                public void onSuccess(int requestCode, Object result) {
                    // A new adapter is built for each response, so the list is replaced, not
                    // appended to.
                    m_listAdpater = new WorkPlantListAdpater(WorkPlantCalendarActivity.this);
                    List temp = (List) result;
                    // A null or empty result shows the "no plans today" hint instead of the list.
                    if (temp != null && temp.size() > 0) {
                        m_planList.setVisibility(View.VISIBLE);
                        m_tvListInfoHint.setVisibility(View.GONE);
                        m_listAdpater.addAllItem(temp);
                        m_planList.setAdapter(m_listAdpater);
                        m_listAdpater.notifyDataSetChanged();
                    } else {
                        m_tvListInfoHint.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the list's space in the layout while the hint is shown.
                        m_planList.setVisibility(View.INVISIBLE);
                        m_tvListInfoHint.setText("今日无计划");
                    }
                }

                @Override
                public void onProgress(int progress, int max) {

                }

                @Override
                public void onFailure(int requestCode, Object result) {
                    // On failure both the list and the hint are hidden, so nothing is shown below
                    // the calendar.
                    m_tvListInfoHint.setVisibility(View.GONE);
                    m_planList.setVisibility(View.GONE);
                }
            };

        }
        if (workInfoManages == null) {
            workInfoManages = new WorkInfoManages();
        }
        workInfoManages.initlize(this, httpRequestCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; both branches read extras from data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 125:
                    // An IsFinish flag of true closes this screen as well. Otherwise the calendar
                    // is rebuilt at the current selection so changed plans show up.
                    if (data.getBooleanExtra("IsFinish", false)) {
                        finish();
                    } else {
                        if (m_viewPager != null) {
                            loadingCalender(m_presentYear, m_presentMonth, m_userId);
                        }
                    }
                    break;
                case 142:
                    infoModel = (UserInfoModel) data.getSerializableExtra("UserInfoModel");
                    // The add button is shown only when the picked user is the logged-in user; for
                    // anyone else the title shows that user's name.
                    if (UserUtils.getInstance().userLoginId(this).equals(infoModel.getUserID())) {
                        setTitle("我的计划");
                        m_addPlanIcon.setVisibility(View.VISIBLE);
                    } else {
                        setTitle(infoModel.getUserName() + "的计划");
                        m_addPlanIcon.setVisibility(View.GONE);
                    }
                    m_userId = infoModel.getUserID();
                    if (m_viewPager != null) {
                        loadingCalender(m_presentYear, m_presentMonth, m_userId);
                    }
                    break;
            }

        }

    }


    @Override
    public void setViewHeight(int height) {
        // The calendar fragment reports its grid height, and the pager is resized to match.
        setHeight(height);
    }


    @Override
    public void setSelected(CalendarGridViewAdapter gridViewAdapter,
                            CustomGridView gridView) {
        // The grid lists the leading previous-month cells first, so upDownMonthCount equals the
        // index of day 1 once the first in-month cell is reached.
        List<WorkPlantListModel> listTemp = gridViewAdapter.getListData();
        int upDownMonthCount = 0;
        for (int index = 0; index < listTemp.size(); index++) {
            if (listTemp.get(index).isUpDownMonth()) {
                upDownMonthCount++;
            }
            if (listTemp.get(index).isMonth()) {
                // A cell matching m_presentDay is selected and its plans are loaded; the break
                // stops the scan there.
                if (listTemp.get(index).getDay() == m_presentDay) {
                    int tempYear = listTemp.get(index).getYear();
                    int tempMonth = listTemp.get(index).getMonth();
                    gridView.setItemChecked(index, true);
                    gridViewAdapter.setSeclection(index);
                    m_presentMonth = tempMonth;
                    m_presentYear = tempYear;
                    m_mothDay.setText(tempMonth + "月" + m_presentDay + "日");
                    m_tvYear.setText("" + tempYear);
                    getTodayPlanList(tempYear, tempMonth, m_presentDay, m_userId);
                    m_cvpaAdapter.notifyDataSetChanged();
                    break;
                } else {
                    // Each non-matching in-month cell is checked in turn, so if no match comes the
                    // last one checked stays selected.
                    int tempYear = listTemp.get(index).getYear();
                    int tempMonth = listTemp.get(index).getMonth();
                    gridView.setItemChecked(index, true);
                    gridViewAdapter.setSeclection(index);
                    String tempday = getLastDayOfMonth(tempYear, tempMonth);
                    int tempDay = Integer.valueOf(tempday);
                    // This handles a selected day past the month's end. With 2 leading cells, a
                    // 30-day month and m_presentDay 31, no cell matches, and index 31 = 2 + 30 - 1
                    // selects day 30.
                    if (index == upDownMonthCount + tempDay - 1) {
                        m_presentDay = tempDay;
                        m_presentMonth = tempMonth;
                        m_presentYear = tempYear;

                        m_mothDay.setText(tempMonth + "月" + tempday + "日");
                        m_tvYear.setText("" + tempYear);
                        getTodayPlanList(tempYear, tempMonth, m_presentDay, m_userId);
                        m_cvpaAdapter.notifyDataSetChanged();
                    } else {
                        continue;
                    }
                }
            }
        }
    }


    public String getLastDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // The day is set to 1 before the year and month, so a current day such as 31 cannot roll
        // the date into the next month when the fields are computed.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat df = new SimpleDateFormat("dd");
        // Returns the last day as two digits, such as "28" or "30"; setSelected parses it back to
        // an int.
        return df.format(cal.getTime());
    }

    private int getYearMonthDay(int year, int month, int day) {
        // Packs the date as year*10000 + month*100 + day; month 5, day 9 adds 509 to the year
        // part.
        return (year * 100 + month) * 100 + day;

    }

}
