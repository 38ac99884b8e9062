package cn.weldabex.lib.util;

/**
 * StringUtils的别名
 */
public final class StringUtil extends StringUtils {
}
