/*
 * Adds more names over ImageUtils: getRotationAngle reads the EXIF rotation, and bitmapToBytes and
 * toBytes both return the JPEG bytes from compress.
 */
package cn.weldabex.lib.util;

import android.graphics.Bitmap;

/**
 * ImageUtils的别名
 */
public class BitmapUtil extends ImageUtils {

	public static int getRotationAngle(String path) {
		return readRotationDegree(path);
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		return compress(bitmap);
	}

	public static byte[] toBytes(Bitmap bitmap) {
		return compress(bitmap);
	}
}
