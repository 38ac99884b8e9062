package cn.raltero.courtyard.module.model;

import java.util.List;

/**
 * 团购商品
 */
public final class GroupBuyItem {
	/**
	 * 商品名称
	 */
	public String name;
	/**
	 * 商品图片路径
	 */
	public String[] images;
	/**
	 * 商品规格
	 */
	public List<StyleInfo> specs;
}
