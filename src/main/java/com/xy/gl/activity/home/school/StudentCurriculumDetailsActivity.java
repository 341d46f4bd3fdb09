/*
 * Binds the course-detail text views and sets up a back button that finishes the activity. The
 * button is a TextImageView showing "<" in the inherited fontFace typeface.
 */
package com.xy.gl.activity.home.school;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.view.TextImageView;

/**
 * @Description: 课程明细模块
 */
public class StudentCurriculumDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_curriculum_details);
		initView();
	}

	private TextImageView m_back; // 返回键

	private TextView m_tvgreade; // 班级
	private TextView m_tvCurriculumDate; // 上课日期
	private TextView m_tvCurriculumTime; // 上课时间
	private TextView m_tvXueShi; // 学时
	private TextView m_tvClassRoom; // 教室
	private TextView m_tvTeracher; // 任课老师
	private TextView m_tvHelpTeach; // 助教老师

	private void initView() {
		m_back = (TextImageView) findViewById(R.id.tiv_student_curriculum_top_back);
		m_tvgreade = (TextView) findViewById(R.id.tv_student_curriculum_grade);
		m_tvCurriculumDate = (TextView) findViewById(R.id.tv_student_curriculum_date);
		m_tvCurriculumTime = (TextView) findViewById(R.id.tv_student_curriculum_time);
		m_tvXueShi = (TextView) findViewById(R.id.tv_student_curriculum_xueshi);
		m_tvClassRoom = (TextView) findViewById(R.id.tv_student_curriculum_classroom);
		m_tvTeracher = (TextView) findViewById(R.id.tv_student_curriculum_teacher);
		m_tvHelpTeach = (TextView) findViewById(R.id.tv_student_curriculum_help_teacher);

		m_back.setText("<");
		// fontFace comes from BaseActivity; the "<" is drawn in that typeface.
		m_back.setTypeface(fontFace);
		m_back.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The switch is on view id, so the shared listener acts only for the back button and
			// ignores other views.
			switch (v.getId()) {
			case R.id.tiv_student_curriculum_top_back:
				finish();
				break;

			default:
				break;
			}

		}
	};
}
