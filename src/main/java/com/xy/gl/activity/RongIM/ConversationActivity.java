/*
 * Chat screen opened from a conversation URI whose query carries targetId and title and whose last
 * path segment names the conversation type. initView first diverts in two cases. If the chat
 * service has no current user but the app is logged in, it connects and lets
 * ConversationConnectCallback reopen the chat through LogoActivity. A rong-scheme link marked
 * isFromPush goes to LogoActivity directly. Otherwise it sets up the title bar, registers user and
 * group info providers with the chat library, and requests details for the chat partner or group.
 * Detail replies arrive in requestCallback, keyed by serial 1151 or 2502, which refreshes the
 * library cache and, for the open conversation, the title.
 */
package com.xy.gl.activity.RongIM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.LogoActivity;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.activity.contacts.HistoryChatRecordActivity;
import com.xy.gl.activity.contacts.SetGroupInfoActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.GroupInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.other.OptionOperateModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.MyPopupWindow;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DisplayUtil;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 会话界面
 */
public class ConversationActivity extends FragmentActivity {
    private final String TAG = "ConversationActivity";
    /**
     * Package-visible, like title, so ConversationConnectCallback can read both when it reopens
     * the chat.
     */
    String mTargetId;//会话ID用户ID/群组ID
    private Conversation.ConversationType mConversationType;//会话类型
    private TextView m_tvTitle;//头部名称显示
    private TextImageView m_tivTitleRight;//头部右侧操作按键
    String title;//头部名称显示
    private Typeface fontFace;

    private PopupWindow morePopup;//更多操作弹出框
    private List<OptionOperateModel> popupList;//更多操作数据源

    private UserInfoManages userManages;
    private OnHttpRequestCallback requestCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // initHttp must run first because the providers and background requests set up in initView
        // use userManages and its callback.
        initHttp();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // Without URI data nothing is parsed or set up, leaving only the inflated layout.
        if (intent == null || intent.getData() == null) {
            return;
        }
        mTargetId = intent.getData().getQueryParameter("targetId");
        title = intent.getData().getQueryParameter("title");
        // The segment is upper-cased for the enum lookup, so a path ending in private gives
        // PRIVATE. A segment that is not a ConversationType name makes valueOf throw
        // IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));

        // 聊天服务未连接：用登录时的令牌连接，连上后经启动页重新打开会话
        if (RongIM.getInstance() != null && RongIM.getInstance().getCurrentUserId() == null && UserUtils.getInstance().userIsLogin()) {
            SysAlertDialog.showLoadingDialog(this, "正在连接...");
            ConversationConnectCallback connectCallback = new ConversationConnectCallback();
            connectCallback.activity = this;
            String userId = AppConfig.getInstance().getUserId();
            // The stored token goes through UserUtils.loginIMDecode with the user id before
            // connecting. The early return skips the rest of setup, because a successful
            // connection finishes this activity.
            RongIM.connect(UserUtils.getInstance().loginIMDecode(userId, AppConfig.getInstance().getRongToken()), connectCallback);
            return;
        }

