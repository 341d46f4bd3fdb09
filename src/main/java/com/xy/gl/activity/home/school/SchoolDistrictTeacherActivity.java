/*
 * Shows a grid of teachers, each cell a SchoolDistrictStudentChildModel holding the default head
 * image resource and a name. Tapping any cell opens TeacherInfoDetailsActivity with no extras, so
 * every cell leads to the same screen.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.SchoolDistrictStudentChildAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.school.SchoolDistrictStudentChildModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师界面
 */
public class SchoolDistrictTeacherActivity extends BaseActivity {
	private GridView m_gvTeacher;
	private SchoolDistrictStudentChildAdpater m_adpater;
	private List<SchoolDistrictStudentChildModel> m_listMdel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_district_teacher);
		initView();
	}

	private void initView() {
		setBackIcon();
		setTitle("教师");
		m_gvTeacher = (GridView) findViewById(R.id.gv_school_district_teacher);
		// The grid reuses the student child adapter and model, passing the list before the
		// context.
		m_adpater = new SchoolDistrictStudentChildAdpater(getData(), this);
		m_gvTeacher.setAdapter(m_adpater);
		m_gvTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position and id are not used, so the started screen receives nothing about which
				// cell was tapped.
				SchoolDistrictTeacherActivity.this.startActivity(new Intent(SchoolDistrictTeacherActivity.this,
						TeacherInfoDetailsActivity.class));
			}
		});
	}

	/**
	 * Replaces m_listMdel on each call with nine entries sharing one drawable id and one name.
	 */
	private List<SchoolDistrictStudentChildModel> getData() {
		m_listMdel = new ArrayList<>();
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "教师啊"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "教师啊"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "教师啊"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "教师啊"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "教师啊"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "教师啊"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "教师啊"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "教师啊"));
		m_listMdel.add(new SchoolDistrictStudentChildModel(R.mipmap.default_head, "教师啊"));
		return m_listMdel;
	}
}
