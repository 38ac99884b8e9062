/*
 * Pairs an id with a name; toString returns the name, so adapters that display toString show it.
 */
package cn.weldabex.lib.view.alert;

/**
 * id 与名称，单选框里显示名称
 */
public class IdStringInfo {
	public int id;
	public String name;

	@Override
	public String toString() {
		return name;
	}
}
