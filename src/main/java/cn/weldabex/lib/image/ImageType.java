/*
 * Chooses the cache directory a load uses through getCacheDir.
 */
package cn.weldabex.lib.image;

public enum ImageType
{
	AVATAR_IMG, OTHERS_IMG
}
