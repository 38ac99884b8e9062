/*
 * A process-wide singleton maps file paths to soft references of decoded bitmaps. The garbage
 * collector may clear them under memory pressure, and getBitmap then decodes the file again. All
 * access is synchronized on the one instance.
 */
package cn.raltero.courtyard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 按文件路径缓存已解码的本地图片(聊天图片、图片查看)
 */
public final class ImageCache {
	private static ImageCache instance;
	/**
	 * Keys are paths and values are SoftReference-wrapped bitmaps.
	 */
	private final HashMap cache = new HashMap();

	private ImageCache() {
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * 文件不存在(如网络图片尚未下载到缓存目录)时抛出IllegalStateException；
	 * 文件无法解码时为null。
	 */
	public synchronized Bitmap getBitmap(String path) {
		SoftReference ref = (SoftReference) cache.get(path);
		Bitmap bitmap = ref == null ? null : (Bitmap) ref.get();
		// A cached bitmap that is still live is returned even if its file has since been removed.
		if (bitmap != null) {
			return bitmap;
		}
		if (path == null || !new File(path).exists()) {
			throw new IllegalStateException("image not cached: " + path);
		}
		bitmap = BitmapFactory.decodeFile(path);
		// Failed decodes are not cached, so the next call reads the file again.
		if (bitmap != null) {
			cache.put(path, new SoftReference(bitmap));
		}
		return bitmap;
	}

	public synchronized void clear() {
		// Drops only the cache's references; bitmaps still held elsewhere stay usable.
		cache.clear();
	}
}
