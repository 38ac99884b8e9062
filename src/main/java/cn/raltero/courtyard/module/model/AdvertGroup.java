package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * Serializable group record. minCount, maxCount, url, image and sortOrder have setters only.
 * Nothing here checks that minCount is no greater than maxCount.
 */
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
	 * Stored as given and may be null.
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
}
