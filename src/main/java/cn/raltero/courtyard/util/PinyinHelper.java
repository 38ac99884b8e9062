/*
 * Converts Chinese text to lowercase pinyin without tones through pinyin4j, one character at a
 * time. A single output format, built lazily by init on first use, is shared by every later call.
 */
package cn.raltero.courtyard.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，交给pinyin4j处理。
 */
public final class PinyinHelper {
	private static HanyuPinyinOutputFormat format;

	public static void init() {
		if (format == null) {
			format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		}
	}

	/**
	 * 汉字取首个读音，其他字符原样保留；null返回null。
	 */
	public static String toPinyin(String text) {
		if (text == null) {
			return null;
		}
		init();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] py = null;
			try {
				// pinyin4j returns null for characters it has no reading for, such as Latin
				// letters and digits, so those fall through to being copied unchanged.
				py = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (py != null && py.length > 0) {
				// A character with several readings takes the first one, and syllables are joined
				// with no separator, so 中国 gives zhongguo.
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
