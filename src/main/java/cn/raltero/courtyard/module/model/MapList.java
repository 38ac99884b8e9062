/*
 * Wraps an ArrayList of HashMap rows that starts empty in the constructor. addItem appends to it,
 * and getItems returns that same list rather than a copy.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表型数据
 */
public final class MapList implements Serializable {
	ArrayList items;

	public MapList() {
		items = new ArrayList();
	}

	public final void addItem(HashMap item) {
		items.add(item);
	}

	public final ArrayList getItems() {
		return items;
	}
}
