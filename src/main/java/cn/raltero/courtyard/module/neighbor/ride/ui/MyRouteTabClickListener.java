/*
 * Handles clicks on the own-route tab headers: text_1 moves the fragment's pager to page 0 and
 * text_2 to page 1, and other views are ignored.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.view.View;

import cn.raltero.courtyard.R;

/**
 * 我的路线列表选项卡点击
 * 
 */
final class MyRouteTabClickListener implements View.OnClickListener {

	final MainMyRouteFragment fragment;

	MyRouteTabClickListener(MainMyRouteFragment _fragment) {
		this.fragment = _fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_1:
			fragment.viewPager.setCurrentItem(0);
			break;
		case R.id.text_2:
			fragment.viewPager.setCurrentItem(1);
			break;
		}
	}

}
