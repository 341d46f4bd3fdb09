/*
 * Shows the details of one course entry passed in the Intent extra "paln_details" as a
 * WorkCourseModel. initView binds its own back button and nine text views, then fills each view
 * from the model, writing 无 for any field that is empty or null. When the extra is missing, the
 * views keep the text from the layout.
 */
package com.xy.gl.activity.home.school;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.school.WorkCourseModel;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;

/**
 * The caller has to put a WorkCourseModel under the exact key paln_details, or nothing is filled
 * in.
 */
public class CourseTableDetailsActicity extends BaseActivity {

    private TextImageView m_back;
    private TextView m_className; //班级名称
    private TextView m_date; //日期
    private TextView m_timeString; //时间段
    private TextView m_teachHour; //上课节数
    private TextView m_classRoomName; //教室
    private TextView m_teacherName; //老师
    private TextView m_helpTeacherName; //教辅老师
    private TextView m_remark; //备注
    private TextView m_courseName; //课程名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_table_details);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // getSerializableExtra returns null when the key is absent, which the check below handles;
        // an extra of another type makes this cast throw ClassCastException.
        WorkCourseModel workCourseModel = (WorkCourseModel) getIntent().getSerializableExtra("paln_details");
        m_back = (TextImageView) findViewById(R.id.tiv_course_detail_back);
        // The back arrow is the character < drawn in fontFace, so how it looks depends on that
        // font.
        m_back.setText("<");
        m_back.setTypeface(fontFace);
        m_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        m_className = (TextView) findViewById(R.id.tv_course_detail_class);
        m_date = (TextView) findViewById(R.id.tv_course_detail_data);
        m_timeString = (TextView) findViewById(R.id.tv_course_detail_time);
        m_teachHour = (TextView) findViewById(R.id.tv_course_detail_period);
        m_classRoomName = (TextView) findViewById(R.id.tv_course_detail_class_room);
        m_teacherName = (TextView) findViewById(R.id.tv_course_detail_teacher);
        m_helpTeacherName = (TextView) findViewById(R.id.tv_course_detail_help_teacher);
        m_remark = (TextView) findViewById(R.id.tv_course_detail_remark);
        m_courseName = (TextView) findViewById(R.id.tv_course_detail_course_name);

        if (workCourseModel != null) {
            m_className.setText(TextUtils.isEmpty(workCourseModel.getClassName()) ? "无" : workCourseModel.getClassName());
            // Only the date is reformatted, through DateTimeUtils.getYMDdate, and only when it is
            // not empty; the other fields are shown as stored.
            m_date.setText(TextUtils.isEmpty(workCourseModel.getDate()) ? "无" : DateTimeUtils.getYMDdate(workCourseModel.getDate()));
            m_timeString.setText(TextUtils.isEmpty(workCourseModel.getTimeString()) ? "无" : workCourseModel.getTimeString());
            m_teachHour.setText(TextUtils.isEmpty(workCourseModel.getTeach_hour()) ? "无" : workCourseModel.getTeach_hour());
            m_classRoomName.setText(TextUtils.isEmpty(workCourseModel.getClassRoomName()) ? "无" : workCourseModel.getClassRoomName());
            m_teacherName.setText(TextUtils.isEmpty(workCourseModel.getTeacherName()) ? "无" : workCourseModel.getTeacherName());
            m_helpTeacherName.setText(TextUtils.isEmpty(workCourseModel.getAssist_TeacherName()) ? "无" : workCourseModel.getAssist_TeacherName());
            m_remark.setText(TextUtils.isEmpty(workCourseModel.getRemarks()) ? "无" : workCourseModel.getRemarks());
            m_courseName.setText(TextUtils.isEmpty(workCourseModel.getName()) ? "无" : workCourseModel.getName());
        }
    }
}
