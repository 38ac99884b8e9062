/*
 * A mutable, serializable option entry whose public fields callers set directly. Only the
 * two-argument constructor fills anything, and it sets just code and name.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 选项(可选、选定)条目
 */
public final class ChoiceItem implements Serializable {
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 条目名称
	 */
	public String name;
	/**
	 * 图标地址
	 */
	public String image;
	/**
	 * 分数
	 */
	public int score;
	/**
	 * 条目代码
	 */
	public int code;
	/**
	 * 链接地址
	 */
	public String url;
	/**
	 * 备注信息
	 */
	public String remark;
	/**
	 * 计数
	 */
	public int count;
	/**
	 * 状态
	 */
	public int status;
	/**
	 * 价格
	 */
	public double price;
	/**
	 * 等级
	 */
	public int level;
	/**
	 * 类型
	 */
	public int type;
	/**
	 * 是否已选定
	 */
	public boolean selected = false;

	public ChoiceItem() {
	}

	/**
	 * Sets code and name only; every other field keeps its default, so selected stays false, the
	 * numbers stay 0 and the strings stay null.
	 */
	public ChoiceItem(int code, String name) {
		this.code = code;
		this.name = name;
	}
}
