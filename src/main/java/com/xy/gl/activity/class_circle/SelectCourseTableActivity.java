/*
 * Lets the user choose a date and loads that day's courses for the class whose ID arrives in the
 * launching intent, then returns the tapped course to the caller. onCreate runs initHttp first, so
 * the shared request callback and WorkInfoManages exist before initView ends by calling initData,
 * which makes the first request for today. The date dialog, pull-to-refresh and the retry hint all
 * go through selectDayCourse with the same identifier. Its single callback switches between the
 * loading layout and the hint text, and fills the adapter.
 */
package com.xy.gl.activity.class_circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.class_circle.SelectCourseListAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.work.school.WorkCourseModel;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.Log;
import com.xy.utils.SysAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择课程表
 * 
 */
public class SelectCourseTableActivity extends BaseActivity {

	/**
	 * The layout is shown only while a request is pending; the text below it shows the "no
	 * courses" message or the retry prompt.
	 */
	private LinearLayout v_llSelectDate, v_llCourseTableLoadHint;
	private TextView v_tvSelectDate, v_tvCourseTableLoadHint;
	/**
	 * Holds the hint's text from the layout, because the empty-result path overwrites it and the
	 * failure path must put it back.
	 */
	private CharSequence courseTableRetryHint;
	private TextImageView v_tivSelectDate;
	private PullToRefreshListView v_lvCourseTableList;
	private SelectCourseListAdpater adpater;
	private String classID = "", yearMonthDay = "", currentDate = "";
	private OnHttpRequestCallback httpRequestCallback;
	private WorkInfoManages workInfoManages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_course_table);
		// Must run before initView, because initView ends in loadCourseTable, which silently skips
		// the request while workInfoManages is null.
		initHttp();
		initView();
	}

	private void initView() {
		setBackIcon();
		setTitle("选择课程");
		v_llSelectDate = (LinearLayout) findViewById(R.id.ll_select_course_table_date);
		v_llSelectDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow shows its open glyph only while the dialog is up; the dismiss listener
				// below turns it back to closed.
				v_tivSelectDate.setText(getStr(R.string.grop_open));
				SysAlertDialog.showAlertDateTimeDialog(
						SelectCourseTableActivity.this, "选择时间", currentDate,
						"确定", new SysAlertDialog.OnDialogTextClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, String text) {
								currentDate = text;
								v_tvSelectDate.setText(text + "（"
										+ getWeekOfDate(text) + "）");
								// The request takes the date without separators, so yyyy-MM-dd
								// becomes yyyyMMdd.
								yearMonthDay = text.replaceAll("-", "");
								loadCourseTable();

							}
						}, "取消", null, false).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						v_tivSelectDate.setText(getStr(R.string.grop_close));
					}
				});
			}
		});
		v_tvSelectDate = (TextView) findViewById(R.id.tv_select_course_table_date);
		v_tivSelectDate = (TextImageView) findViewById(R.id.tiv_select_course_table_date);
		v_tivSelectDate.setTypeface(fontFace);
		v_tivSelectDate.setText(getStr(R.string.grop_close));
		v_lvCourseTableList = (PullToRefreshListView) findViewById(R.id.lv_select_course_table_list);
		v_lvCourseTableList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						v_lvCourseTableList.setRefreshing();
						// 23610: request identifier of the day-course query
						workInfoManages.selectDayCourse(23610,
								classID, yearMonthDay);
					}
				});
		v_lvCourseTableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The refreshable list puts its header at position 0, so the adapter index is one
				// less than the clicked position.
				WorkCourseModel model = adpater.getItem(position - 1);
				if (model == null) {
					return;
				}
				// Reuses the launching intent, so the caller gets its own extras back along with
				// the chosen course under "CourseTable".
				Intent intent = getIntent();
				intent.putExtra("CourseTable", model);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		v_llCourseTableLoadHint = (LinearLayout) findViewById(R.id.ll_select_course_table_load_hint);
		v_tvCourseTableLoadHint = (TextView) findViewById(R.id.tv_select_course_table_load_hint);
		courseTableRetryHint = v_tvCourseTableLoadHint.getText();
		v_tvCourseTableLoadHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCourseTable();

			}
		});
		// Starting state: loading layout hidden, hint text visible until loadCourseTable swaps
		// them.
		v_llCourseTableLoadHint.setVisibility(View.GONE);
		v_tvCourseTableLoadHint.setVisibility(View.VISIBLE);
		adpater = new SelectCourseListAdpater(this);
		v_lvCourseTableList.setAdapter(adpater);
		initData();
	}

	private void initData() {
		classID = getIntent().getStringExtra("ClassID");
		currentDate = DateTimeUtils.getCurrentDate();
		// getWeekOfDate parses with yyyy-MM-dd, so currentDate must be in that form or the weekday
		// label stays empty.
		currentDate = DateTimeUtils.getYMDdate(currentDate);
		v_tvSelectDate.setText(currentDate + "（" + getWeekOfDate(currentDate)
				+ "）");
		yearMonthDay = currentDate.replaceAll("-", "");
		loadCourseTable();
	}

	private void loadCourseTable() {
		// Only null before initHttp has run; in that case no request is sent and the hints are
		// left as they are.
		if (workInfoManages != null) {
			v_llCourseTableLoadHint.setVisibility(View.VISIBLE);
			v_tvCourseTableLoadHint.setVisibility(View.GONE);
			workInfoManages.selectDayCourse(23610, classID,
					yearMonthDay);
		}
	}

	/**
	 * 根据日期获得是星期
	 */
	public static String getWeekOfDate(String datetime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(formatter.parse(datetime));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the names array starts at
			// Sunday; for example, Wednesday gives 4, then index 3, then the fourth name.
			int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (dayIndex < 0) {
				dayIndex = 0;
			}
			return weekDaysName[dayIndex];
		} catch (ParseException e) {
			Log.e("SelectCourseTableActivity", "getWeekOfDate()异常："
					+ e.getMessage());
		}
		// Reached only after a parse failure, so a bad date shows empty parentheses beside it.
		return "";
	}
	
	private void initHttp() {
		if (httpRequestCallback == null) {
			httpRequestCallback = new OnHttpRequestCallback() {
				@Override
				public void onSuccess(int requestIdentifier, Object object) {
					// Success results with any other identifier are ignored.
					if (23610 == requestIdentifier) {
						v_lvCourseTableList.onRefreshComplete();
						v_llCourseTableLoadHint.setVisibility(View.GONE);
						v_tvCourseTableLoadHint.setVisibility(View.GONE);
						List list = (List) object;
						// A null or empty result still goes to the adapter as an empty list, so
						// the previous day's courses are not left showing.
						if (list == null || list.size() <= 0) {
							adpater.addAllItem(new ArrayList<WorkCourseModel>());
							v_tvCourseTableLoadHint.setVisibility(View.VISIBLE);
							v_tvCourseTableLoadHint.setText("今日无课程");
						} else {
							adpater.addAllItem(list);
						}
					}
				}
				@Override
				public void onFailure(int requestIdentifier, Object errorMsg) {
					// Failure handling does not check the identifier. It restores the retry text,
					// because an earlier empty result may have replaced it with the no-course
					// message.
					toast(errorMsg.toString());
					v_lvCourseTableList.onRefreshComplete();
					v_llCourseTableLoadHint.setVisibility(View.GONE);
					v_tvCourseTableLoadHint.setText(courseTableRetryHint);
					v_tvCourseTableLoadHint.setVisibility(View.VISIBLE);

				}
				@Override
				public void onProgress(int requestIdentifier, int progress) {

				}
			};
		}
		if (workInfoManages == null) {
			workInfoManages = new WorkInfoManages();
		}
		// Runs on each initHttp call, handing the same callback to the manager.
		workInfoManages.initlize(this, httpRequestCallback);
	}

}
