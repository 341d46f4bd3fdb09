/*
 * Checks the course table screen, the all-course-tables list and the teaching hub as the ADMIN
 * user, plus the page arithmetic behind the month calendar. courseTable() opens the table from
 * home tile 8 and waits until today's list shows two courses. Every expected date is computed from
 * TODAY, so the assertions follow whichever day the test runs on. The helpers read what the screen
 * shows: page finds the month fragment that has a view, cells takes its calendar grid adapter,
 * cellOf maps a date of that month to a grid cell, and courses reads the names in the day list.
 * The last three tests pin down the page-to-month arithmetic, a date jump past a month's end, and
 * the empty-day hint.
 */
package com.xy.gl.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.activity.class_circle.ClassCircleListActivity;
import com.xy.gl.activity.home.school.AllCourseTableActivity;
import com.xy.gl.activity.home.school.CourseTableDetailsActicity;
import com.xy.gl.activity.home.school.MyCourseTableActivity;
import com.xy.gl.activity.home.school.TeachingActivity;
import com.xy.gl.activity.home.school.TeachingLogActivity;
import com.xy.gl.adapter.home.school.CourseTableCalendarItemAdapter;
import com.xy.gl.fragment.home.school.MyCourseViewFragment;
import com.xy.gl.model.class_circle.ClassCircleClassifySubModel;
import com.xy.gl.model.work.plan.WorkPlantListModel;
import com.xy.gl.model.work.school.WorkCourseModel;
import com.xy.ui.NoPreloadViewPager;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The course table by month and day, switching class, a course's detail, all course tables, the teaching hub. */
public class SchoolCourseTableTest extends SchoolTestSupport {

