/*
 * Shows one route, whose int id is read from the intent's "extra_data". On create it shows a
 * progress dialog and sends both 60018 and 60012 with that id. Each successful response stores
 * route and fills the same views, so whichever arrives last decides what is shown. The apply
 * button either opens a confirm dialog or, when route.getTotal() is non-zero, opens the
 * conversation at once. A successful 60008 response also opens it. onRestart sends only 60018
 * again.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.RequestProcessor;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.CircleImageView;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.model.ListingDetail;
import cn.raltero.courtyard.module.model.MediaItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.neighbor.ride.hitchhiking.HitchhikingProcessor;
import cn.raltero.courtyard.util.DateUtils;

public class RouteDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private TextView titleView;
	private ImageView imageView;
	private CircleImageView joinImage;
	private TextView joinName;
	private TextView nameView;
	private TextView routeView;
	private TextView timeView;
	private TextView typeView;
	private TextView infoView;
	private Button applyButton;
	private CustomProgressDialog progressDialog;
	private DefaultImageLoader imageLoader;
	private DefaultImageLoader avatarLoader;
	/**
	 * Defaults to 0 when the intent carries no "extra_data" int.
	 */
	int routeId;
	HitchhikingProcessor rideManager;
	/**
	 * Null until a successful 60018 or 60012 response carries data. onClick checks it before use,
	 * and openConversation reads it.
	 */
	private ListingDetail route;

	// 发送意向请求（60008）
	static Task requestApply(RouteDetailActivity activity, RequestProcessor processor, Object data) {
		// Package-visible static helper that sends 60008 for the given activity and returns the
		// Task. The reply is handled in onResponse.
		return activity.sendRequest(processor, 60008, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_other_detail);

		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView) findViewById(R.id.title);
		imageView = (ImageView) findViewById(R.id.detail_images);
		joinImage = (CircleImageView) findViewById(R.id.detial_joinimg);
		joinName = (TextView) findViewById(R.id.detial_joinname);
		nameView = (TextView) findViewById(R.id.detial_name);
		routeView = (TextView) findViewById(R.id.detail_route);
		timeView = (TextView) findViewById(R.id.detial_time);
		typeView = (TextView) findViewById(R.id.detial_type);
		infoView = (TextView) findViewById(R.id.detial_info);
		applyButton = (Button) findViewById(R.id.detail_apply);

		// 标题属性
		titleView.setText(R.string.detail);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);

		// Two loaders with their own placeholders: one for the detail picture, one for the contact
		// avatar. Both caches are cleared in onDestroy.
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.detail_pic_default, 228, 480,ImageType.OTHERS_IMG));
		avatarLoader = new DefaultImageLoader(new LoadOptions(R.drawable.user_default_110x110, 1, ImageType.OTHERS_IMG, false));

		// 业务处理类初始化
		rideManager = HitchhikingProcessor.getInstance();

		Intent intent = getIntent(); // 接受bundle数据
		if (intent != null) {
			routeId = intent.getIntExtra("extra_data", 0);
			// The dialog is shown before both requests and dismissed in onResponse.
			progressDialog = CustomProgressDialog.createDialog(this, true,getResources().getString(R.string.loading));
			progressDialog.show();
			sendRequest(rideManager, 60018, routeId);
			sendRequest(rideManager, 60012, routeId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton: // 返回
			finish();
			break;
		case R.id.detail_apply: {// 申请同行
			// The user type is read fresh on every tap. Type -1 gets a toast and type 5 gets the
			// login prompt. Other types go on only when route has loaded.
			if (CommonPrefs.getInstance().getUserType() == -1) {
				showToast(R.string.visitor_tips);
			} else if (CommonPrefs.getInstance().getUserType() == 5) {
				showLoginPrompt(); // 显示未登陆状态
			} else if (route != null) {
				// A total of 0 asks for confirmation through a dialog whose listener is
				// RouteDetailDialogListener; any other total opens the conversation directly.
				if(route.getTotal() == 0){
					String content = "确定发送意向给对方？";
					CustomAlterDialog.createDailog(RouteDetailActivity.this,new RouteDetailDialogListener(this), "发送意向",					
							content,
							getResources().getString(R.string.ok),
							getResources().getString(R.string.cancel), true);
				}else{
					openConversation();
				}
			}
		}
			break;
		}
	}

	@Override
	protected final void onResponse(Task task, Response response) {
		super.onResponse(task, response);
		switch (task.getPriority()) {
		// Both load codes share one handler, so each response overwrites route and redraws every
		// field.
		case 60012:
		case 60018: {
			if (response.getCode() == 0) {
				route = (ListingDetail) response.getData();
				if(route != null){
					nameView.setText(route.getTitle());
					routeView.setText(route.getSummary());
					infoView.setText(route.getLocation());
					timeView.setText(DateUtils.formatDate(route.getImage()));
					// A count of exactly 1 selects the car-owner title, the havecar type text and
					// apply_btn1. Any other value selects passenger, shared and apply_btn2.
					if (route.getCount() == 1) {
						TextView titleName = (TextView)findViewById(R.id.neigh_route_car_owner);
						titleName.setText(R.string.neigh_route_car_owner);
						typeView.setText(R.string.neigh_ride_create_type_havecar);
						applyButton.setText(R.string.neigh_route_apply_btn1);
					} else {
						TextView titleName = (TextView)findViewById(R.id.neigh_route_car_owner);
						titleName.setText(R.string.neigh_route_passenger);
						typeView.setText(R.string.neigh_ride_create_type_shared);
						applyButton.setText(R.string.neigh_route_apply_btn2);
					}

					// The picture row appears only when getDate() is non-empty; that value is
					// appended to a fixed base path for loading.
					if (StringUtils.isEmpty(route.getDate())) {
						imageView.setVisibility(View.GONE);
					} else {
						imageView.setVisibility(View.VISIBLE);
						imageLoader.displayImage(imageView,"http://img.example" + route.getDate());
					}

					// line1 and layout1 are hidden when getLocation() is empty, which is also the
					// text infoView shows.
					if (StringUtils.isEmpty(route.getLocation())) {
						findViewById(R.id.line1).setVisibility(View.GONE);
						findViewById(R.id.layout1).setVisibility(View.GONE);
					} else {
						findViewById(R.id.line1).setVisibility(View.VISIBLE);
						findViewById(R.id.layout1).setVisibility(View.VISIBLE);
					}

					// The apply button is hidden when no contact matches, or when the contact is the
					// logged-in user.
					MediaItem joinItem = ContactManager.getInstance(this).findContact(String.valueOf(route.getStatus()));
					if(joinItem != null){
						joinName.setText(joinItem.getAuthor());
						avatarLoader.displayImage(joinImage,joinItem.getSummary());
						
						// Compares the contact's getTitle() with the logged-in user's id.
						if(joinItem.getTitle().equals(LoginProcessor.getInstance().getUser().getUserId())){
							applyButton.setVisibility(View.GONE);
						}
						
					}else{
						applyButton.setVisibility(View.GONE);
					}
				}
			} else {
				// Shows the server message for a non-zero code. The dialog is dismissed in both
				// cases.
				showToast(response.getMessage());
			}
			// Runs on every 60012 or 60018 response, including the second of the pair.
			progressDialog.dismiss();
		}
			break;
		case 60008: {
			if (response.getCode() == 0) {
				openConversation();
			}else{
				// Only code -1 shows the message; other non-zero codes are silent.
				if(-1 ==response.getCode() )
				showToast(response.getMessage());
			}
		}
			break;

		}
	}

	/**
	 * Needs route to be set, because it reads route.getStatus(). The status goes out as a string
	 * under "extra_data".
	 */
	private void openConversation(){
		Intent myIntent = new Intent();
		Bundle bundle = new Bundle();
		myIntent.setAction("cn.raltero.courtyard.action.CONVERSATION_DETAIL");
		bundle.putString("extra_data", Integer.toString(route.getStatus()));
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes with 60018 only, and shows no progress dialog.
		sendRequest(rideManager, 60018, routeId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
		avatarLoader.clearCache();
	}
}
