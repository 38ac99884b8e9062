/*
 * A serializable record of public fields; date and time are both Strings, so nothing here parses
 * or orders them, and id defaults to 0.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 简单记录(信息)
 */
public final class SimpleRecord implements Serializable {
	/**
	 * 来源
	 */
	public String source;
	/**
	 * 日期
	 */
	public String date;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 类型
	 */
	public int type;
	/**
	 * 内容
	 */
	public String content;
	public String image;

	// 预约历史：订单id与更新时间
	public int id;
	public String time;
}
