package cn.weldabex.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {
	private static final String lineSeparator = System.getProperty("line.separator");

	/**
	 * 判断字符串是否为null或空字符串<br/>
	 * 判定为true的几种情况：<br/>
	 * 1. null <br/>
	 * 2. "" <br/>
	 * 3. " " 全部都是空格的情况
	 * @param str 待判定的字符串
	 * @return 若字符串为null或空串返回true，否则返回false
	 */
	public static boolean isBlank(String str) {
		// trim() strips every char up to U+0020, so strings made only of tabs or newlines also
		// count as blank.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 比较两个字符串是否相同
	 * @param a 字符串a
	 * @param b 字符串b
	 * @return 若字符串a与字符串b相同返回true，否则返回false
	 */
	public static boolean isEqual(String a, String b) {
		// Two nulls are equal. null never equals a non-null string.
		return a == b || (a != null && a.equals(b));
	}

	/**
	 * 获取与传入字符串相同的字符串，但去掉该字符串头尾的空格
	 * @param str 待去掉头尾空格的字符串
	 * @return 去掉头尾空格的字符串
	 */
	public static String trimIfNotNull(final String str) {
		return str != null ? str.trim() : str;
	}

	/**
	 * 判断字符串是否为null或长度为0
	 * @param str 待判定的字符串
	 * @return 若字符串为null或""返回true，否则返回false
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 将字符串按UTF-8编码为URL参数值
	 * @param str 待编码的字符串
	 * @return 编码后的字符串，null返回""
	 */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * 去掉头尾空白，并将中间连续的空白合并为一个空格
	 * @param str 待处理的字符串
	 * @return 处理后的字符串，null返回""
	 */
	public static String normalize(String str) {
		return str == null ? "" : str.trim().replaceAll("\\s+", " ");
	}
}
