/*
 * Runnable that, when run, passes its single Task to the FileHttpProcessor that created it.
 */
package cn.raltero.courtyard.common.network;

import cn.weldabex.lib.async.Task;

final class FileHttpTask implements Runnable {
    
    final FileHttpProcessor processor;
    private final Task request;
    
    FileHttpTask(FileHttpProcessor processor,Task request) {
        this.processor = processor;
        this.request = request;
    }
    
    @Override
    public void run() {
        processor.process(request);
    }
}
