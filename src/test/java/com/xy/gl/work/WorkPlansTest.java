/*
 * Drives the work-plan screens through the app's UI and checks both what they show and what the
 * test server's store holds afterwards. Each test starts from calendar(), which opens the admin's
 * plan calendar from the home grid and waits until today's two plans are listed. planNames turns
 * the day list into plan names, openPlan opens a plan's details by name, and showConsultantsPlans
 * switches the calendar to one subordinate through the staff picker. Creating, commenting and
 * deleting are checked against the "WorkPlans" and "WorkPlanComments" records. The expected plan
 * names and IDs have to match the records the store serves.
 */
package com.xy.gl.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.activity.home.plan.DepartmentDtaffPlantActivity;
import com.xy.gl.activity.home.plan.WorkPlanCreateActivity;
import com.xy.gl.activity.home.plan.WorkPlanDetailsActivity;
import com.xy.gl.activity.home.plan.WorkPlantCalendarActivity;
import com.xy.gl.adapter.home.plan.CalendarGridViewAdapter;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.work.plan.WorkPlanInfoModel;
import com.xy.gl.util.DateUtils;
import com.xy.utils.PathUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.Store;

/** The work plans: the calendar and a day's plans, a subordinate's plans, creating, commenting and deleting. */
public class WorkPlansTest extends WorkTestSupport {

    static ListView dayPlans(WorkPlantCalendarActivity a) {
        return a.findViewById(R.id.lv_calendar_list);
    }

    /**
     * Returns an empty list while the day list has no adapter or is not visible, so a wait
     * comparing against an expected list keeps polling rather than reading an unset or hidden
     * list. Otherwise it maps each adapter item, in row order, to its plan name.
     */
    static List<String> planNames(WorkPlantCalendarActivity a) {
        List<String> out = new ArrayList<>();
        if (dayPlans(a).getAdapter() == null || dayPlans(a).getVisibility() != View.VISIBLE) return out;
        for (int i = 0; i < dayPlans(a).getAdapter().getCount(); i++) {
            out.add(((WorkPlanInfoModel) dayPlans(a).getAdapter().getItem(i)).getPlanName());
        }
        return out;
    }

    /** The admin's plan calendar from the home grid, showing today's plans. */
    WorkPlantCalendarActivity calendar() {
        WorkPlantCalendarActivity a = openFromHome(ADMIN, 1, WorkPlantCalendarActivity.class);
        // The whole ordered list is compared, so an extra or reordered plan for today keeps this
        // wait from succeeding.
        waitFor("today's plans", () -> planNames(a).equals(List.of("召开招生工作例会", "审核本月招生方案")));
        return a;
    }

    WorkPlanDetailsActivity openPlan(WorkPlantCalendarActivity a, String name) {
        // indexOf gives -1 when the name is not listed, and tapRow gets that value unchanged, so
        // callers first make sure the plan is shown.
        tapRow(dayPlans(a), planNames(a).indexOf(name));
        return child(a, WorkPlanDetailsActivity.class);
    }

    /** Picks 王顾问 among the admin's subordinates, whose plans the calendar then shows. */
    void showConsultantsPlans(WorkPlantCalendarActivity a) {
        // This second right-hand title button opens the staff picker; the first one
        // (tiv_title_bar_right) opens plan creation in the tests below.
        a.findViewById(R.id.tiv_title_bar_right1).performClick();
        DepartmentDtaffPlantActivity staff = child(a, DepartmentDtaffPlantActivity.class);
        PullToRefreshListView people = staff.findViewById(R.id.prlv_department_dtaff_plant_list);
        waitFor("the subordinates", () -> rows(people).getCount() == 4);
        int consult = 0;
        while (!"王顾问".equals(((UserInfoModel) rows(people).getItem(consult)).getUserName())) consult++;
        // The refreshable ListView counts one row before the adapter's first item, hence the +1; a
        // person at adapter position 2 is tapped as row 3.
        tapRow(people.getRefreshableView(), consult + 1);
        // Returning from the picker leaves the calendar showing the chosen person's plans, as
        // showsASubordinatesPlans asserts.
        back(staff);
    }

    static ListView comments(WorkPlanDetailsActivity d) {
        return d.findViewById(R.id.mylv_work_plant);
    }

