package cn.weldabex.lib.util;

/**
 * ImageUtils的别名
 */
public final class DataUtil extends BitmapUtils {
}
