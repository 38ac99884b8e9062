package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 选项条目
 */
public final class OptionItem implements Serializable {
	/**
	 * 条目名称
	 */
	public String name;
	/**
	 * 显示标签
	 */
	public String label;
	/**
	 * 图标地址
	 */
	public String icon;
	/**
	 * 条目代码
	 */
	public int code;
	/**
	 * 排序值
	 */
	public int sort;
}
