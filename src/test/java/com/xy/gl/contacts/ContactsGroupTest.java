/*
 * Drives a group chat's settings screen, its member list and the history screens, checking both
 * the views and the records in the server's store. The settings helper builds the screen for a
 * group ID and hands it back only once its content layout is visible. The members helper reads the
 * stored member array as JSON text, so the assertions compare exact order. Each test logs in
 * first, since the logged-in user decides whether the screen offers dissolving or quitting and
 * which history rows appear on the right.
 */
package com.xy.gl.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.xy.gl.R;
import com.xy.gl.activity.contacts.CretateGroupActivity;
import com.xy.gl.activity.contacts.GroupMembersActivity;
import com.xy.gl.activity.contacts.HistoryChatRecordActivity;
import com.xy.gl.activity.contacts.SetGroupInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

/** Chat group settings and members, and the chat history. */
public class ContactsGroupTest extends ContactsTestSupport {

    /** The settings screen as a group chat's title button opens it, loaded. */
    SetGroupInfoActivity settings(String tid) {
        // The group ID travels in the TribeID extra.
        Intent intent = new Intent(app, SetGroupInfoActivity.class).putExtra("TribeID", tid);
        SetGroupInfoActivity s = Robolectric.buildActivity(SetGroupInfoActivity.class, intent).setup().get();
        waitFor("settings", () -> s.findViewById(R.id.rsl_set_group_content).getVisibility() == View.VISIBLE);
        return s;
    }

    static String members(Store db, String tid) {
        // The members are compared as JSON text, so the same IDs in another order fail the
        // equality checks below.
        return db.find("ChatGroups", "TID", tid).get("Members").toString();
    }

    @Test
    public void renamesInvitesAndClearsAGroup() {
        login("13800000001"); // its main screen gets the rename broadcast
        SetGroupInfoActivity s = settings("tg-enrol-000002");
        assertEquals("招生工作群", text(s, R.id.tv_set_group_name));
        // The group starts with three members: u-admin-000001, u-consult-000003 and
        // u-teacher-000002, as the member lists asserted later show.
        assertEquals("群组成员（3）", text(s, R.id.tv_set_group_member));
        assertEquals("解散群组", text(s, R.id.btn_set_group_exit_group));

        s.findViewById(R.id.ll_set_group_name).performClick();
        // Confirming the dialog with a text renames the group, and the new name must reach the
        // view, the stored record and the Title extra of the result intent.
        confirm("招生群");
        waitFor("renamed", () -> text(s, R.id.tv_set_group_name).equals("招生群"));
        assertEquals("招生群", server.store().find("ChatGroups", "TID", "tg-enrol-000002").get("Name").getAsString());
        assertEquals("招生群", shadowOf(s).getResultIntent().getStringExtra("Title"));

        GridView grid = s.findViewById(R.id.mgv_set_group_member_list);
        // There are five cells for three members: position 3 opens the invite picker and position
        // 4 opens the full member list.
        assertEquals(5, grid.getAdapter().getCount());
        grid.getAdapter().getView(3, null, grid).performClick();
        CretateGroupActivity invite = open(CretateGroupActivity.class);
        // Picking one contact adds u-teacher-000007, so the grid grows from 5 to 6 cells and the
        // stored list gains a fourth ID at its end.
        pickContact(invite, 2);
        invite.findViewById(R.id.tiv_title_bar_right).performClick();
        returnResult(invite, s);
        waitFor("invited", () -> grid.getAdapter().getCount() == 6);
        assertEquals("[\"u-admin-000001\",\"u-consult-000003\",\"u-teacher-000002\",\"u-teacher-000007\"]",
                members(server.store(), "tg-enrol-000002"));

        s.findViewById(R.id.tv_set_group_clean_record).performClick();
        waitFor("cleared", () -> "操作完成！".equals(toast()));
    }

