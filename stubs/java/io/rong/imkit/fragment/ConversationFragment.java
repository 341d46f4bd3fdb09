// Stand-in for the chat SDK's io.rong.imkit.fragment.ConversationFragment, which the layout of the
// app's ConversationActivity holds. Built in code: it reads the conversation from the activity's
// rong://<package>/conversation/<private|group>?targetId= data, lists the messages that the
// stand-in's RongIM holds (sender name and text, which stands for the portrait), marks them read,
// and sends text through the input bar (RongExtension). Taps go to RongIM's
// ConversationClickListener.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private final List<Message> messages = new ArrayList<>();
    private BaseAdapter adapter;
    private final Runnable refresh = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Uri data = getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
        if (data != null) {
            targetId = data.getQueryParameter("targetId");
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (type.getName().equalsIgnoreCase(data.getLastPathSegment())) {
                    conversationType = type;
                }
            }
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(messages.get(position));
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (conversationType != null && targetId != null) {
            extension = new RongExtension(this, conversationType, targetId);
            root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().addChangeListener(refresh);
        }
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().removeChangeListener(refresh);
        }
    }

    /** Results of activities that a plugin started through this fragment go back to the plugin. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    private void refresh() {
        messages.clear();
        RongIM im = RongIM.getInstance();
        if (im != null && conversationType != null) {
            UIConversation conversation = im.getConversation(conversationType, targetId);
            if (conversation != null) {
                messages.addAll(conversation.getMessages());
            }
            im.markRead(conversationType, targetId);
        }
        adapter.notifyDataSetChanged();
    }

    private View row(final Message message) {
        final Context context = getActivity();
        final RongIM im = RongIM.getInstance();
        final RongIM.ConversationClickListener listener = im == null ? null : im.getConversationClickListener();
        String senderId = message.getSenderUserId();
        UserInfo known = im == null ? null : im.getUserInfo(senderId);
        final UserInfo user = known != null ? known : new UserInfo(senderId, null, null);

        LinearLayout row = new LinearLayout(context);
        row.setPadding(16, 8, 16, 8);
        TextView name = new TextView(context);
        name.setText((user.getName() == null || user.getName().isEmpty() ? senderId : user.getName()) + "：");
        name.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserPortraitClick(context, conversationType, user, targetId);
            }
        });
        name.setOnLongClickListener(v -> listener != null && listener.onUserPortraitLongClick(context, conversationType, user, targetId));
        TextView content = new TextView(context);
        content.setText(summary(message));
        content.setMovementMethod(new LinkTextViewMovementMethod(link -> {
            if (listener == null || !listener.onMessageLinkClick(context, link, message)) {
                context.startActivity(new Intent("io.rong.imkit.intent.action.webview")
                        .setPackage(context.getPackageName()).putExtra("url", link));
            }
            return true;
        }));
        content.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMessageClick(context, v, message);
            }
        });
        // When the listener does not handle a long press on a message, this stub does nothing,
        // whereas the SDK's conversation screen opens its own menu of actions for that message.
        content.setOnLongClickListener(v -> listener != null && listener.onMessageLongClick(context, v, message));
        row.addView(name);
        row.addView(content);
        return row;
    }

    /** The text of a message as the screens show it; other contents show their object name. */
    static String summary(Message message) {
        if (message == null) {
            return "";
        }
        String text;
        if (message.getContent() instanceof TextMessage) {
            text = ((TextMessage) message.getContent()).getContent();
        } else {
            text = "[" + (message.getObjectName() != null ? message.getObjectName() : message.getContent().getClass().getSimpleName()) + "]";
        }
        if (message.getSentStatus() == Message.SentStatus.SENDING) {
            text += "（发送中）";
        } else if (message.getSentStatus() == Message.SentStatus.FAILED) {
            text += "（发送失败）";
        }
        return text;
    }
}
