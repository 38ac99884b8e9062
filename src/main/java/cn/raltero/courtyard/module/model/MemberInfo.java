/*
 * A serializable member profile with name, contact details, counts and a code, each a private
 * field behind a final setter and getter. No accessor does more than assign or return its field,
 * so there is no checking. The ints default to 0 and the strings to null until set, and any int,
 * negative ones included, is stored as given.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 会员信息
 */
public final class MemberInfo implements Serializable {
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 年龄
	 */
	private int age;
	/**
	 * 头像
	 */
	private String avatar;
	/**
	 * 级别
	 */
	private int level;
	/**
	 * 电话
	 */
	private String phone;
	/**
	 * 电子邮箱
	 */
	private String email;
	/**
	 * 链接地址
	 */
	private String url;
	/**
	 * 描述信息
	 */
	private String summary;
	/**
	 * 数量
	 */
	private int count;
	/**
	 * 总数量
	 */
	private int total;
	/**
	 * 分数
	 */
	private int score;
	/**
	 * 明细代码
	 */
	private int code;

	public final void setName(String value) {
		name = value;
	}

	public final void setAge(int value) {
		age = value;
	}

	public final void setAvatar(String value) {
		avatar = value;
	}

	public final void setLevel(int value) {
		level = value;
	}

	public final void setPhone(String value) {
		phone = value;
	}

	public final void setEmail(String value) {
		email = value;
	}

	public final void setUrl(String value) {
		url = value;
	}

	public final void setSummary(String value) {
		summary = value;
	}

	public final void setCount(int value) {
		count = value;
	}

	public final void setTotal(int value) {
		total = value;
	}

	public final void setCode(int value) {
		code = value;
	}

	public final void setScore(int value) {
		score = value;
	}

	public final String getName() {
		return name;
	}

	public final int getAge() {
		return age;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final int getLevel() {
		return level;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getEmail() {
		return email;
	}

	public final String getUrl() {
		return url;
	}

	public final String getSummary() {
		return summary;
	}

	public final int getScore() {
		return score;
	}

	public final int getCount() {
		return count;
	}

	public final int getTotal() {
		// total and count are separate fields; nothing here keeps count at or below total.
		return total;
	}

	public final int getCode() {
		return code;
	}
}
