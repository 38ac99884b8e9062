/*
 * Runnable built by LoginProcessor.createTask that hands its task to the processor's doRequest.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.weldabex.lib.async.Task;

final class LoginRunnable implements Runnable {

    private final Task request;

    final LoginProcessor processor;

    LoginRunnable(LoginProcessor processor, Task request) {
        this.processor = processor;
        this.request = request;
    }

    public void run() {
        // Code 2001 and every other code make the same doRequest call.
        int requestCode = request.getPriority();
        switch (requestCode) {
            case 2001:
                processor.doRequest(request);
                break;
            default:
                processor.doRequest(request);
                break;
        }
    }
}
