/*
 * Forwards push messages to a ResultHandler. The constructor registers the instance in
 * PushMsgReceiver's shared listener list, and onMessage passes on every message whose type is
 * nonzero.
 */
package cn.raltero.courtyard.service;

public class ForwardingListener implements MessageListener {
	private static final String TAG = ForwardingListener.class.getSimpleName();
	private ResultHandler resultHandler;

	public ForwardingListener(ResultHandler resultHandler) {
		PushMsgReceiver.addListener(this);
		this.resultHandler = resultHandler;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see cn.raltero.courtyard.service.MessageListener#onMessage(int,
	 * java.lang.Object)
	 */
	@Override
	public final void onMessage(int messageType, Object payload) {
		// Type 0 is what parseMessage assigns when custom_content has no type key, so such
		// messages never reach the handler.
		boolean flag = messageType != 0;
		if (flag)
			resultHandler.onResult(messageType, payload);
	}

}
