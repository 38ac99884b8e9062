/*
 * Binds a list of ListingDetail items to list view rows, each showing the item's name, creation
 * date, route and a thumbnail from the shared image loader. It uses the same row layout and view
 * ids as RideListAdapter. The data list is given to the constructor and can be swapped with
 * setList. getView reuses recycled rows through a RouteViewHolder stored in each view's tag, so
 * lookups happen only when a row is first inflated.
 */
package cn.raltero.courtyard.module.neighbor.ride.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ListingDetail;
import cn.raltero.courtyard.util.DateUtils;

import java.util.List;

public final class RouteAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
	private List list;
	private DefaultImageLoader imgLoader;

	public RouteAdapter(Context context, List list, DefaultImageLoader imageLoader)
	{
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.imgLoader = imageLoader;
	}
	
	/**
	 * Stores the new list without notifying observers; callers trigger notifyDataSetChanged so the
	 * view refreshes.
	 */
	public final void setList(List list)
	{
		this.list = list;
	}

	@Override
	public final int getCount()
	{
		// Returning zero for a null list keeps getItem and getView from being called on it.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public final Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// Ids are positions, not values taken from the items.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
        RouteViewHolder viewHolder;
        // Inflation and findViewById run only for brand-new rows; reused rows get their holder
        // back from the tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.route_listview_item, parent, false);
            viewHolder = new RouteViewHolder(this);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.car_img);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.car_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.car_time);
            viewHolder.routeView = (TextView) convertView.findViewById(R.id.car_route);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (RouteViewHolder) convertView.getTag();
        }
        
        // The cast requires ListingDetail elements; all four views are rebound so reused rows show
        // this item only.
        final ListingDetail detail = (ListingDetail) list.get(position);
        viewHolder.nameView.setText(detail.getName());
        viewHolder.timeView.setText(DateUtils.formatDate(detail.getCreatedDate()));
        viewHolder.routeView.setText(detail.getRoute());
        // The image is requested every time because the recycled ImageView may still show another
        // row's picture.
        imgLoader.displayImage(viewHolder.imageView, "http://pic.images.example/small" + detail.getImagePath());
		return convertView;
	}

}
