/*
 * Renders AdvertQuery records into the same row layout as ExchangeListAdapter, but stores an
 * ExchangeItemHolderAlt in each row's tag. A recycled row's tag must therefore be that type. The
 * list can be replaced through setItems, which does not refresh the view.
 */
package cn.raltero.courtyard.module.neighbor.exchange.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertQuery;
import cn.raltero.courtyard.util.DateUtils;

import java.util.List;

public final class ExchangeListAdapterAlt extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Every element must be an AdvertQuery, because getView casts to that type without checking.
	 */
	private List items;
	private DefaultImageLoader imageLoader;

	public ExchangeListAdapterAlt(Context context, List items, DefaultImageLoader imageLoader) {
		this.items = items;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List items){
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getView, this does not check the range, so a bad position throws from List.get.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeItemHolderAlt holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.neighbor_exchange_listitem, parent, false);
			holder = new ExchangeItemHolderAlt();
			holder.image = (ImageView) convertView.findViewById(R.id.neigh_exchangeimg);
			holder.name = (TextView) convertView.findViewById(R.id.neigh_exchangename);
			holder.cost = (TextView) convertView.findViewById(R.id.neigh_exchangecost);
			holder.time = (TextView) convertView.findViewById(R.id.neigh_exchangetime);
			convertView.setTag(holder);
		} else {
			// This cast fails if a row built by a different adapter with another holder type is
			// passed in.
			holder = (ExchangeItemHolderAlt)convertView.getTag();
		}
		if (items != null) {
			// Positions outside the list leave the row's earlier contents in place.
			if (position >= 0 && items.size() > position) {
				AdvertQuery item = (AdvertQuery)items.get(position);
				// The image path is appended to a fixed URL prefix without adding a separator.
				imageLoader.displayImage(holder.image, "http://pic.images.example/small" + item.getImagePath());
				holder.name.setText(item.getName());
				holder.cost.setText("¥" + item.getPrice());
				// DateUtils.formatTime turns the creation time into the displayed text.
				holder.time.setText(DateUtils.formatTime(item.getCreateTime()));
			}
		}
		return convertView;
	}
}
