/*
 * Handles taps on the small module grid. It looks up the tapped entry in the fragment's
 * combinedList by position and passes that entry's code, summary, url and name to
 * AdvertActionHandler with the fragment's context. It relies on grid positions matching positions
 * in combinedList, the list given to smallAdapter.
 */
package cn.raltero.courtyard.module.preferred;

import android.view.View;
import android.widget.AdapterView;

import cn.raltero.courtyard.module.model.MemberInfo;
import cn.raltero.courtyard.util.AdvertActionHandler;

final class PreferredItemClickListener implements
		AdapterView.OnItemClickListener {

	final PreferredFragment fragment;

	PreferredItemClickListener(PreferredFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		AdvertActionHandler.handleAction(fragment.context,
				((MemberInfo) fragment.combinedList.get(position)).getCode(),
				((MemberInfo) fragment.combinedList.get(position)).getSummary(),
				((MemberInfo) fragment.combinedList.get(position)).getUrl(),
				((MemberInfo) fragment.combinedList.get(position)).getName());
	}
}
