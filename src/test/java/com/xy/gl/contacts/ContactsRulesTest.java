/*
 * Covers the edge paths behind the contacts and chat screens: a duplicate add, overlapping
 * requests on one manager, paged history, empty search results, a chat opened from a push or with
 * a bad token, and a denied camera permission. The outcomes are checked in views, toasts, started
 * intents and the store.
 */
package com.xy.gl.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.activity.LogoActivity;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.RongIM.ConversationActivity;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.activity.contacts.HistoryChatRecordActivity;
import com.xy.gl.activity.contacts.SearchContactsActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.fragment.contacts.AddressBookContactsFragment;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.GroupInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import server.Store;

/** The rules, branches and error paths that the contacts and chat screens rest on. */
public class ContactsRulesTest extends ContactsTestSupport {

    @Test
    public void aProfileOffersAddingOnceAndNothingOnOnesOwn() {
        login("13800000001");
        ContactsDetailInfoActivity own = profile("u-admin-000001", 5);
        assertEquals("13800000001", text(own, R.id.tv_contacts_detail_phone));
        // On one's own profile the phone number is unmasked and the title menu button is
        // invisible, so neither adding nor removing is offered.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.tiv_title_bar_right).getVisibility());

        ContactsDetailInfoActivity other = profile("u-disabled-000006", 5);
        // The user is put into an admin group in the store only after the profile has loaded. The
        // screen therefore still offers adding, only the server's reply can refuse it, and the
        // bottom bar then stays hidden.
        server.store().find("ContactGroups", "GropID", "cg-admin-000002").getAsJsonArray("Members").add("u-disabled-000006");
        other.findViewById(R.id.tiv_title_bar_right).performClick();
        chooseInPopupMenu(0);
        waitFor("refused", () -> "不能重复添加为联系人".equals(toast()));
        assertEquals(View.GONE, other.findViewById(R.id.ll_contacts_detail_bottom).getVisibility());
    }

    @Test
    public void overlappingRequestsEachGetTheirOwnAnswer() {
        login("13800000001");
        Map<Integer, Object> answers = new HashMap<>();
        UserInfoManages manages = new UserInfoManages();
        // One callback serves both calls, and each answer comes back with the action code of its
        // request. So map keys 2502 and 1151 must each hold the model from their own request.
        manages.initlize(app, new OnHttpRequestCallback() {
            @Override
            public void onSuccess(int action, Object o) {
                answers.put(action, o);
            }

            @Override
            public void onFailure(int action, Object o) {
                answers.put(action, o);
            }

            @Override
            public void onProgress(int action, int progress) {
            }
        });
        manages.getGroupDetails(2502, "tg-teach-000001", "u-admin-000001");
        manages.getUserDetails(1151, "u-teacher-000002", "u-admin-000001");
        // Both requests are in flight before the wait starts.
        waitFor("both answers", () -> answers.size() == 2);
        assertEquals("教学讨论组", ((GroupInfoModel) answers.get(2502)).getName());
        assertEquals("李老师", ((UserInfoModel) answers.get(1151)).getUserName());
    }

    @Test
    public void historyLoadsOlderPagesOnPull() {
        login("13800000001");
        // Twenty-five private messages from the consultant, one minute apart, so i orders them
        // from oldest to newest.
        for (int i = 0; i < 25; i++) {
            server.store().add("ChatLogs", Store.obj("msgUID", "m" + i, "fromUserId", "u-consult-000003", "toUserId", "u-admin-000001",
                    "objectName", "RC:TxtMsg", "channelType", "PERSON", "msgTimestamp", String.valueOf(1714000000000L + i * 60000L),
                    "content", Store.obj("content", "第" + i + "条")));
        }
        Intent intent = new Intent(app, HistoryChatRecordActivity.class)
                .putExtra("TribeID", "u-consult-000003").putExtra("MyUserID", "u-admin-000001");
        HistoryChatRecordActivity history = Robolectric.buildActivity(HistoryChatRecordActivity.class, intent).setup().get();
        PullToRefreshListView list = history.findViewById(R.id.prl_histor_chat_record);
        ListAdapter rows = rows(list);
        waitFor("latest page", () -> rows.getCount() == 20);
        // The first page holds the newest 20 messages, 5 to 24, with the oldest at the top.
        // Pulling down adds the remaining 5 above them, so row 0 becomes message 0.
        assertEquals("第5条", text(rows.getView(0, null, null), R.id.tv_left_chat_content));

        pullDown(list);
        waitFor("older page", () -> rows.getCount() == 25);
        assertEquals("第0条", text(rows.getView(0, null, null), R.id.tv_left_chat_content));
        assertEquals(View.GONE, history.findViewById(R.id.tv_history_chat_record_null_content).getVisibility());
    }

    @Test
    public void searchingContactGroupsShowsAHintWhenNothingMatches() {
        MainActivity main = login("13800000001");
        AddressBookContactsFragment contacts = address(main, AddressBookContactsFragment.class);
        // The test waits for the four contact groups on the contacts tab before opening the
        // search.
        waitFor("contacts", () -> contacts.getUserGroupList() != null && contacts.getUserGroupList().size() == 4);
        main.findViewById(R.id.rb_address_book_contacts).performClick();
        main.findViewById(R.id.tiv_message_address_book_top_search).performClick();
        SearchContactsActivity search = open(SearchContactsActivity.class);
        EditText input = search.findViewById(R.id.search_contacts_input_text);
        ListView list = search.findViewById(R.id.search_contacts_list);
        input.setText("赵");
        // The input 赵 matches two contacts, joined in adapter order. The input 钱老师 matches none,
        // which empties the list and shows the hint.
        assertEquals("赵家长,赵小明", names(list, R.id.message_stru_item_tv_nick_and_remark_name));

        input.setText("钱老师");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_Loading_hint_text).getVisibility());
    }

    @Test
    public void aPushOpenedChatGoesThroughTheStartScreenAndABadTokenKeepsTheChat() {
        MainActivity main = login("13800000001");
        // A conversation opened with isFromPush=true starts the logo screen instead, passing
        // PushOpenType 2 and the target ID.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.xy.gl/conversation/private?targetId=u-teacher-000002&title=T&isFromPush=true"));
        Robolectric.buildActivity(ConversationActivity.class, push).setup();
        Intent logo = started(LogoActivity.class);
        assertEquals(2, logo.getIntExtra("PushOpenType", 0));
        assertEquals("u-teacher-000002", logo.getStringExtra("TargetId"));

        // With an invalid stored token and RongIM logged out, a new private chat still opens and
        // stays open, starts no other screen and leaves no current user.
        AppConfig.getInstance().setRongToken("not-a-token");
        RongIM.getInstance().logout();
        RongIM.getInstance().startPrivateChat(main, "u-teacher-000002", "李老师");
        ConversationActivity chat = open(ConversationActivity.class);
        assertFalse(chat.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void aShortVideoNeedsTheCamera() {
        MainActivity main = login("13800000001");
        // With the camera denied, the video button leads to the permission screen, and a cancelled
        // result from that screen ends in an alert with the failure text.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        RongIM.getInstance().startPrivateChat(main, "u-teacher-000002", "李老师");
        ConversationActivity chat = open(ConversationActivity.class);
        find(chatView(chat), Button.class, "视频").performClick();
        Intent ask = started(PermissionsActivity.class);
        shadowOf(chat).receiveResult(ask, Activity.RESULT_CANCELED, null);
        waitFor("hint", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("未获取授权，视频拍摄失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNotNull(chat);
    }
}
