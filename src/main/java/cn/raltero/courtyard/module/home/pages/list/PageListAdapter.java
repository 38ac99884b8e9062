/*
 * Shows the name of each PageItem in a home_page_item row and hides the divider under the last
 * row. Rows are inflated anew for each position, and a null or empty list counts as zero rows.
 */
package cn.raltero.courtyard.module.home.pages.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.PageItem;

import java.util.List;

public final class PageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Each element must be a PageItem, because getView casts it.
	 */
	private List items;

	public PageListAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated on every call and convertView is ignored; only the name field is
		// shown.
		View view = inflater.inflate(R.layout.home_page_item, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.apart_name);
		View line = view.findViewById(R.id.line);
		PageItem page = (PageItem) items.get(position);
		textView.setText(page.name);
		// With one item, its single row is also the last, so no divider appears.
		if (position == items.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