    @Test
    public void showsTheCalendarAndTheChosenDaysPlans() {
        WorkPlantCalendarActivity a = calendar();
        assertEquals(DateUtils.getMonth() + "月" + DateUtils.getDay() + "日", text(a, R.id.tv_calendar_moth_days));
        GridView days = a.findViewById(R.id.gv_calendar);
        CalendarGridViewAdapter cells = (CalendarGridViewAdapter) days.getAdapter();
        waitFor("the month's plans", () -> cells.getListData().stream().anyMatch(d -> d.getIsHavePlan() == 1));
        Calendar other = Calendar.getInstance();
        // Picks a day next to today that stays inside the shown month: tomorrow when today is the
        // 1st (the 1st gives the 2nd), otherwise yesterday (the 15th gives the 14th).
        other.add(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        // Tomorrow is chosen only on the 1st, and its expected plan differs from yesterday's; both
        // days must carry a plan in the store.
        String expected = other.get(Calendar.DAY_OF_MONTH) == DateUtils.getDay() + 1 ? "审核本月招生方案" : "走访文化学校";
        for (int i = 0; i < cells.getCount(); i++) {
            // Only cells with isMonth set are matched, so a cell with the same day number but
            // isMonth false is skipped.
            if (cells.getItem(i).isMonth() && cells.getItem(i).getDay() == other.get(Calendar.DAY_OF_MONTH)) {
                assertEquals(1, cells.getItem(i).getIsHavePlan());
                // A null view is passed; the item click at position i is what selects that day.
                days.performItemClick(null, i, i);
            }
        }
        waitFor("that day's plan", () -> planNames(a).equals(List.of(expected)));
    }

    @Test
    public void showsASubordinatesPlans() {
        WorkPlantCalendarActivity a = calendar();
        showConsultantsPlans(a);
        assertEquals("王顾问的计划", text(a, R.id.tv_title_name));
        // While a subordinate's plans are shown, the create button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tiv_title_bar_right).getVisibility());
        waitFor("his plans", () -> planNames(a).equals(List.of("电话回访意向学员", "部门招生计划讨论")));
    }

    @Test
    public void createsAPlanWithText() {
        WorkPlantCalendarActivity a = calendar();
        a.findViewById(R.id.tiv_title_bar_right).performClick();
        WorkPlanCreateActivity c = child(a, WorkPlanCreateActivity.class);
        pause(200);
        c.findViewById(R.id.ll_work_plan_type).performClick();
        // The second type choice and the first priority choice are saved as PlanType 2 and Level
        // 3, as asserted below.
        chooseInAlert(1);
        c.findViewById(R.id.ll_work_plan_priority).performClick();
        chooseInAlert(0);
        ((EditText) c.findViewById(R.id.et_work_plan_input_text)).setText("准备家长会材料");
        c.findViewById(R.id.tiv_title_bar_right).performClick();
        // Saving finishes the create screen; back then returns to the calendar so its refreshed
        // day list can be checked.
        waitFor("the saved plan", c::isFinishing);
        back(c);

        JsonObject p = server.store().find("WorkPlans", "PlanName", "准备家长会材料");
        assertEquals(2, p.get("PlanType").getAsInt());
        assertEquals(3, p.get("Level").getAsInt());
        // The dates are not set here, so the stored start and end must equal the defaults the
        // create screen showed.
        assertEquals(text(c, R.id.tv_work_plan_start_time), p.get("StartDate").getAsString());
        assertEquals(text(c, R.id.tv_work_plan_end_time), p.get("EndDate").getAsString());
        waitFor("today's plans with it", () -> planNames(a).contains("准备家长会材料"));
    }

    @Test
    public void createsAPlanWithVoice() throws Exception {
        WorkPlantCalendarActivity a = calendar();
        a.findViewById(R.id.tiv_title_bar_right).performClick();
        WorkPlanCreateActivity c = child(a, WorkPlanCreateActivity.class);
        c.findViewById(R.id.tiv_work_plan_voice).performClick();
        mediaPlaysFor(300);  // the start sound
        View record = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.voice_record_btn);
        record.performClick();
        pause(600);
        // The real-time sleep keeps the recording going long enough for the stored MediaLength to
        // reach at least 2000 ms.
        Thread.sleep(2500);
        // Before recording stops, writes a small file that begins with the AMR file header into
        // the temp path as plan_audio.amr.
        Files.write(new File(PathUtils.getInstance().getXYTempPath(), "plan_audio.amr").toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 7});
        record.performClick();
        // Stopping the recording shows the voice display layout on the create screen.
        assertEquals(View.VISIBLE, c.findViewById(R.id.voice_display_voice_layout).getVisibility());
        c.findViewById(R.id.tiv_title_bar_right).performClick();
        waitFor("the saved plan", c::isFinishing);

