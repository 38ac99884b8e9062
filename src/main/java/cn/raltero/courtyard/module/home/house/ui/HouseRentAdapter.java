/*
 * Binds rental listing rows. Each row shows the title, the description, the price after a currency
 * sign, and the formatted update time. It also shows a thumbnail, which the fragment's image
 * loader fetches from a fixed small-image URL prefix joined with the listing's picture path.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.content.Context;
import android.widget.ImageView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.adapter.ViewHolder;
import cn.raltero.courtyard.common.adapter.ViewHolderAdapter;
import cn.raltero.courtyard.module.model.AdvertDetail;
import cn.raltero.courtyard.util.DateUtils;

import java.util.List;

final class HouseRentAdapter extends ViewHolderAdapter {
	public HouseRentAdapter(HouseRentFragment houserentfragment,
			Context context, List houses) {
		super(context, houses, R.layout.house_rentout_item);
		fragment = houserentfragment;
	}

	@Override
	public final void bindView(ViewHolder viewholder, Object obj) {
		// Each item is cast to AdvertDetail, so the list must hold only that type.
		AdvertDetail bean = (AdvertDetail) obj;
		ImageView img = (ImageView) viewholder.findView(R.id.img);
		viewholder.setText(R.id.title, bean.getTitle());
		viewholder.setText(R.id.desc, bean.getDesc());
		// The escape is the yen and yuan sign; the price is appended as it is, with no number
		// formatting.
		viewholder.setText(R.id.price, "\u00a5" + bean.getPrice());
		viewholder.setText(R.id.time, DateUtils.format(bean.getUpdateTime()));
		fragment.imageLoader.displayImage((ImageView) img, "http://pic.images.example/small" + bean.getPicUrl());
	}

	final HouseRentFragment fragment;
}
