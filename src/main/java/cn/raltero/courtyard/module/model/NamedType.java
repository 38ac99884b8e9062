/*
 * A serializable name, int type and remark behind final accessors.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 命名类别
 */
public final class NamedType implements Serializable {
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 类别
	 */
	private int type;
	/**
	 * 备注信息
	 */
	private String remark;

	public final void setName(String value) {
		name = value;
	}

	public final String getName() {
		return name;
	}

	public final void setType(int value) {
		type = value;
	}

	public final int getType() {
		return type;
	}

	public final void setRemark(String value) {
		remark = value;
	}

	public final String getRemark() {
		return remark;
	}

	// 小区id
	public final int getId() {
		// getId is a second name for type, so getType and getId return the same number, and
		// setType is how the id gets set.
		return type;
	}
}
