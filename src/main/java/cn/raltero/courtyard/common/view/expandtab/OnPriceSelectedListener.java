/*
 * Callback that passes a single-list filter choice as a value and a display name.
 */
package cn.raltero.courtyard.common.view.expandtab;

/**
 * 单列筛选(ViewRight)选中回调：value 为对应的编号，name 为显示名
 */
public interface OnPriceSelectedListener {
	void onPriceSelected(String value, String name);
}
