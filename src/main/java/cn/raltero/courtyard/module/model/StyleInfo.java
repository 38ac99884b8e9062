package cn.raltero.courtyard.module.model;

/**
 * 样式信息
 */
public final class StyleInfo {
	/**
	 * 样式编号
	 */
	public int index;
	/**
	 * 样式名称
	 */
	public String name;
	/**
	 * 宽度
	 */
	public int width;
	/**
	 * 高度
	 */
	public int height;
	/**
	 * 圆角半径
	 */
	public int radius;
	/**
	 * 颜色
	 */
	public String color;
	/**
	 * 图标
	 */
	public String icon;
}
