/*
 * Holds a media or article entry, from title to source, behind final getters and setters, and is
 * serializable. The last three getters read an activity applicant from the same fields:
 * getMemberId returns title, getPhoneNumber returns source and getApplyTime returns image. They
 * have no setters of their own, so setTitle, setSource and setImage fill them.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 媒体信息
 */
public final class MediaItem implements Serializable {
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 副标题
	 */
	private String subtitle;
	/**
	 * 摘要
	 */
	private String summary;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 链接地址
	 */
	private String url;
	/**
	 * 图片地址
	 */
	private String image;
	/**
	 * 作者
	 */
	private String author;
	/**
	 * 数量
	 */
	private int count;
	/**
	 * 来源
	 */
	private String source;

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

	public final void setUrl(String value) {
		url = value;
	}

	public final void setContent(String value) {
		content = value;
	}

	public final void setCount(int value) {
		count = value;
	}

	public final void setImage(String value) {
		image = value;
	}

	public final void setSource(String value) {
		source = value;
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

	public final String getContent() {
		return content;
	}

	public final String getUrl() {
		return url;
	}

	public final int getCount() {
		return count;
	}

	public final String getImage() {
		return image;
	}

	public final String getSource() {
		return source;
	}

	// neighbour activities: an applicant (ActMemberDbAdapter's column names)
	public final String getMemberId() {
		return title;
	}

	public final String getPhoneNumber() {
		return source;
	}

	public final String getApplyTime() {
		// The apply time is kept in the image string, so getImage and getApplyTime always return
		// the same value.
		return image;
	}
}
