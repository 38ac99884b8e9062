/*
 * Fills a list view with MemberInfo entries, one preferred_small_item row each, showing the member
 * name and a circular avatar. setItems replaces the list and notifies observers. getView inflates
 * a row only when no recycled view is given and keeps its child views in a SmallItemHolder tag.
 * Avatar loading goes to the DefaultImageLoader passed in, which the adapter never creates itself.
 */
package cn.raltero.courtyard.module.preferred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.view.CircleImageView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.MemberInfo;

import java.util.List;

public final class PreferredSmallAdapter extends BaseAdapter {
	private List items;

	private LayoutInflater inflater = null;

	private DefaultImageLoader imageLoader;

	public PreferredSmallAdapter(Context context, DefaultImageLoader imageLoader) {
		// Only the inflater is kept; the context itself is not stored.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.inflater = inflater;
		this.imageLoader = imageLoader;
	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public final Object getItem(int position) {
		return this.items == null ? null : (MemberInfo) items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		SmallItemHolder pi = null;

		if (view != null) {
			pi = (SmallItemHolder) view.getTag();
		} else {
			view = this.inflater.inflate(R.layout.preferred_small_item, parent, false);

			pi = new SmallItemHolder();

			pi.title = (TextView) view.findViewById(R.id.preferrItemText);

			pi.avatar = (CircleImageView) view.findViewById(R.id.preferrItemImg);

			view.setTag(pi);
		}

		pi.title.setText(((MemberInfo) items.get(position)).getName());

		// The loader is called on every bind, including rebinds of recycled rows, with the
		// member's avatar value.
		imageLoader.displayImage(pi.avatar, ((MemberInfo) items.get(position)).getAvatar());

		return view;
	}
}
