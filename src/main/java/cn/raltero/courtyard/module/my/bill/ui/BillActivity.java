/*
 * Hosts the two bill tabs in one container. PaymentFragment is added on creation, and BillFragment
 * is created lazily by BillTabListener when the right tab is chosen. While the activity exists,
 * UHomeApp.currentPage holds 101000, which BillProcessor.onResult checks to skip counting bill
 * notifications.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;

//我的-待缴账单
public class BillActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * BillTabListener replaces this on every tab change, because a committed transaction cannot be
	 * reused.
	 */
	FragmentTransaction transaction;
	private RadioGroup segmentGroup;
	RadioButton leftButton;
	RadioButton rightButton;
	PaymentFragment paymentFragment;
	BillFragment billFragment;
	RadioGroup.OnCheckedChangeListener checkListener = new BillTabListener(this);
	
	@Override
	public void onClick(View view) 
	{
		// Only the left title button registers this listener, so any click closes the screen.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_selector_title);
		
		segmentGroup = (RadioGroup) findViewById(R.id.select_group);
		segmentGroup.setOnCheckedChangeListener(checkListener);
		leftButton = (RadioButton) findViewById(R.id.select_lbtn);
		leftButton.setText(getResources().getString(R.string.bill_payment));
		rightButton = (RadioButton) findViewById(R.id.select_rbtn);
		rightButton.setText(getResources().getString(R.string.bill_bill));
		
		Button btnLeft = (Button)findViewById(R.id.LButton);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		
		Button btnRight = (Button)findViewById(R.id.RButton);
		btnRight.setVisibility(View.GONE);
		
		transaction = getSupportFragmentManager().beginTransaction();
		
		paymentFragment = restoredFragment(savedInstanceState, PaymentFragment.class);
		billFragment = restoredFragment(savedInstanceState, BillFragment.class);
		// If nothing comes back from restoredFragment, a new PaymentFragment is added;
		// billFragment may stay null until its tab is chosen.
		if(paymentFragment == null){
			paymentFragment = new PaymentFragment();
			transaction.add(R.id.container, paymentFragment);
		}
		transaction.commit();
		
		UHomeApp.currentPage = 101000;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		UHomeApp.currentPage = 0;
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		
		Logger.debug("onResumeFragments", "onResumeFragments");
		
		// This also holds before either tab is checked. Each resume, such as after returning from
		// the house chooser, reloads the payment list.
		if(paymentFragment != null && paymentFragment.isAdded()
		&& (leftButton.isChecked() || !rightButton.isChecked()))
			paymentFragment.loadBills();
	}
}
