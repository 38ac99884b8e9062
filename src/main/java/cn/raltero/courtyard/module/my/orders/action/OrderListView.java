/*
 * Renders one order, given as a list of AdvertItem rows that share an order id, and drives the
 * actions on it. The constructor does all the binding: the first row supplies the seller, status
 * and order id, every row gets a product line, and the total is summed over all rows. Buttons get
 * click listeners that call sendRequest. Responses arrive in onResponse and are posted to the
 * handler as OrderResponseTask, and handleResponse then changes the buttons or status, opens a
 * dialog, or reports to the handler.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.ResponseListener;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskListener;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.util.ToastUtils;
import cn.weldabex.lib.view.alert.CustomAlterRadioDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertItem;
import cn.raltero.courtyard.module.pay.ui.PayMethodSelectActivity;
import cn.raltero.courtyard.util.DateUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 订单列表的View
 * 
 */
public final class OrderListView extends LinearLayout implements
		ResponseListener {
	Context context;
	List orders;
	DefaultImageLoader imageLoader;
	/**
	 * Shared with the listeners in this package, which send message 0 on it before a request;
	 * responses are also posted here, so handleResponse runs on this handler's thread.
	 */
	Handler handler;
	/**
	 * A value of 5 selects the detail layout, which shows the order id and times instead of action
	 * buttons; any other value uses the list layout.
	 */
	int viewType;

	private TextView statusText;
	private TextView primaryButton;
	private TextView secondaryButton;

	public OrderListView(Context context, List orders, int viewType,
			DefaultImageLoader imageLoader, Handler handler) {
		super(context);

		this.context = context;
		this.orders = orders;
		this.viewType = viewType;
		this.imageLoader = imageLoader;
		this.handler = handler;

		bindOrders();
	}

	/**
	 * 开始绑定数据到 订单列表上
	 */
	private void bindOrders() {
		// A null or empty list hides this view and binds nothing, so no buttons or listeners are
		// set.
		if (orders == null || orders.size() <= 0) {
			this.setVisibility(View.GONE);
			return;
		}

		LinearLayout view;
		if (viewType != 5) {
			view = (LinearLayout) View.inflate(context, R.layout.my_order_item,
					null);
		} else {
			view = (LinearLayout) View.inflate(context,
					R.layout.my_order_detail_item, null);
		}

		TextView seller = (TextView) view.findViewById(R.id.seller);
		statusText = (TextView) view.findViewById(R.id.status);
		LinearLayout listview = (LinearLayout) view
				.findViewById(R.id.orders_listview);
		TextView total = (TextView) view.findViewById(R.id.total);

		// Order-level fields are read from the first row only; the other rows supply only product
		// lines.
		seller.setText(((AdvertItem) orders.get(0)).traderName);

		if (viewType != 5) {
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.layout1);
			primaryButton = (TextView) view.findViewById(R.id.button1);
			secondaryButton = (TextView) view.findViewById(R.id.button2);

			// The branches run in order, so orderStatus 2, 4, 7, 9 and 11 take precedence, and
			// only other statuses reach the payStatus and lpStatus checks. If no branch matches,
			// the buttons keep their layout defaults.
			if (((AdvertItem) orders.get(0)).orderStatus == 2) { // 订单状态 已经被确认
				showSuccessActions();
			} else if (((AdvertItem) orders.get(0)).orderStatus == 4) { // 订单 以及废弃
				showClosedActions();
			} else if (((AdvertItem) orders.get(0)).orderStatus == 7) { // 订单 以及申请退货
				statusText.setText(R.string.orders_returning);

				hideActions(layout);
			} else if (((AdvertItem) orders.get(0)).orderStatus == 9) {
				statusText.setText(R.string.orders_return_success);

				hideActions(layout);
			} else if (((AdvertItem) orders.get(0)).orderStatus == 11) {
				statusText.setText(R.string.orders_return_fail);

				hideActions(layout);
			} else if (((AdvertItem) orders.get(0)).payStatus == 0) { // 支付等待
				statusText.setText(R.string.orders_to_pay);

				primaryButton.setVisibility(View.VISIBLE);
				primaryButton.setText(R.string.pay);
				primaryButton.setOnClickListener(new PayOrderClickListener(this));

				secondaryButton.setTag(((AdvertItem) orders.get(0)).orderId);
				secondaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setText(R.string.cancel_order);
				secondaryButton
						.setOnClickListener(new CancelOrderClickListener(this));
			} else if ((((AdvertItem) orders.get(0)).payStatus == 1 || ((AdvertItem) orders
					.get(0)).payStatus == 4)
					&& ((AdvertItem) orders.get(0)).lpStatus == 0) { // 派送等待
				// Pay status 1 or 4 with lpStatus 0: no actions are offered.
				statusText.setText(R.string.orders_to_deliver);

				hideActions(layout);
			} else if ((((AdvertItem) orders.get(0)).payStatus == 1 || ((AdvertItem) orders
					.get(0)).payStatus == 4)
					&& ((AdvertItem) orders.get(0)).lpStatus == 1) { // 已经派送
				// Pay status 1 or 4 with lpStatus 1: both buttons carry the order id, one to
				// confirm receipt and one to apply for a return.
				statusText.setText(R.string.orders_to_receive);

				primaryButton.setVisibility(View.VISIBLE);
				primaryButton.setTag(((AdvertItem) orders.get(0)).orderId);
				primaryButton.setText(R.string.ensure_received);
				primaryButton
						.setOnClickListener(new FinishOrderClickListener(this));

				secondaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setText(R.string.return_order);
				secondaryButton.setTag(((AdvertItem) orders.get(0)).orderId);
				secondaryButton
						.setOnClickListener(new ReturnOrderClickListener(this));
			}
		} else {
			TextView orderId = (TextView) view.findViewById(R.id.oder_id);
			TextView applyTime = (TextView) view.findViewById(R.id.apply_time);
			TextView listTimeTitle = (TextView) view
					.findViewById(R.id.time_title);
			TextView cancelTime = (TextView) view
					.findViewById(R.id.auto_cancel_time);

			// The detail layout hides the status text and picks the time label and time with the
			// same branch order as the list layout.
			statusText.setVisibility(View.GONE);
			orderId.setText(((AdvertItem) orders.get(0)).orderId);
			applyTime.setText(DateUtils.formatTime(((AdvertItem) orders.get(0)).orderDate));
			if (((AdvertItem) orders.get(0)).orderStatus == 2) {
				listTimeTitle.setText(R.string.firm_order_time_title);
				cancelTime.setText(DateUtils
						.formatTime(((AdvertItem) orders.get(0)).statusTime));
			} else if (((AdvertItem) orders.get(0)).orderStatus == 4) {
				listTimeTitle.setText(R.string.cancel_order_time_title);
				cancelTime.setText(DateUtils
						.formatTime(((AdvertItem) orders.get(0)).statusTime));
			} else if (((AdvertItem) orders.get(0)).orderStatus == 7) {
				listTimeTitle.setText(R.string.return_order_time_title);
				cancelTime.setText(DateUtils
						.formatTime(((AdvertItem) orders.get(0)).statusTime));
			} else if (((AdvertItem) orders.get(0)).orderStatus == 9) {
				listTimeTitle.setText(R.string.return_order_time_title);
				cancelTime.setText(DateUtils
						.formatTime(((AdvertItem) orders.get(0)).statusTime));
			} else if (((AdvertItem) orders.get(0)).orderStatus == 11) {
				listTimeTitle.setText(R.string.return_order_time_title);
				cancelTime.setText(DateUtils
						.formatTime(((AdvertItem) orders.get(0)).statusTime));
			} else if (((AdvertItem) orders.get(0)).payStatus == 0) {
				cancelTime.setText(DateUtils
						.formatTime(((AdvertItem) orders.get(0)).statusTime));
			} else if ((((AdvertItem) orders.get(0)).payStatus == 1 || ((AdvertItem) orders
					.get(0)).payStatus == 4)
					&& ((AdvertItem) orders.get(0)).lpStatus == 0) {
				// This case has no time to show, so the whole time row is hidden.
				View timeLayout = view
						.findViewById(R.id.time_layout);
				timeLayout.setVisibility(View.GONE);
			} else if ((((AdvertItem) orders.get(0)).payStatus == 1 || ((AdvertItem) orders
					.get(0)).payStatus == 4)
					&& ((AdvertItem) orders.get(0)).lpStatus == 1) {
				listTimeTitle.setText(R.string.auto_firm_receive_time_title);
				cancelTime.setText(DateUtils
						.formatTime(((AdvertItem) orders.get(0)).statusTime));
			}

		}

		double amount = 0;
		for (Object obj : orders) {
			AdvertItem item = (AdvertItem) obj;

			RelativeLayout view2 = (RelativeLayout) View.inflate(context,
					R.layout.my_order_item_item, null);
			// List rows are tagged with the order id and detail rows with the whole item, so
			// OrderItemClickListener receives a different tag type depending on viewType.
			if (viewType != 5) {
				view2.setTag(item.orderId);
			} else {
				view2.setTag(item);
			}
			view2.setOnClickListener(new OrderItemClickListener(this));
			
			ImageView imgView = (ImageView) view2.findViewById(R.id.img);
			TextView nameView = (TextView) view2.findViewById(R.id.name);
			TextView priceView = (TextView) view2.findViewById(R.id.price);
			TextView numView = (TextView) view2.findViewById(R.id.number);
			TextView specNameView = (TextView) view2
					.findViewById(R.id.specName);

			// Rows are summed unrounded; for example, 9.9 × 2 plus 5.0 × 1 gives 24.8, shown as
			// 24.80元.
			amount += item.salePrice * item.quantity;

			nameView.setText(item.offerName);
			priceView.setText(new StringBuilder(Double
					.toString(item.salePrice)).append("元").toString());
			numView.setText(Integer.toString(item.quantity));
			
			specNameView.setText(item.specName);

			listview.addView(view2);
			imageLoader.displayImage(imgView,
					"http://pic.images.example/small" + item.mainImage);
		}

		total.setText(String.format("%.2f元", amount));

		this.addView(view);
	}

	/**
	 * 隐藏订单中的ｂｕｔｔｏｎ
	 */
	private void hideActions(LinearLayout layout) {
		layout.setVisibility(View.GONE);
		primaryButton.setVisibility(View.GONE);
		secondaryButton.setVisibility(View.GONE);
	}

	/**
	 * 展示成功订单ｂｕｔｔｏｎ
	 */
	private void showSuccessActions() {
		// Used for status 2 and after a successful 96013 response: it offers return and delete,
		// both tagged with the first row's order id, and restyles the primary button.
		statusText.setText(R.string.orders_sucess);

		secondaryButton.setVisibility(View.VISIBLE);
		secondaryButton.setText(R.string.return_order);
		secondaryButton.setTag(((AdvertItem) orders.get(0)).orderId);
		secondaryButton.setOnClickListener(new ReturnOrderClickListener(this));

		primaryButton.setTag(((AdvertItem) orders.get(0)).orderId);
		primaryButton.setBackgroundResource(R.drawable.store_orderlist_cancel_delelte_btn);
		primaryButton.setTextColor(getContext().getResources().getColor(
				R.color.black));
		primaryButton.setText(R.string.delete_order);
		primaryButton.setVisibility(View.VISIBLE);
		primaryButton.setOnClickListener(new DeleteOrderClickListener(this));
	}

	private void showClosedActions() {
		// Used for status 4 and after a successful 96012 cancel: only the delete button remains,
		// in the secondary position.
		statusText.setText(R.string.orders_closed);

		primaryButton.setVisibility(View.GONE);
		secondaryButton.setTag(((AdvertItem) orders.get(0)).orderId);
		secondaryButton.setVisibility(View.VISIBLE);
		secondaryButton.setText(R.string.delete_order);
		secondaryButton.setOnClickListener(new DeleteOrderClickListener(this));
	}

	/**
	 * send a request 发送一个integer类型的请求号到 订单处理器
	 * 
	 * @param l
	 *            监听器
	 * @param requestId
	 *            请求的 接口 号码
	 * @param data
	 *            请求的附加参数是否携带额外参数 范型 如果有 相应的监听器要去检查什么类型
	 * @return 真是的任务
	 */
	protected final Task sendRequest(TaskListener l, int requestId, Object data) {

		// The request id is stored as the task's priority, and handleResponse switches on
		// getPriority to tell responses apart.
		Task task = new Task();
		task.setPriority(requestId);
		task.setData(data);

		// This view is set as listener before the task is handed to l, so that the response comes
		// back to onResponse.
		task.setListener(this);
		l.onTaskFinished(task);

		return task;

	}

	@Override
	public final void onResponse(Task request, Response response) {
		handler.post(new OrderResponseTask(this, request, response));
	}

	/**
	 * handle response
	 */
	protected final void handleResponse(Task request, Response response) {
		// Message 1 is sent for every response, whether it succeeded or not, before any branch
		// runs.
		handler.sendEmptyMessage(1);

		// A non-zero code shows the response message as a toast. On success, the cases that end in
		// break (96012, 96013, 96014) also toast, while those that return do not.
		if (response.getCode() == 0) {
			switch (request.getPriority()) {

			case 96012: // 取消订单
				showClosedActions();
				break;

			case 96013:
				showSuccessActions();
				break;

			case 96014: { // 删除订单
				// The delete is reported to the handler as what 2, with this view's type in arg1.
				Message message = new Message();
				message.what = 2;
				message.arg1 = viewType;
				handler.sendMessage(message);
				break;
			}

			case 96015: // 申请退货
				statusText.setText(R.string.orders_returning);

				// The action row is found through the first child, which is the layout added at
				// the end of bindOrders.
				hideActions((LinearLayout) getChildAt(0)
						.findViewById(R.id.layout1));
				return;

			case 96016: { // 请求退货／取消原因
				// The data is the map built by the click listener. Storing the reasons in it lets
				// ReasonSelectListener turn the chosen row into a reason id, and its requestId
				// picks the title: 96012 gives the cancel prompt, anything else the return prompt.
				HashMap params = (HashMap) request.getData();
				params.put("reasons", response.getData());
				CustomAlterRadioDialog.createDailog(context,
						new ReasonSelectListener(this, params),
						((Integer) params.get("requestId")).intValue() == 96012 ? R.string.choose_cancel_reason_tip
								: R.string.choose_return_reason_tip,
						(List) response.getData(), true);
				return;
			}

			case 97008:
				Intent intent = new Intent(context,
						PayMethodSelectActivity.class);
				// For this request the task data must be the order id as a String.
				intent.putExtra("orderId", (String) request.getData());
				context.startActivity(intent);
				return;

			default:
				return;
			}
		}
		ToastUtils.show(context, response.getMessage());
	}
}