    @Test
    public void theOwnerDissolvesAndAMemberQuits() {
        // The member list asserted next shows this user is u-teacher-000002, a plain member of
        // tg-enrol-000002, so the button offers quitting and only the other two IDs stay stored.
        login("13800000002");
        SetGroupInfoActivity member = settings("tg-enrol-000002");
        assertEquals("退出群组", text(member, R.id.btn_set_group_exit_group));
        member.findViewById(R.id.btn_set_group_exit_group).performClick();
        confirm(null);
        waitFor("quit", member::isFinishing);
        assertEquals("[\"u-admin-000001\",\"u-consult-000003\"]", members(server.store(), "tg-enrol-000002"));
        // Quitting also starts an intent whose action is the string SetGroupInfoActivity.
        assertEquals("SetGroupInfoActivity", shadowOf(app).getNextStartedActivity().getAction());

        // The same user owns tg-teach-000001, so there the button dissolves the group and its
        // stored record is removed entirely.
        SetGroupInfoActivity owner = settings("tg-teach-000001");
        owner.findViewById(R.id.btn_set_group_exit_group).performClick();
        confirm(null);
        waitFor("dissolved", owner::isFinishing);
        assertNull(server.store().find("ChatGroups", "TID", "tg-teach-000001"));
    }

    @Test
    public void listsTheMembersAndRemovesOne() {
        login("13800000001");
        SetGroupInfoActivity s = settings("tg-enrol-000002");
        GridView grid = s.findViewById(R.id.mgv_set_group_member_list);
        grid.getAdapter().getView(4, null, grid).performClick();
        GroupMembersActivity list = open(GroupMembersActivity.class);
        ListAdapter rows = rows(list.findViewById(R.id.lv_group_member_list));
        waitFor("members", () -> rows.getCount() == 3);
        View consultant = rows.getView(1, null, null);
        assertEquals("王顾问（老师）", text(consultant, R.id.tv_group_member_list_item_name));
        // Row 0 has no delete icon, while row 1, the consultant, has one, and deleting that member
        // leaves two rows and two stored IDs.
        assertEquals(View.GONE, rows.getView(0, null, null).findViewById(R.id.tiv_group_member_list_item_delete).getVisibility());

        consultant.findViewById(R.id.tiv_group_member_list_item_delete).performClick();
        confirm(null);
        waitFor("removed", () -> rows.getCount() == 2);
        assertEquals("[\"u-admin-000001\",\"u-teacher-000002\"]", members(server.store(), "tg-enrol-000002"));
        list.onBackPressed();
        // Handing the list's result back makes the settings screen reload, so its grid drops from
        // 5 to 4 cells: two members plus the two extra cells.
        returnResult(list, s);
        waitFor("reloaded", () -> grid.getAdapter().getCount() == 4);
    }

    @Test
    public void showsThePrivateAndTheGroupHistory() {
        login("13800000001");
        // In a private history TribeID holds the other user's ID, and messages sent by MyUserID
        // use the right-hand layout while replies use the left.
        Intent intent = new Intent(app, HistoryChatRecordActivity.class)
                .putExtra("TribeID", "u-teacher-000002").putExtra("MyUserID", "u-admin-000001");
        HistoryChatRecordActivity history = Robolectric.buildActivity(HistoryChatRecordActivity.class, intent).setup().get();
        ListAdapter rows = rows(history.findViewById(R.id.prl_histor_chat_record));
        waitFor("history", () -> rows.getCount() == 3);
        View first = rows.getView(0, null, null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_right_chat_layout).getVisibility());
        assertEquals("你好，下午的教研会在三楼会议室", text(first, R.id.tv_right_chat_content));
        assertEquals("收到，我准时到", text(rows.getView(1, null, null), R.id.tv_left_chat_content));

        SetGroupInfoActivity s = settings("tg-enrol-000002");
        // The group message is stored after the settings screen loads but before the history
        // opens, so the history must query the server afresh. Its sender is not the logged-in
        // user, so it shows on the left.
        server.store().add("ChatLogs", Store.obj("msgUID", "m-g", "fromUserId", "u-consult-000003", "toUserId", "tg-enrol-000002",
                "objectName", "RC:TxtMsg", "channelType", "GROUP", "msgTimestamp", "1714615200000",
                "content", Store.obj("content", "本周招生简报")));
        s.findViewById(R.id.tv_set_group_see_record).performClick();
        HistoryChatRecordActivity group = open(HistoryChatRecordActivity.class);
        ListAdapter groupRows = rows(group.findViewById(R.id.prl_histor_chat_record));
        waitFor("group history", () -> groupRows.getCount() == 1);
        assertEquals("本周招生简报", text(groupRows.getView(0, null, null), R.id.tv_left_chat_content));
    }
}
