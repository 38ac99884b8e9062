/*
 * Serves a list view from a raw List handed in through update(). update() also stores an int mode,
 * which starts as TYPE_UNREAD, and calls notifyDataSetChanged so the list asks again for its count
 * and items. A null list reports a count of 0.
 */
package cn.raltero.courtyard.module.my.notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class NotificationAdapter extends BaseAdapter {
	public static int TYPE_READ = 0;
	public static int TYPE_UNREAD = 1;

	private Context context;
	private List items;//items为显示项的数据列表
	private LayoutInflater inflater=null;
	private int mode = TYPE_UNREAD;

	/**
	 * 构造函数
	 * @param ctx
	 */
	public NotificationAdapter(Context ctx) 
	{
		context = ctx;
		inflater = (LayoutInflater) context
							 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 更新数据列表
	 * @param list	
	 * @param reader
	 */
	public final void update(List list,int reader)
	{
		items=list;
		mode=reader;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {

		return items==null?0:items.size();
	}

	@Override
	public final Object getItem(int position) {
		// A null list yields null. Otherwise each element is cast to NotificationItem, so any
		// other element type throws ClassCastException.
		return items==null?null:(NotificationItem)items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
