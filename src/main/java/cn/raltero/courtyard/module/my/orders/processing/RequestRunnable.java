/*
 * Runs one order task on the processor's executor. It calls sendRequest for network codes and
 * loadLocalOrders for 96003 to 96006, and other codes do nothing.
 */
package cn.raltero.courtyard.module.my.orders.processing;

import cn.weldabex.lib.async.Task;

final class RequestRunnable implements Runnable
{
    final OrdersProcessor  processor;
    private final Task     request;

    @Override
    public final void run()
    {
        // The priority holds the command code. A new code must be listed here as well as in
        // OrdersProcessor, or it is dropped silently.
        switch (request.getPriority())
        {
            // 需要网络请求的命令
            case 96001:
            case 96002:
            case 96007:
            case 96008:
            case 96009:
            case 96010:
            case 96011:
            case 96012:
            case 96013:
            case 96014:
            case 96015:
            case 96016:
                processor.sendRequest(this.request);
                break;
            // 从本地数据库读取订单
            case 96003:
            case 96004:
            case 96005:
            case 96006:
            	processor.loadLocalOrders(this.request);
            	break;
            default:
                break;
        }

    }

    RequestRunnable(OrdersProcessor processor, Task request)
    {
        this.processor = processor;
        this.request = request;
    }

}
