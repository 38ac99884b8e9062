/*
 * Runs one door task, choosing by the task's priority: 93001 and 93003 go to the server through
 * executeRequest, 93002 answers from the local table, and any other code does nothing.
 */
package cn.raltero.courtyard.module.neighbor.access.processor;

import cn.weldabex.lib.async.Task;

final class RequestRunnable implements Runnable {
    
    private final Task request;
    final AccessProcessor processor;
    
    RequestRunnable(AccessProcessor processor, Task request) {
        this.processor = processor;
        this.request = request;
    }
    
    @Override
    public void run() {
        int action = request.getPriority();
        switch (action) {
        case 93001:
        case 93003:
            processor.executeRequest(request);
            break;
        case 93002:
            AccessProcessor.loadLocalAccessList(processor, request);
            break;
        default:
            break;
        }
    }
}
