/*
 * Drives the school-affairs screens under Robolectric as the ADMIN user and asserts their titles,
 * row counts and where each tap leads. Most tests start from the hub that hub() opens, tap a grid
 * tile or a bar, and then inspect the activity that tap started. tapCampus reaches into the nested
 * campus lists, where each group row of the outer list carries its own inner list. The helpers
 * used throughout, such as login, open, child, started, tapRow, count and text, are inherited from
 * SchoolTestSupport. The literal counts and texts are the values the screens must show under that
 * setup.
 */
package com.xy.gl.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xy.gl.R;
import com.xy.gl.activity.home.school.MyCourseTableActivity;
import com.xy.gl.activity.home.school.SchoolDistrictAcitity;
import com.xy.gl.activity.home.school.SchoolDistrictGradeAcitity;
import com.xy.gl.activity.home.school.SchoolDistrictIntroduceAcitity;
import com.xy.gl.activity.home.school.SchoolDistrictTeacherActivity;
import com.xy.gl.activity.home.school.TeacherAffairsActivity;
import com.xy.gl.activity.home.school.TeacherInfoDetailsActivity;
import com.xy.gl.activity.home.school.TeachingAffairsStudentActivity;
import com.xy.gl.activity.home.school.TeachingAffirsChildAcitity;

import org.junit.Test;

/** The school-affairs hub and its lists: campuses, campus introduction, teachers, code lists, students by status. */
public class SchoolAffairsTest extends SchoolTestSupport {

    /**
     * Logs in before opening, so the hub opens under the ADMIN user; the Intent carries no extras,
     * and each test that calls hub() gets its own hub.
     */
    private TeacherAffairsActivity hub() {
        login(ADMIN);
        return open(TeacherAffairsActivity.class, new Intent());
    }

    /** Taps entry child of group group in a campus list (each group holds its own list). */
    private static void tapCampus(SchoolDistrictAcitity a, int group, int child) {
        // The group row is built straight from the outer adapter with a null convertView, so it
        // exists whether or not the list has been laid out.
        ListView groups = a.findViewById(R.id.lv_school_district);
        View row = groups.getAdapter().getView(group, null, groups);
        // The inner list lives inside that group row, so child indexes within the chosen group
        // only; for example (1, 1) is the second entry of the second group.
        tapRow((ListView) row.findViewById(R.id.lv_school_district_item), child);
    }

    @Test
    public void theHubsTilesOpenTheirLists() {
        TeacherAffairsActivity hub = hub();
        GridView tiles = hub.findViewById(R.id.gv_teaching_affairs);
        // Seven tiles; tiles 1 to 6 are tapped below, and tile 0 is left untested here.
        assertEquals(7, tiles.getAdapter().getCount());
        // Tile 1 only has to start the student list; what that list shows is covered in
        // studentsByStatusSwitchTheTitleAndOpenAPersonsDetail.
        tapRow(tiles, 1);
        started(TeachingAffairsStudentActivity.class);
        tapRow(tiles, 2);
        // The same campus-list activity also serves the campus picker below, so only its title
        // tells the course list apart from the picker.
        SchoolDistrictAcitity courses = child(hub, SchoolDistrictAcitity.class);
        assertEquals("课程", text(courses, R.id.tv_title_name));
        assertEquals(3, count(courses, R.id.lv_school_district));
        tapRow(tiles, 3);
        SchoolDistrictGradeAcitity classes = child(hub, SchoolDistrictGradeAcitity.class);
        assertEquals("班级", text(classes, R.id.tv_title_name));
        assertEquals(4, count(classes, R.id.lv_school_district_grade));
        // Tiles 4 to 6 share one activity, and titles[tile - 4] pairs each tile with its title:
        // tile 4 with 上课时段, tile 5 with 所有小组 and tile 6 with 节假日及调休, each with four rows.
        String[] titles = {"上课时段", "所有小组", "节假日及调休"};
        for (int tile = 4; tile <= 6; tile++) {
            tapRow(tiles, tile);
            TeachingAffirsChildAcitity list = child(hub, TeachingAffirsChildAcitity.class);
            assertEquals(titles[tile - 4], text(list, R.id.tv_title_name));
            assertEquals(4, count(list, R.id.lv_teaching_affirs_child));
        }
        // The grade bar sends TCT 4, the same extra the campus introduction's grade bar sends in a
        // later test.
        hub.findViewById(R.id.ll_teaching_affaris_grade).performClick();
        assertEquals(4, started(SchoolDistrictGradeAcitity.class).getIntExtra("TCT", 0));
    }

    @Test
    public void theHubsCourseTableBarOpensTheUsersCourseTable() {
        TeacherAffairsActivity hub = hub();
        hub.findViewById(R.id.ll_teaching_course_table).performClick();
        MyCourseTableActivity table = child(hub, MyCourseTableActivity.class);
        // The class name is polled rather than asserted at once, because it appears only once the
        // course table has loaded.
        waitFor("the user's class", () -> "一年级美术1班".equals(text(table, R.id.tv_top_title_class)));
    }

