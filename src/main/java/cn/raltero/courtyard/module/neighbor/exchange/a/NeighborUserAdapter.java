/*
 * Shows a fixed number of user avatar slots worked out from the screen width. The last slot is a
 * "more" button. Clicks on every filled slot go to one shared NeighborUserClickListener, which
 * reads the slot position from the image's tag and reads itemCount, users and context straight
 * from this adapter.
 */
package cn.raltero.courtyard.module.neighbor.exchange.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.view.CircleImageView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.MediaItem;
import cn.raltero.courtyard.util.ScreenUtil;

import java.util.ArrayList;

public final class NeighborUserAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList users;
	private DefaultImageLoader imageLoader;
	Context context;
	int itemCount = 0;
	View.OnClickListener clickListener = new NeighborUserClickListener(this);

	public NeighborUserAdapter(Context context, ArrayList list, DefaultImageLoader imageLoader) {
		this.context = context;
		this.users = list;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		ScreenUtil.init(context);
		int itemWidth = ScreenUtil
				.convertDimension(context.getResources().getDimension(R.dimen.common_head_smaller)); // 头像宽度
		// Integer division plus one gives one slot more than fits. For example, a screen width of
		// 1080 with an item width of 120 gives 9 + 1 = 10 slots.
		itemCount = ScreenUtil.screenWidth / itemWidth + 1;
	}

	@Override
	public int getCount() {
		if (users == null) {
			return 0;
		}
		// Returns itemCount however many users there are. getView leaves slots beyond the list
		// blank and not clickable.
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return users == null ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A new row is inflated on every call, and convertView is never reused.
	    convertView = this.inflater.inflate(R.layout.neighbor_exchange_user_item, parent, false);
		CircleImageView image = (CircleImageView)convertView.findViewById(R.id.useritem_img);
		if (users != null) {
			if (position >= 0 && users.size() > position && position < itemCount) {
				// The position is stored as an Integer tag, which the click listener unboxes to
				// tell the "more" slot apart from the others.
				image.setTag(Integer.valueOf(position));
				image.setOnClickListener(clickListener);
				// The last slot shows the "more" image even when users has an entry at that
				// position. That user's avatar is not shown here.
				if (position == itemCount - 1) {
					image.setImageResource(R.drawable.more_people_btn);
				} else {
					imageLoader.displayImage(image, ((MediaItem)users.get(position))
							.getSummary());
				}
			}
		}
		return convertView;
	}
}
