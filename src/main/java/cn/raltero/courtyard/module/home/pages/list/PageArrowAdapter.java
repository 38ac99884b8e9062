/*
 * Shows a list of CharSequence labels as home_page_item rows, each with an arrow image and a
 * divider line. The divider is hidden under the last row. A null or empty list counts as zero
 * rows.
 */
package cn.raltero.courtyard.module.home.pages.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.courtyard.R;

import java.util.List;

/**
 * 带箭头的适配器
 *
 */
public final class PageArrowAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Each element must be a CharSequence, because getView casts it before setting the text.
	 */
	private List items;

	public PageArrowAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null list reports 0, so the other methods, which dereference items, are not reached
		// for it.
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
		// A new row is inflated on every call and convertView is not reused.
		View view = inflater.inflate(R.layout.home_page_item, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.apart_name);
		ImageView arrow = (ImageView) view.findViewById(R.id.call_img);
		View line = view.findViewById(R.id.line);
		CharSequence page = (CharSequence) items.get(position);
		textView.setText(page);
		arrow.setImageResource(R.drawable.arrow_btn);
		// The divider is hidden only under the final row, so the list has no trailing line.
		if (position == items.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
