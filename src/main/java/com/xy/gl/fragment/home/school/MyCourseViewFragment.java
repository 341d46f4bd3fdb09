/*
 * Shows one month of a course-table calendar as a grid. Taps, the measured grid height and the
 * selection setup are passed to the host activity, which must implement all three nested
 * interfaces. newInstance packs the year, month and class ID into the arguments. onCreate sets up
 * the HTTP callback and manager first, then reads the arguments and fills the grid with every day
 * of the month. When a class ID is present, it requests that month's course table with the key
 * year*100+month. On success the grid is rebuilt with the returned entries merged in, and on
 * either outcome the loading hint is hidden.
 */
package com.xy.gl.fragment.home.school;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.CourseTableCalendarItemAdapter;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.plan.WorkPlantListModel;
import com.xy.gl.util.CalendarUtils;
import com.xy.ui.calendar.utils.CustomGridView;

import java.text.ParseException;
import java.util.List;

public class MyCourseViewFragment extends BaseFragment{
	private CourseTableCalendarItemAdapter mAdpater;
	private CustomGridView mGridView;
	/**
	 * Filled from the arguments; both stay 0 when the fragment has no arguments.
	 */
	public int mYear, mMonth;
	/**
	 * The day cells currently held by the adapter; setCalendDay replaces this list on each
	 * rebuild.
	 */
	public List<WorkPlantListModel> dayLists;
	private OnDateClickListener onDateClickListener;
	private OnViewSetHeight onViewSetHeight;
	private OnViewPageSelected onViewPageSelected;
	private WorkInfoManages workInfoManages;
	private LinearLayout m_planLoading;
	public String mClassID;
	private OnHttpRequestCallback httpRequestCallback;

	public static MyCourseViewFragment newInstance(int year, int month,
			String classID) {
		MyCourseViewFragment fragment = new MyCourseViewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("year", year);
		bundle.putInt("month", month);
		bundle.putString("classID", classID);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Fails at attach time with a ClassCastException unless the host implements all three
	 * interfaces, because the grid code later calls each listener without a null check.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			onDateClickListener = ((OnDateClickListener) context);
			onViewSetHeight = ((OnViewSetHeight) context);
			onViewPageSelected = ((OnViewPageSelected) context);
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ "must implement OnDateClickListener" + " or "
					+ "OnDateCancelListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentContentView(R.layout.fragment_calendar);
		// Runs before initView because initView sends the request only when workInfoManages is
		// non-null; in the other order, no request would go out.
		initHttp();
		if (getArguments() != null) {
			mYear = getArguments().getInt("year");
			mMonth = getArguments().getInt("month");
			mClassID = getArguments().getString("classID");
		}
		initView();
	}

	/**
	 * Grid height captured by the one-shot layout listener in initView.
	 */
	private int GVHeight;

	/**
	 * 初始化gridview
	 */
	private void initView() {
		mGridView = (CustomGridView) findViewById(R.id.gv_calendar);
		m_planLoading = (LinearLayout) findViewById(R.id.ll_work_plan_load_hint);
		try {
			// The hint is shown first and is hidden by the HTTP callback, or below when there is
			// no class ID.
			m_planLoading.setVisibility(View.VISIBLE);
			mAdpater = new CourseTableCalendarItemAdapter(getActivity());

			// Builds the bare days of the month. A ParseException skips the rest of the grid setup
			// in this block, but the request below still runs.
			dayLists = CalendarUtils.getEverydayOfMonth(mYear, mMonth);
			mAdpater.addAllItem(dayLists);

			mGridView.setAdapter(mAdpater);
			// Lets the host attach its selection background to this adapter and grid.
			onViewPageSelected.setSelected(mAdpater, mGridView);

			// 获取高度
			ViewTreeObserver vto = mGridView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// The height is known only after layout, and the listener removes itself, so
					// the host receives one height per initView call.
					GVHeight = mGridView.getHeight();
					onViewSetHeight.setViewHeight(GVHeight);
					mGridView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
			});

			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					onDateClickListener.onDateClick(mAdpater, position);
				}
			});

		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (workInfoManages != null) {
			if (!TextUtils.isEmpty(mClassID)) {
				// The key puts the month in the last two digits; for example, month 7 of year y
				// gives y*100+7.
				workInfoManages.selectCourseTable(23603, mClassID, getIntYarMonth(mYear,mMonth));
			} else {
				// No class ID means no request and so no callback, so the hint has to be hidden
				// here.
				m_planLoading.setVisibility(View.GONE);
			}
		}
	}

	// 重新设置日期
	private void setCalendDay(List<WorkPlantListModel> list)
			throws ParseException {
		// Empties the adapter before refilling it so that old day cells are not kept. Any non-null
		// list triggers the clear, because every size is at least 0.
		if (dayLists != null && dayLists.size() >= 0) {
			mAdpater.clearAllItem();
		}
		// This overload merges the server entries into the month's days.
		dayLists = CalendarUtils.getEverydayOfMonth(mYear, mMonth, list);
		mAdpater.addAllItem(dayLists);
		// Re-sets the adapter, turns on single choice and re-registers with the host, so that
		// selection and highlighting work against the new data.
		mGridView.setAdapter(mAdpater);
		mGridView.setChoiceMode(CustomGridView.CHOICE_MODE_SINGLE);
		onViewPageSelected.setSelected(mAdpater, mGridView);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onDateClickListener.onDateClick(mAdpater, position);
			}
		});

		mAdpater.notifyDataSetChanged();
	}

	private void initHttp() {
		// The callback is created once per instance and reused if initHttp runs again; initlize is
		// still called every time.
		if (httpRequestCallback == null) {
			httpRequestCallback = new OnHttpRequestCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int type, Object obj) {
					// Assumes the success payload is a list of WorkPlantListModel; the unchecked
					// cast does not check the element type.
					List<WorkPlantListModel> list = (List<WorkPlantListModel>) obj;
					try {
						// The hint is hidden before the rebuild, so it disappears even if
						// setCalendDay throws.
						m_planLoading.setVisibility(View.GONE);
						setCalendDay(list);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int type, Object obj) {
					m_planLoading.setVisibility(View.GONE);
				}

				@Override
				public void onProgress(int type, int percent) {

				}
			};
		}

		if (workInfoManages == null) {
			workInfoManages = new WorkInfoManages();
		}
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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Clears the grid selection when this page leaves view, so a stale highlight is not shown
		// when the user pages back.
		if (!isVisibleToUser && mGridView != null)
			mGridView.clearChoices();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	// 接口回调-日期点击
	public interface OnDateClickListener {
		/**
		 * position is the grid index, which indexes the adapter's current day list.
		 */
		public void onDateClick(CourseTableCalendarItemAdapter adapter,
				int position);
	}

	// 接口回调-设置view高度
	public interface OnViewSetHeight {
		public void setViewHeight(int height);
	}

	// 接口回调-设置选中背景
	public interface OnViewPageSelected {
		public void setSelected(CourseTableCalendarItemAdapter adapter,
				CustomGridView view);
	}

	/**
	 * Distinct months give distinct keys only while month stays between 0 and 99; month 12 gives
	 * year*100+12.
	 */
	public int getIntYarMonth(int year, int month) {
		return year * 100 + month;
	}
}
