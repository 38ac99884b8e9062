/*
 * Holds one URL's softly held bitmap and load state: 0 pending, 1 loading, 2 finished.
 */
package cn.weldabex.lib.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

final class CacheEntry
{
	SoftReference<Bitmap> bitmapRef;
	int state;
}
