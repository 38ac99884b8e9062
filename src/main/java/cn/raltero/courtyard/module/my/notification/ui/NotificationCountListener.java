package cn.raltero.courtyard.module.my.notification.ui;

/**
 * 未读数量监听器
 */
public interface NotificationCountListener {

	/**
	 * 未读数量有变化
	 * 
	 * @param type
	 *            消息类型
	 */
	public abstract void onCountLoaded(int type);
}
