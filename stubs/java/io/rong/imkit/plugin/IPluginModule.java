// Stand-in for the chat SDK's io.rong.imkit.plugin.IPluginModule: a button of the conversation
// screen's input bar (RongExtension), such as the app's MyVideoPlugin.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment fragment, RongExtension extension);

    /** Results of activities that the plugin started from the conversation fragment. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
