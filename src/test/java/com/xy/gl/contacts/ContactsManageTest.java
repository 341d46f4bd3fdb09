/*
 * Exercises the contact-group manage screen in its three modes, moving contacts between groups,
 * the user search on the server, the recent dynamics list and the student card grid. The manage
 * helper builds the screen from a type extra and waits for at least one group row. The tick helper
 * clicks a group header's checkbox when child is negative and a contact row's checkbox otherwise.
 * The grops helper renders every stored contact group of u-admin-000001 as its name followed by
 * its members' JSON, so one string comparison checks names, membership and order. Each create,
 * rename, delete or move ends with the manage screen finishing, so the tests rebuild it before the
 * next step.
 */
package com.xy.gl.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.activity.contacts.AddressBookManageActivity;
import com.xy.gl.activity.contacts.FindUserListActivity;
import com.xy.gl.activity.contacts.MoveFriendGropActivity;
import com.xy.gl.activity.contacts.RecentDynamicActivity;
import com.xy.gl.activity.contacts.StudentCardDetailsActivity;
import com.xy.gl.activity.other.WebsiteActivity;
import com.xy.gl.model.contacts.UserGropInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Managing contact groups and contacts, finding users, recent dynamics, the student card. */
public class ContactsManageTest extends ContactsTestSupport {

    /** The manage screen of a type (0 choose a group, 1 groups, 2 contacts), its list loaded. */
    AddressBookManageActivity manage(int type) {
        Intent intent = new Intent(app, AddressBookManageActivity.class).putExtra("type", type);
        AddressBookManageActivity m = Robolectric.buildActivity(AddressBookManageActivity.class, intent).setup().get();
        waitFor("contact groups", () -> groups(m).getGroupCount() > 0);
        return m;
    }

    static ExpandableListAdapter groups(AddressBookManageActivity m) {
        return ((ExpandableListView) m.findViewById(R.id.message_grouping_manage_elv)).getExpandableListAdapter();
    }

    static void tick(AddressBookManageActivity m, int group, int child) {
        ExpandableListView list = m.findViewById(R.id.message_grouping_manage_elv);
        // For example, tick(m, 1, -1) checks the header of group 1, and tick(m, 0, 0) checks the
        // first contact in group 0.
        View row = child < 0 ? groups(m).getGroupView(group, false, null, list) : groups(m).getChildView(group, child, false, null, list);
        row.findViewById(child < 0 ? R.id.message_manage_parent_checked_cb : R.id.message_manage_child_checked_cb).performClick();
    }

    List<String> grops() {
        List<String> names = new ArrayList<>();
        for (JsonObject g : server.store().where("ContactGroups", "UserID", "u-admin-000001")) {
            names.add(g.get("GropName").getAsString() + g.get("Members"));
        }
        return names;
    }

    @Test
    public void createsRenamesAndDeletesContactGroups() {
        login("13800000001");
        AddressBookManageActivity m = manage(1);
        m.findViewById(R.id.message_grouping_manage_buttom_center_lv).performClick();
        confirm("同学");
        // After 同学 is created, group index 1 on the screen is still 家长, which is the group renamed
        // and then deleted below.
        waitFor("created", m::isFinishing);

        m = manage(1);
        tick(m, 1, -1);
        m.findViewById(R.id.message_grouping_manage_buttom_left_lv).performClick();
        confirm("家长们");
        waitFor("renamed", m::isFinishing);

        m = manage(1);
        tick(m, 1, -1);
        m.findViewById(R.id.message_grouping_manage_buttom_right_lv).performClick();
        confirm(null);
        waitFor("deleted", m::isFinishing);
        // The stored groups start as 同事 with u-teacher-000002, u-consult-000003 and
        // u-teacher-000007, and 家长 with u-parent-000005. Deleting the renamed 家长们 appends its
        // member to 同事, and the new group 同学 stays empty.
        assertEquals("[同事[\"u-teacher-000002\",\"u-consult-000003\",\"u-teacher-000007\",\"u-parent-000005\"], 同学[]]",
                grops().toString());
    }

    @Test
    public void movesAndDeletesContacts() {
        login("13800000001");
        AddressBookManageActivity m = manage(2);
        // This checks u-teacher-000002, the first contact of 同事.
        tick(m, 0, 0);
        m.findViewById(R.id.message_grouping_manage_buttom_center_lv).performClick();
        MoveFriendGropActivity move = open(MoveFriendGropActivity.class);
        ListView targets = move.findViewById(R.id.elv_move_friend_grop);
        // Target row 1 is 家长, so afterwards u-teacher-000002 sits after u-parent-000005 in that
        // group.
        targets.getAdapter().getView(1, null, targets).findViewById(R.id.iv_move_friend_grop_left).performClick();
        move.findViewById(R.id.tiv_title_bar_right).performClick();
        waitFor("moved", move::isFinishing);
        returnResult(move, m);
        // Receiving the move result finishes the manage screen as well.
        assertEquals(true, m.isFinishing());
        assertEquals("[同事[\"u-consult-000003\",\"u-teacher-000007\"], 家长[\"u-parent-000005\",\"u-teacher-000002\"]]",
                grops().toString());

        m = manage(2);
        // Group 1 child 0 is now u-parent-000005, and deleting that contact ends the friendship
        // with the admin.
        tick(m, 1, 0);
        m.findViewById(R.id.message_grouping_manage_buttom_right_lv).performClick();
        confirm(null);
        waitFor("deleted", m::isFinishing);
        assertFalse(server.store().isFriend("u-admin-000001", "u-parent-000005"));
    }

