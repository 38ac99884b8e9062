/*
 * Names the view ids the lib looks up inside the layouts from LayoutIds: dialog title, content and
 * buttons, list and radio rows, date and time pickers, the photo choice buttons and the preview
 * and viewfinder views. Each constant is the app's generated R.id value, so a layout must declare
 * the matching id for a lookup to find it.
 */
package cn.weldabex.lib;

/**
 * lib 布局中的控件 id
 */
public final class ViewIds {
	public static final int tv_title = cn.raltero.courtyard.R.id.tv_title;
	public static final int tv_content = cn.raltero.courtyard.R.id.tv_content;
	public static final int btn_confirm = cn.raltero.courtyard.R.id.btn_confirm;
	public static final int btn_cancel = cn.raltero.courtyard.R.id.btn_cancel;
	public static final int list_view = cn.raltero.courtyard.R.id.list_view;
	public static final int tv_item = cn.raltero.courtyard.R.id.tv_item;
	public static final int radio_title = cn.raltero.courtyard.R.id.radio_title;
	public static final int radio_button = cn.raltero.courtyard.R.id.radio_button;
	public static final int date_picker = cn.raltero.courtyard.R.id.date_picker;
	public static final int time_picker = cn.raltero.courtyard.R.id.time_picker;
	public static final int btn_take_photo = cn.raltero.courtyard.R.id.btn_take_photo;
	public static final int btn_album = cn.raltero.courtyard.R.id.btn_album;
	public static final int preview_view = cn.raltero.courtyard.R.id.preview_view;
	public static final int viewfinder_view = cn.raltero.courtyard.R.id.viewfinder_view;
}
