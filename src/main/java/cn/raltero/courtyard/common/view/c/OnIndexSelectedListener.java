/*
 * Receives the zero-based position of the entry picked in a DropdownPopup.
 */
package cn.raltero.courtyard.common.view.c;

public interface OnIndexSelectedListener {
    void onSelected(int index);
}
