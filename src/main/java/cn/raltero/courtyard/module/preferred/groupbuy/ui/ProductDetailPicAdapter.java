/*
 * Binds each picture URL string to an ImageView row. Every row is sized with one shared
 * LayoutParams built from the fragment's itemWidth and itemHeight, and each image is loaded
 * through the fragment's image loader.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.adapter.ViewHolder;
import cn.raltero.courtyard.common.adapter.ViewHolderAdapter;

import java.util.List;

final class ProductDetailPicAdapter extends ViewHolderAdapter {

	final ProductDetailPicFragment fragment;
	AbsListView.LayoutParams layoutParams;
	
	public ProductDetailPicAdapter(ProductDetailPicFragment fragment, Context context, List items) {
		super(context, items, R.layout.product_detail_pic_item);
		this.fragment = fragment;
		// Built once here, so the fragment's onCreate must have set the sizes before this runs;
		// all rows share this one object.
		layoutParams = new AbsListView.LayoutParams(fragment.itemWidth, fragment.itemHeight);
	}

	@Override
	public final void bindView(ViewHolder holder, Object item) {
		String pictureUrl = (String) item;
		ImageView imageView = (ImageView) holder.findView(R.id.img);
		imageView.setLayoutParams(layoutParams);		
		fragment.imageLoader.displayImage(imageView, "" + pictureUrl);
	}
}
