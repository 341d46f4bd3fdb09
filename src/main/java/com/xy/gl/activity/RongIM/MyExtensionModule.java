/*
 * Supplies the plugins of the chat input bar. It starts from the SDK default list for the
 * conversation type and drops a FilePlugin when it is the second of exactly two entries; with any
 * other size or order nothing is removed. It then appends the shared MyVideoPlugin.
 */
package com.xy.gl.activity.RongIM;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {


    /**
     * 自定义扩展提供者 已添加融云默认
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {

        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);

        if(pluginModules.size() == 2 && pluginModules.get(1) instanceof FilePlugin) {
            pluginModules.remove(1);
        }

        pluginModules.add(MyVideoPlugin.getInstance());     //自定义视频
        
        return pluginModules;
    }

}
