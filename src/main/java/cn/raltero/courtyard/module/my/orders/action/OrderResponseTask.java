/*
 * Carries one request and its response onto the handler's thread: OrderListView.onResponse posts
 * an instance, and run passes both to handleResponse there.
 */
package cn.raltero.courtyard.module.my.orders.action;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;

final class OrderResponseTask implements Runnable
{
	final OrderListView owner;
	
	private final Task request;
	private final Response response;
	
	/**
	 * ctor
	 */
	OrderResponseTask(OrderListView owner, Task request, Response response){
		this.owner = owner;
		
		this.request = request;
		this.response = response;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() 
	{		
		owner.handleResponse(request, response);
	}
}
