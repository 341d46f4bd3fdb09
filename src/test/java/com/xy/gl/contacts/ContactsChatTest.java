/*
 * Drives chats through the RongIM API and the app's ConversationActivity, checking the rows a chat
 * shows, its title and the intents of screens opened from it. rows() renders every message row and
 * joins each row's first two text views, so a line reads as a sender's name, then the text.
 * connect() starts a connection and waits until its success callback has run. Other tests open
 * chats from the messages tab or from the RongIM start calls, send a short video through the
 * recorder, or check that a chat opened while logged out returns after reconnecting.
 */
package com.xy.gl.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.duanqu.qupai.recorder.QupaiRecordActivity;
import com.google.gson.JsonObject;
import com.xy.gl.R;
import com.xy.gl.activity.LogoActivity;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.RongIM.ConversationActivity;
import com.xy.gl.activity.RongIM.ConversationListEXFragment;
import com.xy.gl.activity.contacts.HistoryChatRecordActivity;
import com.xy.gl.activity.contacts.SetGroupInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** Chatting: private and group chats, short videos, the conversation list, reconnecting. */
public class ContactsChatTest extends ContactsTestSupport {

    /** The chat's messages as the conversation screen shows them ("name：text"). */
    static String rows(ConversationActivity chat) {
        // The first ListView inside the chat's view holds the messages.
        ListView list = find(chatView(chat), ListView.class, null);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew from the adapter with no view to reuse.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            // Child 0 holds the sender's name and child 1 the message, with a newline after each
            // row.
            s.append(((TextView) row.getChildAt(0)).getText()).append(((TextView) row.getChildAt(1)).getText()).append('\n');
        }
        return s.toString();
    }

    static void connect(String userId) {
        // An array lets the anonymous callback set the flag that the wait reads.
        final boolean[] done = new boolean[1];
        // The token is built from the user id; only success ends the wait below.
        RongIM.connect("rongtoken:" + userId, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String id) {
                done[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitFor("connected", () -> done[0]);
    }

    @Test
    public void chatsPrivatelyNamingEachSenderAndOpensTheHistory() {
        MainActivity main = login("13800000001");
        // A fresh session knows no names, so the chat must fetch the sender's and the partner's
        // names itself.
        RongIM.init(app); // a new chat session, which knows no names yet
        connect("u-admin-000001");
        RongIM.getInstance().sendText(Conversation.ConversationType.PRIVATE, "u-teacher-000002", "你好");
        RongIM.getInstance().startPrivateChat(main, "u-teacher-000002", null);
        ConversationActivity chat = open(ConversationActivity.class);
        // Both the sender's name in the row and the title must be filled in.
        waitFor("names", () -> rows(chat).equals("张校长：你好\n") && text(chat, R.id.tv_title_name).equals("李老师"));

        chat.findViewById(R.id.tiv_title_bar_right).performClick();
        // Option 0 of the title bar's popup menu opens the chat history for this partner.
        chooseInPopupMenu(0);
        HistoryChatRecordActivity history = open(HistoryChatRecordActivity.class);
        assertEquals("u-teacher-000002", history.getIntent().getStringExtra("TribeID"));
        assertEquals("u-admin-000001", history.getIntent().getStringExtra("MyUserID"));
    }

    @Test
    public void chatsInAGroupAndOpensItsSettings() {
        MainActivity main = login("13800000001");
        RongIM.getInstance().startGroupChat(main, "tg-teach-000001", null);
        ConversationActivity chat = open(ConversationActivity.class);
        waitFor("group title", () -> text(chat, R.id.tv_title_name).equals("教学讨论组"));
        ((EditText) find(chatView(chat), EditText.class, null)).setText("大家好");
        find(chatView(chat), Button.class, "发送").performClick();
        waitFor("sent", () -> rows(chat).equals("张校长：大家好\n"));

        // In a group chat the title bar button opens the group's settings.
        chat.findViewById(R.id.tiv_title_bar_right).performClick();
        assertEquals("tg-teach-000001", open(SetGroupInfoActivity.class).getIntent().getStringExtra("TribeID"));
    }

    @Test
    public void sendsAShortVideo() throws Exception {
        MainActivity main = login("13800000001");
        RongIM.getInstance().startPrivateChat(main, "u-teacher-000002", "李老师");
        ConversationActivity chat = open(ConversationActivity.class);
        find(chatView(chat), Button.class, "视频").performClick();
        QupaiRecordActivity recorder = open(QupaiRecordActivity.class);
        find(recorder.getWindow().getDecorView(), Button.class, "完成").performClick();
        // The recorder's result goes back to the chat, which uploads the video and sends it as a
        // message.
        returnResult(recorder, chat);

        UIConversation sent = RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "u-teacher-000002");
        // The conversation's latest message is checked until its status reads SENT.
        waitFor("video sent", () -> sent.getLatestMessage().getSentStatus() == Message.SentStatus.SENT);
        assertEquals("XSP:videomsg", sent.getLatestMessage().getObjectName());
        List<JsonObject> videos = server.store().where("Videos", "UploadUserID", "u-admin-000001");
        assertEquals(1, videos.size());
        // The message content is encoded to JSON bytes and parsed to read its remote address.
        JSONObject encoded = new JSONObject(new String(sent.getLatestMessage().getContent().encode(), StandardCharsets.UTF_8));
        // The remote address must equal the path the store gives for the one uploaded video.
        assertEquals(server.store().videoView(videos.get(0)).get("VideoPath").getAsString(), encoded.getString("remoteUrl"));
    }

    @Test
    public void listsConversationsOnTheMessagesTab() {
        MainActivity main = login("13800000001");
        // Sending a message creates the one conversation the list should show.
        RongIM.getInstance().sendText(Conversation.ConversationType.PRIVATE, "u-teacher-000002", "你好");
        ConversationListEXFragment tab = tab(main, R.id.rl_tab_message, ConversationListEXFragment.class);
        ListView list = find(tab.getView().findViewById(R.id.fl_conversation_content), ListView.class, null);
        waitFor("conversation listed", () -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        assertEquals("u-teacher-000002", open(ConversationActivity.class).getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void reconnectsAChatOpenedWhileTheChatServiceIsDisconnected() {
        MainActivity main = login("13800000001");
        // Logging out leaves the chat service disconnected before the chat is opened.
        RongIM.getInstance().logout();
        RongIM.getInstance().startPrivateChat(main, "u-teacher-000002", "李老师");
        ConversationActivity chat = open(ConversationActivity.class);
        // The chat passes control to the logo screen and finishes itself.
        LogoActivity logo = open(LogoActivity.class);
        assertTrue(chat.isFinishing());
        // The latest dialog shows the connecting text and must already be closed.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "正在连接..."));
        assertFalse("the loading dialog closes once connected", ShadowDialog.getLatestDialog().isShowing());
        // Reconnecting restores the same user.
        assertEquals("u-admin-000001", RongIM.getInstance().getCurrentUserId());
        // Polls in 500 ms steps until the logo screen has started its next activity.
        waitFor("main screen", () -> {
            pause(500);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        open(MainActivity.class);
        // After the main screen, the chat opens again with the same partner.
        ConversationActivity again = open(ConversationActivity.class);
        assertEquals("u-teacher-000002", again.getIntent().getData().getQueryParameter("targetId"));
        assertNotNull(logo);
    }
}
