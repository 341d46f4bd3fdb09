/*
 * Shows one list screen whose title and rows depend on the integer extra "TCT" from the launching
 * intent. initView reads that value, picks one of four row builders, wraps the rows in a
 * SchoolDistrictGradeAdpater and binds it to the ListView. Every builder replaces the shared
 * m_stringtList field with a new fixed list and returns it, so the field always holds the rows of
 * the branch last taken.
 */
package com.xy.gl.activity.home.school;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.SchoolDistrictGradeAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.school.TeachingAffrisChildModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级、专业等列表
 */
public class SchoolDistrictGradeAcitity extends BaseActivity {
	/**
	 * Rows of the current screen; each builder method overwrites it rather than appending.
	 */
	private List<TeachingAffrisChildModel> m_stringtList;
	private SchoolDistrictGradeAdpater m_gradeAdpater;
	private ListView m_list;

	/**
	 * Value of the "TCT" extra, or 0 when the intent carries none.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_district_grade);

		initView();
	}

	private void initView() {
		setBackIcon();
		// Only 1, 3, 4 and 5 are handled; for 0 or any other value the title is left alone and
		// m_gradeAdpater stays null, so the ListView is given a null adapter and shows no rows.
		type = getIntent().getIntExtra("TCT", 0);
		switch (type) {
		case 1:
			setTitle("专业类别");
			// The flag is false here and for value 4, and true for 3 and 5, which are exactly the
			// two branches whose models are built with a second string.
			m_gradeAdpater = new SchoolDistrictGradeAdpater(this, false);
			// Clearing before adding keeps the adapter's contents equal to the one list passed
			// next.
			m_gradeAdpater.clearItem();
			m_gradeAdpater.addAllItem(getMajoreData());
			break;
		case 3:
			setTitle("违纪类型");
			m_gradeAdpater = new SchoolDistrictGradeAdpater(this, true);
			m_gradeAdpater.clearItem();
			m_gradeAdpater.addAllItem(getMiatakeData());
			break;
		case 4:
			setTitle("班级");
			m_gradeAdpater = new SchoolDistrictGradeAdpater(this, false);
			m_gradeAdpater.clearItem();
			m_gradeAdpater.addAllItem(getGradeData());
			break;
		case 5:
			setTitle("教师与座位");
			m_gradeAdpater = new SchoolDistrictGradeAdpater(this, true);
			m_gradeAdpater.clearItem();
			m_gradeAdpater.addAllItem(getTeacherData());
			break;
		}

		// The ListView is bound after the switch so it receives whichever adapter the branch
		// created.
		m_list = (ListView) findViewById(R.id.lv_school_district_grade);
		m_list.setAdapter(m_gradeAdpater);
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	private List<TeachingAffrisChildModel> getGradeData() {
		m_stringtList = new ArrayList<>();
		m_stringtList.add(new TeachingAffrisChildModel("ASDF音乐班级"));
		m_stringtList.add(new TeachingAffrisChildModel("ASDF音乐班级"));
		m_stringtList.add(new TeachingAffrisChildModel("ASDF音乐班级"));
		m_stringtList.add(new TeachingAffrisChildModel("ASDF音乐班级"));
		return m_stringtList;
	}

	private List<TeachingAffrisChildModel> getMajoreData() {
		m_stringtList = new ArrayList<>();
		m_stringtList.add(new TeachingAffrisChildModel("美术"));
		m_stringtList.add(new TeachingAffrisChildModel("音乐"));
		m_stringtList.add(new TeachingAffrisChildModel("编导"));
		return m_stringtList;
	}

	private List<TeachingAffrisChildModel> getTeacherData() {
		m_stringtList = new ArrayList<>();
		// Two-argument models pair the row label with a second display value, here the same pair
		// repeated six times.
		m_stringtList.add(new TeachingAffrisChildModel("播音教师301", "20人"));
		m_stringtList.add(new TeachingAffrisChildModel("播音教师301", "20人"));
		m_stringtList.add(new TeachingAffrisChildModel("播音教师301", "20人"));
		m_stringtList.add(new TeachingAffrisChildModel("播音教师301", "20人"));
		m_stringtList.add(new TeachingAffrisChildModel("播音教师301", "20人"));
		m_stringtList.add(new TeachingAffrisChildModel("播音教师301", "20人"));
		return m_stringtList;
	}

	private List<TeachingAffrisChildModel> getMiatakeData() {
		m_stringtList = new ArrayList<>();
		m_stringtList.add(new TeachingAffrisChildModel("迟到", "30元"));
		m_stringtList.add(new TeachingAffrisChildModel("旷工", "100元"));
		m_stringtList.add(new TeachingAffrisChildModel("早退", "30元"));
		return m_stringtList;
	}

}
