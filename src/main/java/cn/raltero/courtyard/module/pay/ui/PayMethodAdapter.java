/*
 * Adapts the activity's payMethods list for a list view, one freshly inflated pay_method_item row
 * per entry. It keeps no copy, so every call reads the activity's current list, and a null list
 * counts as empty.
 */
package cn.raltero.courtyard.module.pay.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ContactCard;

final class PayMethodAdapter extends BaseAdapter {
	PayMethodAdapter(PayMethodSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return (activity.payMethods != null) ? activity.payMethods.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (activity.payMethods != null) ? activity.payMethods
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (activity.payMethods != null) ? activity.payMethods.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater
				.inflate(R.layout.pay_method_item, parent, false);
		ImageView payIcon = (ImageView) layout.findViewById(R.id.pay_icon);
		TextView payName = (TextView) layout.findViewById(R.id.pay_name);

		// Entries are cast to ContactCard: address supplies the icon loaded through the activity's
		// imageLoader, and phone supplies the label text.
		ContactCard contact = (ContactCard) activity.payMethods.get(position);
		activity.imageLoader.displayImage(payIcon, contact.address);
		payName.setText(contact.phone);

		return layout;
	}

	final PayMethodSelectActivity activity;
}
