/*
 * Shows one class's details, taken from the serialized model that the launching Intent carries
 * under "Details". onCreate sets the layout and header, then initView binds every view and fills
 * it from that model. Empty text fields show "未填写". Teacher and course lists are joined by the two
 * static helpers. Content is revealed and the loading layout hidden only when the model is
 * present.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.school.SchoolClassDeatilsModel;
import com.xy.gl.model.work.school.SchoolCourseModel;
import com.xy.gl.model.work.school.SchoolTeacherModel;

import java.util.List;

/**
 * @Description: 班级详细信息模块
 */
public class SchoolGradeDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there looks up a view
		// in it.
		setContentView(R.layout.activity_school_grade_details);
		setBackIcon();
		setTitle("班级详情");
		initView();
		
	}

	private TextView m_gradeName;  //班级名称
	private TextView m_major;  //所学专业
	private TextView m_gradeTeacherName;  //班主任
	private TextView m_teacherName;   //任课老师
	private TextView m_helpTeacher;  //助教老师
	private TextView m_plantCountNum;   //计划周数
	private TextView m_course;  //所学课程
	private TextView m_classRoom;  //所在班级
	private TextView m_createName;  //成立人姓名
	private TextView m_startTiem;  //开班时间
	private TextView m_plant; //教学计划
	private TextView m_createTime;  //创立时间
	private LinearLayout m_loading;   //加载动画
	private LinearLayout m_content;  //内容
	private void initView() {
		m_gradeName=(TextView) findViewById(R.id.tv_school_grade_name);
		m_major=(TextView) findViewById(R.id.tv_school_grade_major);
		m_gradeTeacherName=(TextView) findViewById(R.id.tv_school_grade_teacher_name);
		m_teacherName=(TextView) findViewById(R.id.tv_school_teacher_name);
		m_helpTeacher=(TextView) findViewById(R.id.tv_school_grade_help_teacher_name);
		m_plantCountNum=(TextView) findViewById(R.id.tv_school_grade_plant);
		m_course=(TextView) findViewById(R.id.tv_school_grade_course);
		m_classRoom=(TextView) findViewById(R.id.tv_school_grade_room_name);
		m_createName=(TextView) findViewById(R.id.tv_school_grade_create_name);
		m_plant=(TextView) findViewById(R.id.tv_school_grade_plant);
		m_startTiem=(TextView) findViewById(R.id.tv_school_grade_start_time);
		m_createTime=(TextView) findViewById(R.id.tv_school_grade_create_time);
	
		m_loading=(LinearLayout) findViewById(R.id.ll_school_grade_details_loading);
		m_content=(LinearLayout) findViewById(R.id.ll_school_grade_details_content);
		
		Intent intent=getIntent();
		// getSerializableExtra gives null when the extra is absent, and the cast passes null
		// through. In that case nothing below runs and the views keep their layout state.
		SchoolClassDeatilsModel m=(SchoolClassDeatilsModel)intent.getSerializableExtra("Details");
		if(m!=null) {
			// Putting the "" literal first means equals is never called on the getter's result.
			// Only an exactly empty string is replaced by "未填写".
			m_gradeName.setText("".equals(m.getClass_name())?"未填写":m.getClass_name());
			m_major.setText("未填写");
			m_gradeTeacherName.setText("".equals(m.getHead_teacher_Name())?"未填写":m.getHead_teacher_Name());
			m_teacherName.setText(teacherNames(m.getTeacherList()));
			m_helpTeacher.setText(teacherNames(m.getAssist_TeacherList()));
			// The model holds no plan, as no major; both plan fields are the same view.
			m_plantCountNum.setText("未填写");
			m_course.setText(courseNames(m.getCourseList()));
			m_classRoom.setText("".equals(m.getRoom_name())?"未填写":m.getRoom_name());
			m_createName.setText("".equals(m.getCreateUserName())?"未填写":m.getCreateUserName());
			m_plant.setText("未填写");
			m_startTiem.setText("".equals(m.getStart_date())?"未填写":m.getStart_date());
			m_createTime.setText("".equals(m.getCreateDate())?"未填写":m.getCreateDate());
			// The visibility switch comes after all texts are set, so the content never shows
			// half-filled.
			m_content.setVisibility(View.VISIBLE);
			m_loading.setVisibility(View.GONE);
		}
	}

	/** The teachers' names, joined by "、"; "未填写" for none. */
	private static String teacherNames(List<SchoolTeacherModel> teachers) {
		// A null list and an empty list both give the same placeholder as the single-text fields.
		if (teachers == null || teachers.isEmpty()) return "未填写";
		StringBuilder names = new StringBuilder();
		// The separator is added only once the builder holds text, so ["A","B"] gives "A、B" with
		// no leading "、". An empty first name leaves the builder empty, so the next name also gets
		// no separator.
		for (SchoolTeacherModel t : teachers) names.append(names.length() > 0 ? "、" : "").append(t.getTeacherName());
		return names.toString();
	}

	/** The courses' names, joined by "、"; "未填写" for none. */
	private static String courseNames(List<SchoolCourseModel> courses) {
		if (courses == null || courses.isEmpty()) return "未填写";
		StringBuilder names = new StringBuilder();
		for (SchoolCourseModel c : courses) names.append(names.length() > 0 ? "、" : "").append(c.getCourseName());
		return names.toString();
	}
}
