/*
 * Base activity that registers itself with UHomeApp.locationClient and starts it on create, then
 * unregisters and stops it on destroy. Each location fix is copied into public fields that
 * subclasses read.
 */
package cn.raltero.courtyard.common.ui;

import android.os.Bundle;
import android.view.Window;

import cn.weldabex.lib.async.ResultCallback;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.ui.UiCallback;
import cn.raltero.courtyard.UHomeApp;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class LocationBaseActivity extends BaseActivity implements
		ResultCallback, UiCallback, BDLocationListener {
	/**
	 * Stay 0 until the first fix arrives.
	 */
	public double longitude = 0;
	public double latitude = 0;
	public String address;
	public String city;
	public String province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any setContentView, so subclasses must call
		// super.onCreate before setting their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		UHomeApp.locationClient.registerLocationListener(this);
		UHomeApp.locationClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UHomeApp.locationClient.unRegisterLocationListener(this);
		UHomeApp.locationClient.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		address = location.getAddrStr();
		city = location.getCity();
		province = location.getProvince();
	}
}
