/*
 * Pairs a SlideView with an arbitrary data object in two public fields.
 */
package cn.raltero.courtyard.module.model;

import cn.raltero.courtyard.common.view.slide.SlideView;

import java.io.Serializable;

public final class SlideItem implements Serializable {
	public SlideView slideView;
	public Object data;
}
