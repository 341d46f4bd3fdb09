/*
 * Drives the address book tab of the main screen for a signed-in user, through its department,
 * contacts and chat group pages, search and the new chat group screen. Each test reaches a page
 * with address() or a radio button, waits for its list, compares the names shown as one
 * comma-joined string, then checks either the intent of the screen opened or the rows in the test
 * server's store. Screens opened by a tap are taken with open(), and returnResult() brings a
 * finished screen's result back to its caller before the caller's list is checked again.
 */
package com.xy.gl.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.RongIM.ConversationActivity;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.activity.contacts.CretateGroupActivity;
import com.xy.gl.activity.contacts.SearchContactsActivity;
import com.xy.gl.activity.contacts.SectionMembersActivity;
import com.xy.gl.activity.contacts.SelectedSectionActivity;
import com.xy.gl.fragment.contacts.AddressBookContactsFragment;
import com.xy.gl.fragment.contacts.AddressBookGroupFragment;
import com.xy.gl.fragment.contacts.AddressBookStruFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.junit.Test;

/** The address book tab: department, contacts, chat groups, search, new chat group. */
public class ContactsBookTest extends ContactsTestSupport {

    @Test
    public void browsesTheOwnDepartmentAndOpensAMember() {
        MainActivity main = login("13800000002");
        AddressBookStruFragment stru = address(main, AddressBookStruFragment.class);
        ListView list = stru.getView().findViewById(R.id.lv_address_book_stru);
        waitFor("department", () -> list.getAdapter().getCount() > 0);
        // names() joins the given text view of each row with commas, in list order.
        assertEquals("李老师,孙老师,周老师", names(list, R.id.message_tv_nick_and_remark_name));

        // Position 2 is the third member shown.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ContactsDetailInfoActivity detail = open(ContactsDetailInfoActivity.class);
        assertEquals("u-teacher-000007", detail.getIntent().getStringExtra("UserID"));
        // The member screen is opened with Type 5 from the department list.
        assertEquals(5, detail.getIntent().getIntExtra("Type", 0));
    }

