/*
 * Pages through a fixed list of prebuilt image views. Each view is both the page and its key
 * object, so adding, removing and matching a page all work on the same list element.
 */
package cn.raltero.courtyard.common.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class ImageListPagerAdapter extends PagerAdapter {
    /**
     * 图片视图缓存列表
     */
    private List images;
    final ImageListViewerActivity activity;

    public ImageListPagerAdapter(ImageListViewerActivity activity, List aImages) {
        this.activity = activity;
        this.images = aImages;
    }

    /**
     * PagerAdapter中的回调方法
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The view is added at index 0 and returned as the key. isViewFromObject then matches it
        // by identity.
        container.addView(
                (View) images.get(position), 0);
        return images.get(position);
    }

    /**
     * PagerAdapter中的回调方法
     */
    @Override
    public final void destroyItem(ViewGroup container, int position,
                                  Object object) {
        // Only the view is detached from the container. The list keeps it, so the same view is
        // reused when the page comes back.
        container.removeView((View) images
                .get(position));
    }

    /**
     * PagerAdapter中的回调方法
     */
    @Override
    public final int getCount() {
        // A null or empty list both give 0 pages.
        return images != null && images.size() > 0 ? images.size() : 0;
    }

    /**
     * PagerAdapter中的回调方法
     */
    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
