/*
 * Shows a web page whose URL comes from the "url" extra, after swapping placeholder tokens in it
 * for the user's token, city, region, province, first house address, community id and account
 * name. If the URL holds a latitude or longitude token, loading waits until the location callback
 * inherited from LocationBaseActivity fills them in and loads the page. Picture results are
 * cropped to 176x176, JPEG-encoded, Base64-encoded and passed to the page's afterTakePhoto
 * function. A successful task of priority 9001 hands a server path to afterUploadPhoto. On destroy
 * the WebView is torn down, and if an advert id was given and any of three API counters is
 * nonzero, a report is sent.
 */
package cn.raltero.courtyard.common.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.BitmapUtil;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.advert.processor.AdvertProcessor;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.util.SdCardUtil;

import com.baidu.location.BDLocation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class AdvertWebActivity extends LocationBaseActivity implements View.OnClickListener {
	
	/**
	 * Rewritten in place as tokens are replaced, so after replacePlaceholders and
	 * onReceiveLocation it holds the substituted URL.
	 */
	String url;
	WebView webView = null;
	private LinearLayout webContainer = null;
	ProgressBar progressBar;
	private TextView titleView;

	SelectPicPopupWindow picPopup;
	/**
	 * Created lazily in onActivityResult; each crop result is stored under the current photoKey,
	 * so a later photo with the same key replaces the earlier bytes.
	 */
	HashMap photoMap = null;
	int photoKey = 0;

	final Handler handler = new AdvertWebHandler(this);
	private View.OnClickListener popupClickListener = new PhotoChoiceClickListener(this);
	
	private final static String TAG = "AdvertWebActivity";
	
	/**
	 * The tokens are told apart by their index here, so the order must match the branches below:
	 * indices 1 and 2 must stay latitude and longitude.
	 */
	private final static String[] placeholders = { "segi_token", "segi_lat", "segi_lon", "segi_cy", "segi_region", "segi_pr", "segi_address", "segi_cid", "segi_tel" };
	
	String pendingUrl = "";

	/** 对URL中占位符进行替换 */
	private void replacePlaceholders() {
		// Set when a latitude or longitude token is found; the load is then left to
		// onReceiveLocation, which fills in both coordinates.
		boolean waitForLocation = false;
		for (String placeholder : placeholders) {
			if (url.indexOf(placeholder) != -1) {
				// 令牌
				if (placeholders[0].equals(placeholder)) {
					// String.replace swaps every occurrence, so "?a=segi_token&b=segi_token" gets
					// the token in both places.
					url = url.replace(placeholder, UserPrefs.getInstance().getToken());
				}
				// 纬度
				else if (placeholders[1].equals(placeholder)) {
					waitForLocation = true;
				}
				// 经度
				else if (placeholders[2].equals(placeholder)) {
					waitForLocation = true;
				}
				// 城市
				else if (placeholders[3].equals(placeholder)) {
					url = url.replace(placeholder, UserPrefs.getInstance().getCity());
				}
				// 区域
				else if (placeholders[4].equals(placeholder)) {
					url = url.replace(placeholder, UserPrefs.getInstance().getRegion());
				}
				// 省份
				else if (placeholders[5].equals(placeholder)) {
					url = url.replace(placeholder, UserPrefs.getInstance().getProvince());
				}
				// 地址
				else if (placeholders[6].equals(placeholder)) {
					// Only the first cached house is used; a null or empty list removes the token
					// so no raw placeholder reaches the server.
					List<AdvertGroup> houses = RentalHttpProcessor.getInstance().getHouseList();
					if (houses != null && houses.size() > 0) {
						url = url.replace(placeholder, houses.get(0).getAddress());
					}
					else {
						url = url.replace(placeholder, "");
					}
				}
				// 社区编号
				else if (placeholders[7].equals(placeholder)) {
					url = url.replace(placeholder, UserPrefs.getInstance().getKeyCommunityId());
				}
				// 账户名
				else if (placeholders[8].equals(placeholder)) {
					url = url.replace(placeholder, UserPrefs.getInstance().getAccountName());
				}
			}
		}
		// With no location token the page loads at once; otherwise the WebView stays blank until
		// the first location fix arrives.
		if (!waitForLocation) {
			webView.loadUrl(url);
		}
	}

	@Override
	public final void onResponse(Task task, Response response) {
		super.onResponse(task, response);
		
		int priority = task.getPriority();
		int code = response.getCode();
		// Reacts only to priority 9001 with code 0; the response data is taken as a path string
		// and placed inside a single-quoted JavaScript argument.
		if (9001 == priority && code == 0) {
			String serverPath = (String)response.getData();
			Logger.debug(TAG, "服务器图片路径:" + serverPath);
			webView.loadUrl("javascript:afterUploadPhoto('" + serverPath + "')");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled the same way: the returned file path is sent to the
		// system crop screen.
		switch (requestCode) {
		case 1001:
		case 1002:
			if (!SdCardUtil.hasSdCard()) {
				Toast.makeText(AdvertWebActivity.this, getResources().getString(R.string.sdcard_no_exit), Toast.LENGTH_SHORT).show();
			}
			else {
				if (null == data) {
					break;
				}
				// The crop starts only when the path is non-empty and the file exists; otherwise
				// nothing happens.
				String imageUrl = data.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
				if (!StringUtil.isEmpty(imageUrl)) {
					File file = new File(imageUrl);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						// The crop uses a 1:1 aspect and a 176x176 output, and return-data asks
						// for the bitmap in the result extras under "data", which case 2010 reads.
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 176);
						intent.putExtra("outputY", 176);
						intent.putExtra("return-data", true);
						AdvertWebActivity.this.startActivityForResult(intent, 2010);
					}
				}
			}
			break;
		case 2010:
			// A cancelled crop arrives with null data and is ignored.
			if (null == data) {
				return;
			}
			Bundle extras = data.getExtras();
			if (null != extras) {
				Bitmap bitmap = (Bitmap)extras.getParcelable("data");
				if (null == bitmap) {
					break;
				}
				if (photoMap == null) {
					photoMap = new HashMap();
				}
				// Stores the raw bitmap bytes, while the page gets a separate JPEG copy at quality
				// 50.
				photoMap.put(photoKey, BitmapUtil.bitmapToBytes(bitmap));
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				String encoded = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
				// 去除Base64结果中的空白与换行
				if (!StringUtil.isEmpty(encoded)) {
					// Base64.DEFAULT breaks its output into lines, and those newlines would end
					// the single-quoted JavaScript string early, so all whitespace is stripped.
					encoded = Pattern.compile("\\s*|\t|\r|\n").matcher(encoded).replaceAll("");
				}
				else {
					encoded = "";
				}
	            webView.loadUrl("javascript:afterTakePhoto('" + encoded + "')");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left button is registered with this listener, so any click closes
		// the screen.
		finish();
	}

	/**
	 * Reported in onDestroy; a report is sent only when at least one of them is nonzero.
	 */
	int apiNameId = 0;
	int apiNumberId = 0;
	int apiCommunityId = 0;
	private int advertId = 0;

    @SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_html);
		Bundle extras = getIntent().getExtras();
		url = extras.getString("url");
		String title = extras.getString("title");
		// getInt returns 0 when the key is missing, and advertId 0 turns off the report in
		// onDestroy.
		try {
			advertId = extras.getInt("advertId");
		}
		catch (Exception e) { }

		Logger.debug(TAG, "before handle's url:" + url);
		picPopup = new SelectPicPopupWindow(this, popupClickListener);
		webContainer = (LinearLayout) findViewById(R.id.layout);
		webView = (WebView) findViewById(R.id.html_content);
		titleView = (TextView) findViewById(R.id.title);
		Button leftButton = (Button) findViewById(R.id.LButton);
		progressBar = (ProgressBar) findViewById(R.id.pb);

		titleView.setText(title == null ? "" : title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
		// Clears the WebView cache so each opening fetches the advert page again.
		webView.clearCache(true);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		
		webView.setWebViewClient(new AdvertWebViewClient(this));
		webView.setWebChromeClient(new AdvertWebChromeClient(this));
		// From API 17 only methods marked @JavascriptInterface are exposed, so each API range gets
		// its own bridge object, both under the name "uhome".
		if (Build.VERSION.SDK_INT >= 17) {
			webView.addJavascriptInterface(new AdvertWebDelegate(this), "uhome");
		}
		else {
			webView.addJavascriptInterface(new AdvertWebHolder(this), "uhome");
		}
		webView.setOnKeyListener(new AdvertWebKeyListener(this));
		
		/* 处理URL中参数占位符 */
		replacePlaceholders();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is detached from its container and stopped before destroy() so no loading
		// continues on a released WebView.
		if (webView != null) {
			webContainer.removeView(webView);
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
		}
		if (advertId != 0 && (apiNameId != 0 || apiNumberId != 0 || apiCommunityId != 0)) {
			StringBuilder sb = new StringBuilder();
			// For example, counters 2, 0 and 1 give "getName:2,getNumber:0,getCommunityId:1".
			sb.append("getName:").append(apiNameId)
				.append(",").append("getNumber:").append(apiNumberId)
				.append(",").append("getCommunityId:").append(apiCommunityId);
			HashMap params = new HashMap();
			params.put("apiNames", sb.toString());
			params.put("advertisingId", String.valueOf(advertId));
			AdvertProcessor advertProcessor = AdvertProcessor.getInstance(AdvertWebActivity.this);
			processNetworkRequest(advertProcessor, 1007, params);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The superclass fills latitude, longitude and the address fields first, so the values
		// logged and used below are from this fix.
		super.onReceiveLocation(location);
		Logger.debug(TAG, "mLongitude:" + longitude);
		Logger.debug(TAG, "mLatitude:" + latitude);
		Logger.debug(TAG, "mCityName:" + city);
		Logger.debug(TAG, "mAddress:" + address);
		Logger.debug(TAG, "mProvince:" + province);
		// Only the coordinate tokens are left at this point; the other tokens were replaced in
		// onCreate.
		for (String placeholder : placeholders) {
			if (url.indexOf(placeholder) != -1) {
				// 纬度
				if (placeholders[1].equals(placeholder)) {
					url = url.replace(placeholder, Double.toString(latitude));
				}
				// 经度
				else if (placeholders[2].equals(placeholder)) {
					url = url.replace(placeholder, Double.toString(longitude));
				}
			}
		}
		// Unregistering after the first fix stops later fixes from reloading the page.
		webView.loadUrl(url);
		UHomeApp.locationClient.unRegisterLocationListener(this);
	}
}