    @Test
    public void aTargetGroupCheckedAndUncheckedAgainDoesNotTakeTheContact() {
        login("13800000001");
        List<String> before = grops();
        AddressBookManageActivity m = manage(2);
        tick(m, 0, 0);
        m.findViewById(R.id.message_grouping_manage_buttom_center_lv).performClick();
        MoveFriendGropActivity move = open(MoveFriendGropActivity.class);
        ListView targets = move.findViewById(R.id.elv_move_friend_grop);
        // Two clicks on the same target toggle it off again, so confirming has no target. The test
        // accepts either a toast or finishing as the answer, then requires the store to be
        // unchanged and the picker to stay open.
        targets.getAdapter().getView(1, null, targets).findViewById(R.id.iv_move_friend_grop_left).performClick();
        targets.getAdapter().getView(1, null, targets).findViewById(R.id.iv_move_friend_grop_left).performClick();
        move.findViewById(R.id.tiv_title_bar_right).performClick();
        waitFor("the answer", () -> toast() != null || move.isFinishing());
        assertEquals(before, grops());
        assertFalse(move.isFinishing());
    }

    @Test
    public void choosesOneContactGroup() {
        login("13800000001");
        AddressBookManageActivity m = manage(0);
        // Mode 0 does not edit the checked group; it returns it as the serializable groupItem
        // extra.
        tick(m, 1, -1);
        m.findViewById(R.id.tiv_title_bar_right).performClick();
        assertEquals("家长", ((UserGropInfoModel) shadowOf(m).getResultIntent().getSerializableExtra("groupItem")).getGropName());
    }

    @Test
    public void findsUsersOnTheServerAndPicksOne() {
        login("13800000001");
        Intent intent = new Intent(app, FindUserListActivity.class).putExtra("USER_TYPE", 1);
        FindUserListActivity find = Robolectric.buildActivity(FindUserListActivity.class, intent).setup().get();
        ((EditText) find.findViewById(R.id.et_add_friend_search_key)).setText("老师");
        // With USER_TYPE 1 and the key 老师 the server returns five users. List position 1 is 李老师,
        // and clicking position 3 returns u-teacher-000007 in the UserID extra.
        find.findViewById(R.id.message_add_friend_search).performClick();
        ListView list = ((PullToRefreshListView) find.findViewById(R.id.prlv_add_friend_list)).getRefreshableView();
        waitFor("found", () -> list.getAdapter().getCount() == 5);
        assertEquals("李老师", text(list.getAdapter().getView(1, null, list), R.id.message_tv_nick_and_remark_name));

        list.performItemClick(null, 3, 3);
        assertEquals("u-teacher-000007", shadowOf(find).getResultIntent().getStringExtra("UserID"));
    }

    @Test
    public void showsRecentDynamicsAndOpensOne() {
        login("13800000001");
        RecentDynamicActivity dynamics = Robolectric.buildActivity(RecentDynamicActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) dynamics.findViewById(R.id.prlv_recent_dynamic_list)).getRefreshableView();
        waitFor("dynamics", () -> list.getAdapter().getCount() == 5);
        assertEquals("开学通知", text(list.getAdapter().getView(1, null, list), R.id.tv_message_system_title));

        // Clicking position 2 opens the notice detail page for sm-000002, whose URL is the server
        // URL plus a MsgId query.
        list.performItemClick(null, 2, 2);
        WebsiteActivity web = open(WebsiteActivity.class);
        assertEquals(server.url() + "/MobileWeb/notice/detail.html?MsgId=sm-000002", web.getIntent().getStringExtra("httpURL"));
    }

    @Test
    public void showsTheStudentCardSections() {
        // No login is needed here: the card grid holds 17 sections, and the first is 基本信息.
        StudentCardDetailsActivity card = Robolectric.buildActivity(StudentCardDetailsActivity.class).setup().get();
        GridView grid = card.findViewById(R.id.gv_student_card_details);
        assertEquals(17, grid.getAdapter().getCount());
        assertEquals("基本信息", text(grid.getAdapter().getView(0, null, grid), R.id.tv_student_card_details_text));
    }
}
