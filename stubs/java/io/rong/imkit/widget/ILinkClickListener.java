// Stand-in for the chat SDK's io.rong.imkit.widget.ILinkClickListener: told of a tapped link.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    /** True when the tap is handled. */
    boolean onLinkClick(String link);
}
