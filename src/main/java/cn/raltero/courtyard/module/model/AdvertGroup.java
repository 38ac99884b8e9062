/*
 * Serializable holder of an id, counts, strings and a NamedType that is reused as a house record.
 * The house-named accessors read and write the same private fields as the generic ones, so the two
 * sets of names mix freely.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

public final class AdvertGroup implements Serializable {
	private int minCount;

	private int maxCount;

	private int id;

	private String url;

	private String image;

	private String name;

	private String description;

	private int sortOrder;

	/**
	 * Holds the community when the object is used as a house; getCommunity and getNamedType return
	 * the same object.
	 */
	private NamedType namedType;

	private int count;

	private int position;

	public final int getId() {
		return this.id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setNamedType(NamedType namedType) {
		this.namedType = namedType;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getName() {
		return this.name;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setImage(String image) {
		this.image = image;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final NamedType getNamedType() {
		return this.namedType;
	}

	public final void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	// 作为房屋时的名称：id=houseId，name=houseInfo，namedType=小区，url=单元，position=楼层，
	// count=室，minCount=厅，maxCount=卫，image=朝向，description=面积
	public final int getHouseId() {
		return this.id;
	}

	/**
	 * Same id as getId and getBuildId, so setHouseId(7) makes all three return 7.
	 */
	public final void setHouseId(int houseId) {
		this.id = houseId;
	}

	public final void setHouseInfo(String houseInfo) {
		this.name = houseInfo;
	}

	// 房屋地址即houseInfo
	public final String getAddress() {
		return this.name;
	}

	public final void setCommunity(NamedType community) {
		this.namedType = community;
	}

	/**
	 * The unit goes into url, while getHouseUnit reads name, which setName and setHouseInfo fill.
	 */
	public final void setUnit(String unit) {
		this.url = unit;
	}

	public final void setFloor(int floor) {
		this.position = floor;
	}

	/**
	 * The room, hall and toilet counts are ints in count, minCount and maxCount, so setRoom(3)
	 * makes getCount() return 3.
	 */
	public final void setRoom(int room) {
		this.count = room;
	}

	public final void setHall(int hall) {
		this.minCount = hall;
	}

	public final void setToilet(int toilet) {
		this.maxCount = toilet;
	}

	public final void setFace(String face) {
		this.image = face;
	}

	public final void setArea(String area) {
		this.description = area;
	}

	// 租房：房屋所在小区
	public final NamedType getCommunity() {
		return this.namedType;
	}

	// 添加房屋(my/owner)：查询房号时id为楼栋id，name为单元
	public final int getBuildId() {
		return this.id;
	}

	public final String getHouseUnit() {
		return this.name;
	}
}
