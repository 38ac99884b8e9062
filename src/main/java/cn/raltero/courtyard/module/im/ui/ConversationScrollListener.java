/*
 * Pauses avatar loading on the conversation screen while the message list flings. When the list
 * comes to rest at its first row and hasMoreHistory is set, it asks the activity for older
 * messages.
 */
package cn.raltero.courtyard.module.im.ui;

import android.widget.AbsListView;

final class ConversationScrollListener implements AbsListView.OnScrollListener {
    final ConversationActivity activity;

    ConversationScrollListener(ConversationActivity conversationactivity) {
        activity = conversationactivity;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        if (i == 2) {
            activity.userImageLoader.pause();
            return;
        }
        activity.userImageLoader.resume();
        // 滚动到顶部时加载更多历史消息
        if (i == 0 && activity.messageList.getFirstVisiblePosition() == 0 && activity.hasMoreHistory) {
            activity.requestHistory();
        }
    }
}
