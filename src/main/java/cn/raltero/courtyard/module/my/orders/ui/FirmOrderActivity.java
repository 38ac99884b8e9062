/*
 * Confirms an order before submission. On creation it fetches the items, either by cart ids
 * (96008) or with a request map passed in the intent (96009), and shows each returned group as a
 * FirmOrderView with a total. The delivery address starts as the first known house and can be
 * changed through ChooseHouseActivity. Submitting adds the address and each group's limit count
 * and message to the same requestParams map, then sends 96010 for cart orders or 96011 otherwise.
 * On success it opens MyOrdersActivity and closes.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.house.ui.ChooseHouseActivity;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.ChoiceItem;
import cn.raltero.courtyard.module.my.orders.action.FirmOrderView;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirmOrderActivity extends BaseActivity implements android.view.View.OnClickListener {

	OrdersProcessor ordersService;
	/**
	 * Set from the "isFromCart" extra. It picks both the fetch request and the submit request.
	 */
	boolean fromCart = false;
	/**
	 * The map is shared by fetch and submit: submission reuses the map built or received in
	 * onCreate.
	 */
	private HashMap requestParams;
	/**
	 * Replaced each time a request starts; onRequestFinished dismisses the latest one.
	 */
	private CustomProgressDialog progressDialog;
	DefaultImageLoader imageLoader;
	DecimalFormat priceFormat;
	List items;
	LinearLayout deliverInfoLayout;
	TextView addressView;
	TextView consigneeView;
	TextView telephoneView;
	LinearLayout itemsLayout;
	TextView sumView;
	Button submitButton;

	public FirmOrderActivity() {
		priceFormat = new DecimalFormat("0.00");
	}

	@Override
	protected final void onRequestFinished(Task task, Response response) {
		super.onRequestFinished(task, response);
		// Dismissed on every outcome, before the response code is checked.
		progressDialog.dismiss();
		if (response.getCode() == 0) {
			switch (task.getPriority()) {
			case 96008:
			case 96009:
				List list = (List) response.getData();
				// A null or empty list leaves the layout and the total unchanged.
				if (list != null && list.size() > 0) {
					items = list;
					// For example, groups with fees of 12.5 and 3 sum to 15.5, shown as ¥15.50.
					double sum = 0;
					for (Object group : items) {
						FirmOrderView firmOrderView = new FirmOrderView(this,
								(List) group, imageLoader);
						sum += firmOrderView.getTotalFee();
						// Views are appended, giving one FirmOrderView per returned group, in the
						// returned order.
						itemsLayout.addView(firmOrderView);
					}
					sumView.setText(String.format("\u00A5%.2f",sum));
				}
				break;
			case 96010:
			case 96011:
				showMessage(response.getMessage());
				// After a successful submit the user lands on the order list, and this screen is
				// finished so Back does not return to it.
				startActivity(new Intent(this, MyOrdersActivity.class));
				finish();
				break;
			}
		} else {
			showMessage(response.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Cancelled picks leave the address as it was.
		if (-1 == resultCode) {
			switch (requestCode) {
			case 100:
				Bundle bundle = data.getExtras();
				AdvertGroup advertGroup = (AdvertGroup) bundle
						.get("houseInfo");
				if (advertGroup != null) {
					addressView.setText(advertGroup.getAddress());
					// The tag, not the shown text, is what the submit sends as "address".
					addressView.setTag(advertGroup.getAddress());
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.deliver_info:
			startActivityForResult(new Intent(this, ChooseHouseActivity.class), 100);
			break;
		case R.id.firm_order_btn:
			progressDialog = CustomProgressDialog.createDialog(this, false,getResources().getString(R.string.loading));
			progressDialog.show();
			// If no house was known at start and none was chosen, the tag is still null and null
			// is sent.
			requestParams.put("address", addressView.getTag());
			// descList is added only when groups were shown. Its entries follow the layout order,
			// which is the order of the fetched groups.
			if (itemsLayout.getChildCount() > 0) {
				ArrayList arraylist = new ArrayList();
				for (int i = 0; i < itemsLayout.getChildCount(); i++) {
					View view2 = itemsLayout.getChildAt(i);
					// Only FirmOrderView children are collected; any other child view is skipped.
					if (view2 instanceof FirmOrderView) {
						arraylist.add(new ChoiceItem(((FirmOrderView) view2)
								.getLimitCount(), ((FirmOrderView) view2)
								.getMessage()));
					}
				}
				requestParams.put("descList", arraylist);
			}
			if (fromCart) {
				sendRequest(ordersService, 96010, requestParams);
				break;
			}
			sendRequest(ordersService, 96011, requestParams);
			break;
		case R.id.LButton:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_firmorder);
		ordersService = OrdersProcessor.getInstance();
		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.researchdetail_pic_default, 1, ImageType.AVATAR_IMG,
				false));
		Button button = (Button) findViewById(R.id.LButton);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.firm_order_title);
		deliverInfoLayout = (LinearLayout) findViewById(R.id.deliver_info);
		deliverInfoLayout.setOnClickListener(this);
		addressView = (TextView) findViewById(R.id.address);
		// Defaults the address to the first house held by RentalHttpProcessor, if there is one.
		List list = RentalHttpProcessor.getInstance().getHouseList();
		if (list != null && list.size() > 0) {
			addressView.setText(((AdvertGroup) list.get(0)).getAddress());
			addressView.setTag(((AdvertGroup) list.get(0)).getAddress());
		}
		consigneeView = (TextView) findViewById(R.id.consignee);
		// Consignee and telephone are filled from the logged-in user's author and title fields.
		consigneeView.setText(LoginProcessor.getInstance().getUser().getAuthor());
		telephoneView = (TextView) findViewById(R.id.telephone);
		telephoneView.setText(LoginProcessor.getInstance().getUser().getTitle());
		itemsLayout = (LinearLayout) findViewById(R.id.layout);
		sumView = (TextView) findViewById(R.id.sum);
		submitButton = (Button) findViewById(R.id.firm_order_btn);
		submitButton.setOnClickListener(this);
		progressDialog = CustomProgressDialog.createDialog(this, false,getResources().getString(R.string.loading));
		progressDialog.show();
		fromCart = getIntent().getBooleanExtra("isFromCart", false);
		if (fromCart) {
			requestParams = new HashMap();
			// The cart ids are used twice: as "oids" in the map kept for submit, and as the plain
			// string sent with the 96008 fetch.
			requestParams.put("oids", getIntent().getStringExtra("ids"));
			sendRequest(ordersService, 96008, getIntent().getStringExtra("ids"));
		} else {
			// Non-cart callers must pass a HashMap under "requestData". The same map is later
			// extended with the address and descList.
			requestParams = (HashMap) getIntent().getExtras().get("requestData");
			sendRequest(ordersService, 96009, requestParams);
		}
	}
}
