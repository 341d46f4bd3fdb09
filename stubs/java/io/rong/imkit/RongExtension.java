// Stand-in for the chat SDK's io.rong.imkit.RongExtension: the input bar of a conversation screen,
// built in code: a button for each plugin of the registered extension modules
// (RongExtensionManager), a text box and a send button.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    /** The plugin tapped last: results of the activities it started go to it. */
    private IPluginModule activePlugin;

    public RongExtension(final Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        super(fragment.getActivity());
        this.conversationType = conversationType;
        this.targetId = targetId;
        final Context context = getContext();
        setOrientation(HORIZONTAL);
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(conversationType)) {
                Button button = new Button(context);
                button.setText(plugin.obtainTitle(context));
                button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(context), null, null);
                button.setOnClickListener(v -> {
                    activePlugin = plugin;
                    plugin.onClick(fragment, this);
                });
                addView(button);
            }
        }
        final EditText input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty()) {
                return;
            }
            if (RongIM.getInstance() != null && RongIM.getInstance().sendText(conversationType, targetId, text)) {
                input.setText("");
            } else {
                Toast.makeText(context, "未连接聊天服务，发送失败", Toast.LENGTH_SHORT).show();
            }
        });
        addView(send);
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** Hands an activity result that reached the conversation fragment to the active plugin. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (activePlugin != null) {
            activePlugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
