/*
 * Caches a group-buy row's image, title, price and status views. They are looked up once by id
 * when the row is inflated, then reused through the view tag when the row is recycled.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.courtyard.R;

final class ViewHolder {
	ImageView image;
	TextView title;
	TextView nowPrice;
	TextView originalPrice;
	TextView lastDays;
	TextView startSoon;
	TextView hasEnd;
	
	/**
	 * The view should be inflated from groupbuy_list_item, since any id missing from it leaves its
	 * field null.
	 */
	public ViewHolder(View view) {
		this.image = (ImageView) view.findViewById(R.id.img_purchase);
		this.title = (TextView) view.findViewById(R.id.title_purchase);
		this.nowPrice = (TextView) view.findViewById(R.id.now_price);
		this.originalPrice = (TextView) view.findViewById(R.id.original_price);
		this.lastDays = (TextView) view.findViewById(R.id.last_days);
		this.startSoon = (TextView) view.findViewById(R.id.start_soon);
		this.hasEnd = (TextView) view.findViewById(R.id.has_end);
	}
}
