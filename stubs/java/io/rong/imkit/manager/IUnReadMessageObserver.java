// Stand-in for the chat SDK's io.rong.imkit.manager.IUnReadMessageObserver: told the total unread
// count of the conversation types it was registered for.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
