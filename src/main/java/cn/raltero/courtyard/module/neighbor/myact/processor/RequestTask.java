/*
 * A Runnable that the processor's executor runs for one task, dispatching on the task's priority
 * code. 11025 and 11026 read the cached activity list and detail directly. 11001, 11002, 11004,
 * 11005, 11007 and 11018 go through sendRequest, and any other code does nothing, so no response
 * is delivered.
 */
package cn.raltero.courtyard.module.neighbor.myact.processor;

import cn.weldabex.lib.async.Task;

final class RequestTask implements Runnable {
    private final Task request;

    final ActivityProcessor processor;

    RequestTask(ActivityProcessor processor, Task request) {
        this.processor = processor;
        this.request = request;
    }

    @Override
    public final void run() {
        // The priority field carries the action code, the same value processResponse and getUrl
        // switch on, so a new action needs a case here as well as there.
        switch (this.request.getPriority()) {
            case 11001: {
                this.processor.sendRequest(this.request);
                break;
            }

            case 11002: {
                this.processor.sendRequest(this.request);
                break;
            }
            case 11004: { // 参加活动
                this.processor.sendRequest(this.request);
                break;
            }

            case 11005: {
                this.processor.sendRequest(this.request);
                break;
            }

            case 11007: {
                this.processor.sendRequest(this.request);
                break;
            }

            case 11025: { // 从缓存读取活动列表
                this.processor.readActList(this.request);
                break;
            }

            case 11026: {
                this.processor.readActDetail(this.request);
                break;
            }

            case 11018: { // 活动可用性检查
                this.processor.sendRequest(this.request);
                break;
            }
        }
    }
}
