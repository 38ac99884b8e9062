/*
 * Shows AdvertStat orders in business_order_item rows, each with a name, a formatted time and
 * either a confirm button or a done layout with a rating. One OrderClickListener is shared by
 * every row. getView stores the row's AdvertStat in the confirm button's tag so that listener can
 * tell which order was clicked. Rows are inflated only when new, with child views cached in an
 * OrderViewHolder tag.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertStat;
import cn.raltero.courtyard.util.DateUtils;

import java.util.List;

public final class OrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	Context context;

	private List items;
	
	/**
	 * Created once per adapter and given the adapter, so it can reach the context when starting
	 * the detail screen.
	 */
	View.OnClickListener clickListener = new OrderClickListener(this);

	public OrderAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return (AdvertStat) this.items.get(position);
	}

	public final long getItemId(int position) {
		return ((AdvertStat) this.items.get(position)).getId();
	}

	public final View getView(int position, View view, ViewGroup parent) {
		OrderViewHolder hv = null;
		if (view != null) {
			hv = (OrderViewHolder) view.getTag();
		} else {
			view = this.inflater.inflate(R.layout.business_order_item, parent, false);
			hv = new OrderViewHolder();
			hv.name = (TextView) view.findViewById(R.id.discount_name);
			hv.time = (TextView) view.findViewById(R.id.discount_time);
			hv.confirmButton = (Button) view.findViewById(R.id.confirm);
			hv.doneLayout = (LinearLayout)view.findViewById(R.id.isdone);
			hv.ratingBar = (RatingBar)view.findViewById(R.id.score);
			view.setTag(hv);
		}
		if (this.items != null && this.items.size() > position) {
			AdvertStat ad = (AdvertStat) this.items.get(position);
			hv.name.setText(ad.getName());
			hv.time.setText(DateUtils.formatDate(ad.getTime()));
			// status 1: already done, show the score instead of the confirm button
			if(ad.getStatus() == 1){
				hv.doneLayout.setVisibility(View.VISIBLE);
				hv.confirmButton.setVisibility(View.GONE);
				// Clearing the listener stops a recycled row from keeping the one it had while
				// showing an unfinished order.
				hv.confirmButton.setOnClickListener(null);
				// The rating is the score plus one, e.g. a score of 2 shows a rating of 3.
				hv.ratingBar.setRating(ad.getScore() + 1);
			}else{
				hv.doneLayout.setVisibility(View.GONE);
				hv.confirmButton.setVisibility(View.VISIBLE);
				// The tag must be set before any click, since the listener reads the order from
				// it.
				hv.confirmButton.setTag(ad);
				hv.confirmButton.setOnClickListener(clickListener);
			}
		}
		return view;
	}

}