    @Test
    public void picksAnotherDepartmentOnTheOrganisationPage() {
        MainActivity main = login("13800000002");
        AddressBookStruFragment stru = address(main, AddressBookStruFragment.class);
        // On the department page the top menu button opens the organisation web page.
        main.findViewById(R.id.tiv_message_address_book_top_extension_menu).performClick();
        SelectedSectionActivity page = open(SelectedSectionActivity.class);
        assertEquals(server.url() + "/MobileWeb/organization/index.html?UserId=u-teacher-000002",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.wb_selected_stru)).getLastLoadedUrl());

        // organization() is called directly with a department's JSON, the input the page passes
        // when a department is chosen.
        page.organization("{\"ID\":\"d-enrol-000003\",\"Name\":\"招生部\"}");
        // The page's result goes back to the main screen, which reloads the department list and
        // renames its radio button.
        returnResult(page, main);
        ListView list = stru.getView().findViewById(R.id.lv_address_book_stru);
        waitFor("new department", () -> "王顾问".equals(names(list, R.id.message_tv_nick_and_remark_name)));
        assertEquals("招生部", text(main, R.id.rb_address_book_stru));
    }

    /**
     * Builds each group header with no view to reuse and joins their names with commas.
     */
    static String groups(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.getGroupCount(); i++) {
            TextView name = a.getGroupView(i, false, null, list).findViewById(R.id.message_stru_tv_name_and_person_num);
            s.append(s.length() > 0 ? "," : "").append(name.getText());
        }
        return s.toString();
    }

    @Test
    public void listsMyContactsByGroupAndRemovesOne() {
        MainActivity main = login("13800000001");
        // A private conversation with the contact is opened first, so its removal at the end can
        // be checked.
        RongIM.getInstance().sendText(Conversation.ConversationType.PRIVATE, "u-teacher-000002", "你好");
        AddressBookContactsFragment contacts = address(main, AddressBookContactsFragment.class);
        ExpandableListView list = contacts.getView().findViewById(R.id.address_book_contacts_elv);
        waitFor("contact groups", () -> list.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("同事(3),家长(1),一年级美术1班(3),二年级舞蹈2班(3)", groups(list));

        list.expandGroup(0);
        // Flat position 1 in the expanded list is the first child of group 0, since position 0 is
        // the group header.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        confirm(null);
        waitFor("reload", () -> groups(list).startsWith("同事(2)"));
        // The contact group keeps its other two members in their order.
        assertEquals("[\"u-consult-000003\",\"u-teacher-000007\"]",
                server.store().find("ContactGroups", "GropID", "cg-admin-000001").get("Members").toString());
        // Removing the contact also removes the chat conversation with them.
        assertNull(RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "u-teacher-000002"));
    }

    @Test
    public void listsMyChatGroupsAndOpensAGroupChat() {
        MainActivity main = login("13800000001");
        // The address tab opens on its department page before the chat groups button is tapped.
        address(main, AddressBookStruFragment.class);
        main.findViewById(R.id.rb_address_book_group).performClick();
        AddressBookGroupFragment groups = fragment(main, AddressBookGroupFragment.class);
        ListView list = groups.getView().findViewById(R.id.address_book_group_lv);
        waitFor("chat groups", () -> list.getAdapter().getCount() == 2);
        assertEquals("教学讨论组,招生工作群", names(list, R.id.message_book_group_tv_name));

        // Position 1 is the second chat group.
        list.performItemClick(null, 1, 1);
        ConversationActivity chat = open(ConversationActivity.class);
        // The chat is opened through a conversation Uri holding the group's target id and its
        // URL-encoded title.
        assertEquals("rong://com.xy.gl/conversation/group?targetId=tg-enrol-000002&title=%E6%8B%9B%E7%94%9F%E5%B7%A5%E4%BD%9C%E7%BE%A4",
                chat.getIntent().getDataString());
    }

    @Test
    public void searchesTheDepartmentByName() {
        MainActivity main = login("13800000002");
        AddressBookStruFragment stru = address(main, AddressBookStruFragment.class);
        // Searching starts only once the department page holds its loaded list.
        waitFor("department", () -> stru.getUserStruList() != null);
        main.findViewById(R.id.tiv_message_address_book_top_search).performClick();
        SearchContactsActivity search = open(SearchContactsActivity.class);
        EditText input = search.findViewById(R.id.search_contacts_input_text);
        input.setText("周");
        // The keyboard's send action starts the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = search.findViewById(R.id.search_contacts_list);
        assertEquals("周老师", names(list, R.id.message_stru_item_tv_nick_and_remark_name));

        list.performItemClick(null, 0, 0);
        assertEquals("u-teacher-000007", open(ContactsDetailInfoActivity.class).getIntent().getStringExtra("UserID"));
    }

    @Test
    public void createsAChatGroupFromDepartmentMembersAndContacts() {
        MainActivity main = login("13800000002");
        address(main, AddressBookStruFragment.class);
        main.findViewById(R.id.rb_address_book_group).performClick();
        AddressBookGroupFragment groups = fragment(main, AddressBookGroupFragment.class);
        // On the chat groups page the same top menu button opens the new group screen.
        main.findViewById(R.id.tiv_message_address_book_top_extension_menu).performClick();
        CretateGroupActivity create = open(CretateGroupActivity.class);

        create.findViewById(R.id.ll_create_group_stru).performClick();
        SectionMembersActivity section = open(SectionMembersActivity.class);
        ListAdapter members = rows(section.findViewById(R.id.prlv_section_members_list));
        // The department has 3 members; clicking the row view of the third selects it.
        waitFor("department", () -> members.getCount() == 3);
        members.getView(2, null, null).performClick();
        section.findViewById(R.id.tiv_title_bar_right).performClick();
        // The selection is returned to the new group screen, which shows the count picked.
        returnResult(section, create);
        assertEquals("已选择1人", text(create, R.id.tv_create_group_stru_num));

        // One contact is picked in addition to the department member.
        pickContact(create, 0);

        create.findViewById(R.id.tiv_title_bar_right).performClick();
        // The group is named in the confirmation dialog.
        confirm("新的讨论组");
        waitFor("created", create::isFinishing);
        returnResult(create, main);
        ListView list = groups.getView().findViewById(R.id.address_book_group_lv);
        waitFor("new group listed", () -> names(list, R.id.message_book_group_tv_name).equals("教学讨论组,招生工作群,新的讨论组"));
        // The members are stored as the creator, then the department pick, then the contact.
        assertEquals("[\"u-teacher-000002\",\"u-teacher-000007\",\"u-admin-000001\"]",
                server.store().find("ChatGroups", "Name", "新的讨论组").get("Members").toString());
    }
}
