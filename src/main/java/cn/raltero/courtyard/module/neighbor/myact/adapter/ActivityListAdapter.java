/*
 * Binds a list of CustomerRecord objects to rows that show a picture, a title, a start–end date
 * range and a count of people. Each row view is inflated once, and its child views are cached in
 * an ActivityViewHolder stored as the view's tag, so recycled rows skip the lookups. setItems
 * swaps the backing list without refreshing the list view.
 */
package cn.raltero.courtyard.module.neighbor.myact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.CustomerRecord;
import cn.raltero.courtyard.util.DateUtils;

import java.util.List;

public final class ActivityListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private DefaultImageLoader imageLoader;
	/**
	 * Raw list whose elements are cast to CustomerRecord; it may be null, and then the adapter
	 * reports zero rows and getItem returns null.
	 */
	private List items;

	public ActivityListAdapter(Context context, List items, DefaultImageLoader imageLoader) {
		this.items = items;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int index) {
		return this.items != null ? this.items.get(index) : null;
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

	/**
	 * Replaces only the reference, so the caller must still call notifyDataSetChanged for the list
	 * view to redraw.
	 */
	public final void setItems(List items) {
		this.items = items;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ActivityViewHolder holder;
		// A null convertView means a new row, so the layout is inflated and its children are
		// looked up once; otherwise the holder comes back from the tag.
		if(convertView == null) {
			convertView = this.inflater.inflate(R.layout.neighbor_act_listitem, null);
			holder = new ActivityViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.act_img);
			holder.name = (TextView) convertView.findViewById(R.id.neigh_actname);
			holder.time = (TextView) convertView.findViewById(R.id.neigh_acttime);
			holder.number = (TextView) convertView.findViewById(R.id.neigh_actnum);
			convertView.setTag(holder);
		}
		else {
			holder = (ActivityViewHolder) convertView.getTag();
		}

		// Guards against a list that shrank or was nulled after getCount; an out-of-range row
		// keeps whatever a recycled view already showed.
		if(this.items != null && position >= 0 && this.items.size() > position) {
			CustomerRecord record = (CustomerRecord) this.items.get(position);
			// The picture address is a fixed prefix followed by the district field, which
			// ActivityProcessor fills from the JSON pic1 value.
			this.imageLoader.displayImage(holder.picture, "http://pic.app-host.example/small"
					+ record.getDistrict());
			holder.name.setText(record.getTitle());
			// The start and end dates are held in the address and city fields, formatted
			// separately and joined with a dash.
			holder.time.setText(new StringBuilder(
					String.valueOf(DateUtils.formatStartDate(record.getAddress()))).append("-")
					.append(DateUtils.formatEndDate(record.getCity())).toString());
			// The level field, filled from activityNum, is followed by 人 (people), e.g. 12 shows
			// as "12人".
			holder.number.setText(new StringBuilder(String.valueOf(record.getLevel())).append("人")
					.toString());
		}

		return convertView;
	}
}
