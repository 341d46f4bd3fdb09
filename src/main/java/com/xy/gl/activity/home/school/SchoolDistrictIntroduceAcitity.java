/*
 * Shows a campus introduction screen: three icon views set to fontFace, a MyListView of schedule
 * rows built by getData, and two rows that open other screens. One shared click listener tells the
 * rows apart by view id: the class row opens SchoolDistrictGradeAcitity with "TCT" set to 4, which
 * there selects the class list, and the teacher row opens SchoolDistrictTeacherActivity.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.SchoolDistrictIntroduceAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.school.SchoolDistrictIntroduceModel;
import com.xy.gl.view.TextImageView;
import com.xy.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 校区介绍
 */
public class SchoolDistrictIntroduceAcitity extends BaseActivity {
	private TextImageView m_grade;
	private TextImageView m_teacher;
	private TextImageView m_thumbnail;
	private MyListView m_list;

	private LinearLayout m_llGrade;
	private LinearLayout m_llTearch;

	private List<SchoolDistrictIntroduceModel> m_districtList;
	private SchoolDistrictIntroduceAdpater m_introduceAdpater;

	/**
	 * Shared by both navigation rows; ids not listed in the switch are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_school_district_introduce_grade:
				Intent intent = new Intent(SchoolDistrictIntroduceAcitity.this, SchoolDistrictGradeAcitity.class);
				// 4 is the value SchoolDistrictGradeAcitity maps to its class list branch.
				intent.putExtra("TCT", 4);
				startActivity(intent);
				break;
			case R.id.ll_school_district_introduce_tearch:
				startActivity(new Intent(SchoolDistrictIntroduceAcitity.this, SchoolDistrictTeacherActivity.class));
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_district_introduce);

		initView();
	}

	private void initView() {
		setBackIcon();
		setTitle("校区名称");
		m_grade = (TextImageView) findViewById(R.id.tiv_school_district_introduce_grade);
		m_teacher = (TextImageView) findViewById(R.id.tiv_school_district_introduce_teacher);
		m_llGrade = (LinearLayout) findViewById(R.id.ll_school_district_introduce_grade);
		m_llTearch = (LinearLayout) findViewById(R.id.ll_school_district_introduce_tearch);
		m_thumbnail = (TextImageView) findViewById(R.id.tiv_school_district_introduce_img);

		m_thumbnail.setTypeface(fontFace);
		m_grade.setTypeface(fontFace);
		m_teacher.setTypeface(fontFace);

		m_list = (MyListView) findViewById(R.id.lv_school_district_introduce);

		// This adapter takes the list first and the context second, the reverse of the grade
		// screen's adapter.
		m_introduceAdpater = new SchoolDistrictIntroduceAdpater(getData(), this);

		m_list.setAdapter(m_introduceAdpater);

		m_llGrade.setOnClickListener(clickListener);
		m_llTearch.setOnClickListener(clickListener);

	}

	/**
	 * Rebuilds m_districtList on each call and returns it, four identical schedule rows.
	 */
	private List<SchoolDistrictIntroduceModel> getData() {
		m_districtList = new ArrayList<>();

		m_districtList.add(new SchoolDistrictIntroduceModel("早自习07:30-08:30(1学时)"));
		m_districtList.add(new SchoolDistrictIntroduceModel("早自习07:30-08:30(1学时)"));
		m_districtList.add(new SchoolDistrictIntroduceModel("早自习07:30-08:30(1学时)"));
		m_districtList.add(new SchoolDistrictIntroduceModel("早自习07:30-08:30(1学时)"));
		return m_districtList;
	}
}
