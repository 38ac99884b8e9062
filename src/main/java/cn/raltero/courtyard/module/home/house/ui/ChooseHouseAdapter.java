/*
 * Lists house groups for a chooser screen, one row per item, with each row showing the item's
 * name. getView inflates or recycles a row, stores the row's position in the name view's tag, and
 * attaches one click listener that all rows share. That listener reads the position back from the
 * tag to pick the item and finish the activity. setHouses swaps in a new list.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertGroup;

import java.util.List;

final class ChooseHouseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list: getView casts its elements to AdvertGroup and the click listener casts them to
	 * Serializable, so each element must be both.
	 */
	java.util.List houses;
	final ChooseHouseActivity activity;

	public ChooseHouseAdapter(final ChooseHouseActivity chooseHouseActivity,
			final Context context, final java.util.List houses) {
		super();
		itemClickListener = new ChooseHouseItemClickListener(this);
		activity = chooseHouseActivity;
		inflater = LayoutInflater.from(context);
		this.houses = houses;
	}

	@Override
	public final int getCount() {
		// A null or empty list yields zero rows, so the list view never asks getView to bind from
		// a null list.
		return (houses == null || houses.size() <= 0) ? 0 : houses.size();
	}

	@Override
	public final Object getItem(final int position) {
		return houses.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.neighbor_obj_type_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) view.findViewById(R.id.name);
			viewHolder.checkedView = (ImageView) view.findViewById(R.id.checked);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			// A recycled row already carries the holder stored when it was inflated, so the view
			// lookups run once per row.
			viewHolder = (ViewHolder) ((ViewHolder) view.getTag());
		}
		// The position is tagged again on every bind because recycled rows move to new positions,
		// and the click listener relies on this tag.
		viewHolder.nameView.setTag(Integer.valueOf(position));
		viewHolder.nameView.setText(((AdvertGroup)houses.get(position)).getName());
		view.setOnClickListener(itemClickListener);
		return view;
	}

	/**
	 * Only replaces the reference and does not call notifyDataSetChanged, so the caller must
	 * refresh the list itself.
	 */
	public void setHouses(List houses) {
		this.houses = houses;
	}

	/**
	 * Built in the constructor; every row gets this same instance.
	 */
	View.OnClickListener itemClickListener;
}
