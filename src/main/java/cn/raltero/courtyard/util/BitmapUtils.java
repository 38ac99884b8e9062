/*
 * loadBitmap first decodes only the bounds to pick a sample size, then decodes the image and
 * rotates it. readBytes compresses that result for upload.
 */
package cn.raltero.courtyard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.weldabex.lib.util.ImageUtils;

/**
 * 本地图片的读取：按EXIF方向摆正，长边缩到不超过800像素
 */
public final class BitmapUtils {
	private static final int MAX_SIZE = 800;

	/** 读取本地图片，文件不存在或无法解码时为null */
	public static Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles until both sides fit, so a 3000×2000 image gives 4 and decodes to about 750×500.
		// If the bounds decode fails, the width is set to -1, so the loop stops at 1.
		while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return ImageUtils.rotate(ImageUtils.readRotationDegree(path), bitmap);
	}

	/** 上传用的JPEG数据 */
	public static byte[] readBytes(String path) {
		return ImageUtils.compress(loadBitmap(path));
	}
}
