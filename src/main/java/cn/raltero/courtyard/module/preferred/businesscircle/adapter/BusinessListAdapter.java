/*
 * Binds DetailInfo entries to business_main_item rows, showing title and address and loading an
 * image whose URL is a fixed prefix followed by the entry's phone value. The inflater and image
 * loader are set at construction. getView inflates only when no recycled view is given and caches
 * child views in a BusinessListViewHolder tag.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.DetailInfo;

import java.util.List;

public final class BusinessListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List items;
	
	private DefaultImageLoader imageLoader;

	public BusinessListAdapter(Context context, List items,DefaultImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.imageLoader = imageLoader;
	}

	public final void setItems(List items) {
		// The list view is not notified here; a refresh must be triggered separately.
		this.items = items;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return (DetailInfo) this.items.get(position);
	}

	public final long getItemId(int position) {
		// Each row's id is its DetailInfo code.
		return ((DetailInfo) this.items.get(position)).getCode();
	}

	public final View getView(int position, View view, ViewGroup parent) {
		BusinessListViewHolder hv = null;
		if (view != null) {
			hv = (BusinessListViewHolder) view.getTag();
		} else {
			view = this.inflater.inflate(R.layout.business_main_item, parent, false);
			hv = new BusinessListViewHolder();
			hv.name = (TextView) view.findViewById(R.id.business_name);
			hv.address = (TextView) view.findViewById(R.id.business_address);
			hv.image = (ImageView) view.findViewById(R.id.business_img);
			view.setTag(hv);
		}
		
		// Positions beyond the current list leave the row unbound.
		if (this.items != null && this.items.size() > position) {
			DetailInfo di = (DetailInfo) items.get(position);
			hv.name.setText(di.getTitle());
			hv.address.setText(di.getAddress());
			imageLoader.displayImage(hv.image, "http://pic.example/small" + di.getPhone());
		}
		return view;
	}

}
