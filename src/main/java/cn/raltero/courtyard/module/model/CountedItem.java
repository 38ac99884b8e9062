/*
 * Pairs a name with an int count through getters and setters; unlike most sibling models it does
 * not implement Serializable.
 */
package cn.raltero.courtyard.module.model;

/**
 * 计数(统计)
 */
public final class CountedItem {
	/**
	 * 条目名称
	 */
	private String name;
	/**
	 * 数量
	 */
	private int count;

	public final void setName(String value) {
		name = value;
	}

	public final void setCount(int value) {
		count = value;
	}

	public final String getName() {
		return name;
	}

	public final int getCount() {
		return count;
	}
}
