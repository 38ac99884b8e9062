/*
 * Points the lib's color names at the app's generated color ids; these are resource ids, so the
 * actual color still has to be resolved through Resources.
 */
package cn.weldabex.lib;

/**
 * lib 用到的颜色资源
 */
public final class LibColor {
	public static final int mask = cn.raltero.courtyard.R.color.mask;
	public static final int result_mask = cn.raltero.courtyard.R.color.result_mask;
	public static final int frame = cn.raltero.courtyard.R.color.frame;
	public static final int laser = cn.raltero.courtyard.R.color.laser;
	public static final int result_point = cn.raltero.courtyard.R.color.result_point;
	public static final int corner = cn.raltero.courtyard.R.color.corner;
}
