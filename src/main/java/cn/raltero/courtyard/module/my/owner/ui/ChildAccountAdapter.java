/*
 * Feeds the child-account list from the activity's accounts list. Each inflated row is wrapped in
 * a SlideView whose tag keeps a ChildAccountViewHolder, so recycled rows skip the view lookups.
 * Binding writes the row's SlideView back into its list item. It also routes delete and row clicks
 * to the activity's shared clickListener, with the item as the view tag.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.slide.SlideView;
import cn.raltero.courtyard.module.model.BannerItem;

final class ChildAccountAdapter extends BaseAdapter {

	final ChildAccountActivity activity;
	
	private LayoutInflater inflater;

	public ChildAccountAdapter(ChildAccountActivity activity) {
		super();
		this.activity = activity;

		inflater = activity.getLayoutInflater();
	}

	@Override
	public final int getCount() {
		return activity.accounts.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.accounts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled as SlideViews. Only a null convertView gets a newly inflated, wrapped row
	 * with a fresh holder and the activity as slide listener; otherwise the holder is read back
	 * from the tag.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SlideView slideView = (SlideView) convertView;
		ChildAccountViewHolder holder;
		if (slideView == null) {
			View itemView = inflater.inflate(
					R.layout.my_child_account_list_item, parent, false);
			slideView = new SlideView(activity);
			slideView.setContentView(itemView);
			holder = new ChildAccountViewHolder(slideView);
			slideView.setOnSlideListener(activity);
			slideView.setTag(holder);
		} else {
			holder = (ChildAccountViewHolder) slideView.getTag();
		}
		
		//数据
		if (activity.accounts!=null&&activity.accounts.size()>position) {
			// The item's data is a BannerItem: image is appended to a fixed image host prefix for
			// the avatar, subtitle is the name and link the number.
			BannerItem proprietor = (BannerItem) activity.accounts.get(position).data;
			
			activity.imageLoader.displayImage(holder.headImg, "http://pic.images.example"+proprietor.image);
			activity.accounts.get(position).slideView = slideView;
			// Shrinking on every bind closes a recycled row that was left slid open at another
			// position.
			activity.accounts.get(position).slideView.shrink();	
			holder.nameTv.setText(proprietor.subtitle);
			holder.numberTv.setText(proprietor.link);
			
			// The delete button is shown and wired only while editing equals 1; any other value
			// hides it.
			if (activity.editing==1) {
				holder.deleteBtn.setTag(activity.accounts.get(position));
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.deleteBtn.setOnClickListener(activity.clickListener);
			}else {
				holder.deleteBtn.setVisibility(View.GONE);
			}
			
			holder.holderLayout.setTag(activity.accounts.get(position));
			holder.holderLayout.setOnClickListener(activity.clickListener);
		}
		
		return slideView;
	}
}
