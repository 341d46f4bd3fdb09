// Stand-in for the chat SDK's io.rong.imkit.DefaultExtensionModule: the plugins of the input bar
// for a conversation type. The stand-in has no plugins of its own (images and files would need the
// chat server); subclasses such as the app's MyExtensionModule add theirs to the returned list.
// A module is put to use by RongExtensionManager.getInstance().registerExtensionModule(module).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule {

    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
