/*
 * Caches a product row's child views so that recycled rows skip findViewById.
 */
package cn.raltero.courtyard.module.preferred.convenience.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	final ProductAdapter adapter;
	ImageView image;
	TextView name;
	TextView newPrice;
	TextView oldPrice;
	TextView saleCount;
	
	ViewHolder(ProductAdapter adapter) {
		this.adapter = adapter;
	}
}
