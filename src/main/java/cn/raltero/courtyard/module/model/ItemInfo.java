package cn.raltero.courtyard.module.model;

/**
 * 条目信息
 */
public final class ItemInfo {
	/**
	 * 图片地址
	 */
	public String image;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 链接地址
	 */
	public String url;
	/**
	 * 备注信息
	 */
	public String remark;
	/**
	 * 状态值
	 */
	public int status;
	/**
	 * 计数值
	 */
	public int count;
	/**
	 *时间
	 */
	public Long timestamp;

	// door access: name = title, flag = status, doorIdStr = remark, doorType = count
	public long doorId;
	public String communityId;
	public String description;
}
