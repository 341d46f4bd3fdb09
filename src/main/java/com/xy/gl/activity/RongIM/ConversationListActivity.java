/*
 * Shows the Rong IM conversation list and registers the providers that supply user and group names
 * and portraits for it. onCreate sets the layout. It then runs initHttp, which builds one shared
 * HTTP callback and a UserInfoManages bound to it, before initView registers the providers that
 * use that manager. The providers return nothing at once and fire a request tagged 1151 or 2502
 * instead. The shared callback matches that tag and pushes the answer into the IM cache. A launch
 * that came from a push is handed to LogoActivity instead.
 */
package com.xy.gl.activity.RongIM;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.xy.gl.R;
import com.xy.gl.activity.LogoActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.GroupInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * 作用：融云消息列表界面
 */
public class ConversationListActivity extends FragmentActivity {

    private final String TAG = "ConversationListActivity";

    /**
     * Null until initHttp runs; both providers check it and skip the request while it is null.
     */
    private UserInfoManages userManages;
    private OnHttpRequestCallback requestCallback;   // http请求返回的结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_conversationlist);

        // initHttp must come first so that the providers registered in initView find a ready
        // userManages instead of returning null without sending any request.
        initHttp();
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        Intent intent = getIntent();

        // The launch intent must carry a data Uri. When its scheme is "rong" and it has any
        // isFromPush query parameter, even an empty one, nothing else on this screen is set up.
        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null) {

            //push 或通知过来
            Intent intentPush = new Intent(this, LogoActivity.class);
            intentPush.setAction("IMPushNotificationReceiver");
            intentPush.putExtra("PushOpenType", 1);

            startActivity(intentPush);
            // Closing here keeps this screen from sitting under the one just started.
            finish();

            return;
        }

        // Without an IM instance no listener or provider is registered, and the list keeps the
        // SDK's default behaviour.
        if (RongIM.getInstance() == null) {
            return;
        }

        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());            //设置会话列表界面操作的监听器。

        // 设置用户信息提供者
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

            @Override
            public UserInfo getUserInfo(String userId) {

                if (TextUtils.isEmpty(userId) || userManages == null) {
                    return null;
                }

                // The lookup is asynchronous. Its answer arrives in requestCallback.onSuccess with
                // flag 1151, which builds a UserInfo and refreshes the SDK cache. Until then,
                // returning null leaves the SDK with no details for this id.
                userManages.getUserDetails(1151, userId, AppConfig.getInstance().getUserId());

                return null;
            }
        }, true);

        // 设置群组信息提供者
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {

                if (TextUtils.isEmpty(groupId) || userManages == null) {
                    return null;
                }

                // Same pattern as the user provider: flag 2502 routes the answer to the group
                // branch of onSuccess, which refreshes the group cache.
                userManages.getGroupDetails(2502, groupId, AppConfig.getInstance().getUserId());

                return null;
            }
        }, true);
    }

    /**
     * 会话列表界面操作的监听器。
     */
    private class MyConversationListBehaviorListener implements io.rong.imkit.RongIM.ConversationListBehaviorListener {

        /**
         * Every handler returns false, so the SDK keeps its own handling for portrait taps, long
         * presses and conversation taps.
         */
        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }

        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }
    }

    /**
     * 初始化http请求相关
     */
    private void initHttp() {
        // Both guards let a repeated call reuse the same callback and manager, but initlize still
        // rebinds the manager to this activity each time.
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int flag, Object object) {

                    // The flag names the request that finished: 1151 comes from getUserInfo and
                    // 2502 from getGroupInfo. Any other flag is ignored.
                    if (flag == 1151) {

                        UserInfoModel model = (UserInfoModel) object;

                        UserInfo user;

                        // A null model ends the handler without touching the cache, so the SDK
                        // keeps whatever it had.
                        if (model == null) {
                            return;
                        }

                        user = new UserInfo(model.getUserID(), model.getUserName(), Uri.parse(model.getHeadImagePath()));
                        // Refreshing the cache is the only way the asynchronous answer reaches the
                        // list, because the provider itself returned null.
                        RongIM.getInstance().refreshUserInfoCache(user);

                    } else if (flag == 2502) {

                        GroupInfoModel groupInfoModel = (GroupInfoModel) object;
                        Group group;

                        if (groupInfoModel == null) {
                            return;
                        }

                        group = new Group(groupInfoModel.getTID(), groupInfoModel.getName(), Uri.parse(groupInfoModel.getHeadPath()));
                        RongIM.getInstance().refreshGroupInfoCache(group);
                    }
                }

                @Override
                public void onProgress(int currentSize, int totalSize) {

                }

                // Failures and progress are ignored, so a failed lookup leaves the cache
                // unchanged.
                @Override
                public void onFailure(int flag, Object error) {

                }
            };
        }

        if (userManages == null) {
            userManages = new UserInfoManages();
        }
        userManages.initlize(this, requestCallback);
    }
}