    /**
     * Captured once when the class loads; every expected date and cell lookup is derived from this
     * one value.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /** The month page the course table shows (the pager keeps only that one). */
    private static MyCourseViewFragment page(MyCourseTableActivity a) {
        // Fragments whose view is null are skipped; if more than one qualifies, the last in
        // getFragments order is returned.
        MyCourseViewFragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCourseViewFragment && f.getView() != null) shown = (MyCourseViewFragment) f;
        }
        // Fails the test with the message no month page rather than handing null to callers.
        assertNotNull("no month page", shown);
        return shown;
    }

    private static CourseTableCalendarItemAdapter cells(MyCourseTableActivity a) {
        return (CourseTableCalendarItemAdapter) ((GridView) page(a).getView().findViewById(R.id.gv_calendar)).getAdapter();
    }

    /** The course names the day list shows. */
    private static List<String> courses(MyCourseTableActivity a) {
        ListView list = a.findViewById(R.id.lv_calendar_list);
        List<String> names = new ArrayList<>();
        // A hidden list, or one without an adapter, yields an empty list, which
        // aDayWithoutCoursesShowsTheEmptyHint relies on; items are read as WorkCourseModel.
        if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((WorkCourseModel) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static int cellOf(CourseTableCalendarItemAdapter cells, LocalDate d) {
        for (int i = 0; i < cells.getCount(); i++) {
            WorkPlantListModel c = cells.getItem(i);
            // Only the day number is compared, and only on cells with isMonth true, so a cell with
            // isMonth false is passed over even when its day matches; d must therefore fall in the
            // month shown.
            if (c.isMonth() && c.getDay() == d.getDayOfMonth()) return i;
        }
        // A date with no matching cell fails the test instead of returning an index.
        throw new AssertionError("no cell for " + d);
    }

    /** Opens the course table as the home tile does, and waits until today's courses of the first class show. */
    private MyCourseTableActivity courseTable() {
        MyCourseTableActivity a = openFromHome(ADMIN, 8, MyCourseTableActivity.class);
        // Two is today's count for the first class, 素描 and 色彩, which the next test asserts by
        // name.
        waitFor("today's courses", () -> courses(a).size() == 2);
        return a;
    }

    @Test
    public void courseTableShowsTheMonthsCourseDaysAndADaysCourses() {
        MyCourseTableActivity a = courseTable();
        assertEquals("一年级美术1班", text(a, R.id.tv_top_title_class));
        assertEquals(List.of("素描", "色彩"), courses(a));
        CourseTableCalendarItemAdapter cells = cells(a);
        // Today's cell is found through cellOf, so its grid position, which shifts with the
        // weekday of the 1st, never has to be known.
        assertEquals(2, cells.getItem(cellOf(cells, TODAY)).getIsHavePlan());
        // another day of this month with a course (class-000001 has courses 1 day before and after today)
        LocalDate other = TODAY.plusDays(1).getMonthValue() == TODAY.getMonthValue() ? TODAY.plusDays(1) : TODAY.minusDays(1);
        // Tomorrow is used unless it falls in the next month, otherwise yesterday; for example on
        // 31 January the 30th is used, which keeps the cell on the page shown. isHttp must be true
        // on that day.
        assertTrue(cells.getItem(cellOf(cells, other)).isHttp());
        tapRow(page(a).getView().findViewById(R.id.gv_calendar), cellOf(cells, other));
        // The day list reloads after the tap, so the wait lasts until one course remains and 色彩,
        // which neither neighbouring day has, is gone.
        waitFor("the day's course", () -> courses(a).size() == 1 && !courses(a).contains("色彩"));
        // The day label has no leading zeros, e.g. 3月5日 for 5 March.
        assertEquals(other.getMonthValue() + "月" + other.getDayOfMonth() + "日", text(a, R.id.tv_calendar_moth_days));
        // Tomorrow's course is 手工 and yesterday's is 素描, so the expected name depends on which day
        // was picked.
        assertEquals(other.equals(TODAY.plusDays(1)) ? "手工" : "素描", courses(a).get(0));
    }

    @Test
    public void switchingClassShowsTheOtherClassesCourses() {
        MyCourseTableActivity a = courseTable();
        a.findViewById(R.id.tv_top_title_class).performClick();
        ClassCircleListActivity picker = child(a, ClassCircleListActivity.class);
        // The class picker is opened with the club id club-000001 under the extra ClubID.
        assertEquals("club-000001", picker.getIntent().getStringExtra("ClubID"));
        GridView grid = picker.findViewById(R.id.gv_circle_classify_sub_list);
        waitFor("the classes", () -> grid.getAdapter().getCount() == 2);
        // The click goes to the name text inside row 1, built from the adapter, rather than
        // through an item click on the grid.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_circle_classify_sub_list_name).performClick();
        // The table is checked only after the picker closes, so the new class's courses load on
        // return.
        back(picker);
        waitFor("the other class's courses", () -> courses(a).equals(List.of("芭蕾基训")));
        assertEquals("二年级舞蹈2班", text(a, R.id.tv_top_title_class));
    }

    @Test
    public void aCoursesDetailShowsItsTeachersAndRemark() {
        MyCourseTableActivity a = courseTable();
        tapRow((ListView) a.findViewById(R.id.lv_calendar_list), 0);
        CourseTableDetailsActicity d = child(a, CourseTableDetailsActicity.class);
        assertEquals("素描", text(d, R.id.tv_course_detail_course_name));
        assertEquals("一年级美术1班", text(d, R.id.tv_course_detail_class));
        assertEquals("301", text(d, R.id.tv_course_detail_class_room));
        // The date uses LocalDate's ISO form, e.g. 2024-03-05 for 5 March 2024.
        assertEquals(TODAY.toString(), text(d, R.id.tv_course_detail_data));
        assertEquals("08:30-10:00", text(d, R.id.tv_course_detail_time));
        assertEquals("李老师", text(d, R.id.tv_course_detail_teacher));
        assertEquals("周老师", text(d, R.id.tv_course_detail_help_teacher));
        assertEquals("带素描本和2B铅笔", text(d, R.id.tv_course_detail_remark));
        d.findViewById(R.id.tiv_course_detail_back).performClick();
        // The back icon must finish the detail screen.
        assertTrue(d.isFinishing());
    }

    @Test
    public void allCourseTablesListTheClassesAndOpenTheChosenOnesTable() {
        login(ADMIN);
        TeachingActivity hub = open(TeachingActivity.class, new Intent());
        // Tile 3 of the teaching hub is the all-course-tables list.
        tapRow((GridView) hub.findViewById(R.id.gv_teaching), 3);
        AllCourseTableActivity all = child(hub, AllCourseTableActivity.class);
        ListView list = all.findViewById(R.id.lv_all_course_table);
        // Waits for both the count and row 1's text, since the row is matched through its item's
        // toString.
        waitFor("the classes", () -> list.getAdapter().getCount() == 2
                && list.getAdapter().getItem(1).toString().contains("二年级舞蹈2班"));
        tapRow(list, 1);
        MyCourseTableActivity table = child(all, MyCourseTableActivity.class);
        // Opening from this list sends PAGET_ACTION 2, while tile 0 of the teaching hub sends 1;
        // the chosen class travels as the serializable ALLCLASSTYPE extra.
        assertEquals(2, table.getIntent().getIntExtra("PAGET_ACTION", 0));
        assertEquals("class-000002", ((ClassCircleClassifySubModel) table.getIntent().getSerializableExtra("ALLCLASSTYPE")).getClassID());
        waitFor("the class's courses", () -> courses(table).equals(List.of("芭蕾基训")));
        assertEquals("二年级舞蹈2班", text(table, R.id.tv_top_title_class));
    }

    @Test
    public void theTeachingHubsTilesOpenTheTablesAndLogs() {
        login(ADMIN);
        TeachingActivity hub = open(TeachingActivity.class, new Intent());
        GridView tiles = hub.findViewById(R.id.gv_teaching);
        // Six tiles; tiles 0, 1, 2 and 4 are tapped below.
        assertEquals(6, tiles.getAdapter().getCount());
        tapRow(tiles, 0);
        assertEquals(1, started(MyCourseTableActivity.class).getIntExtra("PAGET_ACTION", 0));
        tapRow(tiles, 1);
        TeachingLogActivity mine = child(hub, TeachingLogActivity.class);
        assertEquals("我的日志", text(mine, R.id.tv_title_name));
        assertEquals(2, ((ListView) mine.findViewById(R.id.lv_teaching_log)).getAdapter().getCount());
        // Tile 4 opens the same log activity as tile 1, titled 全部日志 and listing four entries
        // instead of two.
        tapRow(tiles, 4);
        TeachingLogActivity all = child(hub, TeachingLogActivity.class);
        assertEquals("全部日志", text(all, R.id.tv_title_name));
        assertEquals(4, ((ListView) all.findViewById(R.id.lv_teaching_log)).getAdapter().getCount());
        tapRow(tiles, 2);
        assertEquals("正在研发中，敬请期待", toast());
        // Tile 2 only shows the in-development toast and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- the rules the course table rests on

    @Test
    public void pagingFromJanuaryWrapsToTheYearsAroundIt() {
        MyCourseTableActivity a = courseTable();
        // Arguments read as (position, year, month), and these values fit page 100 showing January
        // 2024: page 99 is one back, December 2023, and page 112 is twelve on, January 2025.
        assertEquals(2023, a.getYearByPosition(99, 2024, 1));
        assertEquals(12, a.getMonthByPosition(99, 2024, 1));
        assertEquals(2025, a.getYearByPosition(112, 2024, 1));
        assertEquals(1, a.getMonthByPosition(112, 2024, 1));
        NoPreloadViewPager pager = a.findViewById(R.id.vp_calendar_viewpager);
        // Moving the real pager to 99 must show the month before TODAY's, with its year, as read
        // from the fragment's mMonth and mYear.
        pager.setCurrentItem(99);
        idle();
        LocalDate before = TODAY.minusMonths(1);
        assertEquals(before.getMonthValue(), page(a).mMonth);
        assertEquals(before.getYear(), page(a).mYear);
    }

    @Test
    public void aDateJumpPastTheMonthsEndSelectsItsLastDay() {
        MyCourseTableActivity a = courseTable();
        // Tapping the day label opens a DatePickerDialog; updateDate takes a zero-based month, so
        // (2024, 0, 31) means 31 January 2024.
        a.findViewById(R.id.tv_calendar_moth_days).performClick();
        ((DatePickerDialog) dialog()).getDatePicker().updateDate(2024, 0, 31);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // After the jump, the year label and day label follow the chosen date.
        assertEquals("2024", text(a, R.id.tv_calendar_years));
        assertEquals("1月31日", text(a, R.id.tv_calendar_moth_days));
        ((NoPreloadViewPager) a.findViewById(R.id.vp_calendar_viewpager)).setCurrentItem(101);
        // Page 101 is one month past the jumped January, so February 2024 shows.
        idle();
        assertEquals(2, page(a).mMonth);
        // February 2024 has no 31st, so the selected day drops to 29, the last day of that
        // leap-year month.
        assertEquals("2月29日", text(a, R.id.tv_calendar_moth_days));
    }

    @Test
    public void aDayWithoutCoursesShowsTheEmptyHint() {
        MyCourseTableActivity a = courseTable();
        CourseTableCalendarItemAdapter cells = cells(a);
        LocalDate free = null;
        // Scans the current month from the 1st and stops at the first day whose cell has isHttp
        // false.
        for (int d = 1; d <= TODAY.lengthOfMonth() && free == null; d++) {
            WorkPlantListModel c = cells.getItem(cellOf(cells, TODAY.withDayOfMonth(d)));
            if (!c.isHttp()) free = TODAY.withDayOfMonth(d);
        }
        tapRow(page(a).getView().findViewById(R.id.gv_calendar), cellOf(cells, free));
        // Tapping a day without courses leaves the day list with no names.
        assertEquals(List.of(), courses(a));
        // The hint must be VISIBLE and read 今日无课程 when a day has no courses.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_course_table_info_hint).getVisibility());
        assertEquals("今日无课程", text(a, R.id.tv_course_table_info_hint));
    }
}
