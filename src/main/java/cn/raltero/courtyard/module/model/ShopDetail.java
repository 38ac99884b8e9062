/*
 * Holds one merchant or offer record, with text, contact details, rating, price, counts and a
 * nested DetailInfo, behind final accessors, and is serializable. For a discount or dish, the
 * nested DetailInfo is the owning merchant, read through getSeller, which returns the same object
 * as getDetail. Changing the seller's fields through one is seen through the other. DetailInfo is
 * itself Serializable, so serializing a ShopDetail writes the seller along with it.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 商户信息
 */
public final class ShopDetail implements Serializable {
	/**
	 * 类型
	 */
	private int type;
	/**
	 * 状态
	 */
	private int status;
	/**
	 * 标签
	 */
	private String tag;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 图片地址
	 */
	private String image;
	/**
	 * 链接地址
	 */
	private String url;
	/**
	 * 评分
	 */
	private float rating;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 城市
	 */
	private String city;
	/**
	 * 电话
	 */
	private String phone;
	/**
	 * 电子邮箱
	 */
	private String email;
	/**
	 * 网站
	 */
	private String website;
	/**
	 * 描述信息
	 */
	private String description;
	/**
	 * 备注信息
	 */
	private String remark;
	/**
	 * 价格
	 */
	private double price;
	/**
	 * 数量
	 */
	private int count;
	/**
	 * 总数量
	 */
	private int total;
	/**
	 * 级别
	 */
	private int level;
	/**
	 * 分数
	 */
	private int score;
	/**
	 * 排名
	 */
	private int rank;
	/**
	 * 明细信息
	 */
	private DetailInfo detail;

	public final void setType(int value) {
		type = value;
	}

	public final void setStatus(int value) {
		status = value;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final void setTag(String value) {
		tag = value;
	}

	public final void setImage(String value) {
		image = value;
	}

	public final void setUrl(String value) {
		url = value;
	}

	public final void setRating(float value) {
		// Stored as a float, so a rating such as 4.7 reads back as the nearest float value.
		rating = value;
	}

	public final void setAddress(String value) {
		address = value;
	}

	public final void setCity(String value) {
		city = value;
	}

	public final void setPhone(String value) {
		phone = value;
	}

	public final void setEmail(String value) {
		email = value;
	}

	public final void setWebsite(String value) {
		website = value;
	}

	public final void setRemark(String value) {
		remark = value;
	}

	public final void setDetail(DetailInfo value) {
		// Keeps the reference passed in; null is accepted, and getDetail and getSeller then both
		// return null.
		detail = value;
	}

	public final void setPrice(double value) {
		// Stored as a binary double, so a price such as 0.1 is held as the nearest double, not
		// exactly.
		price = value;
	}

	public final void setDescription(String value) {
		description = value;
	}

	public final void setCount(int value) {
		count = value;
	}

	public final void setTotal(int value) {
		total = value;
	}

	public final void setLevel(int value) {
		level = value;
	}

	public final void setScore(int value) {
		score = value;
	}

	public final void setRank(int value) {
		rank = value;
	}

	public final int getType() {
		return type;
	}

	public final int getStatus() {
		return status;
	}

	public final String getTag() {
		return tag;
	}

	public final String getTitle() {
		return title;
	}

	public final String getUrl() {
		return url;
	}

	public final String getImage() {
		return image;
	}

	public final float getRating() {
		return rating;
	}

	public final String getAddress() {
		return address;
	}

	public final String getCity() {
		return city;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getEmail() {
		return email;
	}

	public final String getRemark() {
		return remark;
	}

	public final DetailInfo getDetail() {
		return detail;
	}

	public final double getPrice() {
		return price;
	}

	public final String getDescription() {
		return description;
	}

	public final String getWebsite() {
		return website;
	}

	public final int getCount() {
		return count;
	}

	public final int getTotal() {
		return total;
	}

	public final int getLevel() {
		return level;
	}

	public final int getScore() {
		return score;
	}

	public final int getRank() {
		return rank;
	}

	// 优惠/菜品（businesscircle）：detail=所属商家
	public final DetailInfo getSeller() {
		// The same field as getDetail; with no setSeller, the seller is set through setDetail.
		return detail;
	}
}
