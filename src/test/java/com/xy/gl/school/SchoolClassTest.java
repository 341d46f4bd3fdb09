/*
 * Exercises the class detail screen and the screens reached from it, as the ADMIN user under
 * Robolectric. classDetails() opens the class detail and waits until its title reads the class
 * name, so every test built on it starts from a loaded class. Pages of the class pager and of the
 * student record screen are reached through fragment(). After a tab change, idle() lets the change
 * settle before pager state is read. touchBall sends raw down and up events so the press length
 * can be set, and the last test shows that a 50 ms touch on the floating ball opens the curriculum
 * while a 300 ms press does not.
 */
package com.xy.gl.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.xy.gl.R;
import com.xy.gl.activity.home.school.SchoolDistrictGradeDetailsAcitity;
import com.xy.gl.activity.home.school.SchoolGradeDetailsActivity;
import com.xy.gl.activity.home.school.StudentAwardMistakeDetailsActivity;
import com.xy.gl.activity.home.school.StudentCurriculumDetailsActivity;
import com.xy.gl.activity.home.school.StudentCurriculumListActivity;
import com.xy.gl.fragment.home.school.SchoolDistrictGradeBanwuFragment;
import com.xy.gl.fragment.home.school.SchoolDistrictStudentFragment;
import com.xy.gl.fragment.home.school.StudentAwardDeatilsFragment;
import com.xy.gl.fragment.home.school.StudentLeaveDeatilsFragment;
import com.xy.gl.fragment.home.school.StudentMistakeDeatilsFragment;

import org.junit.Test;

/** Class details with students and class affairs, a student's records, a student's curriculum by month. */
public class SchoolClassTest extends SchoolTestSupport {

    private SchoolDistrictGradeDetailsAcitity classDetails() {
        login(ADMIN);
        SchoolDistrictGradeDetailsAcitity a = open(SchoolDistrictGradeDetailsAcitity.class, new Intent());
        // The title turns into the class name only after the class loads, so waiting on it puts
        // every later assertion after that load.
        waitFor("the class", () -> "三年级书法3班".equals(text(a, R.id.tv_title_name)));
        return a;
    }

