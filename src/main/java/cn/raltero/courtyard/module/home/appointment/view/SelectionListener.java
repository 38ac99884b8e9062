/*
 * Callback through which a chooser hands back a selected option's display value and identifier.
 */
package cn.raltero.courtyard.module.home.appointment.view;

/**
 * 预定属性选择回调接口
 */
public interface SelectionListener {
    void onValueChosen(Object name, Object id);
}
