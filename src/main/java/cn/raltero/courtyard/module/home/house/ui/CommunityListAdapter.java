/*
 * Binds NamedType communities to home_search_item rows through bindView.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.app.Activity;
import android.content.Context;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.adapter.ViewHolder;
import cn.raltero.courtyard.common.adapter.ViewHolderAdapter;
import cn.raltero.courtyard.module.model.NamedType;

import java.util.List;

/**
 * 小区列表：小区名称(remark)与物业名称(name)
 */
final class CommunityListAdapter extends ViewHolderAdapter {
	final Activity activity;

	public CommunityListAdapter(Activity activity, Context context, List communities) {
		super(context, communities, R.layout.home_search_item);
		this.activity = activity;
	}

	public final void setData(List communities) {
		// Only swaps the inherited items list; nothing here asks the list to redraw.
		items = communities;
	}

	@Override
	public final void bindView(ViewHolder holder, Object obj) {
		// Each item must be a NamedType; anything else throws ClassCastException.
		NamedType community = (NamedType) obj;
		holder.setText(R.id.comunityName, community.getRemark());
		holder.setText(R.id.organName, community.getName());
	}
}
