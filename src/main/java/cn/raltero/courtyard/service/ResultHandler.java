/*
 * Receives nonzero-type push messages with their payload from ForwardingListener.
 */
package cn.raltero.courtyard.service;

public interface ResultHandler {

	public abstract void onResult(int type, Object data);
}
