/*
 * Mutable unit of work carrying a priority, a data payload and a ResponseListener. It also has an
 * id taken from a static counter at construction and a volatile done flag read through isDone.
 */
package cn.weldabex.lib.async;

import java.util.concurrent.atomic.AtomicLong;

public final class Task {

    private static AtomicLong ID_GENERATOR = new AtomicLong(0);

    /**
     * Each new instance takes the next value of the shared atomic counter, so ids start at 1 and
     * threads creating tasks concurrently get distinct values.
     */
    private long id = ID_GENERATOR.incrementAndGet();

    private int priority;

    private Object data;

    private ResponseListener listener;

    private volatile boolean done;

	public final int getPriority() {
		return priority;
	}

	public final int getActionId() {
		return priority;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final boolean isDone() {
		return done;
	}

	public final Object getData() {
		return this.data;
	}

	public final ResponseListener getListener() {
		return listener;
	}
	
	
}
