/*
 * Callback that passes a two-level filter choice as a display name and a value.
 */
package cn.raltero.courtyard.common.view.expandtab;

/**
 * 二级筛选(ViewLeft)选中回调：name 为显示名，value 为对应的编号
 */
public interface OnFilterSelectedListener {
	void onFilterSelected(String name, String value);
}
