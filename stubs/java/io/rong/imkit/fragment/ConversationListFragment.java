// Stand-in for the chat SDK's io.rong.imkit.fragment.ConversationListFragment, which the app's
// ConversationListEXFragment adds (after setUri) and the layout of ConversationListActivity holds.
// Built in code: a list of the connected user's conversations that the stand-in's RongIM holds,
// latest first, each with its name, unread count and last message. The types shown are those named
// as query parameters of the uri (rong://<package>/conversationlist?private=false&group=false), or
// of the activity's data when setUri was not called; all types when it names none. A tap goes to
// RongIM's ConversationListBehaviorListener and, unless that handles it, opens the conversation.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private final List<UIConversation> conversations = new ArrayList<>();
    private BaseAdapter adapter;
    private final Runnable refresh = this::refresh;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        ListView list = new ListView(context);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                UIConversation conversation = conversations.get(position);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(16, 12, 16, 12);
                TextView title = new TextView(context);
                int unread = conversation.getUnreadCount();
                title.setText(title(conversation) + (unread > 0 ? "（" + unread + "）" : ""));
                TextView last = new TextView(context);
                last.setText(ConversationFragment.summary(conversation.getLatestMessage()));
                last.setSingleLine(true);
                row.addView(title);
                row.addView(last);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation conversation = conversations.get(position);
            RongIM im = RongIM.getInstance();
            RongIM.ConversationListBehaviorListener listener = im.getConversationListBehaviorListener();
            if (listener == null || !listener.onConversationClick(context, view, conversation)) {
                im.startConversation(context, conversation.getConversationType(),
                        conversation.getConversationTargetId(), title(conversation));
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getInstance().getConversationListBehaviorListener();
            // When no listener handles the long press, this stub does nothing, whereas the SDK's
            // list opens its own menu of actions for the conversation.
            return listener != null && listener.onConversationLongClick(context, view, conversations.get(position));
        });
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

    private void refresh() {
        conversations.clear();
        if (RongIM.getInstance() != null) {
            conversations.addAll(RongIM.getInstance().getConversationList(types()));
        }
        adapter.notifyDataSetChanged();
    }

    private Conversation.ConversationType[] types() {
        Uri source = uri;
        if (source == null && getActivity().getIntent() != null) {
            source = getActivity().getIntent().getData();
        }
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // Only whether a type is named counts here, and its value is ignored, so a type given
            // as true is still listed one conversation per row. The SDK's list instead folds all
            // conversations of such a type into a single row.
            if (source != null && source.isHierarchical() && source.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        return types.isEmpty() ? Conversation.ConversationType.values() : types.toArray(new Conversation.ConversationType[0]);
    }

    /** The user's or group's name from RongIM's cache or provider, else the id. */
    private static String title(UIConversation conversation) {
        String id = conversation.getConversationTargetId();
        String name = null;
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(id);
            name = group == null ? null : group.getName();
        } else {
            UserInfo user = RongIM.getInstance().getUserInfo(id);
            name = user == null ? null : user.getName();
        }
        return name == null || name.isEmpty() ? id : name;
    }
}