        // Only the presence of isFromPush is checked, not its value. Such links are rerouted
        // through LogoActivity, whose gotoMain forwards the IMPushNotificationReceiver intent and
        // its extras to MainActivity.
        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null) {
            //跳转到启动页

            Intent it = new Intent(this, LogoActivity.class);
            it.setAction("IMPushNotificationReceiver");
            //接收消息
            it.putExtra("PushOpenType", 2);
            it.putExtra("TargetId", mTargetId);
            it.putExtra("Title", title);
            startActivity(it);

            finish();
            return;
        }

        fontFace = CRMUtils.getFontFace();
        // The popup holds a single entry, chat history, so position 0 is its only item.
        popupList = new ArrayList<>();
        OptionOperateModel operateModel = new OptionOperateModel();
        operateModel.setName("聊天记录");
        popupList.add(operateModel);

        m_tvTitle = (TextView) findViewById(R.id.tv_title_name);
        TextImageView m_tivTitleLeft = (TextImageView) findViewById(R.id.btn_title_bar_left);
        m_tivTitleLeft.setText("<");
        m_tivTitleLeft.setTypeface(fontFace);
        m_tivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationActivity.this.finish();
            }
        });
        m_tivTitleRight = (TextImageView) findViewById(R.id.tiv_title_bar_right);

        // With no chat instance, the right button gets no listener and no providers are
        // registered, but the back button still works.
        if (RongIM.getInstance() == null) {
            return;
        }
        //设置右侧操作按键入口
        m_tivTitleRight.setTypeface(fontFace);
        m_tivTitleRight.setOnClickListener(onClickListener);

        RongIM.setConversationClickListener(new MyConversationClickListener());

        //会话中显示的用户信息，需要的时候就显示
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            // Always returns null and starts a details request instead. The answer reaches the
            // library later through refreshUserInfoCache in the serial 1151 branch of the
            // callback.
            @Override
            public UserInfo getUserInfo(String userId) {
                if (!TextUtils.isEmpty(userId) && userManages != null) {
                    userManages.getUserDetails(1151, userId, AppConfig.getInstance().getUserId());
                }
                return null;
            }
        }, true);

        //会话中显示的群组信息，需要的时候就显示
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            // Same pattern as for users: null now, and the group cache is refreshed later by the
            // serial 2502 reply.
            @Override
            public Group getGroupInfo(String groupId) {
                if (!TextUtils.isEmpty(groupId) && userManages != null) {
                    userManages.getGroupDetails(2502, groupId, AppConfig.getInstance().getUserId());
                }
                return null;
            }
        }, true);

        // Needs mConversationType and m_tivTitleRight, both assigned above.
        initData();

        //利用线程池，异步更新群组信息和用户信息
        if (!TextUtils.isEmpty(mTargetId) && userManages != null) {
            // Only PRIVATE and GROUP conversations trigger a request; other types fetch nothing
            // here.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        userManages.getUserDetails(1151, mTargetId, AppConfig.getInstance().getUserId());
                    } else if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
                        userManages.getGroupDetails(2502, mTargetId, AppConfig.getInstance().getUserId());
                    }
                }
            });
        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(title) && m_tvTitle != null) {
            m_tvTitle.setText(title);
        }
        // The right button shows a group icon for group chats and a more-options icon for private
        // chats; for other types it is hidden but keeps its space.
        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            //群聊类型
            m_tivTitleRight.setVisibility(View.VISIBLE);
            m_tivTitleRight.setTextColor(getResources().getColor(R.color.text_blue_to_little_gray));
            m_tivTitleRight.setText(getResources().getText(R.string.group_head_icon));
        } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            //私聊类型
            m_tivTitleRight.setVisibility(View.VISIBLE);
            m_tivTitleRight.setTextColor(getResources().getColor(R.color.text_gray_to_little_gray));
            m_tivTitleRight.setText(getResources().getText(R.string.more_operated_item_icon));
        } else {
            m_tivTitleRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 右侧操作按钮设置监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Group chats open SetGroupInfoActivity for request 150, whose OK result can rename
            // the title. Private chats show the options popup, and other types do nothing.
            if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
                //群聊类型
                Intent intent = new Intent(ConversationActivity.this, SetGroupInfoActivity.class);
                intent.putExtra("TribeID", mTargetId);
                intent.putExtra("TribeName", title);
                startActivityForResult(intent, 150);
            } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)){
                //私聊类型
                if (morePopup == null) {
                    // Built once and reused until an item click clears it. It is a third of the
                    // screen wide and popupList.size() * 45 dp tall, so 45 dp for the one entry.
                    morePopup = new MyPopupWindow(ConversationActivity.this, popupList, popupItemClick,
                            ScreenUtils.getScreenWidth(ConversationActivity.this) / 3,
                            DisplayUtil.dip(ConversationActivity.this, popupList.size() * 45), 0);
                }
                // x is the full screen width, pushing the popup against the right edge, and y is
                // the button height plus the status bar.
                morePopup.showAtLocation(m_tivTitleRight, Gravity.NO_GRAVITY,
                        ScreenUtils.getScreenWidth(ConversationActivity.this),
                        m_tivTitleRight.getHeight() + ScreenUtils.getStatusHeight(ConversationActivity.this));
            }
        }
    };

    /**
     * 弹出框的Item点击监听
     */
    private AdapterView.OnItemClickListener popupItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The target id is sent under TribeID together with the logged-in user's id, even in a
            // private chat.
            if (position == 0) {
                Intent intent = new Intent(ConversationActivity.this, HistoryChatRecordActivity.class);
                intent.putExtra("TribeID", mTargetId);
                intent.putExtra("MyUserID", UserUtils.getInstance().userLoginId());
                startActivity(intent);
            }
            if (morePopup != null) {
                morePopup.dismiss();
                // Cleared so the next tap on the right button builds a fresh popup.
                morePopup = null;
            }
        }
    };

    /**
     * 会话界面点击监听
     */
    private class MyConversationClickListener implements RongIM.ConversationClickListener {

        /**
         * Opens contact details for the tapped portrait, with Type 2 in group chats and 1
         * otherwise, and returns true to mark the click handled.
         */
        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {

            Intent intent = new Intent(context, ContactsDetailInfoActivity.class);
            if (conversationType == Conversation.ConversationType.GROUP) {
                intent.putExtra("Type", 2);
            } else {
                intent.putExtra("Type", 1);
            }
            intent.putExtra("UserID", userInfo.getUserId());
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
            // Returning false from the remaining handlers leaves those events to the chat
            // library's default behaviour.
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            //当点击消息时会触发
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s, Message message) {
            //当点击链接消息时会触发
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 121:
                MyVideoPlugin.getInstance().sendVideo(data);
                break;
            case 150:
                // The title field is overwritten even when empty, but the header text changes only
                // for a non-empty title.
                title = data.getStringExtra("Title");
                if (!TextUtils.isEmpty(title)) {
                    m_tvTitle.setText(title);
                }
        }
    }

    /**
     * 初始化网络请求
     */
    private void initHttp() {
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int serialNumber, Object response) {
                    // Serial numbers match the requests sent above: 1151 for user details and 2502
                    // for group details. Any other serial is ignored.
                    if (serialNumber == 1151) {
                        UserInfoModel userInfoModel = (UserInfoModel) response;
                        if (userInfoModel == null) {
                            return;
                        }
                        // The unbraced if guards only the title update. A reply for another user,
                        // such as a group member, still refreshes the cache without renaming the
                        // header.
                        if (TextUtils.equals(userInfoModel.getUserID(), mTargetId)) // 只有会话对方的信息改标题
                        m_tvTitle.setText(TextUtils.isEmpty(userInfoModel.getUserName()) ? "会话聊天" : userInfoModel.getUserName());
                        UserInfo userInfo = new UserInfo(userInfoModel.getUserID(), userInfoModel.getUserName(), Uri.parse(userInfoModel.getHeadImagePath()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    } else if (serialNumber == 2502) {
                        GroupInfoModel groupInfoModel = (GroupInfoModel) response;
                        if (groupInfoModel == null) {
                            return;
                        }
                        // Likewise, only the title depends on matching the open group; the group
                        // cache is refreshed for any reply.
                        if (TextUtils.equals(groupInfoModel.getTID(), mTargetId)) // 只有当前群组的信息改标题
                        m_tvTitle.setText(TextUtils.isEmpty(groupInfoModel.getName()) ? "群组聊天" : groupInfoModel.getName());
                        Group group = new Group(groupInfoModel.getTID(), groupInfoModel.getName(), Uri.parse(groupInfoModel.getHeadPath()));
                        RongIM.getInstance().refreshGroupInfoCache(group);
                    }
                }

                // Failures are ignored, so the title and caches keep their previous values.
                @Override
                public void onFailure(int serialNumber, Object error) {

                }

                @Override
                public void onProgress(int serialNumber, int currentProgress) {

                }
            };
        }

        if (userManages == null) {
            userManages = new UserInfoManages();
        }
        // Binds the manager to this activity and callback, which handles the replies to every
        // request made here.
        userManages.initlize(this, requestCallback);
    }
}
