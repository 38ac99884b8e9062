/*
 * Shows a list of strings as single-text rows. A fresh row is inflated on every getView call, and
 * any recycled view is ignored.
 */
package cn.raltero.courtyard.module.neighbor.myact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.courtyard.R;

import java.util.ArrayList;

public final class TextItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Must not be null, because getCount and getItem use it without a check, and each element must
	 * be a CharSequence for the cast in getView.
	 */
	private ArrayList items;

	public TextItemAdapter(Context context, ArrayList items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so a row view is inflated again each time one scrolls into
		// sight.
		View itemView = this.inflater.inflate(R.layout.text_black_item, null);
		((TextView) itemView.findViewById(R.id.text)).setText((CharSequence) this.items.get(position));
		return itemView;
	}
}
