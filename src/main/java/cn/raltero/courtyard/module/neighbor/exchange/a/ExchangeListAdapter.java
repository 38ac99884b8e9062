/*
 * Binds a list of AdvertQuery records to exchange list rows. Each new row's four views are looked
 * up once into an ExchangeItemHolder kept in the row's tag, and recycled rows reuse that holder.
 * setItems only swaps the list reference and does not notify the list view itself.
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

/**
 * 闲置商品适配器
 *
 */
public final class ExchangeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The list is untyped, but getView casts each element to AdvertQuery, so every element must be
	 * one.
	 */
	private List items;
	private DefaultImageLoader imageLoader;

	public ExchangeListAdapter(Context context, List items, DefaultImageLoader imageLoader) {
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
		// There is no bounds check here, so a position outside the list throws from List.get.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.neighbor_exchange_listitem, parent, false);
			holder = new ExchangeItemHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.neigh_exchangeimg);
			holder.name = (TextView) convertView.findViewById(R.id.neigh_exchangename);
			holder.cost = (TextView) convertView.findViewById(R.id.neigh_exchangecost);
			holder.time = (TextView) convertView.findViewById(R.id.neigh_exchangetime);
			convertView.setTag(holder);
		} else {
			// The only tag this adapter sets on a row is an ExchangeItemHolder.
			holder = (ExchangeItemHolder)convertView.getTag();
		}
		if (items != null) {
			// For a position outside the list, a recycled row keeps the previous item's text and
			// image.
			if (position >= 0 && items.size() > position) {
				AdvertQuery item = (AdvertQuery)items.get(position);
				// The image path is appended directly to a fixed prefix; for example, "/a.jpg"
				// gives ".../small/a.jpg".
				imageLoader.displayImage(holder.image, "http://pic.images.example/small" + item.getImagePath());
				holder.name.setText(item.getName());
				// The price is concatenated after a yuan sign, so a price of 12.5 shows as
				// "¥12.5".
				holder.cost.setText("¥" + item.getPrice());
				holder.time.setText(DateUtils.formatTime(item.getCreateTime()));
			}
		}
		return convertView;
	}
}
