/*
 * Hosts the rental home screen: a two-option radio header, a back button, and a publish button
 * whose visibility depends on the stored user type and the logged-in user's count value. onCreate
 * adds a HouseRentFragment to the container unless one was restored, and the static highlight
 * helpers restyle the segmented buttons. onNewIntent and onReceiveLocation write a community id or
 * coordinates into the list fragment's public fields and call its refresh, so rentFragment must
 * exist before either runs. UHomeApp.pageIndex is reset to 0 on create and on destroy.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.ui.LocationBaseActivity;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

import com.baidu.location.BDLocation;

/**
 * 
 * 首页 租房
 * 
 */
public class HouseHomePage extends LocationBaseActivity implements OnClickListener {
	

	HouseRentFragment rentFragment;
	MineRentFragment mineFragment;
	FragmentTransaction transaction;
	private RadioGroup	selectGroup;
	private Button	leftButton;
	private Button	rightButton;

	// 选中“房源”标签的样式
	static void highlightListingsTab(HouseHomePage page) {
		page.listingsButton.setBackgroundResource(R.drawable.segimentcontrol_left_pre);
		page.listingsButton.setTextColor(page.getResources().getColor(R.color.white));
		page.myRentButton.setBackgroundResource(R.drawable.segimentcontrol_right_nor);
		page.myRentButton.setTextColor(page.getResources().getColor(R.color.green));
	}

	// 选中“我的”标签的样式
	static void highlightMyRentTab(HouseHomePage page) {
		page.listingsButton.setBackgroundResource(R.drawable.segimentcontrol_left_nor);
		page.listingsButton.setTextColor(page.getResources().getColor(R.color.green));
		page.myRentButton.setBackgroundResource(R.drawable.segimentcontrol_right_pre);
		page.myRentButton.setTextColor(page.getResources().getColor(R.color.white));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_selector_title);
		UHomeApp.pageIndex = 0;
		selectGroup = (RadioGroup) findViewById(R.id.select_group);
		listingsButton = (RadioButton) findViewById(R.id.select_lbtn);
		myRentButton = (RadioButton) findViewById(R.id.select_rbtn);
		leftButton = (Button) findViewById(R.id.LButton);
		rightButton = (Button) findViewById(R.id.RButton);
		selectGroup.setOnCheckedChangeListener(checkedListener);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		listingsButton.setText(R.string.house_listings);
		myRentButton.setText(R.string.my_title);
		//游客不显示发布
		if(CommonPrefs.getInstance().getUserType()==-1)
			rightButton.setVisibility(View.GONE);
		else{
			// For logged-in users the count value decides: 3 or 5 hide the publish button, 2 shows
			// it with the rent-out label, and any other value leaves the layout's own visibility
			// and text.
			ArticleItem owner= LoginProcessor.getInstance().getUser();
			if(owner.getCount()==3){
				rightButton.setVisibility(View.GONE);
			}else if(owner.getCount()==5){
				rightButton.setVisibility(View.GONE);
			}else if(owner.getCount()==2){
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(R.string.house_rentout);
			}
		}
		
		//加载默认界面
		transaction = getSupportFragmentManager().beginTransaction();
		// The fragments restored after recreation are reused; otherwise a new list fragment is added here.
		rentFragment = restoredFragment(savedInstanceState, HouseRentFragment.class);
		mineFragment = restoredFragment(savedInstanceState, MineRentFragment.class);
		// Only the list fragment is added here; mineFragment stays null unless it was restored.
		if (rentFragment == null) {
			rentFragment = new HouseRentFragment();
			transaction.add(R.id.container, rentFragment);
		}
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:{
			// User type -1 gets the visitor toast and 5 gets the unauthorized tips; every other
			// type opens EditRentInfoActivity with no "info" extra, unlike the edit path from
			// HouseDetailActivity.
			if(CommonPrefs.getInstance().getUserType()==-1){
				showToast(R.string.visitor_tips);
			}else if(CommonPrefs.getInstance().getUserType()==5){
				showUnauthorizedTips();
			}else{
				Intent intent =new Intent(HouseHomePage.this,EditRentInfoActivity.class);
				startActivity(intent);
			}
			break;
		}
			
		}
	}


	/**
	 * Field initializers run before onCreate, so this listener already exists when selectGroup is
	 * given it.
	 */
	RadioGroup.OnCheckedChangeListener checkedListener = new HouseTabChangeListener(this);
	RadioButton	listingsButton;
	RadioButton	myRentButton;
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UHomeApp.pageIndex = 0;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Checking the listings button returns the header to the list tab, which fires the group's
		// checked-change listener if it was not already checked.
		listingsButton.setChecked(true);
		// getExtras() must be non-null; rent, region and room are cleared so that only the
		// community id narrows the new search.
		String communityId=intent.getExtras().getString("communityId");
		rentFragment.communityId=communityId;
		rentFragment.minRent="";
		rentFragment.maxRent="";
		rentFragment.region="";
		rentFragment.room="";
		rentFragment.refresh();
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		super.onReceiveLocation(location);
		// Coordinates are copied only while the fragment's latitude is still 0, so only the first
		// fix that gets through triggers a refresh and later fixes leave the search position
		// unchanged.
		if((latitude!=Double.MIN_VALUE||latitude!=0)&&rentFragment.latitude==0){
			rentFragment.latitude=latitude;
			rentFragment.longitude=longitude;
			if(rentFragment!=null)
				rentFragment.refresh();
		}
	}

}
