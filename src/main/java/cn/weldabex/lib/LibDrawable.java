/*
 * Exposes the app's scan_line drawable id to lib code under the same name.
 */
package cn.weldabex.lib;

/**
 * lib 用到的图片资源
 */
public final class LibDrawable {
	public static final int scan_line = cn.raltero.courtyard.R.drawable.scan_line;
}
