/*
 * Runnable built by HouseInfoProcessor.createTask that hands its one task straight to the
 * processor's doRequest, with no branching by code.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Task;

final class HouseInfoRunnable implements Runnable {

    private final Task request;

    final HouseInfoProcessor processor;

    HouseInfoRunnable(HouseInfoProcessor processor, Task request) {
        this.processor = processor;
        this.request = request;
    }

    public void run() {
        processor.doRequest(request);
    }
}