        // No name is typed for a voice plan, so the new record is taken as the last one in
        // "WorkPlans".
        JsonObject p = server.store().list("WorkPlans").get(server.store().list("WorkPlans").size() - 1);
        assertEquals(1, p.get("IsVoice").getAsInt());
        // The plan's VoiceID links it to its "Voices" record, which holds the recorded length.
        JsonObject voice = server.store().find("Voices", "VoiceID", p.get("VoiceID").getAsString());
        assertTrue(voice.get("MediaLength").getAsLong() >= 2000);
    }

    @Test
    public void refusesAPlanThatEndsBeforeItStarts() {
        WorkPlantCalendarActivity a = calendar();
        a.findViewById(R.id.tiv_title_bar_right).performClick();
        WorkPlanCreateActivity c = child(a, WorkPlanCreateActivity.class);
        pause(200);
        ((EditText) c.findViewById(R.id.et_work_plan_input_text)).setText("出差");
        c.findViewById(R.id.ll_work_plan_start_time).performClick();
        Calendar later = Calendar.getInstance();
        // The start is moved three days ahead while the end keeps its default, so the end falls
        // before the start.
        later.add(Calendar.DAY_OF_MONTH, 3);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) dialog();
        date.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        ok(date);
        // A second dialog follows the date picker and is confirmed as well.
        ok(dialog());
        c.findViewById(R.id.tiv_title_bar_right).performClick();
        // The toast is read right after the tap, without waiting, and the screen stays open.
        assertEquals("结束日期不能小于开始日期", toast());
        assertTrue(!c.isFinishing());
        // No plan with this name reached the store.
        assertTrue(server.store().where("WorkPlans", "PlanName", "出差").isEmpty());
    }

    @Test
    public void commentsOnASubordinatesPlanAndDeletesTheComment() {
        WorkPlantCalendarActivity a = calendar();
        showConsultantsPlans(a);
        waitFor("his plans", () -> planNames(a).contains("电话回访意向学员"));

        WorkPlanDetailsActivity d = openPlan(a, "电话回访意向学员");
        // The plan starts with two comments in the store.
        waitFor("the comments", () -> comments(d).getAdapter().getCount() == 2);
        // The comment button is shown on a subordinate's plan; on the admin's own plan it is gone
        // (deletesOwnPlan).
        assertEquals(View.VISIBLE, d.findViewById(R.id.tiv_commit_plant_comment).getVisibility());
        d.findViewById(R.id.tiv_commit_plant_comment).performClick();
        typeInDialogAndConfirm("下午一起过一下名单");
        waitFor("the new comment", () -> comments(d).getAdapter().getCount() == 3);
        assertEquals(1, server.store().where("WorkPlanComments", "Content", "下午一起过一下名单").size());

        // Calls the long-click listener directly at position 0 with a null view, where the new
        // comment is listed; the first alert choice removes it from both the list and the store.
        comments(d).getOnItemLongClickListener().onItemLongClick(comments(d), null, 0, 0);
        chooseInAlert(0);
        waitFor("the comment gone", () -> comments(d).getAdapter().getCount() == 2);
        assertTrue(server.store().where("WorkPlanComments", "Content", "下午一起过一下名单").isEmpty());
    }

    @Test
    public void aPullFromTheEndOfAFullPageOfCommentsLoadsTheNextPage() {
        // Twenty extra comments on plan-000001 plus its two existing ones give 22, so the first
        // page shows 20 and a pull from the end loads the other 2.
        for (int i = 0; i < 20; i++) {
            server.store().add("WorkPlanComments", Store.obj("CommID", "pc-x" + i, "PlanID", "plan-000001",
                    "UserID", "u-consult-000003", "Content", "意见" + i, "CreateDate", Store.now()));
        }
        WorkPlanDetailsActivity d = openPlan(calendar(), "召开招生工作例会");
        waitFor("a full page", () -> comments(d).getAdapter().getCount() == 20);
        pull(d.findViewById(R.id.prsv_plant_comment_scroll), true);
        waitFor("the next page", () -> comments(d).getAdapter().getCount() == 22);
    }

    @Test
    public void deletesOwnPlan() {
        WorkPlantCalendarActivity a = calendar();
        WorkPlanDetailsActivity d = openPlan(a, "召开招生工作例会");
        waitFor("the comments", () -> comments(d).getAdapter().getCount() == 2);
        assertEquals(View.GONE, d.findViewById(R.id.tiv_commit_plant_comment).getVisibility());
        d.findViewById(R.id.tiv_title_bar_right).performClick();
        // Confirms the deletion dialog; the details screen then finishes.
        ok(dialog());
        waitFor("the deletion", d::isFinishing);
        back(d);
        // find returns null once the plan's record has been removed.
        assertEquals(null, server.store().find("WorkPlans", "PlanID", "plan-000001"));
        waitFor("today without it", () -> planNames(a).equals(List.of("审核本月招生方案")));
    }

    @Test
    public void findsTheLastDayOfEachMonth() {
        WorkPlantCalendarActivity a = calendar();
        // Months are numbered from 1 here and the result is a string, e.g. February 2024 in a leap
        // year gives "29" and February 2023 gives "28".
        assertEquals("29", a.getLastDayOfMonth(2024, 2));
        assertEquals("28", a.getLastDayOfMonth(2023, 2));
        assertEquals("30", a.getLastDayOfMonth(2023, 4));
        assertEquals("31", a.getLastDayOfMonth(2023, 12));
    }
}
