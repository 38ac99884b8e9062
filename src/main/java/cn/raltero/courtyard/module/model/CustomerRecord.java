/*
 * Stores a customer's contact, address and scoring data. A second set of accessors reuses the same
 * fields to hold a neighbour activity. Each activity accessor reads or writes one generic field.
 * For example, setStartDate writes address, and getAddress then returns the start date, so the two
 * views overwrite each other on one instance. Only age, rank and createTime have no activity name.
 * isRead belongs to the activity side alone.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 客户记录
 */
public final class CustomerRecord implements Serializable {
	/**
	 * 等级
	 */
	private int level;
	/**
	 * 分数
	 */
	private int score;
	/**
	 * 标签
	 */
	private String tag;
	/**
	 * 备注信息
	 */
	private String remark;
	/**
	 * 作者
	 */
	private String author;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 地区
	 */
	private String district;
	/**
	 * 城市
	 */
	private String city;
	/**
	 * 街道
	 */
	private String street;
	/**
	 * 邮政编码
	 */
	private String zipCode;
	/**
	 * 电话
	 */
	private String phone;
	/**
	 * 电子邮箱
	 */
	private String email;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 年龄
	 */
	private int age;
	/**
	 * Rank has no activity alias, so it keeps its value when the record is filled as an activity.
	 */
	private int rank;
	/**
	 * Also stores the activity's top value through getTop and setTop.
	 */
	private int total;
	/**
	 * Also stores the activity's person number through getPersonNum and setPersonNum.
	 */
	private int count;
	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * Shared with the activity's service id; setServiceId and setStatus write the same int.
	 */
	private int status;
	/**
	 * 标志值
	 */
	private int flag;

	public final void setStatus(int value) {
		this.status = value;
	}

	public final void setLevel(int value) {
		this.level = value;
	}

	public final void setScore(int value) {
		this.score = value;
	}

	public final void setTag(String value) {
		this.tag = value;
	}

	public final void setRemark(String value) {
		this.remark = value;
	}

	public final void setAuthor(String value) {
		this.author = value;
	}

	public final void setAddress(String value) {
		this.address = value;
	}

	public final void setDistrict(String value) {
		this.district = value;
	}

	public final void setCity(String value) {
		this.city = value;
	}

	public final void setStreet(String value) {
		this.street = value;
	}

	public final void setZipCode(String value) {
		this.zipCode = value;
	}

	public final void setPhone(String value) {
		this.phone = value;
	}

	public final void setEmail(String value) {
		this.email = value;
	}

	public final void setTitle(String value) {
		this.title = value;
	}

	public final void setContent(String value) {
		this.content = value;
	}

	public final void setAge(int value) {
		this.age = value;
	}

	public final void setRank(int value) {
		this.rank = value;
	}

	public final void setTotal(int value) {
		this.total = value;
	}

	public final void setCount(int value) {
		this.count = value;
	}

	public final void setCreateTime(long value) {
		this.createTime = value;
	}

	public final void setFlag(int value) {
		this.flag = value;
	}

	public final int getStatus() {
		return this.status;
	}

	public final int getLevel() {
		return this.level;
	}

	public final int getScore() {
		return this.score;
	}

	public final String getTag() {
		return this.tag;
	}

	public final String getRemark() {
		return this.remark;
	}

	public final String getAuthor() {
		return this.author;
	}

	public final String getAddress() {
		return this.address;
	}

	public final String getDistrict() {
		return this.district;
	}

	public final String getCity() {
		return this.city;
	}

	public final String getStreet() {
		return this.street;
	}

	public final String getZipCode() {
		return this.zipCode;
	}

	public final String getPhone() {
		return this.phone;
	}

	public final String getEmail() {
		return this.email;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getContent() {
		return this.content;
	}

	public final int getAge() {
		return this.age;
	}

	public final int getRank() {
		return this.rank;
	}

	public final int getTotal() {
		return this.total;
	}

	public final int getCount() {
		return this.count;
	}

	public final long getCreateTime() {
		return this.createTime;
	}

	// neighbour activities (ActDbAdapter's column names on the fields the processors fill)
	private int isRead;

	public final int getServiceId() {
		// Service id and status are one field, so a record filled with setServiceId(7) also
		// reports 7 from getStatus.
		return this.status;
	}

	public final void setServiceId(int value) {
		this.status = value;
	}

	public final String getServiceName() {
		return this.title;
	}

	public final void setServiceName(String value) {
		this.title = value;
	}

	public final String getDescription() {
		// The description is stored in content, so setContent and setDescription replace each
		// other.
		return this.content;
	}

	public final void setDescription(String value) {
		this.content = value;
	}

	public final String getUserId() {
		// The user id is kept in email, so getEmail returns the id on an activity record.
		return this.email;
	}

	public final void setUserId(String value) {
		this.email = value;
	}

	public final String getUserName() {
		return this.author;
	}

	public final void setUserName(String value) {
		this.author = value;
	}

	public final String getUserIco() {
		// The icon string is kept in phone, so getPhone returns it on an activity record.
		return this.phone;
	}

	public final void setUserIco(String value) {
		this.phone = value;
	}

	public final String getStartDate() {
		// The start date is a String stored in address; nothing here parses it, so its format is
		// whatever the caller set.
		return this.address;
	}

	public final void setStartDate(String value) {
		this.address = value;
	}

	public final String getEndDate() {
		// The end date is a String stored in city and, like the start date, is never parsed here.
		return this.city;
	}

	public final void setEndDate(String value) {
		this.city = value;
	}

	public final String getPic1() {
		// The first picture path is kept in district.
		return this.district;
	}

	public final void setPic1(String value) {
		this.district = value;
	}

	public final String getIssueTime() {
		// The issue time is a String in street, separate from the long createTime field, and the
		// two are not kept in step.
		return this.street;
	}

	public final void setIssueTime(String value) {
		this.street = value;
	}

	public final String getUpdateTime() {
		// The update time is a String kept in zipCode.
		return this.zipCode;
	}

	public final void setUpdateTime(String value) {
		this.zipCode = value;
	}

	public final String getPlace() {
		// The place is kept in remark, so setRemark and setPlace overwrite each other.
		return this.remark;
	}

	public final void setPlace(String value) {
		this.remark = value;
	}

	public final int getActivityNum() {
		// The activity number is kept in level, so getLevel returns it on an activity record.
		return this.level;
	}

	public final void setActivityNum(int value) {
		this.level = value;
	}

	public final int getPersonNum() {
		return this.count;
	}

	public final void setPersonNum(int value) {
		this.count = value;
	}

	public final String getServiceGroup() {
		return this.tag;
	}

	public final void setServiceGroup(String value) {
		this.tag = value;
	}

	public final int getIsAttend() {
		// The attendance value is kept in score as an int, so a record that was never set reports
		// 0.
		return this.score;
	}

	public final void setIsAttend(int value) {
		this.score = value;
	}

	public final int getTop() {
		// The top value is kept in total.
		return this.total;
	}

	public final void setTop(int value) {
		this.total = value;
	}

	public final int getVersion() {
		// The version is read from flag, which setFlag writes; this is the only getter over that
		// field.
		return this.flag;
	}

	public final void setIsRead(int value) {
		this.isRead = value;
	}
}
