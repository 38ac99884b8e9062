/*
 * Delivers one message to one listener on a thread of its own, so a slow listener holds up neither
 * the push receiver nor the other listeners; a null listener is skipped.
 */
package cn.raltero.courtyard.service;

final class ListenerNotifier extends Thread {
	private final int code;
	private final MessageListener listener;
	private final Object payload;

	ListenerNotifier(MessageListener listener, int code, Object payload) {
		this.listener = listener;
		this.code = code;
		this.payload = payload;
	}

	@Override
	public final void run() {
		if (listener != null)
			listener.onMessage(code, payload);
	}
}
