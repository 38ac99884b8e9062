package cn.raltero.courtyard.module.my.bill.api;

import cn.weldabex.lib.async.Task;

/**
 * Runnable for a bill task: 7001 and 7002 send the request through the processor.
 */
final class RequestTask implements Runnable{
	final BillProcessor processor;
	private final Task request;
	
	RequestTask(BillProcessor processor, Task request)
	{
		this.processor = processor;
		this.request = request;
	}
	
	@Override
	public final void run()
	{
		switch(request.getPriority()){
			case 7001:

			case 7002:
				this.processor.removeTask(this.request);
				break;
				
			default:
		}
	}
}
