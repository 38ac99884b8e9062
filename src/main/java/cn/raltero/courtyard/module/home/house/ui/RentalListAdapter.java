/*
 * Fills house_rentout_item rows from AdvertDetail rentals and loads the first picture through the
 * owning fragment's presenter.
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

/**
 * 我发布的出租信息
 */
final class RentalListAdapter extends ViewHolderAdapter {
	final UserRentalFragment fragment;

	public RentalListAdapter(UserRentalFragment fragment, Context context, List rentals) {
		super(context, rentals, R.layout.house_rentout_item);
		this.fragment = fragment;
	}

	@Override
	public final void bindView(ViewHolder holder, Object obj) {
		AdvertDetail rental = (AdvertDetail) obj;
		holder.setText(R.id.title, rental.getName());
		holder.setText(R.id.desc, rental.getDescription());
		// Price is the integer selling price after a ¥ sign; for example, 1500 shows ¥1500.
		holder.setText(R.id.price, "\u00a5" + rental.getSellingPrice());
		// The row time comes from updateTime, formatted by DateUtils.
		holder.setText(R.id.time, DateUtils.format(rental.getUpdateTime()));
		// No image request is made while the fragment's presenter is null; pic1 is appended
		// directly to a fixed small-image prefix.
		if (fragment.presenter != null)
			fragment.presenter.displayImage((ImageView) holder.findView(R.id.img), "http://pic.images.example/small" + rental.getPic1());
	}
}
