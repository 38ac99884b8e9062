/*
 * Abstract base that only forwards the given executor to the library processor.
 */
package cn.raltero.courtyard.core.processor;

import java.util.concurrent.Executor;

public abstract class BaseProcessor extends cn.weldabex.lib.async.BaseProcessor {

	protected BaseProcessor(Executor executor) {
		super(executor);
	}
}
