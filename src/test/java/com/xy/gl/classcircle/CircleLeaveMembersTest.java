/*
 * Robolectric tests cover leave requests and class members, checked against the test server's
 * store. leaves() logs in, starts the leave list directly and waits for the row count the caller
 * passes. The leave tests move from list to detail to the dispose screen, checking the detail's
 * state label after each step and then the stored request. The member list is opened from a leave
 * detail, from a theme being composed, and directly with ClubID and UserType extras.
 */
package com.xy.gl.classcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static server.Store.i;
import static server.Store.s;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.xy.gl.R;
import com.xy.gl.activity.class_circle.ClassMemberListActivity;
import com.xy.gl.activity.class_circle.ClassThemeListActivity;
import com.xy.gl.activity.class_circle.LeaveDetailsctivity;
import com.xy.gl.activity.class_circle.LeaveDisposeActivity;
import com.xy.gl.activity.class_circle.LeaveRecordListActivity;
import com.xy.gl.activity.class_circle.ThemePublishActivity;
import com.xy.gl.model.class_circle.CircleMemberUserModel;
import com.xy.gl.model.class_circle.LeaveInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import server.Store;

/** Leave requests (list, detail, receiving and disposing) and the circle's members (browsing and picking). */
public class CircleLeaveMembersTest extends CircleTestSupport {

    /** The leave list; nothing in the app starts it, so it is started as the manifest allows. */
    LeaveRecordListActivity leaves(String phone, int count) {
        login(phone);
        // setup() runs the activity through create, start and resume, so its first load begins
        // before the wait.
        LeaveRecordListActivity l = Robolectric.buildActivity(LeaveRecordListActivity.class).setup().get();
        waitFor("the leave requests", () -> rows(list(l)).getCount() == count);
        return l;
    }

    @Test
    public void receivesALeaveRequestAndDisposesOfIt() {
        // Every LeaveRequests record is expected in the list, so the count is the size of the
        // whole table.
        LeaveRecordListActivity l = leaves(ADMIN, server.store().list("LeaveRequests").size());
        LeaveInfoModel leave = (LeaveInfoModel) rows(list(l)).getItem(0);
        assertEquals(0, leave.getCheckState());
        row(list(l), 0).findViewById(R.id.ll_leave_record_item).performClick();
        LeaveDetailsctivity d = child(l, LeaveDetailsctivity.class);
        // Both conditions are needed: the state label alone could match before the user name has
        // been filled in.
        waitFor("the request", () -> "未接收".equals(text(d, R.id.tv_leave_check_state)) && !text(d, R.id.tv_leave_user_name).isEmpty());
        assertEquals(leave.getUserName(), text(d, R.id.tv_leave_user_name));

        d.findViewById(R.id.btn_leave_reception).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // Receiving moves the request from the not-received label to the pending label and reveals
        // the dispose buttons.
        waitFor("the request received", () -> "待处理".equals(text(d, R.id.tv_leave_check_state)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_leave_dispose_btn).getVisibility());

        d.findViewById(R.id.btn_leave_dispose).performClick();
        LeaveDisposeActivity dispose = child(d, LeaveDisposeActivity.class);
        dispose.findViewById(R.id.ll_leave_parent_state).performClick();
        // Choice 0 for the parent state is later stored as ParentState 1 and shown as agreed, as
        // the asserts below check.
        chooseInAlert(0);
        dispose.findViewById(R.id.ll_leave_teacher_state).performClick();
        // Choice 1 for the teacher decision becomes CheckState 2, which the detail shows as not
        // passed.
        chooseInAlert(1);
        ((EditText) dispose.findViewById(R.id.et_edit_leave_content)).setText("已电话联系家长");
        dispose.findViewById(R.id.tiv_title_bar_right).performClick();
        back(dispose);
        waitFor("the request decided", () -> "未通过".equals(text(d, R.id.tv_leave_check_state)));
        JsonObject r = server.store().get("LeaveRequests", "ID", leave.getID());
        assertEquals(2, i(r, "CheckState"));
        assertEquals(1, i(r, "ParentState"));
        assertEquals("已电话联系家长", s(r, "CheckNote"));
        // The deciding user recorded is the logged-in admin.
        assertEquals("u-admin-000001", s(r, "CheckUserID"));
        assertEquals("已同意", text(d, R.id.tv_leave_parent_state));
    }

    @Test
    public void showsTheParentsOfTheStudentOnLeave() {
        LeaveRecordListActivity l = leaves(ADMIN, server.store().list("LeaveRequests").size());
        LeaveInfoModel leave = (LeaveInfoModel) rows(list(l)).getItem(0);
        row(list(l), 0).findViewById(R.id.ll_leave_record_item).performClick();
        LeaveDetailsctivity d = child(l, LeaveDetailsctivity.class);
        waitFor("the request", () -> !text(d, R.id.tv_leave_user_name).isEmpty());
        d.findViewById(R.id.ll_leave_parent_list).performClick();
        ClassMemberListActivity m = child(d, ClassMemberListActivity.class);
        // Parents are looked up by the request's student, so the member list must show exactly
        // that student's parent records.
        List<JsonObject> parents = server.store().where("StudentParents", "StuUserID", leave.getStuUserID());
        waitFor("the parents", () -> rows(list(m)).getCount() == parents.size());
        // More than one parent is required so that matching the first row checks order, not just
        // presence.
        assertTrue(parents.size() > 1);
        assertEquals(s(parents.get(0), "ParentID"), ((CircleMemberUserModel) rows(list(m)).getItem(0)).getID());
        assertEquals("家长", text(m, R.id.tv_title_name));
    }

    @Test
    public void picksStudentsForAStudentWork() {
        ClassThemeListActivity a = circle(ADMIN);
        ThemePublishActivity p = compose(a, "学生作品展");
        // The works-show switch must be on before the personnel button leads to the student
        // picker.
        p.findViewById(R.id.btn_is_works_show).performClick();
        p.findViewById(R.id.tiv_add_personnel).performClick();
        ClassMemberListActivity m = child(p, ClassMemberListActivity.class);
        waitFor("the students", () -> rows(list(m)).getCount() > 1);
        CircleMemberUserModel first = (CircleMemberUserModel) rows(list(m)).getItem(0);
        row(list(m), 0).performClick();
        m.findViewById(R.id.tiv_title_bar_right).performClick();
        back(m);
        assertEquals(first.getName(), text(p, R.id.tv_works_show_personnel_list));
        JsonObject t = publish(a, p, "学生作品展");
        // Only the one tapped student is sent with the published theme.
        assertEquals(List.of(first.getID()), Store.strings(t, "OpusUserIDs"));
        assertEquals("学生作品：" + first.getName(), text(row(list(a), 0), R.id.tv_theme_from_user_name));
    }

    @Test
    public void aFailedMemberListLoadsOnRetry() {
        login(ADMIN);
        JsonObject club = server.store().get("Clubs", "ClubID", "club-000001");
        // Removing the club from the store makes the list's first load fail and show the retry
        // hint.
        server.store().remove("Clubs", club);
        ClassMemberListActivity m = Robolectric.buildActivity(ClassMemberListActivity.class,
                new Intent().putExtra("ClubID", "club-000001").putExtra("UserType", 0)).setup().get();
        waitFor("the error", () -> m.findViewById(R.id.tv_get_list_info_hint).isShown());
        // The club is restored before the hint is tapped, so the retry is expected to succeed and
        // fill the list.
        server.store().add("Clubs", club);
        m.findViewById(R.id.tv_get_list_info_hint).performClick();
        waitFor("the teachers", () -> rows(list(m)).getCount() > 1);
    }
}
