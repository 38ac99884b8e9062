/*
 * A serializable pair of a string key and a string value, with an int priority.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 键值对
 */
public final class KeyValue implements Serializable {
	/**
	 * (键)名称
	 */
	public String key;
	/**
	 * 值
	 */
	public String value;
	/**
	 * 优先级
	 */
	public int priority = 4;

	/**
	 * priority starts at 4 with either constructor, because the field initializer runs before the
	 * constructor body.
	 */
	public KeyValue() {
	}

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
