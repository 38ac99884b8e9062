/*
 * Adds two further names, encode and toByteArray, for the same JPEG compression, and inherits the
 * rest from BitmapUtil.
 */
package cn.weldabex.lib.util;

import android.graphics.Bitmap;

/**
 * ImageUtils的别名
 */
public class BitmapUtils extends BitmapUtil {

	public static byte[] encode(Bitmap bitmap) {
		return compress(bitmap);
	}

	public static byte[] toByteArray(Bitmap bitmap) {
		return compress(bitmap);
	}
}
