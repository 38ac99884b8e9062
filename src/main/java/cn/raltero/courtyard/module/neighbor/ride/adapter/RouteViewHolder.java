/*
 * Caches one row's four child views so RouteAdapter can rebind recycled rows without repeated
 * lookups.
 */
package cn.raltero.courtyard.module.neighbor.ride.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 描述：路线列表 ViewHolder
 */
final class RouteViewHolder
{
	ImageView imageView;
	TextView nameView;
	TextView timeView;
	TextView routeView;
	
	final RouteAdapter adapter;
	
	RouteViewHolder(RouteAdapter adapter)
	{
		this.adapter = adapter;
	}
}
