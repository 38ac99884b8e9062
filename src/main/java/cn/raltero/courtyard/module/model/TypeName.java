/*
 * Pairs an int type with a name through final accessors; type is 0 and name null until set, and it
 * is not Serializable.
 */
package cn.raltero.courtyard.module.model;

/**
 * 类别名称
 */
public final class TypeName {
	/**
	 * 类型
	 */
	private int type;
	/**
	 * 名称
	 */
	private String name;

	public final void setType(int value) {
		type = value;
	}

	public final void setName(String value) {
		name = value;
	}

	public final int getType() {
		return type;
	}

	public final String getName() {
		return name;
	}
}