    /** A touch on the floating ball that lifts after ms. */
    private static void touchBall(SchoolDistrictGradeDetailsAcitity a, long ms) {
        View ball = a.findViewById(R.id.ll_school_suspend_ball);
        // Both events share this downTime and the point (10, 10), so the ball sees one gesture;
        // only the eventTime differs, so ms is the press length, e.g. 50 puts the up 50 ms after
        // the down.
        long down = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void classDetailsShowTheClassAndItsStudents() {
        SchoolDistrictGradeDetailsAcitity a = classDetails();
        assertEquals("李老师", text(a, R.id.tv_school_grade_details_name));
        // Teacher, assistant, place and course counts come back as formatted strings, so their
        // wording and separators are checked exactly.
        assertEquals("教师2人/助教1", text(a, R.id.tv_school_grade_details_teache_number));
        assertEquals("3/20", text(a, R.id.tv_school_grade_details_plant_number));
        assertEquals("2门课程", text(a, R.id.tv_school_grade_details_course_number));
        View students = fragment(a, SchoolDistrictStudentFragment.class).getView();
        // The student list hides ll_school_district_context until its data arrives, so counts are
        // read only after it turns VISIBLE; gv_school_district_stu must hold 3 entries and
        // gv_school_district_old 2.
        waitFor("the students", () -> students.findViewById(R.id.ll_school_district_context).getVisibility() == View.VISIBLE);
        assertEquals("在读学员3人", text(students, R.id.tv_school_district_count));
        assertEquals(3, count(students, R.id.gv_school_district_stu));
        assertEquals(2, count(students, R.id.gv_school_district_old));

        // Tapping the header text opens the full class record, whose content block must be VISIBLE
        // at once, with no wait.
        a.findViewById(R.id.tv_school_grade_details).performClick();
        SchoolGradeDetailsActivity details = child(a, SchoolGradeDetailsActivity.class);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_school_grade_details_content).getVisibility());
        assertEquals("三年级书法3班", text(details, R.id.tv_school_grade_name));
        assertEquals("李老师", text(details, R.id.tv_school_grade_teacher_name));
        assertEquals("李老师、周老师", text(details, R.id.tv_school_teacher_name));
        assertEquals("周老师", text(details, R.id.tv_school_grade_help_teacher_name));
        assertEquals("楷书、行书", text(details, R.id.tv_school_grade_course));
        assertEquals("402", text(details, R.id.tv_school_grade_room_name));
        assertEquals("张校长", text(details, R.id.tv_school_grade_create_name));
        // Both times are compared as full date-time strings, so the display format down to the
        // seconds is part of what is checked.
        assertEquals("2024-03-01 00:00:00", text(details, R.id.tv_school_grade_start_time));
        assertEquals("2024-02-20 09:00:00", text(details, R.id.tv_school_grade_create_time));
    }

    @Test
    public void classAffairsListTheStudentsAndOpenTheirRecords() {
        SchoolDistrictGradeDetailsAcitity a = classDetails();
        ((RadioGroup) a.findViewById(R.id.rg_school_district_grade_details_type)).check(R.id.rb_school_district_grade_banwu);
        // Checking the radio button reaches the pager only once the main looper runs, so idle()
        // must come before getCurrentItem is read.
        idle();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_school_district_grade)).getCurrentItem());
        View affairs = fragment(a, SchoolDistrictGradeBanwuFragment.class).getView();
        // The class-affairs list shows twelve rows.
        assertEquals(12, count(affairs, R.id.lv_school_district_grade_banwu));
        tapRow((ListView) affairs.findViewById(R.id.lv_school_district_grade_banwu), 0);
        // Row 0 only has to open the student record screen; that screen's pages are covered in the
        // next test.
        child(a, StudentAwardMistakeDetailsActivity.class);
    }

    @Test
    public void aStudentsAwardLeaveAndMistakeRecordsPageByTab() {
        login(ADMIN);
        StudentAwardMistakeDetailsActivity a = open(StudentAwardMistakeDetailsActivity.class, new Intent());
        ViewPager pager = a.findViewById(R.id.vp_student_award_mistake);
        RadioGroup tabs = a.findViewById(R.id.rg_student_award_mistake);
        // The award page is filled as soon as the screen opens, with four rows, before any tab is
        // touched.
        assertEquals(4, count(fragment(a, StudentAwardDeatilsFragment.class).getView(), R.id.lv_award_leave_mistake));
        tabs.check(R.id.rb_student_leave);
        idle();
        // Checking rb_student_leave moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        View leave = fragment(a, StudentLeaveDeatilsFragment.class).getView();
        ListView leaves = leave.findViewById(R.id.lv_award_leave_mistake);
        View row = leaves.getAdapter().getView(0, null, leaves);
        // Leave duration carries the 小时 unit, so row 0 reads 8小时.
        assertEquals("8小时", text(row, R.id.tv_award_leave_mistake_time));
        // The link also runs the other way: paging to 2 must check rb_student_mistake, so tabs and
        // pager stay in step in both directions.
        pager.setCurrentItem(2);
        idle();
        assertEquals(R.id.rb_student_mistake, tabs.getCheckedRadioButtonId());
        ListView mistakes = fragment(a, StudentMistakeDeatilsFragment.class).getView().findViewById(R.id.lv_award_leave_mistake);
        // a record without a time hides the time line
        assertEquals(View.GONE, mistakes.getAdapter().getView(0, null, mistakes).findViewById(R.id.ll_award_leave_mistake).getVisibility());
    }

    @Test
    public void aStudentsCurriculumShowsTheMonthAndOpensALesson() {
        SchoolDistrictGradeDetailsAcitity a = classDetails();
        // A 50 ms touch counts as quick enough to open the curriculum list.
        touchBall(a, 50);
        StudentCurriculumListActivity list = child(a, StudentCurriculumListActivity.class);
        View month = list.findViewById(R.id.fl_student_curriculum_list);
        ListView lessons = month.findViewById(R.id.lv_curriculum_style_month);
        // The month view lists six lessons.
        assertEquals(6, lessons.getAdapter().getCount());
        RecyclerView months = month.findViewById(R.id.rl_curriculum_style_month_day);
        // The strip's cell is created and bound by hand instead of through layout, so any position
        // can be checked without scrolling; view type 0 is passed to createViewHolder.
        RecyclerView.ViewHolder cell = months.getAdapter().createViewHolder(months, 0);
        months.getAdapter().bindViewHolder(cell, 13); // the strip runs on past December
        // Position 13 must read 2月, which checks the labels beyond the first twelve cells.
        assertEquals("2月", text(cell.itemView, R.id.tv_day_item_text));
        // Lesson row 2 opens that lesson's detail.
        tapRow(lessons, 2);
        child(list, StudentCurriculumDetailsActivity.class);

        list.findViewById(R.id.ll_student_curriculum_lsit_top).performClick();
        // The top bar shows a style popup, and picking the month style must dismiss it.
        PopupWindow styles = shadowOf(app).getLatestPopupWindow();
        assertTrue(styles.isShowing());
        styles.getContentView().findViewById(R.id.tv_curriculum_stytle_month).performClick();
        assertFalse(styles.isShowing());
    }

    @Test
    public void onlyAQuickTouchOnTheBallOpensTheCurriculum() {
        SchoolDistrictGradeDetailsAcitity a = classDetails();
        touchBall(a, 300);
        // A 300 ms press must start no activity; getNextStartedActivity returns null when nothing
        // has been started since the last one was taken.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A quick touch after the long press still opens the curriculum, so the long press leaves
        // the ball working.
        touchBall(a, 50);
        started(StudentCurriculumListActivity.class);
    }
}
