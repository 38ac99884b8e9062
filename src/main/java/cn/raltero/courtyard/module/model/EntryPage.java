package cn.raltero.courtyard.module.model;

import java.util.List;

/**
 * 入口页面
 */
public final class EntryPage {
	/**
	 * 页码
	 */
	public int page;
	/**
	 * 链接地址
	 */
	public String url;
	/**
	 * 标题
	 */
	public String name;
	/**
	 * 图标
	 */
	public String icon;
	/**
	 * 入口定义
	 */
	public List entries;
}
