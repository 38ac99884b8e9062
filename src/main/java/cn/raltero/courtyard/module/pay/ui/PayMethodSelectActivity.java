/*
 * Lets the user pick a pay method and runs the payment through PayProcessor in stages keyed by
 * request type. A 97004 reply gives a request id, and 97005 is then polled with it until the
 * method list arrives as ContactCard items. Picking an item sends 97001 for account items or 97002
 * for an order, then polls 97003 for the result. Depending on the method code, that result leads
 * to AlipayThread, WechatPayThread or PayHtmlActivity. Both polls share retryCount and retry one
 * second apart until the 20th failing reply.
 */
package cn.raltero.courtyard.module.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ContactCard;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.pay.request.PayProcessor;
import cn.raltero.courtyard.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付方式选择
 * 
 * 
 */
public class PayMethodSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * At most one id comes from the intent: orderId is read only when acctItemIds is absent.
	 */
	private String acctItemIds;
	private String orderId;
	/**
	 * Counts failed replies for whichever poll is running. It is reset to 0 when a poll starts and
	 * forced to 20 in onDestroy.
	 */
	private int retryCount;
	/**
	 * The chosen card's name, which holds the method id from the server. The values 2, 3 and 4 get
	 * special handling in onRequestFinished.
	 */
	private String payMethodCode;
	/**
	 * The chosen card's forward URL plus ?payMethod=id. The token and the pay data are appended
	 * before PayHtmlActivity opens it.
	 */
	private String payUrl;
	private cn.weldabex.lib.view.alert.CustomProgressDialog progressDialog =null;
	String requestId;
	private ListView listView;
	ArrayList payMethods = null;
	Handler handler = new PayResultHandler(this);
	BaseAdapter adapter = new PayMethodAdapter(this);
	Runnable pollStatusTask = new PrepayRunnable(this);
	Runnable pollMethodTask = new QueryOrderRunnable(this);
	DefaultImageLoader imageLoader;

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);
		View bgLayout = findViewById(R.id.bg);
		bgLayout.setBackgroundResource(R.color.more_light_gray);

		progressDialog = CustomProgressDialog.createDialog(this,false, getResources().getString(R.string.loading));

		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.card_default, 1, ImageType.AVATAR_IMG, false));

		View LButton = findViewById(R.id.LButton);
		LButton.setVisibility(View.VISIBLE);
		LButton.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.pay_method);
		((ImageView) findViewById(R.id.empty_img)).setImageResource(R.drawable.unhappy_image);
		TextView txt = (TextView) findViewById((R.id.emptytxt));
		txt.setTextColor(getResources().getColor(R.color.light_gray));
		txt.setText(R.string.empty_paymethod_msg);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.list_empty));
		listView.setDivider(null);
		listView.setPadding(0, 0, 0, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		Bundle bundle = getIntent().getExtras();

		// If the extras bundle is missing, this throws and the exception is swallowed, leaving
		// both ids null; the screen then takes the order path.
		try {
			acctItemIds = bundle.getString("acctItemIds");
			if (acctItemIds == null) {
				orderId = bundle.getString("orderId");
			}
		} catch (Exception e) {
		}

		progressDialog.show();
		if (StringUtils.isEmpty(acctItemIds)) {
			sendRequest(PayProcessor.getInstance(), 97004, 2);
		} else {
			sendRequest(PayProcessor.getInstance(), 97004, 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
		imageLoader.clearCache();
		imageLoader = null;
		// Raising retryCount to the limit means late poll replies neither post another poll nor
		// start a payment: a 97003 success needs a count below 20, and any failure now counts past
		// it.
		retryCount = 20;
	}

	@Override
	protected final void onRequestFinished(Task request, Response response) {
		switch (request.getPriority()) {
		case 97004:
			if (response.getCode() == 0) {
				requestId = (String) response.getData();
				sendRequest(PayProcessor.getInstance(), 97005, requestId);
				retryCount = 0;
			} else {
				dismissAndShowMessage(response.getMessage());
			}

			break;
		case 97005:
			if (response.getCode() == 0) {
				progressDialog.dismiss();
				if (response.getData() != null) {
					payMethods = (ArrayList) response.getData();
					adapter.notifyDataSetChanged();
				}
			} else {
				// Example: starting from 0, failing replies 1 to 19 each post pollMethodTask again
				// after one second; the 20th shows the message and closes the screen.
				retryCount++;
				if (retryCount < 20) {
					handler.postDelayed(pollMethodTask, 1000L);
				} else {
					dismissAndShowMessage(response.getMessage());
					finish();
				}
			}

			break;
		case 97003:
			if (response.getCode() == 0) {
				// A zero code with no data, or one that arrives when the count is 20, does nothing
				// and leaves the dialog showing.
				if (response.getData() != null && retryCount < 20) {
					progressDialog.dismiss();
					if ("2".equals(payMethodCode)) {
						new AlipayThread(this, response).start();
					} else if ("3".equals(payMethodCode)) {
						new WechatPayThread(this, response).start();
					} else {
						// The token and the server's extTrade string are added as query
						// parameters, e.g. f?payMethod=1 becomes f?payMethod=1&token=T&k=v.
						payUrl += "&token=" + LoginProcessor.getInstance().getUser().getToken() + "&" + response.getData();
						Intent intent = new Intent(this, PayHtmlActivity.class);
						intent.putExtra("url", payUrl);
						startActivity(intent);
						finish();
					}
				}
			} else if (response.getCode() == -1) {
				// Only code -1 is retried. Unlike the method poll, reaching the limit shows the
				// message without closing the screen.
				retryCount++;
				if (retryCount < 20) {
					handler.postDelayed(pollStatusTask, 1000L);
				} else {
					dismissAndShowMessage(response.getMessage());
				}
			} else {
				progressDialog.dismiss();
				dismissAndShowMessage(response.getMessage());
			}

			break;

		case 97002:
		case 97001:
			if (response.getCode() == 0) {
				// Method 4 ends here with the server's message. Other methods take the returned
				// request id and start polling 97003.
				if ("4".equals(payMethodCode)) {
					dismissAndShowMessage(response.getMessage());
					finish();
				} else {
					requestId = (String) response.getData();
					sendRequest(PayProcessor.getInstance(), 97003, requestId);
					retryCount = 0;
				}

			} else {
				dismissAndShowMessage(response.getMessage());
			}
			break;

		}
	}

	private void dismissAndShowMessage(String message) {
		progressDialog.dismiss();
		showMessage(message);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (payMethods != null && payMethods.size() > position) {
			progressDialog = CustomProgressDialog.createDialog(this,false, getResources().getString(R.string.creating));
			progressDialog.show();
			payMethodCode = ((ContactCard) payMethods.get(position)).name;
			payUrl = ((ContactCard) payMethods.get(position)).remark + "?payMethod=" + ((ContactCard) payMethods.get(position)).name;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("acctItemIds", acctItemIds);
			map.put("orderId", orderId);
			// The payee id (code) and forward URL (remark) are put in the map, but PayProcessor
			// sends only acctItemIds, orderId, payMethod and payeeId.
			map.put("payMethod", ((ContactCard) payMethods.get(position)).name);
			map.put("payeeId", ((ContactCard) payMethods.get(position)).code);
			map.put("forwardUrl", ((ContactCard) payMethods.get(position)).remark);
			if (StringUtils.isEmpty(acctItemIds)) {
				// 缴费
				sendRequest(PayProcessor.getInstance(), 97002, map);
			} else {
				sendRequest(PayProcessor.getInstance(), 97001, map);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After choosing method 3, each resume checks the static result id on WXPayEntryActivity.
		// If it equals the success string id, the screen moves on to the result page and closes.
		if (payMethodCode != null && payMethodCode.equals("3") && WXPayEntryActivity.resultMessageId == R.string.errcode_success) {
			navigateToResult();
			finish();
		}
	}

	final void navigateToResult() {
		// Only the order path has an orderId, so an account item payment closes without showing
		// PayResultActivity.
		if (!StringUtils.isEmpty(orderId)) {
			Intent intent = new Intent(this, PayResultActivity.class);
			intent.putExtra("orderID", orderId);
			startActivity(intent);
		}
	}
}
