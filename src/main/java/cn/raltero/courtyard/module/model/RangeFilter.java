/*
 * Holds a lower and upper bound as Integer objects plus a title, content and link; it is not
 * Serializable. Because the bounds are boxed they can be null, and unboxing a null one into an int
 * throws NullPointerException.
 */
package cn.raltero.courtyard.module.model;

/**
 * 范围过滤
 */
public final class RangeFilter {
	/**
	 * 最小值
	 */
	private Integer minValue;
	/**
	 * 最大值
	 */
	private Integer maxValue;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 链接地址
	 */
	private String link;

	public final void setMinValue(Integer value) {
		minValue = value;
	}

	public final void setMaxValue(Integer value) {
		maxValue = value;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final void setContent(String value) {
		content = value;
	}

	public final void setLink(String value) {
		link = value;
	}

	public final Integer getMinValue() {
		return minValue;
	}

	public final Integer getMaxValue() {
		return maxValue;
	}

	public final String getTitle() {
		return title;
	}

	public final String getContent() {
		return content;
	}

	public final String getLink() {
		return link;
	}
}
