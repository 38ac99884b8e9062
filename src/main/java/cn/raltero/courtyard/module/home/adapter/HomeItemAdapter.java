/*
 * Grid adapter that renders HomeItem objects from the list given to setItems into the home_item
 * layout. Each cell shows the item's title and icon, plus a red-dot view when tipVisible is
 * nonzero. Cell views are recycled with an ItemViewHolder kept in the view tag, so each cell's
 * child views are looked up only once.
 */
package cn.raltero.courtyard.module.home.adapter;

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
 * @ClassName: HomeItemAdapter
 * @Description: 首页菜单模块
 */
public final class HomeItemAdapter extends BaseAdapter {

	private Context context;
	/** Item资源列表 */
	private List items;
	/** LayoutInflater资源 */
	private LayoutInflater inflater = null;

	/**
	 * @param context
	 */
	public HomeItemAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * setItems::设置Item资源列表
	 * 
	 * @param items
	 *            : 数据源列表
	 */
	public final void setItems(List items) {
		// The list is stored by reference, and notifyDataSetChanged makes the grid query getCount
		// and getView again; passing null empties the grid.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the grid requests no views while items is null.
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items == null ? null : (HomeItem) items.get(position);
	}

	@Override
	public final long getItemId(int position) {

		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ItemViewHolder holder;

		// A recycled view already carries its holder in its tag. A new view is inflated with
		// parent for its layout params but not attached, because the grid attaches it.
		if (view != null) {
			holder = (ItemViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.home_item, parent, false);
			holder = new ItemViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.homeItemText);
			holder.iconView = (ImageView) view.findViewById(R.id.homeItemImg);
			holder.tipView = (ImageView) view.findViewById(R.id.homeItemTips);
			view.setTag(holder);
		}
		holder.titleView.setText(((HomeItem) items.get(position)).title);
		holder.iconView.setImageResource(((HomeItem) items.get(position)).iconRes);
		// Visibility is set in both branches because a recycled view keeps the previous item's
		// red-dot state.
		if (((HomeItem) items.get(position)).tipVisible != 0) {
			holder.tipView.setVisibility(View.VISIBLE);
		} else {
			holder.tipView.setVisibility(View.GONE);
		}

		return view;
	}
}
