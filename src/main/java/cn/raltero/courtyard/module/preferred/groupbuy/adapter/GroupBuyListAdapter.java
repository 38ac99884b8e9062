/*
 * Adapter for group-buy rows, showing a name, a struck-through original price, the current price,
 * a status line and a picture. computeRemaining compares each item's start and end times with
 * baseTime, the current time cut to the minute when the adapter is built. From that result getView
 * shows a countdown text, a starting-soon label or an ended label. ViewHolder caches each row's
 * views, and RemainTime carries the computed values.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.GroupBuyItem;
import cn.raltero.courtyard.module.model.StyleInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class GroupBuyListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Minute precision. baseTime and the item start and end times are all read with this pattern,
	 * so item times must be in it.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DefaultImageLoader imageLoader;
	private List items;
	/**
	 * Set once in the constructor, so countdowns stay fixed while this adapter lives; it stays 0
	 * if parsing fails.
	 */
	private long baseTime = 0;
	
	public GroupBuyListAdapter(Context context, List items, DefaultImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.imageLoader = imageLoader;
		// Formatting then parsing drops seconds and milliseconds, e.g. 10:15:42.300 becomes
		// 10:15:00.000.
		String today = dateFormat.format(new Date());
		try {
			Date date = dateFormat.parse(today);
			baseTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public void setItems(List items) {
		this.items = items;
	}
	
	/**
	 * 计算距离结束时间的剩余时间
	 */
	private RemainTime computeRemaining(String startTime, String endTime) {
		RemainTime remain = new RemainTime();
		
		try {
			Date date = dateFormat.parse(endTime);
			// Whole minutes until the end. Division truncates toward zero, so 90 seconds left
			// gives 1 and 30 seconds gives 0, which counts as ended.
			remain.remainingMinutes = (date.getTime() - baseTime) / (60 * 1000);
			
			if (remain.remainingMinutes > 0) {
				date = dateFormat.parse(startTime);
				// Positive only when the start lies before baseTime. Zero or less means not
				// started, which getView shows as starting soon.
				remain.elapsedMinutes = (int)((baseTime - date.getTime()) / (60 * 1000));
				
				if (remain.elapsedMinutes > 0) {
					if (remain.remainingMinutes < 1440) {
						if (remain.remainingMinutes < 60) {
							remain.text = "仅剩" + remain.remainingMinutes + "分钟";
						} else {
							// Turned into whole hours in place, e.g. 150 minutes becomes 2.
							remain.remainingMinutes /= 60;
							remain.text = "仅剩" + remain.remainingMinutes + "小时";
						}
					} else {
						// Splits into days and leftover hours. For example, 3000 minutes gives 2
						// days, 3000 - 2880 = 120 minutes, so 2 hours. 2900 minutes leaves 20
						// minutes, 0 hours, so only days are shown.
						long hours, minutes = remain.remainingMinutes;
						remain.remainingMinutes /= 1440;
						minutes -= (remain.remainingMinutes * 1440);
						hours = minutes / 60;
						if (hours == 0) {
							remain.text = "仅剩" + remain.remainingMinutes + "天";
						} else {
							remain.text = "仅剩" + remain.remainingMinutes + "天" + hours + "小时";
						}
					}
				}
			}
		} catch (Exception e) {
			// A parse failure sets both to -1 and leaves text null, which getView shows as ended.
			remain.remainingMinutes = -1;
			remain.elapsedMinutes = -1;
		}
		
		return remain;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : (GroupBuyItem)items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.groupbuy_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GroupBuyItem item = (GroupBuyItem) items.get(position);
		holder.title.setText(item.name);
		// Both prices come from the first style (its color and icon fields), so each item needs at
		// least one style.
		holder.originalPrice.setText(String.valueOf(((StyleInfo)item.styles.get(0)).color) + "元");
		holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线效果
		holder.nowPrice.setText(String.valueOf(((StyleInfo)item.styles.get(0)).icon) + "元");
		
		RemainTime remain = computeRemaining(item.startTime, item.endTime);
		// Ended when no minutes remain, starting soon when not yet started, otherwise the
		// countdown text; exactly one of the three views is visible.
		if (remain.remainingMinutes > 0) {
			if (remain.elapsedMinutes > 0) {
				holder.lastDays.setText(remain.text);
				holder.lastDays.setVisibility(View.VISIBLE);
				holder.startSoon.setVisibility(View.GONE);
				holder.hasEnd.setVisibility(View.GONE);
			} else {
				holder.lastDays.setVisibility(View.GONE);
				holder.startSoon.setVisibility(View.VISIBLE);
				holder.hasEnd.setVisibility(View.GONE);
			}
		} else {
			holder.lastDays.setVisibility(View.GONE);
			holder.startSoon.setVisibility(View.GONE);
			holder.hasEnd.setVisibility(View.VISIBLE);
		}
		
		// A fixed prefix plus the first picture path, so each item needs at least one picture.
		String url = "http://pic.photos.example/small" + item.pictures[0];
		imageLoader.displayImage(holder.image, url);
		
		return convertView;
	}

}
