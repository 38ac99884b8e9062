/*
 * Runnable that performs one cart request by calling the processor's executeRequest, but only for
 * priorities 95001 through 95005; any other priority makes run return without doing anything.
 */
package cn.raltero.courtyard.module.preferred.cart.processor;

import cn.weldabex.lib.async.Task;

/**
 * 购物车网络请求任务
 */
final class CartRequestTask implements Runnable{

    final CartProcessor processor;
    private final Task  request;

    CartRequestTask (CartProcessor processor, Task request) {
        this.processor = processor;
        this.request = request;
    }

    @Override
    public final void run () {
        switch (request.getPriority()) {
            case 95001:
            case 95002:
            case 95003:
            case 95004:
            case 95005:
                processor.executeRequest(request);
                break;
        }
    }
}
