/*
 * Fills house_rentout_item rows from AdvertDetail reservations, reusing the rental row layout but
 * leaving the price blank.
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
 * 我的求租预约
 */
final class ReservationListAdapter extends ViewHolderAdapter {
	final MyResrvationFragment fragment;

	public ReservationListAdapter(MyResrvationFragment fragment, Context context, List reservations) {
		super(context, reservations, R.layout.house_rentout_item);
		this.fragment = fragment;
	}

	@Override
	public final void bindView(ViewHolder holder, Object obj) {
		AdvertDetail reservation = (AdvertDetail) obj;
		holder.setText(R.id.title, reservation.getName());
		holder.setText(R.id.desc, reservation.getDescription());
		// The shared layout has a price field; an empty string keeps it blank for reservations.
		holder.setText(R.id.price, "");
		// Shows issueTime rather than updateTime.
		holder.setText(R.id.time, DateUtils.format(reservation.getIssueTime()));
		// The image loads only when the fragment's presenter exists, from pic1 after a fixed
		// prefix.
		if (fragment.presenter != null)
			fragment.presenter.displayImage((ImageView) holder.findView(R.id.img), "http://pic.images.example/small" + reservation.getPic1());
	}
}
