/*
 * Group click handler for BillFragment's ExpandableListView that reports every group click as
 * handled, so the list does not toggle groups on tap.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickBlocker implements ExpandableListView.OnGroupClickListener{
	final BillFragment fragment;
	
	GroupClickBlocker(BillFragment fragment)
	{
		this.fragment = fragment;
	}
	
	// consumes the click so groups cannot be collapsed
	@Override
	public final boolean onGroupClick(ExpandableListView parent, View view,
			int groupPosition, long id) {
		return true;
	}

}
