package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 网格条目
 */
public final class GridItem implements Serializable {
	/**
	 * 条目名称
	 */
	public String name;
	/**
	 * 描述信息
	 */
	public String desc;
	/**
	 * 图片地址
	 */
	public String image;
	/**
	 * 位置
	 */
	public int position = -1;
	/**
	 * 宽度
	 */
	public int width;
	/**
	 * 高度
	 */
	public int height;
	/**
	 * 数量
	 */
	public int count;

	// 预约服务类型：排序号与版本
	public int seqId;
	public int version;
}
