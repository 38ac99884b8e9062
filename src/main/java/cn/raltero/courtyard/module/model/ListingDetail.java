/*
 * Holds one list entry, with text, date, location and numeric fields plus a raw child list, behind
 * final accessors, and is serializable. The ride-sharing accessors at the end are second names
 * over the same fields. Any call to setImage, setDate, setTitle, setSummary or setLevel on the
 * same instance changes what the ride getters return.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;
import java.util.List;

/**
 * 列表明细
 */
public final class ListingDetail implements Serializable {
	/**
	 * 类型
	 */
	private int type;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 图片地址
	 */
	private String image;
	/**
	 * 内容概要
	 */
	private String summary;
	/**
	 * 日期
	 */
	private String date;
	/**
	 * 时间
	 */
	private String time;
	/**
	 * 地址
	 */
	private String location;
	/**
	 * 所有者
	 */
	private String owner;
	/**
	 * 条目数量
	 */
	private int count;
	/**
	 * 总数量
	 */
	private int total;
	/**
	 * 状态
	 */
	private int status;
	/**
	 * 等级
	 */
	private int level;
	/**
	 * 标志值
	 */
	private int flag;
	/**
	 * 条目列表
	 */
	private List list;

	public final void setType(int value) {
		type = value;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final void setImage(String value) {
		image = value;
	}

	public final void setSummary(String value) {
		summary = value;
	}

	public final void setDate(String value) {
		date = value;
	}

	public final void setTime(String value) {
		time = value;
	}

	public final void setLocation(String value) {
		location = value;
	}

	public final void setOwner(String value) {
		owner = value;
	}

	public final void setCount(int value) {
		count = value;
	}

	public final void setTotal(int value) {
		total = value;
	}

	public final void setStatus(int value) {
		status = value;
	}

	public final void setLevel(int value) {
		level = value;
	}

	public final void setFlag(int value) {
		flag = value;
	}

	public final void setList(List value) {
		// Keeps the caller's list reference, so changes to that list show through getList.
		list = value;
	}

	public final int getType() {
		return type;
	}

	public final String getTitle() {
		return title;
	}

	public final String getImage() {
		return image;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getDate() {
		return date;
	}

	public final String getLocation() {
		return location;
	}

	public final String getOwner() {
		return owner;
	}

	public final int getCount() {
		return count;
	}

	public final int getTotal() {
		return total;
	}

	public final int getStatus() {
		return status;
	}

	public final int getLevel() {
		return level;
	}

	public final int getFlag() {
		return flag;
	}

	public final List getList() {
		return list;
	}

	// 拼车 (module/neighbor/ride): 名称即 title，出发时间即 image，路线即 summary，图片即 date，参加人数即 level
	public final String getName() {
		return title;
	}

	public final String getCreatedDate() {
		// getCreatedDate and getImagePath cross over: the first returns image and the second
		// returns date. Swapping the setImage and setDate calls therefore swaps what these return.
		return image;
	}

	public final String getRoute() {
		return summary;
	}

	public final String getImagePath() {
		return date;
	}

	public final void setPersonTotal(int value) {
		// Writes level, so getLevel returns the rider total afterwards.
		level = value;
	}
}
