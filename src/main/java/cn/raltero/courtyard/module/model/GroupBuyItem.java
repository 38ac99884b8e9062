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
	public String[] pictures;
	/**
	 * 商品规格
	 */
	public List<StyleInfo> styles;

	// group buy and convenience shop
	/** 商品编号 (gbId) */
	public int id;
	/** 类型：1团购，2便民 */
	public int type;
	/** 便民分类 */
	public String classId;
	public String startTime;
	public String endTime;
	/** 更新时间 (oprDate) */
	public String updateTime;
	/** 排序 (seq) */
	public int sequence;
	public String memo;
	/** 详情图片 (attachedImages) */
	public List<String> detailPictures;
	public int traderId;
	public String nickName;
	public String tel;
	/** 成团条件 (rules) */
	public String groupCondition;
	public String deliveryTime;
	/** 配送方式 (deliveryType) */
	public String deliveryMode;
	public String address;
}
