/*
 * Supplies one TextView label per entry in tabTitles: a() returns the count, which is 2, and
 * a(position, ...) fills a view with the string resource for that position.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.raltero.courtyard.R;

import com.shizhefei.view.indicator.g;

final class GroupBuyDetailTabAdapter extends g {

	final GroupBuyDetailActivity activity;
	int[] tabTitles = {R.string.pic_txt_detail, R.string.groupbuy_purchase_notes};
	
	GroupBuyDetailTabAdapter(GroupBuyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int a() {
		return tabTitles.length;
	}

	@Override
	public final View a(int position, View convertView, ViewGroup container) {
		// Reuses a recycled view when one is given; otherwise it inflates tab_top, whose root must
		// be a TextView for the cast below to succeed.
		if( convertView==null) { 
			convertView = LayoutInflater.from(activity).inflate(R.layout.tab_top, container, false);
		}
		TextView textView = (TextView) convertView;
		// position must be 0 or 1, matching the count that a() reports.
		textView.setText(tabTitles[position]);
		return textView;
	}
}
