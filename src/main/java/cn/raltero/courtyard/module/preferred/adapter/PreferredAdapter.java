/*
 * Feeds a list view from a list of ImageSize entries. setItems swaps the list and notifies
 * observers, and getCount reports zero while no list is set. getView inflates a preferred_item row
 * only when no recycled view is given and caches its three child views in a PreferredItemHolder
 * tag. Each row uses the entry's url as label text, its width as a drawable resource id and its
 * height to toggle a tip icon.
 */
package cn.raltero.courtyard.module.preferred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ImageSize;

import java.util.List;

public final class PreferredAdapter extends BaseAdapter {
	private List items;

	private LayoutInflater inflater = null;

	private Context context;

	public PreferredAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final void setItems(List items) {
		this.items = items;
		// Notifying here makes the list view call getCount and getView again, so callers need no
		// separate refresh.
		notifyDataSetChanged();
	}

	public final int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public final Object getItem(int position) {
		return this.items == null ? null : (ImageSize) items.get(position);
	}

	public final long getItemId(int position) {
		// The position doubles as the id, so ids follow order rather than content.
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		PreferredItemHolder pi = null;

		if (view != null) {
			pi = (PreferredItemHolder) view.getTag();
		} else {
			view = this.inflater.inflate(R.layout.preferred_item, parent, false);

			pi = new PreferredItemHolder();

			pi.title = (TextView) view.findViewById(R.id.preferrItemText);

			pi.image = (ImageView) view.findViewById(R.id.preferrItemImg);

			pi.tipIcon = (ImageView) view.findViewById(R.id.preferrItemTips);

			view.setTag(pi);
		}

		pi.title.setText(((ImageSize) items.get(position)).url);

		pi.image.setImageResource(((ImageSize) items.get(position)).width);

		// a non-zero tip value shows the tip icon
		if (((ImageSize) items.get(position)).height != 0) {
			pi.tipIcon.setVisibility(View.VISIBLE);
		} else {
			pi.tipIcon.setVisibility(View.GONE);
		}

		return view;
	}
}
