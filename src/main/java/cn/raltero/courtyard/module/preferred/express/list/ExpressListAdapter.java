/*
 * Binds a list of ExpressInfo records to rows of an Android list view. Each inflated row keeps a
 * ViewHolder in its tag so that recycled rows can be reused. The mode given to the constructor
 * decides the name column: 1 shows the receiver and any other value shows the sender. setItems
 * swaps the backing list, and a null list shows as zero rows.
 */
package cn.raltero.courtyard.module.preferred.express.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ExpressInfo;

import java.util.List;

public final class ExpressListAdapter extends BaseAdapter {
	
	/** The items. */
	private List items;
	
	/** The inflater. */
	private LayoutInflater inflater;
	/**
	 * Set once in the constructor; only the value 1 is tested, in getView.
	 */
	private int mode = 0;
	
	/**
	 * Instantiates a new express list adapter.
	 *
	 * @param context the context
	 * @param items the items
	 * @param mode 1 shows the receiver's name, otherwise the sender's name
	 */
	public ExpressListAdapter(Context context, List items, int mode) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.mode = mode ; 
		
	}
	
    
    /**
     * Replaces the list without calling notifyDataSetChanged, so the view refreshes only when the
     * caller triggers that.
     */
    public final void setItems(List items) {
    	this.items = items;
	}

	public final int getCount() {
		return (items != null) ? items.size() : 0;
	}

	public final Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}

	public final long getItemId(int position) {
		// Row ids are just positions, so an id follows the slot, not the record, when the list
		// changes.
		return position;
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// A row is inflated only when no recycled view is offered; its four TextViews are looked
		// up once and cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.express_listitem, null);
			holder = new ViewHolder();
			holder.companyName = (TextView) convertView.findViewById(R.id.companyName);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.updateTime = (TextView) convertView.findViewById(R.id.updateTime);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Out-of-range positions skip binding, which leaves a recycled row showing the text it
		// already held.
		if (items != null && position >= 0 && items.size() > position) {
			ExpressInfo expreRec = (ExpressInfo) items.get(position);
			holder.companyName.setText(expreRec.companyName);
			if(mode == 1){
				holder.userName.setText(expreRec.receiverName);
			}else{
				holder.userName.setText(expreRec.senderName);
			}
			holder.updateTime.setText(expreRec.time);
			holder.status.setText(expreRec.status);
		}
		
		return convertView;
	}
}
