package cn.raltero.courtyard.service;

/**消息监听器
 */
public interface MessageListener {

	/**收到消息
	 * 
	 * @param messageType
	 * @param payload
	 */
	public abstract void onMessage(int messageType, Object payload);
}
