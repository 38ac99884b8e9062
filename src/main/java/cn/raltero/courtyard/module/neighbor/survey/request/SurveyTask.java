/*
 * Runs one survey Task, routing by its priority value: 50001 to 50005 go through the processor's
 * network execute, 50006 and 50007 read ongoing or finished surveys from the cache, and any other
 * value does nothing.
 */
package cn.raltero.courtyard.module.neighbor.survey.request;

import cn.weldabex.lib.async.Task;

/**
 * 问卷调查请求Runnable
 */
final class SurveyTask implements Runnable {

	final SurveyProcessor processor;

	private final Task request;

	SurveyTask(SurveyProcessor processor, Task request) {
		this.processor = processor;
		this.request = request;
	}

	@Override
	public void run() {
		switch (this.request.getPriority()) {
		// 网络请求
		case 50001:
		case 50002:
		case 50003:
		case 50004:
		case 50005: {
			processor.execute(this.request);
			break;
		}
		// 本地读取进行中问卷
		case 50006: {
			processor.loadOngoingSurveys(this.request);
			break;
		}
		// 本地读取已结束问卷
		case 50007: {
			processor.loadFinishedSurveys(this.request);
			break;
		}
		default:
			break;
		}
	}
}
