/*
 * Wraps one String behind a setter and a getter; it is null until setText is called.
 */
package cn.raltero.courtyard.module.model;

/**
 * 简单文本条目
 */
public final class SimpleText {
	/**
	 * 文本
	 */
	private String text;

	public final void setText(String value) {
		text = value;
	}

    public final String getText() {
        return text;
    }

}
