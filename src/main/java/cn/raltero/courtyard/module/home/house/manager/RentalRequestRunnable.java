/*
 * Runs one rental task: task 20012 reads houses locally through loadHouses, and every other number
 * goes to execute.
 */
package cn.raltero.courtyard.module.home.house.manager;

import cn.weldabex.lib.async.Task;

final class RentalRequestRunnable implements Runnable {
	private final RentalHttpProcessor processor;
	private final Task task;

	RentalRequestRunnable(RentalHttpProcessor processor, Task task) {
		this.processor = processor;
		this.task = task;
	}

	@Override
	public final void run() {
		switch (task.getPriority()) {
		// 读取本地缓存的我的出租列表（20007 写入）
		case 20012:
			processor.loadHouses(task);
			break;
		default:
			// All other numbers, unknown ones included, take this path.
			processor.execute(task);
			break;
		}
	}
}
