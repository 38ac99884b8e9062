/*
 * Runnable that, when executed, passes its single Task to the ScrollingInfoProcessor that created
 * it so the request gets processed.
 */
package cn.raltero.courtyard.common.network;

import cn.weldabex.lib.async.Task;

final class ScrollingInfoTask implements Runnable {
    
    final ScrollingInfoProcessor processor;
    private final Task request;
    
    ScrollingInfoTask(ScrollingInfoProcessor processor,Task request) {
        this.processor = processor;
        this.request = request;
    }
    
    @Override
    public void run() {
        processor.process(request);
    }
}
