// Stand-in for the chat SDK's io.rong.imkit.RongIM. The chat server can't be had here, so this keeps
// everything in the process: the connected user, each user's conversations and messages (a private
// message is also put, unread, into the recipient's conversations), notification settings, the
// user and group info caches and providers, the screens' listeners and the unread-count observers.
// Callbacks run on the main thread.
//
// connect(token): the plain chat token "rongtoken:<UserID>" (the back end's 1011 answer carries it
// AES-wrapped, and the app unwraps it) connects UserID and calls back onSuccess(UserID); any other
// token gets onTokenIncorrect().
//
// Screens open as Intent.ACTION_VIEW, limited to the app's package, of
// rong://<package>/conversation/<private|group>?targetId=&title= (ConversationActivity, whose layout
// holds fragment.ConversationFragment) and rong://<package>/conversationlist
// (ConversationListActivity, whose layout holds fragment.ConversationListFragment).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIM {
    private static final String TOKEN_PREFIX = "rongtoken:";
    private static RongIM instance;

    private String currentUserId;
    /** Conversations of every user, by key(owner, type, targetId). */
    private final Map<String, UIConversation> conversations = new LinkedHashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final Map<String, UserInfo> userCache = new HashMap<>();
    private final Map<String, Group> groupCache = new HashMap<>();
    /** Ids already handed to the current providers, so that redrawing a list asks once per id. */
    private final Set<String> asked = new HashSet<>();
    private UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private GroupInfoProvider groupInfoProvider;
    private boolean cacheGroupInfo;
    private ConversationClickListener conversationClickListener;
    private ConversationListBehaviorListener conversationListBehaviorListener;
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();
    private final List<Runnable> changeListeners = new ArrayList<>();

    public interface UserInfoProvider {
        /** The user's info, or null when it comes later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        /** The group's info, or null when it comes later through refreshGroupInfoCache. */
        Group getGroupInfo(String groupId);
    }

    /** Taps in the conversation screen; true means handled, false keeps the default (none). */
    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        /** The default for a link is the web view screen (action io.rong.imkit.intent.action.webview). */
        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Taps in the conversation list; false keeps the default (a click opens the conversation). */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public static void init(Context context) {
        instance = new RongIM();
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return instance;
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = instance;
        post(() -> {
            if (im == null) {
                callback.onError(RongIMClient.ErrorCode.NOT_INIT);
            } else if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
                callback.onTokenIncorrect();
            } else {
                im.currentUserId = token.substring(TOKEN_PREFIX.length());
                im.notifyChange();
                callback.onSuccess(im.currentUserId);
            }
        });
        return im;
    }

    public void logout() {
        currentUserId = null;
        notifyChange();
    }

    /** The connected user, or null. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        if (instance != null) {
            instance.userInfoProvider = provider;
            instance.cacheUserInfo = isCacheUserInfo;
            instance.asked.clear();
        }
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        if (instance != null) {
            instance.groupInfoProvider = provider;
            instance.cacheGroupInfo = isCacheGroupInfo;
            instance.asked.clear();
        }
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        if (instance != null) {
            instance.conversationClickListener = listener;
        }
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        if (instance != null) {
            instance.conversationListBehaviorListener = listener;
        }
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /** From the cache, else from the provider (asked once per id); null if neither knows it yet. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userCache.get(userId);
        if (info == null && userInfoProvider != null && asked.add("u" + userId)) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userCache.put(userId, info);
            }
        }
        return info;
    }

    /** From the cache, else from the provider (asked once per id); null if neither knows it yet. */
    public Group getGroupInfo(String groupId) {
        Group group = groupCache.get(groupId);
        if (group == null && groupInfoProvider != null && asked.add("g" + groupId)) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null && cacheGroupInfo) {
                groupCache.put(groupId, group);
            }
        }
        return group;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userCache.put(userInfo.getUserId(), userInfo);
            notifyChange();
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null && group.getId() != null) {
            groupCache.put(group.getId(), group);
            notifyChange();
        }
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId == null ? "" : targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The connected user's conversations of the given types, latest message first. */
    public List<UIConversation> getConversationList(Conversation.ConversationType... types) {
        List<UIConversation> list = new ArrayList<>();
        if (currentUserId == null) {
            return list;
        }
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        String prefix = currentUserId + "\n";
        for (Map.Entry<String, UIConversation> entry : conversations.entrySet()) {
            if (entry.getKey().startsWith(prefix) && wanted.contains(entry.getValue().getConversationType())) {
                list.add(entry.getValue());
            }
        }
        list.sort((a, b) -> Long.compare(sentTime(b.getLatestMessage()), sentTime(a.getLatestMessage())));
        return list;
    }

    /** The connected user's conversation, or null if it holds none. */
    public UIConversation getConversation(Conversation.ConversationType type, String targetId) {
        return currentUserId == null ? null : conversations.get(key(currentUserId, type, targetId));
    }

    public void markRead(Conversation.ConversationType type, String targetId) {
        UIConversation conversation = getConversation(type, targetId);
        if (conversation != null && conversation.getUnreadCount() > 0) {
            conversation.setUnreadCount(0);
            notifyChange();
        }
    }

    /** Sends text from the connected user; false if no user is connected. */
    public boolean sendText(Conversation.ConversationType type, String targetId, String text) {
        Message message = Message.obtain(targetId, type, new TextMessage(text));
        if (!store(message)) {
            return false;
        }
        message.setSentStatus(Message.SentStatus.SENT);
        deliver(message);
        notifyChange();
        return true;
    }

    /**
     * Stores the message as sending and hands the callback an uploader: its success(Uri) sets the
     * uploaded address on a media content and marks the message sent (and delivers it), error()
     * marks it failed. The push texts are not used: the stand-in shows no notifications.
     */
    public void sendMediaMessage(final Message message, String pushContent, String pushData,
                                 final IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        if (!store(message)) {
            post(() -> callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED));
            return;
        }
        notifyChange();
        final IRongCallback.MediaMessageUploader uploader = new IRongCallback.MediaMessageUploader() {
            @Override
            public void update(int progress) {
                post(() -> callback.onProgress(message, progress));
            }

            @Override
            public void success(Uri uri) {
                post(() -> {
                    if (message.getSentStatus() == Message.SentStatus.SENDING) {
                        if (message.getContent() instanceof MediaMessageContent) {
                            ((MediaMessageContent) message.getContent()).setMediaUrl(uri);
                        }
                        message.setSentStatus(Message.SentStatus.SENT);
                        deliver(message);
                        notifyChange();
                        callback.onSuccess(message);
                    }
                });
            }

            @Override
            public void error() {
                post(() -> {
                    if (message.getSentStatus() == Message.SentStatus.SENDING) {
                        message.setSentStatus(Message.SentStatus.FAILED);
                        notifyChange();
                        callback.onError(message, RongIMClient.ErrorCode.UPLOAD_FAILED);
                    }
                });
            }
        };
        post(() -> callback.onAttached(message, uploader));
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        UIConversation conversation = getConversation(type, targetId);
        if (conversation != null) {
            conversation.getMessages().clear();
            conversation.setUnreadCount(0);
            notifyChange();
        }
        succeed(callback, true);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        clearMessages(type, targetId, callback);
    }

    /** Removes the conversation with its messages from the connected user's list. */
    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        if (currentUserId != null && conversations.remove(key(currentUserId, type, targetId)) != null) {
            notifyChange();
        }
        succeed(callback, true);
    }

    /** NOTIFY unless set otherwise. */
    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status = notificationStatus.get(key(currentUserId, type, targetId));
        succeed(callback, status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        notificationStatus.put(key(currentUserId, type, targetId), status);
        succeed(callback, status);
    }

    /** The observer is told the count now and after each change. */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer, final Conversation.ConversationType... types) {
        unreadObservers.put(observer, types);
        post(() -> observer.onCountChanged(unreadCount(types)));
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    /** Run on the main thread after each change of conversations, messages or infos. */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private int unreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (UIConversation conversation : getConversationList(types)) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    /** Adds the message to the connected user's conversation as sending; false if none is connected. */
    private boolean store(Message message) {
        if (currentUserId == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            return false;
        }
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        conversation(currentUserId, message.getConversationType(), message.getTargetId()).getMessages().add(message);
        return true;
    }

    /** A private message also goes, unread, into the recipient's conversation with the sender. */
    private void deliver(Message message) {
        String sender = message.getSenderUserId();
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE || sender.equals(message.getTargetId())) {
            return;
        }
        Message copy = Message.obtain(sender, Conversation.ConversationType.PRIVATE, message.getContent());
        copy.setObjectName(message.getObjectName());
        copy.setSenderUserId(sender);
        copy.setSentTime(message.getSentTime());
        copy.setSentStatus(Message.SentStatus.SENT);
        UIConversation conversation = conversation(message.getTargetId(), Conversation.ConversationType.PRIVATE, sender);
        conversation.getMessages().add(copy);
        conversation.setUnreadCount(conversation.getUnreadCount() + 1);
    }

    private UIConversation conversation(String owner, Conversation.ConversationType type, String targetId) {
        String key = key(owner, type, targetId);
        UIConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new UIConversation(type, targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private static String key(String owner, Conversation.ConversationType type, String targetId) {
        return owner + "\n" + type.getName() + "\n" + targetId;
    }

    private static long sentTime(Message message) {
        return message == null ? 0 : message.getSentTime();
    }

    private void notifyChange() {
        post(() -> {
            for (Runnable listener : new ArrayList<>(changeListeners)) {
                listener.run();
            }
            for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> entry : new ArrayList<>(unreadObservers.entrySet())) {
                entry.getKey().onCountChanged(unreadCount(entry.getValue()));
            }
        });
    }

    private static <T> void succeed(final RongIMClient.ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
