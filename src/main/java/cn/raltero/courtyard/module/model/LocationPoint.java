package cn.raltero.courtyard.module.model;

/**
 * 位置坐标点
 */
public final class LocationPoint {
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 城市
	 */
	public String city;
	/**
	 * 经度
	 */
	public double longitude;
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 索引
	 */
	public int index;
	/**
	 * 选中标志
	 */
	public boolean selected = false;
}
