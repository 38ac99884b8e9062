/*
 * Public fields for one banner entry, serializable and with no logic; sort is 0 until it is
 * assigned.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 标题条条目
 */
public final class BannerItem implements Serializable {
	public String tag;
	public String title;
	public String subtitle;
	public String image;
	public String link;
	public int sort;
}
