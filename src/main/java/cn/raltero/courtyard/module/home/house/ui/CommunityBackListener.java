/*
 * Holds the activity given at construction and finishes it on any click of the bound view.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.view.View;

/**
 * 返回：不选小区，关闭页面
 */
final class CommunityBackListener implements View.OnClickListener {
	CommunityBackListener(SelectCommunityActivity selectCommunityActivity) {
		activity = selectCommunityActivity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}

	final SelectCommunityActivity activity;
}
