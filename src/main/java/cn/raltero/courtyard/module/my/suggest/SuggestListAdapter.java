/*
 * Shows suggestion entries, each an EntryPage whose name is rendered as HTML and whose url field
 * holds the creation date, as filled in by parseSuggestItem. setItems swaps the backing list and
 * calls notifyDataSetChanged so the view redraws. A null list shows as empty.
 */
package cn.raltero.courtyard.module.my.suggest;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.EntryPage;

import java.util.List;

public final class SuggestListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list whose elements getView casts to EntryPage.
	 */
	private List items;

	public SuggestListAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public final void setItems(List items) {
		this.items = items;
		// Without this notification the list view would keep drawing the old row count and
		// contents.
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.my_suggest_item, parent, false);
		TextView title = (TextView) view.findViewById(R.id.content);
		TextView date = (TextView) view.findViewById(R.id.date);

		title.setText(Html.fromHtml(((EntryPage) items.get(position)).name));
		// The url field carries the createDate text, not a link.
		date.setText(((EntryPage) items.get(position)).url);
		return view;
	}
}
