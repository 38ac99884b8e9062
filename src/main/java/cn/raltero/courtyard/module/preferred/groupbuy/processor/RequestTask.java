/*
 * Wraps a task from GroupBuyProcessor.createRunnable and, when run, routes it by priority: 30001
 * and 30002 read cached lists from the database, and every other priority goes to executeRequest.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.processor;

import cn.weldabex.lib.async.Task;

/**
 * 请求任务执行器类
 */
final class RequestTask implements Runnable {
    private final Task task;
    final GroupBuyProcessor processor;

    RequestTask(GroupBuyProcessor processor, Task task) {
        this.processor = processor;
        this.task = task;
    }

    @Override
    public final void run() {
        // The listed network cases and the default do the same thing, so an unknown priority is
        // still sent, with only the base address as its URL.
        switch (this.task.getPriority()) {
        case 30001:
            this.processor.loadStartedGroupBuys(this.task);
            return;
        case 30002:
            this.processor.loadNotStartedGroupBuys(this.task);
            return;
        case 30003:
        case 30004:
        case 30005:
        case 30006:
        case 30007:
        case 30008:
        case 30009:
        case 30010:
            this.processor.executeRequest(this.task);
            return;
        default:
            this.processor.executeRequest(this.task);
            return;
        }
    }
}
