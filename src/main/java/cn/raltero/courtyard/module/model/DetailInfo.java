/*
 * Holds one detail record: contact fields, a raw list of child items and a total count, behind
 * final accessors, and is serializable. The subtitle field has two setter spellings and three
 * getters, getSubTitle, getSubtitle and getTelephone, which all share it. A merchant's phone set
 * through either setter comes back from every one of them. The items list is untyped, so callers
 * cast its elements themselves.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;
import java.util.List;

/**
 * 明细信息
 */
public final class DetailInfo implements Serializable {
	/**
	 * 明细代码
	 */
	private int code;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 副标题
	 */
	private String subtitle;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 电话
	 */
	private String phone;
	/**
	 * 电子邮箱
	 */
	private String email;
	/**
	 * 图片地址
	 */
	private String image;
	/**
	 * 链接地址
	 */
	private String url;
	/**
	 * 描述信息
	 */
	private String description;
	/**
	 * 阶段
	 */
	private String state;
	/**
	 * 排名
	 */
	private int rank;
	/**
	 * 列表条目
	 */
	private List items;
	/**
	 * 总数量
	 */
	private int total;

	public final void setCode(int value) {
		code = value;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final void setSubTitle(String value) {
		subtitle = value;
	}

	public final void setAddress(String value) {
		address = value;
	}

	public final void setPhone(String value) {
		phone = value;
	}

	public final void setEmail(String value) {
		email = value;
	}

	public final void setImage(String value) {
		image = value;
	}

	public final void setUrl(String value) {
		url = value;
	}

	public final void setDescription(String value) {
		description = value;
	}

	public final void setState(String value) {
		state = value;
	}

	public final void setRank(int value) {
		rank = value;
	}

	/**
	 * Stores the caller's list reference as it is, so later changes to that list show through
	 * getItems.
	 */
	public final void setItems(List value) {
		items = value;
	}

	public final void setTotal(int value) {
		total = value;
	}

	public final int getCode() {
		return code;
	}

	public final String getTitle() {
		return title;
	}

	public final String getSubTitle() {
		return subtitle;
	}

	public final String getAddress() {
		return address;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getEmail() {
		return email;
	}

	public final String getImage() {
		return image;
	}

	public final String getUrl() {
		return url;
	}

	public final String getDescription() {
		return description;
	}

	public final String getState() {
		return state;
	}

	public final int getRank() {
		return rank;
	}

	public final List getItems() {
		return items;
	}
	
	public final int getTotal() {
		return total;
	}

	// 商家（businesscircle）：subtitle=商家电话
	public final void setSubtitle(String value) {
		// The same field as setSubTitle; whichever setter runs last decides the value.
		subtitle = value;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final String getTelephone() {
		// Returns subtitle, so for a merchant the phone is only as current as the last subtitle
		// write.
		return subtitle;
	}
}
