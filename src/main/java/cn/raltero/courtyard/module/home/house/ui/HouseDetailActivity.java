/*
 * Shows one rental listing in detail. onCreate reads the listing passed under the "info" extra,
 * shows a loading dialog and wires the buttons, and each onResume asks RentalHttpProcessor for the
 * full record by its service id. onResponse dismisses the dialog, builds the share popup, then
 * swaps in the loaded listing and fills only the views whose values are not blank; a failed
 * response closes the screen. The "from" extra picks between an edit button and the call and
 * reservation buttons. onClick reads the same houseDetail field, so every button acts on whichever
 * listing object was stored last.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.CollapsibleTextView;
import cn.raltero.courtyard.common.view.SharePopupWindow;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertDetail;
import cn.raltero.courtyard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 租房详情
 */
public class HouseDetailActivity extends BaseActivity implements OnClickListener{

	TextView					nameView;
	CollapsibleTextView	descView;
	TextView					publishTimeView;
	TextView					priceView;
	TextView					regionView;
	TextView					roomHallView;
	TextView					areaView;
	TextView					faceView;
	TextView					addressView;
	TextView					communityView;
	TextView					otherHouseView;

	AdvertLayout	housePics;

	AdvertDetail	houseDetail;

	SharePopupWindow	shareDialog;
	
	CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.house_rent_detail);
		// The caller must pass a Serializable AdvertDetail under "info", because onResume
		// dereferences it at once to get the service id for the request.
		houseDetail = (AdvertDetail) getIntent().getExtras().get("info");
		// The dialog is shown before the first request and dismissed only in onResponse, so it
		// covers the load started by onResume.
		progressDialog = CustomProgressDialog.createDialog(this, true, R.string.loading);
		progressDialog.show();
		Button leftButton = (Button) findViewById(R.id.LButton);
		Button rightButton = (Button) findViewById(R.id.RButton);
		Button eButton = (Button) findViewById(R.id.EButton);
		TextView titleText = (TextView) findViewById(R.id.title);
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		View line=(View) findViewById(R.id.line);
		
		housePics = (AdvertLayout) findViewById(R.id.house_pics);
		nameView = (TextView) findViewById(R.id.name);
		publishTimeView = (TextView) findViewById(R.id.publish_time);
		priceView = (TextView) findViewById(R.id.price);
		regionView = (TextView) findViewById(R.id.region);
		roomHallView = (TextView) findViewById(R.id.room_hall);
		areaView = (TextView) findViewById(R.id.area);
		faceView = (TextView) findViewById(R.id.face);
		descView = (CollapsibleTextView) findViewById(R.id.desc);
		communityView = (TextView) findViewById(R.id.house_community);
		addressView = (TextView) findViewById(R.id.house_address);
		otherHouseView = (TextView) findViewById(R.id.other_house);
		
		housePics.setDefaultHeight(230);

		titleText.setText(R.string.detail);
		otherHouseView.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		// HouseRentFragment passes 0 here, so listings opened from the list take the else branch;
		// only an extra of exactly 1 hides the bottom bar and its divider and leaves EButton wired
		// instead.
		if(getIntent().getExtras().getInt("from")==1){	//显示编辑按钮
			bottomLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			eButton.setOnClickListener(this);
		}else{	//显示预约与打电话按钮
			eButton.setVisibility(View.GONE);
			Button callPhone = (Button) findViewById(R.id.play_call);
			Button reservation = (Button) findViewById(R.id.reservation);
			callPhone.setOnClickListener(this);
			reservation.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not just the first, so coming back from the edit or
		// reservation screen reloads the listing; after the first load the service id comes from
		// the loaded object rather than the intent one.
		sendRequest(RentalHttpProcessor.getInstance(), 20004, houseDetail.getServiceId());
	}

	@Override
	protected final void onResponse(final Task task, final Response response) {
		super.onResponse(task, response);
		// Dismissed before the code check so the dialog also goes away when the load fails and the
		// activity finishes.
		progressDialog.dismiss();
		if (response.getCode() == 0) {
			// The popup is built before houseDetail is replaced below, so on the first load its
			// title, text and picture come from the intent object, and on later resumes from the
			// object loaded before.
			shareDialog=new SharePopupWindow(HouseDetailActivity.this, "分享租房", houseDetail.getName(), houseDetail.getDescription(),
					"http://pic.house.example/small"+houseDetail.getPic1(),
					"http://www.house.example/rental/detail.html?serviceId="+houseDetail.getServiceId());
			// From here on, the call, reserve, other-house and edit buttons use the loaded object.
			// If it is null, the object from the intent is kept and the views keep their layout text.
			AdvertDetail loaded = (AdvertDetail) response.getData();
			if (loaded != null) {
				houseDetail = loaded;
				if (!StringUtil.isBlank(houseDetail.getName()))
					nameView.setText(houseDetail.getName());
				// Only the first ten characters of the publish time are shown, so any non-blank
				// value must be at least ten characters long or substring throws.
				if (!StringUtil.isBlank(houseDetail.getPublishTime()))
					publishTimeView.setText(houseDetail.getPublishTime().substring(0, 10));
				// Price is an int and is set without a blank check, e.g. 2500 shows as "2500".
				priceView.setText(Integer.toString(houseDetail.getPrice()));
				if (!StringUtil.isBlank(houseDetail.getRegion()))
					regionView.setText(houseDetail.getRegion());
				if (!StringUtil.isBlank(houseDetail.getRoomHall()))
					roomHallView.setText(houseDetail.getRoomHall());
				if (!StringUtil.isBlank(houseDetail.getArea()))
					areaView.setText(new StringBuilder(String.valueOf(houseDetail.getArea())).append("㎡").toString());
				if (!StringUtil.isBlank(houseDetail.getOrientation()))
					faceView.setText(houseDetail.getOrientation());
				if (!StringUtil.isBlank(houseDetail.getDescription()))
					descView.setDesc(houseDetail.getDescription(), BufferType.NORMAL);
				if (!StringUtil.isBlank(houseDetail.getCommunityName()))
					communityView.setText(houseDetail.getCommunityName());
				if (!StringUtil.isBlank(houseDetail.getAddress())) {
					addressView.setText(houseDetail.getAddress());
				}
				// Picture paths are collected in order pic1 to pic5, skipping blank ones, so a
				// listing with only pic1 and pic3 gives a two-item list.
				List<String> urlList = new ArrayList<String>();
				if (!StringUtil.isBlank(houseDetail.getPic1()))
					urlList.add(houseDetail.getPic1());
				if (!StringUtil.isBlank(houseDetail.getPic2()))
					urlList.add(houseDetail.getPic2());
				if (!StringUtil.isBlank(houseDetail.getPic3()))
					urlList.add(houseDetail.getPic3());
				if (!StringUtil.isBlank(houseDetail.getPic4()))
					urlList.add(houseDetail.getPic4());
				if (!StringUtil.isBlank(houseDetail.getPic5()))
					urlList.add(houseDetail.getPic5());
				// With no pictures, one empty entry is added so setPlainImages gets a one-item
				// list rather than an empty one.
				if(urlList.size()==0)
					urlList.add("");
				housePics.setPlainImages(urlList);
			}

		} else {
			// Any non-zero code closes the page without showing a message here.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Each case reads houseDetail at click time, so before the first successful load it acts
		// on the object from the intent.
		switch (v.getId()) {
		// ACTION_CALL starts the call directly rather than opening the dialer, which on Android
		// needs the CALL_PHONE permission.
		case R.id.play_call:
			// 拨打联系电话
			if (!StringUtil.isBlank(houseDetail.getPhone()))
				startActivity(new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"+houseDetail.getPhone())));
			else
				showToast("未设置该联系电话");
			break;
		case R.id.reservation:
			// 进入预约页面
			Intent reserveIntent=new Intent(HouseDetailActivity.this,ReserveActivity.class);
			// ReserveActivity has to read the listing back under this exact key spelling.
			reserveIntent.putExtra("houseDetaileBean", houseDetail);
			startActivity(reserveIntent);
			break;
		case R.id.other_house:
			// 进入该房源小区的其他房源
			Intent intent = new Intent(HouseDetailActivity.this,HouseHomePage.class);
			// HouseHomePage.onNewIntent reads this "communityId" extra, clears the other filters
			// and refreshes its list for that community.
			intent.putExtra("communityId", houseDetail.getCommunityId());
			startActivity(intent);
			break;
		case R.id.LButton:
			finish();
			break;
		// shareDialog stays null until the first successful response, so tapping share before then
		// does nothing.
		case R.id.RButton:
			// 分享
			if (shareDialog != null)
				shareDialog.showAtLocation((View) this.findViewById(R.id.detail_title),Gravity.BOTTOM, 0, 0);
			break;
		case R.id.EButton:
			// 编辑租房信息
			Intent intent2 = new Intent(HouseDetailActivity.this,EditRentInfoActivity.class);
			// The edit screen gets the listing currently held, under the same "info" key that
			// onCreate reads.
			intent2.putExtra("info", houseDetail);
			startActivity(intent2);
			break;
		}
	}

}
