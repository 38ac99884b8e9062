/*
 * Keeps the tab strip of MyOrdersActivity in step with its ViewPager. When a page is selected, it
 * builds a horizontal TranslateAnimation that moves the cursor from the old page's position to the
 * new one. It colours the selected tab green and the others gray, and asks that page's fragment to
 * reload. It reads and writes the activity's currentPage, cursorAnimation and tab views. It relies
 * on the fragments being stored in the order all, to pay, to deliver, to receive.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.TranslateAnimation;

import cn.raltero.courtyard.R;

public class MyOrdersActivity$MyOnPageChangeListener implements
		OnPageChangeListener {

	int firstStep;
	int secondStep;
	int thirdStep;

	/**
	 * The step sizes are computed once here, so the activity's cursorOffset and cursorWidth must
	 * already be measured when this is constructed.
	 */
	public MyOrdersActivity$MyOnPageChangeListener(
			MyOrdersActivity myordersactivity) {
		activity = myordersactivity;
		// One step is one tab width. For example, a 1080 px screen and a 120 px cursor give
		// cursorOffset (270 - 120) / 2 = 75, so firstStep is 75 * 2 + 120 = 270, secondStep 540
		// and thirdStep 810.
		firstStep = activity.cursorOffset * 2 + activity.cursorWidth;
		secondStep = 2 * firstStep;
		thirdStep = 3 * firstStep;
	}

	final MyOrdersActivity activity;

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public void onPageSelected(int i) {
		switch (i) {
		case 0:
			// The x values are offsets from the cursor's matrix position, so moving back to page 0
			// ends the cursor at 0.
			if (activity.currentPage == 1)
				activity.cursorAnimation = new TranslateAnimation(firstStep,0.0F, 0.0F, 0.0F);
			else if (activity.currentPage == 2)
				activity.cursorAnimation = new TranslateAnimation(secondStep,0.0F, 0.0F, 0.0F);
			else if (activity.currentPage == 3)
				activity.cursorAnimation = new TranslateAnimation(thirdStep,0.0F, 0.0F, 0.0F);
			activity.tabOneView.setTextColor(activity.getResources().getColor(R.color.green));
			activity.tabTwoView.setTextColor(activity.getResources().getColor(R.color.gray));
			activity.tabThreeView.setTextColor(activity.getResources().getColor(R.color.gray));
			activity.tabFourView.setTextColor(activity.getResources().getColor(R.color.gray));
			((AllOrdersFragment) activity.fragments.get(0)).refreshOrders();
			break;
		case 1:
			if (activity.currentPage == 0)
				activity.cursorAnimation = new TranslateAnimation(activity.cursorOffset, firstStep, 0.0F, 0.0F);
			else if (activity.currentPage == 2)
				activity.cursorAnimation = new TranslateAnimation(secondStep, firstStep, 0.0F, 0.0F);
			else if (activity.currentPage == 3)
				activity.cursorAnimation = new TranslateAnimation(thirdStep,
						firstStep, 0.0F, 0.0F);
			activity.tabOneView.setTextColor(activity.getResources().getColor(
					R.color.gray));
			activity.tabTwoView.setTextColor(activity.getResources().getColor(
					R.color.green));
			activity.tabThreeView.setTextColor(activity.getResources().getColor(
					R.color.gray));
			activity.tabFourView.setTextColor(activity.getResources().getColor(
					R.color.gray));
			((OrdersToPayFragment) activity.fragments.get(1)).loadPayOrders();
			break;
		case 2:
			if (activity.currentPage == 0)
				activity.cursorAnimation = new TranslateAnimation(activity.cursorOffset, secondStep, 0.0F, 0.0F);
			else if (activity.currentPage == 1)
				activity.cursorAnimation = new TranslateAnimation(firstStep,secondStep, 0.0F, 0.0F);
			else if (activity.currentPage == 3)
				activity.cursorAnimation = new TranslateAnimation(thirdStep,secondStep, 0.0F, 0.0F);
			activity.tabOneView.setTextColor(activity.getResources().getColor(R.color.gray));
			activity.tabTwoView.setTextColor(activity.getResources().getColor(R.color.gray));
			activity.tabThreeView.setTextColor(activity.getResources().getColor(R.color.green));
			activity.tabFourView.setTextColor(activity.getResources().getColor(R.color.gray));
			((OrdersToDeliverFragment) activity.fragments.get(2)).loadDeliverOrders();
			break;
		case 3:
			if (activity.currentPage == 0)
				activity.cursorAnimation = new TranslateAnimation(activity.cursorOffset, thirdStep, 0.0F, 0.0F);
			else if (activity.currentPage == 1)
				activity.cursorAnimation = new TranslateAnimation(firstStep,thirdStep, 0.0F, 0.0F);
			else if (activity.currentPage == 2)
				activity.cursorAnimation = new TranslateAnimation(secondStep,thirdStep, 0.0F, 0.0F);
			activity.tabOneView.setTextColor(activity.getResources().getColor(R.color.gray));
			activity.tabTwoView.setTextColor(activity.getResources().getColor(R.color.gray));
			activity.tabThreeView.setTextColor(activity.getResources().getColor(R.color.gray));
			activity.tabFourView.setTextColor(activity.getResources().getColor(R.color.green));
			((OrdersToReceiveFragment) activity.fragments.get(3)).loadReceiveOrders();
			break;
		}
		// Recorded after the switch so that the branches above still see the previous page.
		activity.currentPage = i;
		// fillAfter keeps the cursor at its end position once the 300 ms animation finishes;
		// without it the cursor would jump back to its start.
		activity.cursorAnimation.setFillAfter(true);
		activity.cursorAnimation.setDuration(300L);
		activity.cursor.startAnimation(activity.cursorAnimation);
	}
}
