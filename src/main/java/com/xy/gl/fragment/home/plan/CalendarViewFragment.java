/*
 * Shows one month of a user's work-plan calendar as a grid page that the host pages through. The
 * host activity has to implement all three nested callback interfaces, since onAttach casts the
 * context to each. onCreate sets up the HTTP helper, reads year, month and user id from the
 * arguments set by newInstance, and initView then fills the grid with the bare days of the month,
 * reports its measured height once and requests that month's plans. On success, setCalendDay
 * rebuilds the grid with the plans merged in and installs the date tap handler; success and
 * failure both hide the loading hint.
 */
package com.xy.gl.fragment.home.plan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.xy.gl.R;
import com.xy.gl.adapter.home.plan.CalendarGridViewAdapter;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.plan.WorkPlantListModel;
import com.xy.gl.util.CalendarUtils;
import com.xy.ui.calendar.utils.CustomGridView;

import java.text.ParseException;
import java.util.List;

public class CalendarViewFragment extends BaseFragment {

    /**
     * The three host callbacks are all cast from the same context in onAttach.
     */
    private OnDateClickListener onDateClickListener;
    private OnViewSetHeight onViewSetHeight;
    private OnViewPageSelected onViewPageSelected;

    private LinearLayout m_planLoading;

    private CustomGridView mGridView;
    private CalendarGridViewAdapter mAdpater;

    /**
     * Grid height captured after the first layout pass and passed to onViewSetHeight.
     */
    private int GVHeight;

    private OnHttpRequestCallback httpRequestCallback;
    private WorkInfoManages workInfoManages;

    /**
     * Set from the arguments in onCreate; year and month are combined by getIntYarMonth for the
     * plan request.
     */
    public int mYear;
    public int mMonth;
    public String mUserId;
    /**
     * Cell models for the shown month; replaced by setCalendDay once plan data arrives.
     */
    public List<WorkPlantListModel> dayLists;

    /**
     * 创建指定年月和用户的日历页
     *
     * @param year 年
     * @param month 月
     * @param uid 用户ID
     * @return 日历页
     */
    public static CalendarViewFragment newInstance(int year, int month ,String uid) {
        CalendarViewFragment fragment = new CalendarViewFragment();
        // The values go through the arguments Bundle so onCreate can read them back, including
        // when the system re-creates the fragment.
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putString("userId", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //用于获取activity中设置的值
        try {
            // If the context lacks any one interface the cast throws, and it is rethrown with the
            // context's name, so attaching to such an activity fails at once.
            onDateClickListener = (OnDateClickListener) context;
            onViewSetHeight = (OnViewSetHeight) context;
            onViewPageSelected = (OnViewPageSelected) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement OnDateClickListener or OnDateCancelListener");
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentContentView(R.layout.fragment_calendar);

        // initHttp must run before initView, because initView sends the month request through
        // workInfoManages.
        initHttp();

        // Without arguments, year and month stay 0 and the user id stays null.
        if (getArguments() != null) {
            mYear = getArguments().getInt("year");
            mMonth = getArguments().getInt("month");
            mUserId = getArguments().getString("userId");
        }
        initView();
    }

    private void initView() {
        mGridView = (CustomGridView) findViewById(R.id.gv_calendar);
        m_planLoading = (LinearLayout) findViewById(R.id.ll_work_plan_load_hint);
        try {
            // The hint stays visible until the HTTP callback hides it.
            m_planLoading.setVisibility(View.VISIBLE);
            mAdpater = new CalendarGridViewAdapter(getActivity());

            // The first fill has only the days of the month, so the grid can show before plan data
            // returns; a ParseException skips the rest of this block, but the request below is
            // still sent.
            dayLists = CalendarUtils.getEverydayOfMonth(mYear, mMonth);
            mAdpater.addAllItem(dayLists);
            mGridView.setAdapter(mAdpater);
            onViewPageSelected.setSelected(mAdpater, mGridView);
            // Height is known only after layout; the listener reports it once and then removes
            // itself so later layouts do not call setViewHeight again.
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            GVHeight = mGridView.getHeight();
                            onViewSetHeight.setViewHeight(GVHeight);
                            mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (workInfoManages != null){
            // A null or empty user id is sent as an empty string.
            workInfoManages.selectMonthPlan(1520,TextUtils.isEmpty(mUserId) ? "" : mUserId,getIntYarMonth(mYear,mMonth));
        }
    }

    /**
     * Merges the fetched plans into the month's day cells through CalendarUtils, re-sets the
     * adapter so the grid shows the new list and lets the host reapply its selection. The tap
     * listener is attached only here, so tapping a date before plan data arrives does nothing.
     */
    private void setCalendDay(List<WorkPlantListModel> dayLists) throws ParseException {
        if (this.dayLists != null && this.dayLists.size() >= 0) {
            // Drops the day-only cells added by initView before the merged list is added.
            mAdpater.clearAllItem();
        }
        this.dayLists = CalendarUtils.getEverydayOfMonth(mYear, mMonth,dayLists);
        mAdpater.addAllItem(this.dayLists);
        mGridView.setAdapter(mAdpater);
        // Single choice is what lets a tapped date stay selected and what clearChoices resets when
        // the page is hidden.
        mGridView.setChoiceMode(CustomGridView.CHOICE_MODE_SINGLE);
        onViewPageSelected.setSelected(mAdpater, mGridView);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDateClickListener.onDateClick(mAdpater, position);
            }
        });
        mAdpater.notifyDataSetChanged();
    }


    /**
     * The callback and WorkInfoManages are built only once, but initlize is called on every run
     * with the current activity.
     */
    private void initHttp() {
        if (httpRequestCallback == null){
            httpRequestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int actionCode, Object objData) {
                    // The result is cast without a check; a null or empty list keeps the day-only
                    // grid and shows a toast saying the calendar list is empty.
                    List<WorkPlantListModel> dayLists = (List<WorkPlantListModel>) objData;
                    try {
                        m_planLoading.setVisibility(View.GONE);
                        if (dayLists != null && dayLists.size() > 0){
                            setCalendDay(dayLists);
                        }else {
                            toast("日历数据列表为空");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int actionCode, Object obj) {
                    // Failure only hides the hint; the grid keeps the day cells from initView.
                    m_planLoading.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(int current, int count) {

                }
            };
        }

        if (workInfoManages == null) workInfoManages = new WorkInfoManages();
        workInfoManages.initlize(getActivity(), httpRequestCallback);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * ViewPager切换页面时的回调, 页面不可见时清除日历的选中状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears the selected date when the page goes off screen; mGridView is still null if this
        // hint arrives before onCreate.
        if (!isVisibleToUser) {
            if (mGridView != null) {
                mGridView.clearChoices();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 用于在fragment中获取在activity中的值的接口
     */
    public interface OnDateClickListener {
        void onDateClick(CalendarGridViewAdapter mCalendarGridViewAdapter, int position);
    }

    /**
     * Receives the grid's measured height once per page.
     */
    public interface OnViewSetHeight {
        void setViewHeight(int height);
    }

    /**
     * Called after each adapter fill so the host can apply its selection to the grid.
     */
    public interface OnViewPageSelected {
        void setSelected(CalendarGridViewAdapter mCalendarGridViewAdapter, CustomGridView customGridView);
    }

    /**
     * The month fills the last two digits: year y with month 7 gives y*100+7, and month 12 gives
     * y*100+12.
     */
    public int getIntYarMonth(int calenderYear,int calenderMonth){
        return calenderYear * 100 + calenderMonth;
    }
}
