/*
 * Carries one article or list entry as a mutable, serializable bean. Other screens also use it,
 * through the second-name accessors at the end, to hold the logged-in user, the selected house, a
 * token and a community id. Those accessors share storage with the plain getters and setters, so
 * writing through one name changes what the other returns. One instance therefore can't hold an
 * article and a user at the same time.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 文章信息
 */
public final class ArticleItem implements Serializable{
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 排序
	 */
	private int sortOrder;
	/**
	 * 选择标志
	 */
	private boolean checked;
	/**
	 * 排名
	 */
	private int rank;
	/**
	 * 数量
	 */
	private int count;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 副标题
	 */
	private String subtitle;
	/**
	 * 描述信息
	 */
	private String description;
	/**
	 * 摘要
	 */
	private String summary;
	/**
	 * 标题图
	 */
	private String cover;
	/**
	 * 作者
	 */
	private String author;
	/**
	 * 标签
	 */
	private String tag;
	/**
	 * 类别
	 */
	private String category;
	/**
	 * 来源
	 */
	private String source;
	/**
	 * 发布日期
	 */
	private String publishDate;
	/**
	 * 图片地址
	 */
	private String image;
	/**
	 * 链接地址
	 */
	private String link;

	public final void setName(String value) {
		name = value;
	}

	public final void setSortOrder(int value) {
		sortOrder = value;
	}

	public final void setChecked(boolean value) {
		checked = value;
	}

	public final void setCount(int value) {
		count = value;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final void setSubtitle(String value) {
		subtitle = value;
	}

	public final void setSummary(String value) {
		summary = value;
	}

	public final void setAuthor(String value) {
		author = value;
	}

	public final void setTag(String value) {
		tag = value;
	}

	public final void setCategory(String value) {
		category = value;
	}

	public final void setSource(String value) {
		source = value;
	}

	public final void setPublishDate(String value) {
		publishDate = value;
	}

	public final void setCover(String value) {
		cover = value;
	}

	public final String getName() {
		return name;
	}

	public final boolean isChecked() {
		return checked;
	}

	public final int getRank() {
		return rank;
	}

	public final int getCount() {
		return count;
	}

	public final String getTitle() {
		return title;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getAuthor() {
		return author;
	}

	public final String getCover() {
		return cover;
	}

	public final String getCategory() {
		return category;
	}

	public final String getSource() {
		return source;
	}

	public final String getPublishDate() {
		return publishDate;
	}

	public final void setLink(String value) {
		link = value;
	}

	public final String getLink() {
		return link;
	}

	public final void setImage(String value) {
		image = value;
	}

	public final String getImage() {
		return image;
	}

	public final void setDescription(String value) {
		description = value;
	}

	public final String getDescription() {
		return description;
	}

	// 作为登录用户时的名称：title=手机号，cover=密码，publishDate=用户id，count=用户类型，checked=自动登录
	public final String getTelNo() {
		// getTelNo and getPhoneNumber both return title, the same value getTitle gives, so all
		// three agree on any instance.
		return title;
	}

	public final void setPhone(String value) {
		// The only user-side writer of title; it replaces any article title set by setTitle, and
		// getTelNo, getPhoneNumber and getTitle all read it back.
		title = value;
	}

	public final String getPassword() {
		return cover;
	}

	public final String getUserId() {
		return publishDate;
	}

	public final int getUserType() {
		// The user type is read from count, so before setCount runs it reports the int default of
		// 0.
		return count;
	}

	public final boolean isAutoLogin() {
		return checked;
	}

	// 注册时所选房屋id记在description
	public final void setHouseId(String value) {
		// setHouseId and setHouseName both write description, so whichever runs last wins:
		// setHouseId("12") and then setHouseName("North") leaves getDescription() returning
		// "North".
		description = value;
	}

	public final void setHouseName(String value) {
		description = value;
	}

	// 新闻资讯详情页：登录后source为token
	public final String getToken() {
		// The token shares source with setSource, so filling an article's source on the same
		// instance replaces the token.
		return source;
	}

	// 业主中心、子账号(my/owner)：title为手机号，category为头像地址
	public final String getPhoneNumber() {
		return title;
	}

	public final String getAvatarUrl() {
		return category;
	}

	// 邻里活动(neighbor/myact)：登录用户的昵称在author
	public final String getNickname() {
		return author;
	}

	// 主页面(main tabs)：联系人列表(8001)按小区取，登录用户的小区id在link
	public final String getPushAccount() {
		// No setter goes by this name; the value arrives through setLink and is the same string
		// getLink returns.
		return link;
	}
}
