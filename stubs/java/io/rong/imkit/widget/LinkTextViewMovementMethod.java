// Stand-in for the chat SDK's io.rong.imkit.widget.LinkTextViewMovementMethod, as a plain text
// helper: a tap on a web address in the text (found by android.util.Patterns.WEB_URL, so plain
// text needs no spans) goes to the listener; taps it leaves unhandled keep LinkMovementMethod's
// handling of clickable spans.
package io.rong.imkit.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.regex.Matcher;

public class LinkTextViewMovementMethod extends LinkMovementMethod {
    private final ILinkClickListener listener;

    public LinkTextViewMovementMethod(ILinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (event.getAction() == MotionEvent.ACTION_UP && layout != null && listener != null) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            Matcher matcher = Patterns.WEB_URL.matcher(buffer);
            while (matcher.find()) {
                if (matcher.start() <= offset && offset < matcher.end() && listener.onLinkClick(matcher.group())) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
