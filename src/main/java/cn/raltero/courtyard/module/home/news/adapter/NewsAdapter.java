/*
 * List adapter for AdvertBanner news. setData swaps the list, and getView inflates or reuses a
 * news_item row, then fills the title, time and unread dot.
 */
package cn.raltero.courtyard.module.home.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertBanner;

import java.util.List;

/**
 * 社区资讯列表：标题、更新时间，未读的显示红点
 */
public final class NewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;

	public NewsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public final void setData(List items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		// When no data has been set, the list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the given row when possible; otherwise inflates a new one without attaching it.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.news_item, parent, false);
		AdvertBanner news = (AdvertBanner) items.get(position);
		((TextView) view.findViewById(R.id.news_title)).setText(news.getTitle());
		((TextView) view.findViewById(R.id.news_time)).setText(news.getUpdateTime());
		// INVISIBLE, unlike GONE, keeps the dot's space, so row layout does not shift with read
		// state.
		view.findViewById(R.id.news_unread).setVisibility(news.getReadStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
