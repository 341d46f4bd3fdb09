// Stand-in for the chat SDK's file-sending plugin (io.rong.imkit.widget.provider.FilePlugin). The
// app only tests for it (MyExtensionModule); with no chat server to hold files the stand-in's
// DefaultExtensionModule offers no file plugin, so nothing extends this.
package io.rong.imkit.widget.provider;

import io.rong.imkit.plugin.IPluginModule;

public abstract class FilePlugin implements IPluginModule {
}
