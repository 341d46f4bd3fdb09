/*
 * Teaching-affairs hub: a grid of seven labelled entries and three header rows, each opening
 * another activity. Grid positions map to target activities, each carrying an int extra ("SDA",
 * "TCT") that tells the target which mode to show. The school-name row opens the district picker
 * for a result, and the returned name replaces the header text.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.TeachingAffirsAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 教务管理模块
 */
public class TeacherAffairsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teaching_affairs);
		// initData registers the grid's item listener and the grade row; both need the views bound
		// in initView.
		initView();
		initData();
	}

	private LinearLayout m_llAffairsName; // 学校名称和切换的布局
	private TextView m_tvAffairsName; // 学校名称
	private TextImageView m_triangleIcon; // 下三角的图片
	private TextImageView m_backIcon; // 返回的图片

	private LinearLayout m_llGrade; // 年级班级和切换的布局
	private TextImageView m_gradeIcon; // 年级班级图片资源
	private TextImageView m_teacherIcon; // 课程表图片资源
	private GridView m_grid; // 下面的角标

	private TeachingAffirsAdpater m_adpater;
	private List<String> m_textList;

	private LinearLayout m_llCourseTable; // 课程表跳转界面

	private void initView() {
		m_llAffairsName = (LinearLayout) findViewById(R.id.ll_teaching_affairs_name);
		m_tvAffairsName = (TextView) findViewById(R.id.tv_teaching_affairs_name);
		m_gradeIcon = (TextImageView) findViewById(R.id.tiv_teaching_affaris_grade);
		m_teacherIcon = (TextImageView) findViewById(R.id.tiv_teaching_course_table);
		m_triangleIcon = (TextImageView) findViewById(R.id.tiv_teaching_affaris_triangle);
		m_backIcon = (TextImageView) findViewById(R.id.tiv_teaching_affaris_back);
		m_llGrade = (LinearLayout) findViewById(R.id.ll_teaching_affaris_grade);
		m_llCourseTable = (LinearLayout) findViewById(R.id.ll_teaching_course_table);
		m_grid = (GridView) findViewById(R.id.gv_teaching_affairs);

		m_backIcon.setText("<");
		m_backIcon.setTypeface(fontFace);
		m_triangleIcon.setTypeface(fontFace);
		m_gradeIcon.setTypeface(fontFace);
		m_teacherIcon.setTypeface(fontFace);
		// Each label's index is its grid position in onItemClick, so changing this order means
		// changing that switch too.
		m_textList = new ArrayList<>();
		m_textList.add("教师管理");
		m_textList.add("学员管理");
		m_textList.add("课程管理");
		m_textList.add("教师与座位");
		m_textList.add("校区上课时段");
		m_textList.add("小组管理");
		m_textList.add("节假及调休");

		m_adpater = new TeachingAffirsAdpater(m_textList, this);
		m_grid.setAdapter(m_adpater);

		m_backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_llAffairsName.setOnClickListener(listener);
		m_llCourseTable.setOnClickListener(listener);

	}

	private void initData() {
		m_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 4, 5 and 6 open the same TeachingAffirsChildAcitity, told apart only
				// by "TCT". For example, position 5 ("校区上课时段") sends TCT 1.
				switch (position) {
				case 1:
					Intent studentManger = new Intent(TeacherAffairsActivity.this,
							TeachingAffairsStudentActivity.class);
					startActivity(studentManger);
					break;
				case 2:
					Intent intentS = new Intent(TeacherAffairsActivity.this, SchoolDistrictAcitity.class);
					intentS.putExtra("SDA", 3);
					startActivity(intentS);

					break;
				case 3:
					// This grid entry and the grade row (m_llGrade) open the same screen with the
					// same TCT 4.
					Intent intent = new Intent(TeacherAffairsActivity.this, SchoolDistrictGradeAcitity.class);
					intent.putExtra("TCT", 4);
					startActivity(intent);
					break;
				case 4:
					Intent teacherIntent2 = new Intent(TeacherAffairsActivity.this, TeachingAffirsChildAcitity.class);
					teacherIntent2.putExtra("TCT", 2);
					startActivity(teacherIntent2);
					break;

				case 5:
					Intent teacherIntent = new Intent(TeacherAffairsActivity.this, TeachingAffirsChildAcitity.class);
					teacherIntent.putExtra("TCT", 1);
					startActivity(teacherIntent);
					break;
				case 6:
					Intent teacherIntent3 = new Intent(TeacherAffairsActivity.this, TeachingAffirsChildAcitity.class);
					teacherIntent3.putExtra("TCT", 3);
					startActivity(teacherIntent3);
					break;

				default:
					break;
				}

			}
		});
		// The listener field is assigned at construction, so registering it here or in initView
		// works the same.
		m_llGrade.setOnClickListener(listener);

	}

	/**
	 * One listener for the three header rows, chosen by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_teaching_affairs_name:
				Intent intent = new Intent(TeacherAffairsActivity.this, SchoolDistrictAcitity.class);
				intent.putExtra("SDA", 2);
				// Request code 128 is the one onActivityResult checks; the two must change
				// together.
				startActivityForResult(intent, 128);
				break;
			case R.id.ll_teaching_affaris_grade:
				Intent intentGreade = new Intent(TeacherAffairsActivity.this, SchoolDistrictGradeAcitity.class);
				intentGreade.putExtra("TCT", 4);
				startActivity(intentGreade);
				break;
			case R.id.ll_teaching_course_table:
				Intent intentCourseTable = new Intent(TeacherAffairsActivity.this, MyCourseTableActivity.class);
				// "PAGET_ACTION" = 1 is the only extra passed to the course table.
				intentCourseTable.putExtra("PAGET_ACTION", 1);
				startActivity(intentCourseTable);
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the code and RESULT_OK must match. The "SchoolSelected" extra then replaces the
		// school name shown in the header.
		if (resultCode == RESULT_OK && requestCode == 128) {
			String name = data.getStringExtra("SchoolSelected");
			m_tvAffairsName.setText(name);
		}

	}
}
