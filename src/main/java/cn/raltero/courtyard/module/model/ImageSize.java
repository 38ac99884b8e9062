/*
 * Public url, width and height for one image; the sizes are 0 until assigned.
 */
package cn.raltero.courtyard.module.model;

/**
 * 图片尺寸
 */
public final class ImageSize {
	public String url;
	public int width;
	public int height;
}
