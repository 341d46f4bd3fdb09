/*
 * Lets the user narrow a workflow list by category, completion state, year and month, then hands
 * the choice back to the calling activity. The starting values arrive as int extras on the launch
 * intent and are shown as text labels; each row opens a single-choice dialog that only rewrites
 * its own label. On confirm, commitFiltrate parses the four labels back into ints, puts them with
 * an ISFILTRATE flag and a TITLE into the same intent and finishes with RESULT_OK. Leaving by the
 * right title button or by back asks for confirmation and finishes without setting a result.
 */
package com.xy.gl.activity.home.workflow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.view.AlertListCheckDialog;
import com.xy.gl.view.TextImageView;
import com.xy.utils.SysAlertDialog;

/**
 * 工作流筛选界面
 */
public class FiltrateWorkStreamActivity extends BaseActivity {

	private TextView m_confirmStram, m_tvIncident, m_tvYear, m_tvMonth, m_tvStatus;
	private TextImageView m_tivIncident, m_tivYear, m_tivMonth, m_tivStatus;
	/**
	 * Label order matches the codes that commitFiltrate derives: 全部 is 0, 人事 is 1 and anything
	 * else is 2.
	 */
	private String m_Incident[] = { "全部", "人事", "公文" };
	/**
	 * 全部 maps to state -1, 未完成 to 0 and 完成 to 1.
	 */
	private String m_State[] = { "全部", "未完成", "完成" };
	/**
	 * Filled by setYear and setMonth each time their dialog opens, and the dialog callbacks read
	 * the chosen label from these arrays.
	 */
	private String m_Year[], m_Moth[];
	private LinearLayout m_llStatus, m_llIncident, m_llMonth, m_llYear;
	/**
	 * Codes carried in and out through the intent: 0 means no filter for type, year and month, and
	 * -1 means no filter for state.
	 */
	private int type, state, year, month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtrate_work_stream);
		initView();
	}

	private void initView() {
		setTitle("筛选");
		// The back arrow is disabled and hidden, so leaving goes through the confirmation on the
		// right title button or onBackPressed.
		setBackIcon().setEnabled(false);
		setBackIcon().setVisibility(View.INVISIBLE);
		getRightTitleFontType("B").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SysAlertDialog.showAlertDialog(FiltrateWorkStreamActivity.this, "温馨提示",
						"你是否要退出筛选?", "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}, "取消", null);
			}
		});

		m_confirmStram = (TextView) findViewById(R.id.tv_confirm_filtrate_stream);
		m_llIncident = (LinearLayout) findViewById(R.id.ll_filtrate_work_incident);
		m_tivIncident = (TextImageView) findViewById(R.id.tiv_filtrate_work_incident);
		m_tvIncident = (TextView) findViewById(R.id.tv_filtrate_work_incident);
		m_llStatus = (LinearLayout) findViewById(R.id.ll_filtrate_work_status);
		m_tivStatus = (TextImageView) findViewById(R.id.tiv_filtrate_work_status);
		m_tvStatus = (TextView) findViewById(R.id.tv_filtrate_work_status);
		m_llYear = (LinearLayout) findViewById(R.id.ll_filtrate_work_time_year);
		m_tivYear = (TextImageView) findViewById(R.id.tiv_filtrate_work_time_year);
		m_tvYear = (TextView) findViewById(R.id.tv_filtrate_work_time_year);
		m_llMonth = (LinearLayout) findViewById(R.id.ll_filtrate_work_time_month);
		m_tivMonth = (TextImageView) findViewById(R.id.tiv_filtrate_work_time_month);
		m_tvMonth = (TextView) findViewById(R.id.tv_filtrate_work_time_month);

		m_tivIncident.setText(getStr(R.string.my_item_arrows_icon));
		m_tivStatus.setText(getStr(R.string.my_item_arrows_icon));
		m_tivYear.setText(getStr(R.string.my_item_arrows_icon));
		m_tivMonth.setText(getStr(R.string.my_item_arrows_icon));

		m_tivIncident.setTypeface(fontFace);
		m_tivStatus.setTypeface(fontFace);
		m_tivYear.setTypeface(fontFace);
		m_tivMonth.setTypeface(fontFace);
		
		Intent intent = getIntent();
		// The defaults match the 全部 codes, so a launch without extras shows every filter as 全部.
		type = intent.getIntExtra("INCIDENT", 0);
		state = intent.getIntExtra("STATE", -1);
		year = intent.getIntExtra("YEAR", 0);
		month = intent.getIntExtra("MONTH", 0);

		// Any type other than 0 or 1 shows as 公文, and any state other than -1 or 0 shows as 完成.
		m_tvIncident.setText(type == 0 ? m_Incident[0] : type == 1 ? m_Incident[1]
				: m_Incident[2]);
		m_tvStatus.setText(state == -1 ? m_State[0] : state == 0 ? m_State[1] : m_State[2]);
		m_tvYear.setText(year == 0 ? "全部" : year + "年");
		m_tvMonth.setText(month == 0 ? "全部" : month + "月");
		m_llIncident.setOnClickListener(onClickListener);
		m_llStatus.setOnClickListener(onClickListener);
		m_llYear.setOnClickListener(onClickListener);
		m_llMonth.setOnClickListener(onClickListener);
		m_confirmStram.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_filtrate_work_incident:
				AlertListCheckDialog.showSelectDialog(FiltrateWorkStreamActivity.this, "",
						m_Incident, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_tvIncident.setText(m_Incident[which]);
							}
						}, m_tvIncident.getText().toString().trim(), 3);
				break;
			case R.id.ll_filtrate_work_status:
				AlertListCheckDialog.showSelectDialog(FiltrateWorkStreamActivity.this, "", m_State,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_tvStatus.setText(m_State[which]);
							}
						}, m_tvStatus.getText().toString().trim(), 3);
				break;
			case R.id.ll_filtrate_work_time_year:
				// The list is rebuilt on each open; setYear(2010, 2030) yields 21 entries, 全部
				// followed by 2010年 to 2029年.
				AlertListCheckDialog.showSelectDialog(FiltrateWorkStreamActivity.this, "",
						setYear(2010, 2030), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_tvYear.setText(m_Year[which]);
							}
						}, m_tvYear.getText().toString().trim(), 4);
				break;
			case R.id.ll_filtrate_work_time_month:
				AlertListCheckDialog.showSelectDialog(FiltrateWorkStreamActivity.this, "",
						setMonth(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_tvMonth.setText(m_Moth[which]);
							}
						}, m_tvMonth.getText().toString().trim(), 4);
				break;

			case R.id.tv_confirm_filtrate_stream:
				commitFiltrate();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds max - min + 1 labels starting one below min, and the slot for min - 1 becomes 全部, so
	 * the last label is max - 1, not max.
	 */
	private String[] setYear(int min, int max) {
		String[] years = new String[max - min + 1];
		int first = min - 1;
		for (int i = first, j = 0; i < max; i++) {
			years[j] = i + "年";
			// the first slot stands for all years
			if (i == first) years[j] = "全部";
			j++;
		}
		m_Year = years;
		return m_Year;
	}

	/**
	 * Thirteen labels: index 0 is 全部 and index i is i月 for 1 to 12, so a dialog position equals
	 * the month number.
	 */
	private String[] setMonth() {
		String[] moths = new String[13];
		for (int i = 0; i < moths.length; i++) {
			moths[i] = i + "月";
			if (i == 0) moths[0] = "全部";
		}
		m_Moth = moths;
		return m_Moth;
	}

	private void commitFiltrate() {
		String incident = m_tvIncident.getText().toString().trim();
		String status = m_tvStatus.getText().toString().trim();
		String mYear = m_tvYear.getText().toString().trim();
		String mMonth = m_tvMonth.getText().toString().trim();

		// Labels map back to codes by their text, where empty or 全部 means no filter and any
		// incident or status that isn't recognised falls to the last code.
		type = TextUtils.isEmpty(incident) || incident.equals("全部") ? 0
				: incident.equals("人事") ? 1 : 2;
		state = TextUtils.isEmpty(status) || status.equals("全部") ? -1 : status.equals("未完成") ? 0
				: 1;
		// The number is the text before 年 or 月, so "2015年" gives 2015 and "7月" gives 7.
		year = TextUtils.isEmpty(mYear) || mYear.equals("全部") ? 0 : Integer.parseInt(mYear
				.substring(0, mYear.indexOf("年")));
		month = TextUtils.isEmpty(mMonth) || mMonth.equals("全部") ? 0 : Integer.parseInt(mMonth
				.substring(0, mMonth.indexOf("月")));
		// A month without a year is rejected with a toast and the screen stays open, though the
		// codes computed above are already stored in the fields.
		if(!mMonth.equals("全部") &&  mYear.equals("全部")){
			toast("请选择年份");
			return;
		}
		// Results go back in the launch intent itself, so any extras it arrived with are returned
		// as well.
		Intent intent = getIntent();
		intent.putExtra("INCIDENT", type);
		intent.putExtra("STATE", state);
		intent.putExtra("YEAR", year);
		intent.putExtra("MONTH", month);
		intent.putExtra("ISFILTRATE", true);
		// TITLE is 全部 only when all four codes mean no filter, and 自定义 otherwise.
		if(type == 0 && state == -1 && year == 0 && month == 0){
			intent.putExtra("TITLE", "全部");
		}else{
			intent.putExtra("TITLE", "自定义");
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		SysAlertDialog.showAlertDialog(FiltrateWorkStreamActivity.this, "温馨提示", "你是否要退出筛选?",
				"确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, "取消", null);
	}
}
