/*
 * Lists the reply strings of the suggestion shown by SuggestHistoryDetailActivity. It reads them
 * live from the activity's suggestData.entries and keeps no copy of its own. Each row renders its
 * entry as HTML, so the font-tag prefixes built by formatReplyText appear as coloured user names.
 */
package cn.raltero.courtyard.module.my.suggest;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.courtyard.R;

final class SuggestDetailAdapter extends BaseAdapter {
	
	final SuggestHistoryDetailActivity activity;

	SuggestDetailAdapter(SuggestHistoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// Shows an empty list while suggestData, or its entries, is still null.
		return activity.suggestData == null || activity.suggestData.entries == null ? 0 : activity.suggestData.entries.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.suggestData == null || activity.suggestData.entries == null ? null : activity.suggestData.entries.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(activity).inflate(R.layout.my_suggest_detail_item, parent, false);
		TextView title = (TextView) view.findViewById(R.id.text);

		// Entries are expected to be Strings; any other element type throws ClassCastException
		// here.
		title.setText(Html.fromHtml((String) activity.suggestData.entries.get(position)));
		return view;
	}
}
