/*
 * Carries out one advert task, choosing by task priority. Priorities 1, 1003 and 1006 answer from
 * the local database and always deliver a code-0 response, and the network priorities go back to
 * the processor's execute. 1008 only marks an advert read, and unknown priorities do nothing.
 */
package cn.raltero.courtyard.module.advert.processor;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.common.ResultMessages;

import java.util.List;

final class AdvertRunnable implements Runnable {
	private final Task task;
	final AdvertProcessor processor;

	AdvertRunnable(AdvertProcessor processor, Task task) {
		this.processor = processor;
		this.task = task;
	}

	@Override
	public final void run() {
		switch (this.task.getPriority()) {
			// Reads header adverts for the type id from the local database only. finally delivers
			// the response even if the cast or query throws; the exception still propagates.
			// 游客首页以广告位置(advertTypes[0])为任务类型，不带数据：读该位置的头部广告
			case 1:
			case 1003: {
				Response response = new Response();
				response.setCode(0);
				response.setMessage(ResultMessages.getResultMessage(this.processor.context));

				try {
					// Without data the priority itself is the type id, e.g. priority 1 reads type
					// 1; with data the Integer payload wins, e.g. priority 1003 with payload 4
					// reads type 4.
					int typeId = this.task.getData() == null ? this.task.getPriority() : ((Integer) this.task.getData()).intValue();
					List adverIds = this.processor.dbAdapter.queryHeaderAdverts(typeId);
					response.setData(adverIds);
				} finally {
					this.processor.deliverResponse(task, response);
				}
				break;
			}
			case 1006: {
				Response response = new Response();
				response.setCode(0);
				response.setMessage(ResultMessages.getResultMessage(this.processor.context));

				try {
					// There is no fallback here: a null or non-Integer payload throws, and finally
					// still delivers the code-0 response with no data.
					int typeId = ((Integer) this.task.getData()).intValue();
					List adverIds = this.processor.dbAdapter.queryNavigateAdverts(typeId);
					response.setData(adverIds);
				} finally {
					this.processor.deliverResponse(task, response);
				}
				break;
			}
			case 1001:
			case 1002:
			case 1004:
			case 1005:
			case 1007:
				this.processor.execute(task);
				break;
			case 1008: {
				// No response is delivered for this case, and a null or empty id is ignored.
				String advertId = (String) this.task.getData();
				if (!StringUtils.isEmpty(advertId)) {
					this.processor.dbAdapter.markAsRead(advertId);
				}
				break;
			}
		}
	}
}
