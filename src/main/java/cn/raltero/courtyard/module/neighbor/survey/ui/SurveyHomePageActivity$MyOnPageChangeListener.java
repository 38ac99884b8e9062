/*
 * Reacts to pager page changes on the survey home screen. It recolours the two tab labels and
 * slides the cursor image under the selected tab. It reads the cursor geometry from the activity
 * and writes back the current page and the animation it builds.
 */
package cn.raltero.courtyard.module.neighbor.survey.ui;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

import cn.raltero.courtyard.R;

/**
 * 页面滑动事件监听器
 */
public class SurveyHomePageActivity$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final SurveyHomePageActivity activity;
	
	int slideOffset;
	
	public SurveyHomePageActivity$MyOnPageChangeListener(SurveyHomePageActivity act) {
		activity = act;
		// Distance from the first tab's cursor slot to the second. For example, on a 720 px screen
		// with a 100 px cursor, cursorOffset is (360 - 100) / 2 = 130, so this is 130 * 2 + 100 =
		// 360, half the screen width.
		slideOffset = activity.cursorOffset * 2 + activity.cursorWidth;// 页卡1-》页卡2 偏移量
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) { }

	@Override
	public void onPageScrollStateChanged(int arg0) { }

	@Override
	public void onPageSelected(int arg0) {
		activity.localActivityManager.dispatchResume();
		switch (arg0) {
		case 0:
			// A new animation is built only when the page actually changes; otherwise the previous
			// animation object is replayed.
			if (activity.currentPage == 1)
			{
				activity.slideAnimation = new TranslateAnimation(slideOffset, 0, 0, 0);
			}

			activity.startingTab.setTextColor(activity.getResources().getColor(R.color.green));
			activity.finishedTab.setTextColor(activity.getResources().getColor(R.color.gray));

			break;
		case 1:
			if (activity.currentPage == 0)
			{
				activity.slideAnimation = new TranslateAnimation(activity.cursorOffset, slideOffset, 0, 0);
			}

			activity.startingTab.setTextColor(activity.getResources().getColor(R.color.gray));
			activity.finishedTab.setTextColor(activity.getResources().getColor(R.color.green));
			
			break;
		}

		// Updated only after the switch, because the checks above must see the page being left.
		activity.currentPage = arg0;

		// Fill-after keeps the cursor at the animation's end position once the 300 ms slide
		// finishes.
		activity.slideAnimation.setFillAfter(true);
		activity.slideAnimation.setDuration(300);
		activity.cursor.startAnimation(activity.slideAnimation);
	}
}
