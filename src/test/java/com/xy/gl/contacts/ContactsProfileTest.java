/*
 * Opens people's profile screens and checks what they show and what their title menu changes in
 * the store and in RongIM's notification setting. The tests reach a profile either through the
 * profile helper or by clicking a department row on the main screen. The status helper reads the
 * current setting of the private conversation through RongIM's asynchronous callback.
 */
package com.xy.gl.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.RongIM.ConversationActivity;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.fragment.contacts.AddressBookStruFragment;

import org.junit.Test;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** A person's profile: details and photos, adding or removing a contact, muting, messaging. */
public class ContactsProfileTest extends ContactsTestSupport {

    @Test
    public void showsAContactsDetailsAndPhotosAndMessagesThem() {
        login("13800000001");
        ContactsDetailInfoActivity detail = profile("u-teacher-000002", 4);
        assertEquals("李老师", text(detail, R.id.tv_contacts_detail_nik));
        assertEquals("艺术学校本部", text(detail, R.id.tv_contacts_detail_school));
        // Another user's phone number is masked in the middle, while one's own profile shows it in
        // full.
        assertEquals("138****0002", text(detail, R.id.tv_contacts_detail_phone));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_contacts_detail_photos)).getAdapter().getCount());

        detail.findViewById(R.id.tv_contacts_detail_send_message).performClick();
        ConversationActivity chat = open(ConversationActivity.class);
        // The chat opens through a rong URI that carries the target ID and the percent-encoded
        // title.
        assertEquals("rong://com.xy.gl/conversation/private?targetId=u-teacher-000002&title=%E6%9D%8E%E8%80%81%E5%B8%88",
                chat.getIntent().getDataString());
    }

    @Test
    public void addsAContactMutesAndRemovesIt() {
        MainActivity main = login("13800000007");
        ListView department = address(main, AddressBookStruFragment.class).getView().findViewById(R.id.lv_address_book_stru);
        waitFor("department", () -> department.getAdapter().getCount() == 3);
        // After logging in as 13800000007 (u-teacher-000007), department row 1 is 孙老师, stored as
        // u-disabled-000006. That user is not yet a contact, so the bottom bar is hidden.
        department.performItemClick(null, 1, 1);
        ContactsDetailInfoActivity detail = open(ContactsDetailInfoActivity.class);
        waitFor("profile", () -> "孙老师".equals(text(detail, R.id.tv_contacts_detail_nik)));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_contacts_detail_bottom).getVisibility());
        detail.findViewById(R.id.tiv_title_bar_right).performClick();
        // Menu item 0 adds the contact here, and once the contact is added the same item removes
        // it. Item 1 turns notifications back on, since a newly added contact starts as
        // do-not-disturb.
        chooseInPopupMenu(0);
        waitFor("added", () -> detail.findViewById(R.id.ll_contacts_detail_bottom).getVisibility() == View.VISIBLE);
        assertTrue(server.store().isFriend("u-teacher-000007", "u-disabled-000006"));
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, status("u-disabled-000006"));

        detail.findViewById(R.id.tiv_title_bar_right).performClick();
        chooseInPopupMenu(1);
        waitFor("notified again", () -> status("u-disabled-000006") == Conversation.ConversationNotificationStatus.NOTIFY);

        detail.findViewById(R.id.tiv_title_bar_right).performClick();
        chooseInPopupMenu(0);
        confirm(null);
        // Removing the contact needs a confirmation and then closes the profile.
        waitFor("removed", detail::isFinishing);
        assertFalse(server.store().isFriend("u-teacher-000007", "u-disabled-000006"));
    }

    static Conversation.ConversationNotificationStatus status(String userId) {
        // A one-element array lets the anonymous callback hand its value out, because captured
        // locals must be effectively final. onError stores nothing, so in that case out[0] stays
        // null.
        final Conversation.ConversationNotificationStatus[] out = new Conversation.ConversationNotificationStatus[1];
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userId,
                new io.rong.imlib.RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus s) {
                        out[0] = s;
                    }

                    @Override
                    public void onError(io.rong.imlib.RongIMClient.ErrorCode e) {
                    }
                });
        waitFor("status", () -> out[0] != null);
        return out[0];
    }
}
