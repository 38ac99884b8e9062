/*
 * Describes one page of a query or its result: a raw item list, page number, page size, total,
 * type, keyword and sort, all behind final accessors, and is serializable. type starts at 1 and
 * the other ints at 0. The survey accessors reuse sort as the answer string, so getAnswer and
 * getSort always return the same value.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询
 */
public final class PageQuery implements Serializable {
	/**
	 * 查询条目
	 */
	private List items;
	/**
	 * 页码
	 */
	private int page;
	/**
	 * 总数量
	 */
	private int total;
	/**
	 * 每页数量
	 */
	private int size;
	/**
	 * 类型
	 */
	private int type = 1;
	/**
	 * 关键字
	 */
	private String keyword;
	/**
	 * 排序方式
	 */
	private String sort;

	public final void setItems(List value) {
		items = value;
	}

	public final void setPage(int value) {
		page = value;
	}

	public final void setTotal(int value) {
		total = value;
	}

	public final void setSize(int value) {
		size = value;
	}

	public final void setType(int value) {
		type = value;
	}

	public final void setKeyword(String value) {
		keyword = value;
	}

	public final void setSort(String value) {
		sort = value;
	}

	public final List getItems() {
		return items;
	}

	public final int getPage() {
		return page;
	}

	public final int getTotal() {
		return total;
	}

	public final int getSize() {
		return size;
	}

	public final int getType() {
		return type;
	}

	public final String getKeyword() {
		return keyword;
	}

	public final String getSort() {
		return sort;
	}

	// surveys: the chosen options ("-1" none, "0/2") are the sort; no question is marked required
	private int required;

	public final String getAnswer() {
		return sort;
	}

	public final int getRequired() {
		return required;
	}
}
