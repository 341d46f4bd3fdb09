package com.xy.gl.activity.RongIM;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.util.UserUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * @title: 一些扩展
 */
public class ConversationListEXFragment extends BaseFragment {

    /**
     * Assigned only after setTabSelection passes the IM check; the hint's click handler uses its
     * null state to tell whether the list has been loaded.
     */
    private ConversationListFragment fragment;

    private TextView m_tvConversationHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setFragmentContentView(R.layout.fragment_conversation);

        initView();
    }

    private void initView() {

        TextView barTitle = (TextView) findViewById(R.id.tv_title_name);
        barTitle.setTextColor(mContext.getResources().getColor(R.color.white));
        barTitle.setText("消息");

        findViewById(R.id.btn_title_bar_left).setVisibility(View.INVISIBLE);
        findViewById(R.id.tiv_title_bar_right).setVisibility(View.INVISIBLE);

        m_tvConversationHint = (TextView) findViewById(R.id.tv_conversation_info_hint);
        // Hidden at first; setTabSelection shows it when the IM instance is missing.
        m_tvConversationHint.setVisibility(View.GONE);
        m_tvConversationHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (RongIM.getInstance() == null) {
                    // 本地无账号信息，重新登录
                    UserUtils.getInstance().isAnewLogin(mContext, 6);
                } else {
                    // A non-null fragment means the list is already loaded, so repeated taps do
                    // not rebuild it.
                    if (fragment == null) {
                        setTabSelection();
                    }
                }
            }
        });

        setTabSelection();          // 加载会话列表碎片
    }

    /**
     * 加载会话列表碎片。
     */
    private void setTabSelection() {

        // 融云sdk初始化失败或未登录
        if (RongIM.getInstance() == null) {
            m_tvConversationHint.setVisibility(View.VISIBLE);
            return;
        }

        // 会话列表
        fragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + mContext.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//群组
                .build();

        fragment.setUri(uri);

        FragmentTransaction transaction = m_fragmentManager.beginTransaction();

        if (fragment != null) {
            m_tvConversationHint.setVisibility(View.GONE);
            // replace swaps out anything already in the container, so a retry never stacks two
            // lists.
            transaction.replace(R.id.fl_conversation_content, fragment);
        } else {
            m_tvConversationHint.setVisibility(View.VISIBLE);
        }

        transaction.commit();
    }
}
