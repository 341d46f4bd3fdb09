/*
 * Shows a two-level list of groups and their items, with the mode taken from the "SDA" intent
 * extra. Mode 1 lists regions and their campuses, and tapping one opens the campus introduction
 * screen. Mode 2 uses the same list as a picker: it restyles the title bar and returns the chosen
 * campus name to the caller. Mode 3 lists courses with a different adapter, and taps there do
 * nothing. Both data sets are fixed in code and rebuilt on each call.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.SchoolDistrictAdpater;
import com.xy.gl.adapter.home.school.TeachingCourseAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.school.SchoolDistrictModel;
import com.xy.gl.view.TextImageView;
import com.xy.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
　　* @description: 校区
 */
public class SchoolDistrictAcitity extends BaseActivity 
									implements SchoolDistrictAdpater.MyItemOnclickListener {
	
	/**
	 * Mode from the "SDA" extra: 1 is browse, 2 is pick-and-return, 3 is courses. Any other value,
	 * including the default 0, leaves the list empty.
	 */
	private int m_intType;
	private LinearLayout m_llTitleBg;
	private MyListView m_list;
	private TextImageView m_rightTitle;
	private List<SchoolDistrictModel> m_districtList;
	/**
	 * Working list that the builders reassign for each group, so each group gets its own list of
	 * items.
	 */
	private List<String> m_childDistrictList;
	private SchoolDistrictAdpater m_districtAdpater;
	private TeachingCourseAdpater m_courseAdpater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_district);
		
		initView();
	}
	
	private void initView(){
		
		m_list = (MyListView)findViewById(R.id.lv_school_district);
		m_llTitleBg = (LinearLayout)findViewById(R.id.ll_title_bar);
		
		m_intType = getIntent().getIntExtra("SDA", 0);
		
		switch (m_intType) {
		case 1:
			setBackIcon();
			setTitle("校区");
			
			setDate();
			break;
		case 2:
			// Picker mode: gray title on a white bar, an invisible back icon that keeps its space,
			// and the right-hand icon closing without a result.
			setTitle("校区选择").setTextColor(getResources().getColor(R.color.xy_gray));
			m_llTitleBg.setBackgroundResource(R.color.xy_white);
			setBackIcon().setVisibility(View.INVISIBLE);
			m_rightTitle = getRightTitleFontType("B");
			m_rightTitle.setTextColor(getResources().getColor(R.color.xy_little_gray));
			m_rightTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					finish();
				}
			});
			
			setDate();
			break;
			case 3:
				setBackIcon();
				setTitle("课程");
				m_courseAdpater = new TeachingCourseAdpater(this);
				m_courseAdpater.clearItem();
				m_courseAdpater.addAllItem(getCourseData());
				m_list.setAdapter(m_courseAdpater);
				break;

		default:
			break;
		}
	}
	
	private void setDate(){
		// The district adapter gets the base activity's fontFace and the fixed region data; this
		// is shared by modes 1 and 2.
		m_districtAdpater = new SchoolDistrictAdpater(this,fontFace);
		m_districtAdpater.clearItem();
		m_districtAdpater.addAllItem(getData());
		m_list.setAdapter(m_districtAdpater);
	}
	
	/**
	 * Returns a new list of three regions on each call, in a fixed order, and overwrites both list
	 * fields.
	 */
	private List<SchoolDistrictModel> getData(){
		m_districtList = new ArrayList<SchoolDistrictModel>();
		
		m_childDistrictList = new ArrayList<String>();
		m_childDistrictList.add("保定分校");
		m_childDistrictList.add("北京集训中心");
		m_districtList.add(new SchoolDistrictModel("北京", m_childDistrictList));
		
		m_childDistrictList = new ArrayList<String>();
		m_childDistrictList.add("重庆集训中心");
		m_childDistrictList.add("万州分校");
		m_childDistrictList.add("江北分校");
		m_districtList.add(new SchoolDistrictModel("重庆", m_childDistrictList));
		
		m_childDistrictList = new ArrayList<String>();
		m_childDistrictList.add("贵阳分校");
		m_childDistrictList.add("贵阳集训中心");
		m_districtList.add(new SchoolDistrictModel("贵阳", m_childDistrictList));
		
		return m_districtList;
		
	}
	
	/**
	 * Course groups reuse SchoolDistrictModel as a group name with child names, and replace
	 * m_districtList as getData does.
	 */
	private List<SchoolDistrictModel> getCourseData(){
		m_districtList = new ArrayList<SchoolDistrictModel>();
		
		m_childDistrictList = new ArrayList<String>();
		m_childDistrictList.add("素描");
		m_childDistrictList.add("色彩");
		m_districtList.add(new SchoolDistrictModel("美术", m_childDistrictList));
		
		m_childDistrictList = new ArrayList<String>();
		m_childDistrictList.add("乐理");
		m_childDistrictList.add("钢琴");
		m_childDistrictList.add("影视");
		m_districtList.add(new SchoolDistrictModel("音乐", m_childDistrictList));
		
		m_childDistrictList = new ArrayList<String>();
		m_childDistrictList.add("语音");
		m_childDistrictList.add("基本功");
		m_districtList.add(new SchoolDistrictModel("表演", m_childDistrictList));
		
		return m_districtList;
		
	}

	@Override
	public void onItemClickListener(int groupPosition, int childPosition) {
		
		Intent intent;
		switch (m_intType) {
		case 1:
			intent = new Intent(this, SchoolDistrictIntroduceAcitity.class);
			startActivity(intent);
			break;
		case 2:
			// The name is looked up by rebuilding the fixed list, so positions match what the
			// adapter shows: group 1, child 2 gives "江北分校".
			String schoolName = getData().get(groupPosition).getM_schoolList().get(childPosition);
			intent = getIntent();
			// The name is added to the same Intent object passed to setResult, and finish then
			// returns it to the caller as RESULT_OK.
			setResult(RESULT_OK, intent);
			intent.putExtra("SchoolSelected", schoolName);
			finish();
			break;

		default:
			break;
		}
		
	}
}