    @Test
    public void pickingACampusNamesItInTheHub() {
        TeacherAffairsActivity hub = hub();
        hub.findViewById(R.id.ll_teaching_affairs_name).performClick();
        SchoolDistrictAcitity pick = child(hub, SchoolDistrictAcitity.class);
        assertEquals("校区选择", text(pick, R.id.tv_title_name));
        // Group 1, child 1 is expected to be 万州分校; the hub is checked only after back(pick), so
        // the chosen name reaches it on return from the picker.
        tapCampus(pick, 1, 1);
        back(pick);
        assertEquals("万州分校", text(hub, R.id.tv_teaching_affairs_name));
    }

    @Test
    public void aCampusIntroductionLeadsToItsClassesTeachersAndATeachersDetail() {
        login(ADMIN);
        // With SDA set to 1, the same activity titles itself 校区 instead of the 校区选择 that the hub's
        // picker shows.
        SchoolDistrictAcitity campuses = open(SchoolDistrictAcitity.class, new Intent().putExtra("SDA", 1));
        assertEquals("校区", text(campuses, R.id.tv_title_name));
        tapCampus(campuses, 0, 0);
        SchoolDistrictIntroduceAcitity intro = child(campuses, SchoolDistrictIntroduceAcitity.class);
        assertEquals(4, count(intro, R.id.lv_school_district_introduce));
        intro.findViewById(R.id.ll_school_district_introduce_grade).performClick();
        assertEquals(4, started(SchoolDistrictGradeAcitity.class).getIntExtra("TCT", 0));
        intro.findViewById(R.id.ll_school_district_introduce_tearch).performClick();
        SchoolDistrictTeacherActivity teachers = child(intro, SchoolDistrictTeacherActivity.class);
        assertEquals(9, count(teachers, R.id.gv_school_district_teacher));
        tapRow((GridView) teachers.findViewById(R.id.gv_school_district_teacher), 0);
        TeacherInfoDetailsActivity teacher = child(teachers, TeacherInfoDetailsActivity.class);
        teacher.findViewById(R.id.tiv_teacher_info_top_more).performClick();
        // The popup is taken from the application shadow, which holds the most recently shown
        // PopupWindow, rather than searched for in the activity's view tree.
        PopupWindow more = shadowOf(app).getLatestPopupWindow();
        ListView items = more.getContentView().findViewById(R.id.lv_popup);
        assertEquals(3, items.getAdapter().getCount());
        // Item 1 of the three answers with the 敬请期待 toast and must also dismiss the popup.
        tapRow(items, 1);
        assertEquals("敬请期待", toast());
        assertFalse(more.isShowing());
    }

    @Test
    public void twoValueCodeListsShowTheirValuesAndOneValueListsHideThem() {
        login(ADMIN);
        // TCT selects the code list the activity shows; 3 gives 违纪类型, whose rows carry a second
        // value on the right, such as 100元 on row 1.
        SchoolDistrictGradeAcitity mistakes = open(SchoolDistrictGradeAcitity.class, new Intent().putExtra("TCT", 3));
        assertEquals("违纪类型", text(mistakes, R.id.tv_title_name));
        ListView list = mistakes.findViewById(R.id.lv_school_district_grade);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_school_district_right).getVisibility());
        assertEquals("100元", text(row, R.id.tv_school_district_right));
        // TCT 1 gives 专业类别, a three-row list whose right-hand text is GONE rather than INVISIBLE,
        // so it takes no space in the row.
        SchoolDistrictGradeAcitity majors = open(SchoolDistrictGradeAcitity.class, new Intent().putExtra("TCT", 1));
        assertEquals("专业类别", text(majors, R.id.tv_title_name));
        list = majors.findViewById(R.id.lv_school_district_grade);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        assertEquals(View.GONE, rows.getView(0, null, list).findViewById(R.id.tv_school_district_right).getVisibility());
    }

    @Test
    public void studentsByStatusSwitchTheTitleAndOpenAPersonsDetail() {
        TeacherAffairsActivity hub = hub();
        tapRow((GridView) hub.findViewById(R.id.gv_teaching_affairs), 1);
        TeachingAffairsStudentActivity students = child(hub, TeachingAffairsStudentActivity.class);
        // The status popup opens with its tick shown on the tiv_affarid_zaidu_student row.
        students.findViewById(R.id.ll_affarid_student_type).performClick();
        PopupWindow states = shadowOf(app).getLatestPopupWindow();
        assertTrue(states.isShowing());
        View content = states.getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.tiv_affarid_zaidu_student).getVisibility());
        // Choosing the zhuanban row must retitle the list, close the popup, and move the tick:
        // VISIBLE on that row and INVISIBLE on the zaidu row.
        content.findViewById(R.id.ll_affarid_zhuanban_student).performClick();
        assertEquals("转班学员", text(students, R.id.tv_affarid_student_name));
        assertFalse(states.isShowing());
        assertEquals(View.VISIBLE, content.findViewById(R.id.tiv_affarid_zhuanban_student).getVisibility());
        assertEquals(View.INVISIBLE, content.findViewById(R.id.tiv_affarid_zaidu_student).getVisibility());
        // The student grid reuses the teacher grid's id; its row 2 opens a person's detail screen.
        tapRow((GridView) students.findViewById(R.id.gv_school_district_teacher), 2);
        started(TeacherInfoDetailsActivity.class);
    }
}
