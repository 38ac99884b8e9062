/*
 * Shows the shopping cart screen. Each onResume loads the groups with a priority 95001 request;
 * refreshItems then flattens them into one item list for the summary and passes them to the
 * adapter, which builds CartGroupView rows. The right title button switches between two states
 * that share the static editMode flag with the item views, and it shows the delete bar in one of
 * them. Pay and delete both join the type fields of the selected items into a comma-separated id
 * string; a successful delete (95003) makes CartHandler drop those items locally.
 */
package cn.raltero.courtyard.module.preferred.cart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskListener;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.AutoZoomTextView;
import cn.raltero.courtyard.module.model.ChoiceItem;
import cn.raltero.courtyard.module.my.orders.ui.FirmOrderActivity;
import cn.raltero.courtyard.module.preferred.cart.CartRegistry;
import cn.raltero.courtyard.module.preferred.cart.adapter.CartGroupAdapter;
import cn.raltero.courtyard.module.preferred.cart.processor.CartProcessor;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so its value outlives a single activity instance; onDestroy resets it to true.
	 */
	public static boolean editMode = true;

	public String deleteIds;

	public CheckBox chooseAllBox;

	CartProcessor cartService;

	/**
	 * List of groups, each an ArrayList of ChoiceItem, as returned by the load request.
	 */
	ArrayList groups;
	/**
	 * The groups flattened into one list in group order; null when there are no groups.
	 */
	private ArrayList<ChoiceItem> items;

	private TextView deleteButton;

	private TextView payButton;

	private CartGroupAdapter adapter;

	private RelativeLayout deleteBar;

	private AutoZoomTextView totalView;

	private DefaultImageLoader imageLoader;

	CustomProgressDialog progressDialog;

	Handler handler = new CartHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);

		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.researchdetail_pic_default, 1, ImageType.AVATAR_IMG, false));
		cartService = CartProcessor.getInstance();

		Button leftButton = ((Button) findViewById(R.id.LButton));
		Button rightButton = (Button) findViewById(R.id.RButton);

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.edit);
		rightButton.setTag(0);

		leftButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.cart_title);

		ListView listView = (ListView) findViewById(R.id.normal_list);
		listView.setBackgroundResource(R.color.more_light_gray);
		listView.setSelector(R.drawable.list_selector);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new CartGroupAdapter(this, handler, imageLoader);
		listView.setAdapter(adapter);
		((TextView) findViewById(R.id.normal_emptytxt)).setText(R.string.empty_cart_msg);
		((ImageView) findViewById(R.id.normal_emptyimg)).setImageResource(R.drawable.news_default);
		listView.setEmptyView(findViewById(R.id.normal_empty));

		chooseAllBox = (CheckBox) findViewById(R.id.choose_all);
		chooseAllBox.setOnClickListener(this);
		totalView = (AutoZoomTextView) findViewById(R.id.total);
		payButton = (TextView) findViewById(R.id.pay_accounts);
		payButton.setOnClickListener(this);
		deleteBar = (RelativeLayout) findViewById(R.id.delete_items);
		deleteButton = (TextView) findViewById(R.id.delete_btn);
		deleteButton.setOnClickListener(this);
	}

	/**
	 * For example, selected items of 10 times 2 and 5.5 times 1 show ¥25.50 and a count of 2;
	 * choose-all is checked only when the count equals the item count.
	 */
	final void updateSummary() {
		boolean selectedAll = false;
		if (items != null) {
			double total = 0;
			int count = 0;
			for (ChoiceItem item : items) {
				if (item.selected) {
					total += item.price * item.score;
					count += 1;
				}
			}
			DecimalFormat df = new DecimalFormat("0.00");
			if (0 == total) {
				totalView.setText("¥0.00");
			} else {
				totalView.setText(new StringBuilder("¥").append(df.format(total)).toString());
			}
			payButton.setText(new StringBuilder("结算(").append(count).append(")").toString());
			selectedAll = (count == items.size());
			chooseAllBox.setChecked(selectedAll);
		} else {
			totalView.setText("¥0.00");
			payButton.setText("结算(0)");
			chooseAllBox.setChecked(selectedAll);
		}
	}

	@Override
	public final void handleResponse(Task request, Response response) {
		super.handleResponse(request, response);
		// Every response closes the progress dialog, whether or not it succeeded.
		progressDialog.dismiss();
		if (response.getCode() == 0) {
			switch (request.getPriority()) {
				case 95001:
					groups = (ArrayList) response.getData();
					refreshItems();
					break;
				case 95003:
					// Local removal is done through message 1 instead of reloading from the
					// server.
					handler.sendEmptyMessage(1);
					showToast(response.getMessage());
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.choose_all:
				if ((items != null) && items.size() > 0) {
					if (chooseAllBox.isChecked()) {
						for (Object item : items) {
							((ChoiceItem) item).selected = true;
						}
					} else {
						for (Object item : items) {
							((ChoiceItem) item).selected = false;
						}
					}
					// Only while the right button's tag is 0 is the summary recomputed here.
					CartRegistry.notifySecondState(chooseAllBox.isChecked());
					if (((Integer) findViewById(R.id.RButton).getTag() == 0)) {
						updateSummary();
					}
				}

				break;

			case R.id.pay_accounts:
				if (items != null && items.size() > 0) { 
					// Builds a comma-separated string from the type field of each selected item,
					// then trims the last comma: types 7 and 9 become "7,9".
					String ids = "";
					for (ChoiceItem item : items) {
						if (item.selected) {
							ids = new StringBuilder(ids).append(item.type).append(",").toString();
						}
					}
					if (ids.length() > 0) {
						Intent intent = new Intent(this, FirmOrderActivity.class);
						intent.putExtra("ids", ids.substring(0, ids.length() - 1)); 
						intent.putExtra("isFromCart", true);
						startActivity(intent);
					} else {
						 showToast(R.string.empty_cart_choose_buy);
					}
				}

				break;
			case R.id.delete_btn:
				if (items != null) {
					// Kept in a field because DeleteConfirmListener reads it after the dialog is
					// confirmed.
					deleteIds = "";
					for (ChoiceItem item : items) {
						if (item.selected) {
							deleteIds = new StringBuilder(deleteIds).append(item.type).append(",").toString();
						}
					}
					if (deleteIds.length() > 0) {
						deleteIds = deleteIds.substring(0, deleteIds.length() - 1);
						CustomAlterDialog.createDailog(this, new DeleteConfirmListener(this), getResources().getString(R.string.tips), getResources().getString(R.string.cart_delete_tips), getResources().getString(R.string.ok_btn), getResources().getString(R.string.cancel), true);
					} else {
						 showToast(R.string.empty_cart_choose_delete);
					}
				}
				break;
			case R.id.LButton:
				finish();
				break;
			case R.id.RButton:
				// Tag 0 switches to the state with the delete bar visible and editMode false; tag
				// 1 switches back, unchecks choose-all and resets the footer text directly,
				// without recomputing.
				if ((Integer) v.getTag() == 0) {
					((TextView) v).setText(R.string.finish);
					v.setTag(1);
					editMode = false;
					CartRegistry.notifyFirstState(true);
					deleteBar.setVisibility(View.VISIBLE);
				} else if ((Integer) v.getTag() == 1) {
					((TextView) v).setText(R.string.edit);
					v.setTag(0);
					deleteBar.setVisibility(View.GONE);
					editMode = true;
					CartRegistry.notifyFirstState(false);
					CartRegistry.notifySecondState(false);
					chooseAllBox.setChecked(false);
					totalView.setText("¥0.00");
					payButton.setText("结算(0)");
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
		// Resets the static flag so a new cart screen starts with editMode true.
		editMode = true;
		if (items != null) {
			items.clear();
		}
		if (groups != null) {
			groups.clear();
		}
		CartRegistry.clearListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh dialog is shown for each reload; handleResponse closes it when the response
		// arrives.
		progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
		progressDialog.show();
		sendRequest(this.cartService, 95001, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		this.imageLoader.clearCache();
		 CartRegistry.clearListeners();
	}

	/**
	 * Called after a load and after local deletion; hides the footer and the right button when no
	 * groups remain, then recomputes the summary before updating the adapter.
	 */
	final void refreshItems() {
		if (groups == null || groups.size() <= 0) {
			this.items = null;
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			findViewById(R.id.RButton).setVisibility(View.GONE);
		} else {
			items = new ArrayList();
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.RButton).setVisibility(View.VISIBLE);
			ArrayList group;
			for (Object groupItem : groups) {
				group = (ArrayList) groupItem;
				items.addAll(group);
			}
		}
		updateSummary();	
		adapter.setGroups(groups);
		adapter.notifyDataSetChanged();
	}

	// lets the delete dialog listener reach the inherited request method
	final Task requestDelete(TaskListener listener, Object ids) {
		return sendRequest(listener, 95003, ids);
	}
}
