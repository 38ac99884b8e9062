/*
 * Swaps the visible fragment in BillActivity's container when the segment changes, and restyles
 * the two buttons so the checked one has the pressed background and white text. Fragments are
 * hidden and shown rather than replaced, so each keeps its views and loaded data across tab
 * changes.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.widget.RadioGroup;

import cn.raltero.courtyard.R;

final class BillTabListener implements RadioGroup.OnCheckedChangeListener{
	final BillActivity activity;
	
	BillTabListener(BillActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// A fresh transaction is started each time because the one stored on the activity may
		// already be committed.
		activity.transaction = activity.getSupportFragmentManager().beginTransaction();
		activity.transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		
		switch(checkedId){
			case R.id.select_lbtn:
				if(activity.billFragment != null)
					activity.transaction.hide(activity.billFragment);
				
				// paymentFragment is set in BillActivity.onCreate, so it is not null here.
				if(activity.paymentFragment.isAdded())
				{
					activity.transaction.show(activity.paymentFragment);
				}
				else
				{
					activity.transaction.add(R.id.container, activity.paymentFragment);
				}
				activity.transaction.commit();
				
				activity.leftButton.setBackgroundResource(R.drawable.segimentcontrol_left_pre);
				activity.leftButton.setTextColor(activity.getResources().getColor(R.color.white));
				activity.rightButton.setBackgroundResource(R.drawable.segimentcontrol_right_nor);
				activity.rightButton.setTextColor(activity.getResources().getColor(R.color.green));
				break;
				
			case R.id.select_rbtn:
				// BillFragment is created on first selection, added then, and only shown
				// afterwards.
				if(activity.billFragment == null)
					activity.billFragment = new BillFragment();
				
				if(activity.billFragment.isAdded())
				{
					activity.transaction.hide(activity.paymentFragment).show(activity.billFragment);
				}
				else
				{						
					activity.transaction.hide(activity.paymentFragment).add(R.id.container, activity.billFragment);
				}
								
				activity.transaction.commit();
				
				activity.leftButton.setBackgroundResource(R.drawable.segimentcontrol_left_nor);
				activity.leftButton.setTextColor(activity.getResources().getColor(R.color.green));
				activity.rightButton.setBackgroundResource(R.drawable.segimentcontrol_right_pre);
				activity.rightButton.setTextColor(activity.getResources().getColor(R.color.white));
				
			default:
		}
	}
	
}
