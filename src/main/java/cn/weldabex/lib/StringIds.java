/*
 * Collects the app's string resource ids that the lib needs: dialog titles and buttons, the date
 * and time picker, a camera error and pull-to-refresh labels. LibStrings re-exports two of them
 * under other names, so both names always resolve to the same strings.
 */
package cn.weldabex.lib;

/**
 * lib 用到的字符串资源
 */
public final class StringIds {
	public static final int dialog_title = cn.raltero.courtyard.R.string.dialog_title;
	public static final int ok = cn.raltero.courtyard.R.string.ok;
	public static final int net = cn.raltero.courtyard.R.string.net;
	public static final int confirm = cn.raltero.courtyard.R.string.confirm;
	public static final int cancel = cn.raltero.courtyard.R.string.cancel;
	public static final int select_date_time = cn.raltero.courtyard.R.string.select_date_time;
	public static final int camera_error = cn.raltero.courtyard.R.string.camera_error;
	/**
	 * The ptr_ entries come as pull, release and busy triples for the top (refresh) and bottom
	 * (load), plus ids for the no-more and last-updated states.
	 */
	public static final int ptr_pull_down = cn.raltero.courtyard.R.string.ptr_pull_down;
	public static final int ptr_release_refresh = cn.raltero.courtyard.R.string.ptr_release_refresh;
	public static final int ptr_refreshing = cn.raltero.courtyard.R.string.ptr_refreshing;
	public static final int ptr_pull_up = cn.raltero.courtyard.R.string.ptr_pull_up;
	public static final int ptr_release_load = cn.raltero.courtyard.R.string.ptr_release_load;
	public static final int ptr_loading = cn.raltero.courtyard.R.string.ptr_loading;
	public static final int ptr_no_more = cn.raltero.courtyard.R.string.ptr_no_more;
	public static final int ptr_last_updated = cn.raltero.courtyard.R.string.ptr_last_updated;
}
