/*
 * A serializable user profile with name, avatar, personal, contact and scoring fields, behind
 * final accessors that only assign or return. Nothing is checked on the way in, so an empty phone,
 * an age of 0 or a negative score are stored as given. Strings stay null and numbers 0 until their
 * setters run.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public final class UserProfile implements Serializable {
	/**
	 * 姓名/昵称
	 */
	private String name;
	/**
	 * 头像
	 */
	private String avatar;
	/**
	 * 年龄
	 */
	private int age;
	/**
	 * 性别
	 */
	private int sex;
	/**
	 * 民族
	 */
	private String nation;
	/**
	 * 电话
	 */
	private String phone;
	/**
	 * 电子邮箱
	 */
	private String email;
	/**
	 * 家庭住址
	 */
	private String address;
	/**
	 * 备注信息
	 */
	private String remark;
	/**
	 * 分数
	 */
	private int score;
	/**
	 * 级别
	 */
	private int level;
	/**
	 * 创建时间
	 */
	private long createdAt;

	/**
	 * createdAt is a long, unlike the int and String fields beside it; its unit is whatever the
	 * caller passes.
	 */
	public final void setCreatedAt(long value) {
		createdAt = value;
	}

	public final void setName(String value) {
		name = value;
	}

	public final void setAvatar(String value) {
		avatar = value;
	}

	public final void setAge(int value) {
		age = value;
	}

	/**
	 * sex is an int code, stored as given with no range check.
	 */
	public final void setSex(int value) {
		sex = value;
	}

	public final void setNation(String value) {
		nation = value;
	}

	public final void setPhone(String value) {
		phone = value;
	}

	public final void setEmail(String value) {
		email = value;
	}

	public final void setAddress(String value) {
		address = value;
	}

	public final void setRemark(String value) {
		remark = value;
	}

	public final void setScore(int value) {
		score = value;
	}

	public final void setLevel(int value) {
		level = value;
	}

	public final String getName() {
		return name;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final int getAge() {
		return age;
	}

	public final String getNation() {
		return nation;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getEmail() {
		return email;
	}

	public final String getAddress() {
		return address;
	}

	public final String getRemark() {
		return remark;
	}

	public final int getScore() {
		return score;
	}

	public final int getLevel() {
		return level;
	}
}
