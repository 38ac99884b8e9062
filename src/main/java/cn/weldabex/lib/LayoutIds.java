/*
 * Maps the layouts the lib inflates for its dialogs, the picture popup and the capture screen onto
 * the app's generated R.layout ids, giving lib code one place to reach them. Each value is the
 * app's resource id and follows it whenever R is regenerated.
 */
package cn.weldabex.lib;

/**
 * lib 用到的布局资源
 */
public final class LayoutIds {
	public static final int custom_alert_dialog = cn.raltero.courtyard.R.layout.custom_alert_dialog;
	public static final int custom_list_dialog = cn.raltero.courtyard.R.layout.custom_list_dialog;
	public static final int list_dialog_item = cn.raltero.courtyard.R.layout.list_dialog_item;
	public static final int custom_radio_dialog = cn.raltero.courtyard.R.layout.custom_radio_dialog;
	public static final int radio_dialog_item = cn.raltero.courtyard.R.layout.radio_dialog_item;
	public static final int custom_progress_dialog = cn.raltero.courtyard.R.layout.custom_progress_dialog;
	public static final int custom_date_time_dialog = cn.raltero.courtyard.R.layout.custom_date_time_dialog;
	public static final int select_pic_popup = cn.raltero.courtyard.R.layout.select_pic_popup;
	public static final int capture = cn.raltero.courtyard.R.layout.capture;
}
