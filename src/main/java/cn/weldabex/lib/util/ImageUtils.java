/*
 * Image helpers that work together on photos: readRotationDegree turns a file's EXIF orientation
 * into 0, 90, 180 or 270, rotate applies such an angle to a bitmap, and compress encodes a bitmap
 * as JPEG bytes. Failures are logged and softened: an unreadable file gives 0, and a rotation that
 * runs out of memory gives the original bitmap back.
 */
package cn.weldabex.lib.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import cn.weldabex.lib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * 读取图片文件EXIF中的旋转角度
	 * @param path 图片文件路径
	 * @return 0、90、180或270
	 */
	public static int readRotationDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored orientations and a missing tag fall to default and count as 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			Logger.errorWithException("ImageUtils", "readRotationDegree", e);
		}
		return degree;
	}

	/**
	 * 按角度旋转图片
	 * @param degree 角度
	 * @param bitmap 原图
	 * @return 旋转后的图片，失败时返回原图
	 */
	public static Bitmap rotate(int degree, Bitmap bitmap) {
		if (degree == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// For 90 or 270 degrees the new bitmap's width and height are swapped, so 400x300
			// becomes 300x400; the source bitmap is not recycled, so the caller holds both.
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			Logger.error("ImageUtils", "rotate OutOfMemoryError");
			return bitmap;
		}
	}

	/**
	 * 将图片压缩为JPEG数据
	 * @param bitmap 图片
	 * @return JPEG字节数组，图片为null时返回null
	 */
	public static byte[] compress(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Quality 80 on the 0 to 100 scale; JPEG has no alpha channel, so transparent areas come
		// out opaque.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
		return os.toByteArray();
	}
}
