// Stand-in for the chat SDK's io.rong.imkit.emoticon.AndroidEmoji, as a plain text helper: the
// platform's TextView draws emoji characters itself, so the text is left as it is.
package io.rong.imkit.emoticon;

import android.text.Spannable;

public class AndroidEmoji {

    public static void ensure(Spannable spannable) {
    }
}
