/*
 * Hosts the exchange section behind a title bar with two radio tabs, a back button and an add
 * button. onCreate marks UHomeApp.currentPage as 100300, and onDestroy resets it to 0. It adds a
 * new ExchangeListFragment to R.id.container only when restoredFragment returns none.
 * MainMyExchangeFragment is only looked up from saved state here. Tab changes go to
 * TabCheckedChangeListener, which can call selectLeftTab and selectRightTab. On the first visit a
 * guide popup is shown after a short delay, and the add button is gated by the stored user type.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.view.d.GuidePopup;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UHomePrefs;

public class ExchangeHomePage extends BaseActivity implements OnClickListener {

	private RadioGroup tabGroup;

	RadioButton leftTab;

	RadioButton rightTab;

	private Button backButton;

	Button addButton;



	FragmentTransaction transaction;
	ExchangeListFragment listFragment;
	MainMyExchangeFragment myExchangeFragment;

	GuidePopup guidePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_selector_title);
		// This shared static marks which page is in front and is cleared again in onDestroy.
		UHomeApp.currentPage = 100300;

		tabGroup = (RadioGroup) findViewById(R.id.select_group);
		leftTab = (RadioButton) findViewById(R.id.select_lbtn);
		rightTab = (RadioButton) findViewById(R.id.select_rbtn);

		backButton = (Button) findViewById(R.id.LButton);

		addButton = (Button) findViewById(R.id.RButton);


		tabGroup.setOnCheckedChangeListener(checkedListener);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		leftTab.setText(R.string.neigh_exchange_title);

		transaction = getSupportFragmentManager().beginTransaction();
		// Only a null result leads to a new ExchangeListFragment being added, so a recreated
		// activity does not get a second copy stacked in the container.
		listFragment = restoredFragment(savedInstanceState, ExchangeListFragment.class);
		myExchangeFragment = restoredFragment(savedInstanceState, MainMyExchangeFragment.class);
		if (listFragment == null) {
			listFragment = new ExchangeListFragment();
			transaction.add(R.id.container, listFragment);
		}
		// The commit runs even when nothing was added, which leaves the transaction harmless.
		transaction.commit();

		if (UHomePrefs.getInstance(this).getIsFirstExchange()) {

			// The flag is cleared before the popup is scheduled, so the guide appears once even if
			// the activity closes before the delay ends.
			UHomePrefs.getInstance(this).setIsFirstExchange(false);

			Handler handler = new Handler();
			guidePopup = new GuidePopup(this, R.layout.guide_popupwindow,
					R.string.first_use_exchange, R.drawable.add_tips);


			// The Handler is made on the main thread in onCreate, so the runnable runs on it 250
			// ms later rather than during onCreate itself.
			handler.postDelayed(new PopupShowRunnable(this), 250);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UHomeApp.currentPage = 0;

	}

	/**
	 * As a field initializer this runs at construction, so it is already set when onCreate
	 * registers it on tabGroup.
	 */
	RadioGroup.OnCheckedChangeListener checkedListener = new TabCheckedChangeListener(
			this);

	// Highlights the left tab and resets the right one
	void selectLeftTab() {
		leftTab.setBackgroundResource(R.drawable.segimentcontrol_left_pre);
		leftTab.setTextColor(getResources().getColor(R.color.white));
		rightTab.setBackgroundResource(R.drawable.segimentcontrol_right_nor);
		rightTab.setTextColor(getResources().getColor(R.color.green));
	}

	// Highlights the right tab and resets the left one
	void selectRightTab() {
		leftTab.setBackgroundResource(R.drawable.segimentcontrol_left_nor);
		leftTab.setTextColor(getResources().getColor(R.color.green));
		rightTab.setBackgroundResource(R.drawable.segimentcontrol_right_pre);
		rightTab.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.LButton:
			finish();
			break;

		case R.id.RButton: {
			CommonPrefs settings = CommonPrefs.getInstance();

			// The same gating as the detail screen applies: -1 gets the visitor toast, 5 gets the
			// auth tips, and everyone else may create an exchange.
			if (settings.getUserType() == -1) {
				this.showToast(R.string.visitor_tips);
			} else if (settings.getUserType() == 5) {
				showAuthTips();
			} else {
				startActivity(new Intent(this, CreateExchangeActivity.class));
			}

		}
			break;
		}

	}

}
