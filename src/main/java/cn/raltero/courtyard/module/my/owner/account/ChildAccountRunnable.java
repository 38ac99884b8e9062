/*
 * Runnable built by ChildAccountProcessor.createTask that passes its one task to the processor's
 * doRequest.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Task;

final class ChildAccountRunnable implements Runnable {

    private final Task request;

    final ChildAccountProcessor processor;

    ChildAccountRunnable(ChildAccountProcessor processor, Task request) {
        this.processor = processor;
        this.request = request;
    }

    public void run() {
        // The listed codes and the default branch make the same call, so every code, listed or
        // not, ends in doRequest.
        int requestCode = request.getPriority();
        switch (requestCode) {
            case 2011:
            case 2015:
            case 2016:
                processor.doRequest(request);
                break;
            default:
                processor.doRequest(request);
                break;
        }
    }
}
