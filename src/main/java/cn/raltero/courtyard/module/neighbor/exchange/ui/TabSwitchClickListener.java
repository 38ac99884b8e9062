/*
 * Click handler for two header labels of the my-exchange fragment: it moves the pager to page 0
 * for text_1 and page 1 for text_2 and ignores any other view.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.view.View;

import cn.raltero.courtyard.R;

final class TabSwitchClickListener implements View.OnClickListener {

	final MainMyExchangeFragment fragment;
	
	TabSwitchClickListener(MainMyExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()) {
		case R.id.text_1:
			fragment.pager.setCurrentItem(0);
			break;
		case R.id.text_2:
			fragment.pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

}
