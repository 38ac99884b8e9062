/*
 * Callback through which a titled on/off switch reports its new state.
 */
package cn.raltero.courtyard.common.view;

public interface FlagCallback {
	
	void onToggle(String title, boolean isOn);
	
}
