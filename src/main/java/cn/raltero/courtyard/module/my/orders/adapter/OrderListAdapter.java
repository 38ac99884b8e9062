package cn.raltero.courtyard.module.my.orders.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.module.my.orders.action.OrderListView;

import java.util.List;

/**
 * One row per order: each item of the list is the list of that order's lines, shown by an
 * OrderListView of the tab's type (1 all, 2 to pay, 3 to deliver, 4 to receive).
 */
public final class OrderListAdapter extends BaseAdapter {
	private final Context context;
	private final DefaultImageLoader imageLoader;
	private final Handler handler;
	private final int viewType;
	private List orders;

	public OrderListAdapter(Context context, DefaultImageLoader imageLoader, Handler handler, int viewType) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.handler = handler;
		this.viewType = viewType;
	}

	public final void setItems(List orders) {
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new OrderListView(context, (List) orders.get(position), viewType, imageLoader, handler);
	}
}
