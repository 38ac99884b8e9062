/*
 * Shows one order's details and offers the actions its status allows. onCreate and onRestart both
 * show a loading dialog and start task 96007. onTaskFinished then fills the address and contact
 * fields, picks the status text and buttons, and lays out the items in an OrderListView. The
 * buttons are wired to the listener fields. The cancel path leads through a confirm dialog to a
 * reason fetch, task 96016, whose result opens a reason dialog here. Other task results update the
 * buttons, close the screen or open the payment screen, and the handler shows and dismisses the
 * progress dialog these steps share.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomAlterRadioDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertItem;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.orders.action.OrderListView;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.pay.ui.PayMethodSelectActivity;

import java.util.HashMap;
import java.util.List;

public class OrdersDetailActivity extends BaseActivity implements View.OnClickListener {
	
	// 订单处理类
	OrdersProcessor orderService;
	
	// 图片加载类
	private DefaultImageLoader imageLoader;
	
	// 加载提示
	CustomProgressDialog progressDialog;
	
	// 控件
	TextView statusText;
	TextView addressText;
	TextView nameText;
	TextView phoneText;
	LinearLayout orderLayout;
	RelativeLayout bottomLayout;
	TextView leftButton;
	TextView rightButton;
	
	// 传递参数
	String orderId;
	/**
	 * Result of the last 96007 load. showSuccessButtons and showClosedButtons read its first
	 * element, so they need a non-empty list loaded first.
	 */
	private List orders;
	
	/**
	 * Created with the field initialisers, so it exists before onCreate and before any task can
	 * finish.
	 */
	Handler handler = new OrdersDetailHandler(this);
	
	View.OnClickListener cancelClickListener = new CancelOrderClickListener(this);
	
	View.OnClickListener returnClickListener = new ReturnOrderClickListener(this);
	
	View.OnClickListener deleteClickListener = new DeleteOrderClickListener(this);
	
	View.OnClickListener receiveClickListener = new FinishOrderClickListener(this);
	
	View.OnClickListener payClickListener = new PayOrderClickListener(this);
	
	

	@Override
	protected final void onTaskFinished(Task task, Response response) {
		super.onTaskFinished(task, response);
		
		// Sent before the code is checked, so the progress dialog also closes on failures.
		handler.sendEmptyMessage(1);
		if (response.getCode() == 0) {
			switch (task.getPriority()) {
			
			case 96007: // 加载订单详情
				// 获取返回数据
				orders = (List) response.getData();
				// Only the first element drives the header and status; the whole list goes to
				// OrderListView.
				if (orders != null && orders.size() > 0) {
					ArticleItem loginUser = LoginProcessor.getInstance().getUser();
					addressText.setText(((AdvertItem) orders.get(0)).address);
					// The name and phone come from the logged-in user, not from the order.
					nameText.setText(loginUser.getAuthor());
					phoneText.setText(loginUser.getTitle());
					// orderStatus values are tested before payStatus, so orderStatus 2, for
					// example, shows the success buttons whatever payStatus holds. When no branch
					// matches, the labels and buttons keep their previous text and listeners.
					if(((AdvertItem) orders.get(0)).orderStatus == 2){
						 showSuccessButtons();
					} else if(((AdvertItem) orders.get(0)).orderStatus == 4){
						showClosedButtons();
					} else if(((AdvertItem) orders.get(0)).orderStatus == 7){
						statusText.setText(R.string.orders_returning);
						bottomLayout.setVisibility(View.GONE);
						findViewById(R.id.order_sc).setPadding(0, 0, 0, 0);
					} else if(((AdvertItem) orders.get(0)).orderStatus == 9){
						statusText.setText(R.string.orders_return_success);
						bottomLayout.setVisibility(View.GONE);
						findViewById(R.id.order_sc).setPadding(0, 0, 0, 0);
					} else if(((AdvertItem) orders.get(0)).orderStatus == 11){
						statusText.setText(R.string.orders_return_fail);
						bottomLayout.setVisibility(View.GONE);
						findViewById(R.id.order_sc).setPadding(0, 0, 0, 0);
					} else if(((AdvertItem) orders.get(0)).payStatus == 0){
						 statusText.setText(R.string.orders_to_pay);
						 leftButton.setText(R.string.cancel_order);
						 leftButton.setTag(((AdvertItem) orders.get(0)).orderId);
						 leftButton.setOnClickListener(cancelClickListener);
						 rightButton.setText(R.string.pay);
						 rightButton.setTag(((AdvertItem) orders.get(0)).orderId);
						 rightButton.setOnClickListener(payClickListener);
					} else if (((((AdvertItem) orders.get(0)).payStatus == 1) || (((AdvertItem) orders.get(0)).payStatus == 4)) 
						&& (((AdvertItem) orders.get(0)).lpStatus == 0)){
						// payStatus 1 or 4 with lpStatus 0 lands here; lpStatus 1 instead offers
						// return and confirm receipt below.
						statusText.setText(R.string.orders_to_deliver);
						bottomLayout.setVisibility(View.GONE);
						findViewById(R.id.order_sc).setPadding(0, 0, 0, 0);
					} else if(((((AdvertItem) orders.get(0)).payStatus == 1) || (((AdvertItem) orders.get(0)).payStatus == 4)) 
							&& (((AdvertItem) orders.get(0)).lpStatus == 1)){
						statusText.setText(R.string.orders_to_receive);
						// Visibility is set back explicitly because an earlier load may have
						// hidden the bar.
						bottomLayout.setVisibility(View.VISIBLE);
						leftButton.setText(R.string.return_order);
						leftButton.setTag(((AdvertItem) orders.get(0)).orderId);
						leftButton.setOnClickListener(returnClickListener);
						rightButton.setText(R.string.ensure_received);
						rightButton.setTag(((AdvertItem) orders.get(0)).orderId);
						rightButton.setOnClickListener(receiveClickListener);
					}
					// The description and reply blocks are only ever made visible here and are
					// never hidden again on a later reload.
					if (!StringUtils.isEmpty(((AdvertItem) orders.get(0)).description)) {
						findViewById(R.id.line2).setVisibility(View.VISIBLE);
						findViewById(R.id.desc_txt).setVisibility(View.VISIBLE);
						TextView desc = (TextView) findViewById(R.id.desc);
						desc.setVisibility(View.VISIBLE);
						desc.setText(((AdvertItem) orders.get(0)).description);
					}
					if(!StringUtils.isEmpty(((AdvertItem) orders.get(0)).reply)){
						findViewById(R.id.order_reply_layout).setVisibility(View.VISIBLE);
						TextView rely = (TextView) findViewById(R.id.order_reply);
						rely.setText(((AdvertItem) orders.get(0)).reply);
					}
					// Cleared first so that each reload replaces the item list instead of stacking
					// another one.
					orderLayout.removeAllViews();
					OrderListView odv = new OrderListView(this, orders, 5, imageLoader, handler);
					orderLayout.addView(odv);
				}
				break;
				
			case 96012: // 取消订单
				// The cancelled order is then shown as closed, offering only deletion.
				showClosedButtons();
				break;
				
			case 96014:
				// Task 96014 closes the screen without reloading.
				finish();
				break;
				
			case 96013:
				showSuccessButtons();
				showMessage(response.getMessage());
				break;
				
			case 96016: // 获取原因
				// The map built by the click flow comes back as task data. Adding the reasons to
				// it and reusing it carries requestId and orderId into ReasonDialogListener.
				HashMap<String, Object> values = (HashMap<String, Object>) task.getData();
				values.put("reasons", response.getData());
				// requestId 96012 picks the cancel-reason title; any other value picks the
				// return-reason title.
				CustomAlterRadioDialog.createDailog(this, new ReasonDialogListener(this, values), 
						((Integer)values.get("requestId")) == 96012 ? R.string.choose_cancel_reason_tip : R.string.choose_return_reason_tip,
								(List)response.getData(), true);
				
				break;
				
			case 96015:
				statusText.setText(R.string.orders_returning);
				bottomLayout.setVisibility(View.GONE);
				findViewById(R.id.order_sc).setPadding(0, 0, 0, 0);
				break;
				
			case 97008: // 去支付
				Intent intent = new Intent(this, PayMethodSelectActivity.class);
				// The task data here is the order id as a String.
				intent.putExtra("orderId", (String)task.getData());
				startActivity(intent);
				break;

			default:
				break;
		}
		} else {
			// Any non-zero code only shows the server message and changes no state.
			showMessage(response.getMessage());
		}
	}
	
	/**
	 * Shows the delete and return actions. The right button is also restyled, and both buttons are
	 * made visible again because other states may have hidden the right one.
	 */
	private void showSuccessButtons(){
		statusText.setText(R.string.orders_sucess);
		rightButton.setText(R.string.delete_order);
		 rightButton.setTag(((AdvertItem) orders.get(0)).orderId);
		 rightButton.setOnClickListener(deleteClickListener);
		 rightButton.setBackgroundResource(R.drawable.store_orderdetail_cancel_delete_btn);
		 rightButton.setTextColor(getResources().getColor(R.color.black));
		 leftButton.setText(R.string.return_order);
		 leftButton.setTag(((AdvertItem) orders.get(0)).orderId);
		 leftButton.setOnClickListener(returnClickListener);
		 rightButton.setVisibility(View.VISIBLE);
		 leftButton.setVisibility(View.VISIBLE);
	}
	
	private void showClosedButtons(){
		statusText.setText(R.string.orders_closed);
		leftButton.setText(R.string.delete_order);
		leftButton.setTag(((AdvertItem) orders.get(0)).orderId);
		leftButton.setOnClickListener(deleteClickListener);
		 // The left button's background and the bottom bar's visibility are left as they were.
		 rightButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's back button is routed here.
		case R.id.LButton:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_detail);
		// 请求服务实例
		orderService = OrdersProcessor.getInstance();
		
		// 获取传递的参数信息
		Intent intent = getIntent();
		this.orderId = intent.getStringExtra("orderID");
		
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default, 1, ImageType.AVATAR_IMG, false));
		
		// 页面控件
		Button lButton = (Button) findViewById(R.id.LButton);
		TextView titleView = (TextView) findViewById(R.id.title);
		statusText = (TextView) findViewById(R.id.order_status);
		addressText = (TextView) findViewById(R.id.address);
		nameText = (TextView) findViewById(R.id.name);
		phoneText = (TextView) findViewById(R.id.phone);
		orderLayout = (LinearLayout) findViewById(R.id.order_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		leftButton = (TextView) findViewById(R.id.btn_left);
		rightButton = (TextView) findViewById(R.id.btn_right);
		
		// 页面初始化
		lButton.setVisibility(View.VISIBLE);
		lButton.setOnClickListener(this);
		titleView.setText(R.string.order_detail);
		
		progressDialog = CustomProgressDialog
				.createDialog(this, true, getResources().getString(R.string.loading));
		// The dialog stays up until onTaskFinished sends what 1 to the handler.
		progressDialog.show();
		
		// 加载订单详情信息
		startTask(orderService, 96007, orderId);
		
	}

	@Override
	protected void onDestroy() {
		// Clears the cache of this screen's image loader, which is created per activity in
		// onCreate.
		imageLoader.clearCache();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// Reloads on every return to this screen, so the results of actions taken elsewhere, such
		// as on the payment screen opened for 97008, show up.
		super.onRestart();
		
		progressDialog = CustomProgressDialog
				.createDialog(this, true, getResources().getString(R.string.loading));
		progressDialog.show();
		
		// 加载订单详情信息
		startTask(orderService, 96007, orderId);
	}

}
