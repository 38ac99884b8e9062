package cn.weldabex.lib.async;

/**
 * A task listener that runs tasks; implemented by {@link BaseProcessor}.
 */
public interface Processor extends TaskListener {
}
