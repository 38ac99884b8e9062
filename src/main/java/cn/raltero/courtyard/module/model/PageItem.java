/*
 * Public-field record for one directory entry; a value of 1 in isCommonUse marks a common number,
 * and no field is checked.
 */
package cn.raltero.courtyard.module.model;

/**
 * 便民黄页条目
 */
public final class PageItem {
	public int convenientId;
	public String name;
	public String address;
	/**
	 * 分类名称
	 */
	public String categoryName;
	/**
	 * 1为常用号码
	 */
	public int isCommonUse;
	public String phone;
	/**
	 * 分类id
	 */
	public int category;
	public int version;
}
