/*
 * Runs one message Task on the executor by switching on its priority: 8010 and 8008 are sent with
 * sendRequest, 8004, 8006 and 8007 call clearConversation, loadConversations and loadMessages, and
 * any other value does nothing.
 */
package cn.raltero.courtyard.module.im.conversation;

import cn.weldabex.lib.async.Task;

final class MessageTask implements Runnable {
    final MessageManager manager;
    private final Task request;

    MessageTask(MessageManager manager, Task request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (request.getPriority()) {
        case 8010:
        case 8008:
            manager.sendRequest(request);
            break;
        case 8004:
            manager.clearConversation(request);
            break;
        case 8006:
            // 获取会话列表
            manager.loadConversations(request);
            break;
        case 8007:
            // 获取历史消息列表
            manager.loadMessages(request);
            break;
        default:
            break;
        }
    }
   
}
