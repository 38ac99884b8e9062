/*
 * A serializable pair of an int code and a name, reached only through final getters and setters.
 * The code is 0 and the name null until they are set.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 代码名称
 */
public final class CodeName implements Serializable {
	/**
	 * 代码
	 */
	private int code;
	/**
	 * 名称
	 */
	private String name;

	public final void setCode(int value) {
		code = value;
	}

	public final void setName(String value) {
		name = value;
	}

	public final int getCode() {
		return code;
	}

	public final String getName() {
		return name;
	}
}
