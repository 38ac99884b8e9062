/*
 * Renders one cart group as a LinearLayout: a group checkbox, one row per ChoiceItem, and a
 * running total of price times score for the whole group. Clicks on rows, checkboxes, the minus
 * and add buttons and the amount box change item flags or queue quantity-update tasks through
 * CartProcessor. Results come back through onResponse, are posted to the shared handler as a
 * ResultRunnable, and are applied in handleResult. The same handler receives the integer messages
 * that make the activity refresh its summary and show or hide the progress dialog. The view
 * registers itself with CartRegistry on construction so group-wide state changes reach it.
 */
package cn.raltero.courtyard.module.preferred.cart.item;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.ResponseListener;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskListener;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.util.ToastUtil;
import cn.weldabex.lib.view.alert.OnWithDataDailogListener;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.a.AmountDialog;
import cn.raltero.courtyard.module.model.ChoiceItem;
import cn.raltero.courtyard.module.preferred.cart.CartListener;
import cn.raltero.courtyard.module.preferred.cart.CartRegistry;
import cn.raltero.courtyard.module.preferred.cart.processor.CartProcessor;
import cn.raltero.courtyard.module.preferred.cart.ui.ShoppingCartActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class CartGroupView extends LinearLayout implements DialogInterface.OnDismissListener, View.OnClickListener, ResponseListener, OnWithDataDailogListener, CartListener {

	/**
	 * Group-level checkbox; it is checked only while every item in the group is selected.
	 */
	CheckBox checkBox;

	/**
	 * Shows the sum of price times score over all items in the group, not only the selected ones.
	 */
	TextView totalView;

	Context context;
	/**
	 * Raw list of ChoiceItem; the rows in itemViews are built in the same order, so index i in one
	 * list matches index i in the other.
	 */
	private List items;

	private DefaultImageLoader imageLoader;

	private Handler handler;

	/**
	 * Stays null when the group is empty, which is what the early returns in onShow, onHide,
	 * onEditStart and onEditEnd test for.
	 */
	private List itemViews;

	/**
	 * Registration happens before buildItems, so the view receives CartRegistry callbacks even
	 * when an empty group leaves it hidden.
	 */
	public CartGroupView(Context context, List items, Handler handler, DefaultImageLoader imageLoader) {
		super(context);
		this.context = context;
		this.items = items;
		this.handler = handler;
		this.imageLoader = imageLoader;
		CartRegistry.addListener(this);
		buildItems();
	}

	/**
	 * The task's listener is this view, so the processor's reply arrives in onResponse; the passed
	 * listener only receives the task through onTaskFinished.
	 */
	private Task sendUpdateRequest(TaskListener listener, Object data) {
		Task task = new Task();
		task.setPriority(95004);
		task.setData(data);
		task.setListener(this);
		listener.onTaskFinished(task);
		return task;
	}

	/**
	 * An empty or null list hides the whole view; otherwise one row per item is inflated into the
	 * store layout and the group total is computed in the same pass.
	 */
	private void buildItems() {
		if (items == null || items.size() <= 0) {
			setVisibility(View.GONE);
		} else {
			LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.cart_item, null);
			checkBox = (CheckBox) linearLayout.findViewById(R.id.checkbox);

			LinearLayout storeLayout = (LinearLayout) linearLayout.findViewById(R.id.linearlayout);

			totalView = (TextView) linearLayout.findViewById(R.id.total);

			// The group checkbox is labelled with the url field of the first item.
			checkBox.setText(((ChoiceItem) items.get(0)).url);
			checkBox.setOnClickListener(this);
			itemViews = new ArrayList();
			double total = 0;
			ChoiceItem item;
			for (Object item2 : items) {
				item = (ChoiceItem) item2;
				total += item.price * item.score;

				RelativeLayout itemLayout = (RelativeLayout) View.inflate(getContext(), R.layout.cart_item_item, null);
				CheckBox orderCheckBox = (CheckBox) itemLayout.findViewById(R.id.order_checkbox);
				ImageView img = (ImageView) itemLayout.findViewById(R.id.img);
				TextView name = (TextView) itemLayout.findViewById(R.id.name);
				TextView price = (TextView) itemLayout.findViewById(R.id.price);
				TextView num = (TextView) itemLayout.findViewById(R.id.number);
				TextView minusBtn = (TextView) itemLayout.findViewById(R.id.minus_btn);
				TextView addBtn = (TextView) itemLayout.findViewById(R.id.add_btn);

				// Any unselected item unchecks the group checkbox; this method never checks it.
				if (item.selected) {
					orderCheckBox.setChecked(true);
				} else {
					orderCheckBox.setChecked(false);
					checkBox.setChecked(false);
				}
				num.setText(Integer.toString(item.score));
				// When the static editMode is true, the amount box is not clickable and the minus
				// and add buttons are hidden; when it is false, they are shown.
				if (ShoppingCartActivity.editMode) {
					num.setBackgroundResource(0);
					num.setOnClickListener(null);
					minusBtn.setVisibility(View.GONE);
					addBtn.setVisibility(View.GONE);
				} else {
					num.setBackgroundResource(R.drawable.store_numberbox);
					num.setOnClickListener(this);
					minusBtn.setVisibility(View.VISIBLE);
					addBtn.setVisibility(View.VISIBLE);
				}

				name.setText(item.title);
				price.setText(new StringBuilder().append(item.price).append("元").toString());

				imageLoader.displayImage(img, new StringBuilder("http://pic.images.example/small").append(item.image).toString());

				// The checkbox and amount box carry the item, and the minus and add buttons carry
				// the amount box, so a button click reaches the item through two tag lookups.
				orderCheckBox.setTag(item);
				num.setTag(item);
				minusBtn.setTag(num);
				addBtn.setTag(num);

				itemLayout.setTag(item);

				orderCheckBox.setOnClickListener(this);
				minusBtn.setOnClickListener(this);
				addBtn.setOnClickListener(this);

				itemLayout.setOnClickListener(itemClickListener);

				itemViews.add(itemLayout);
				storeLayout.addView(itemLayout);
			}
			// For example, items of 12.5 times 2 and 3 times 1 show 28.00.
			DecimalFormat df = new DecimalFormat("0.00");
			totalView.setText(df.format(total));

			addView(linearLayout);
		}
	}

	/**
	 * Recomputes from the current item scores, so it must run after a score changes.
	 */
	private void updateTotal() {
		double total = 0;
		for (Object item : items) {
			ChoiceItem choiceItem = (ChoiceItem) item;
			total += choiceItem.price * choiceItem.score;
		}
		DecimalFormat df = new DecimalFormat("0.00");
		totalView.setText(df.format(total));
	}

	@Override
	public void onShow() {
		if (itemViews == null || itemViews.size() <= 0) {
			return;
		}

		// children 5 to 7 of an item row are the minus button, the amount box and the add button
		RelativeLayout layout2;
		for (Object itemView : itemViews) {
			layout2 = (RelativeLayout) itemView;
			layout2.getChildAt(5).setVisibility(View.VISIBLE);
			layout2.getChildAt(6).setBackgroundResource(R.drawable.store_numberbox);
			layout2.getChildAt(6).setOnClickListener(this);
			layout2.getChildAt(7).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posting through the handler runs handleResult on the handler's thread rather than on the
	 * thread that delivered the response.
	 */
	@Override
	public void onResponse(Task request, Response response) {
		handler.post(new ResultRunnable(this, request, response));
	}

	@Override
	public void onHide() {
		if (itemViews == null || itemViews.size() <= 0) {
			return;
		}

		RelativeLayout layout2;
		for (Object itemView : itemViews) {
			layout2 = (RelativeLayout) itemView;
			layout2.getChildAt(5).setVisibility(View.GONE);
			layout2.getChildAt(6).setBackgroundResource(0);
			layout2.getChildAt(6).setOnClickListener(null);
			layout2.getChildAt(7).setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the progress dialog first, then reports errors, and applies a quantity change only for
	 * a successful task of priority 95004.
	 */
	protected final void handleResult(Task request, Response response) {
		handler.sendEmptyMessage(3);
		// A response code of 4002, 4004 or 4006 shows the network error toast and then falls into
		// the else branch below, which shows the response message as well.
		switch (response.getCode()) {
			case 4002:
			case 4004:
			case 4006:
				ToastUtil.show(context, R.string.net_error_str);
				break;
			default:
				break;
		}
		if (0 == response.getCode()) {
			if (95004 == request.getPriority()) {
				TextView numText = (TextView) request.getData();
				ChoiceItem item = (ChoiceItem) numText.getTag();
				// The change is stored as a tag on the amount box: for a score of 3 and a change
				// of +1, the item and the box both become 4.
				int score = item.score + ((Integer) numText.getTag(R.id.cart_update_num)).intValue();
				item.score = score;
				numText.setText(Integer.toString(score));
				updateTotal();
			}
		} else {
			ToastUtil.show(context, response.getMessage());
		}
	}

	/**
	 * Opens an item's detail screen when its row is clicked.
	 */
	final OnClickListener itemClickListener = new ItemClickListener(this);

	@Override
	public void onEditStart() {
		if (itemViews == null || itemViews.size() <= 0) {
			return;
		}

		// Marks every item selected and checks each row's child 0, which the code treats as the
		// row checkbox.
		for (int i = 0; i < items.size(); i++) {
			((CheckBox) ((RelativeLayout) itemViews.get(i)).getChildAt(0)).setChecked(true);
			((ChoiceItem) items.get(i)).selected = true;
			checkBox.setChecked(true);
		}
	}

	@Override
	public void onEditEnd() {
		if (itemViews == null || itemViews.size() <= 0) {
			return;
		}

		for (int i = 0; i < items.size(); i++) {
			((CheckBox) ((RelativeLayout) itemViews.get(i)).getChildAt(0)).setChecked(false);
			((ChoiceItem) items.get(i)).selected = false;
			checkBox.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.checkbox:
				// Message 0 is queued, so the activity's summary is recomputed after this click
				// has updated the selection flags.
				handler.sendEmptyMessage(0);
				if (((CheckBox) v).isChecked()) {
					onEditStart();
				} else {
					onEditEnd();
				}
				break;
			case R.id.order_checkbox:
				handler.sendEmptyMessage(0);
				// Checks the group box, then unchecks it and returns as soon as any item in the
				// group is still unselected.
				if (((CheckBox) v).isChecked()) {
					((ChoiceItem) v.getTag()).selected = true;
					checkBox.setChecked(true);
					for (Object item : items) {
						if (!((ChoiceItem) item).selected) {
							checkBox.setChecked(false);
							return;
						}
					}
				} else {
					checkBox.setChecked(false);
					((ChoiceItem) v.getTag()).selected = false;
				}
				break;
			case R.id.minus_btn:

				// The minus button sends its request only when the shown amount is above 1, so
				// this path never takes a quantity below 1.
				if (Integer.parseInt(((TextView) v.getTag()).getText().toString()) > 1) {
					handler.sendEmptyMessage(2);
					((TextView) v.getTag()).setTag(R.id.cart_update_num, -1);
					sendUpdateRequest(CartProcessor.getInstance(), (TextView) v.getTag());
				}

				break;
			case R.id.number:

				// The dialog gets the amount box; confirming calls onPositiveButton, and
				// dismissing recomputes the total.
				AmountDialog amountDialog = new AmountDialog(getContext(), (TextView) v, this);
				amountDialog.setOnDismissListener(this);
				amountDialog.show();

				break;
			case R.id.add_btn:
				// Shows progress, then sends a change of +1; no upper bound is checked here.
				handler.sendEmptyMessage(2);

				((TextView) v.getTag()).setTag(R.id.cart_update_num, 1);
				sendUpdateRequest(CartProcessor.getInstance(), (TextView) v.getTag());
				break;
			default:
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		updateTotal();
	}

	/**
	 * Sends whatever the amount dialog passes as the task data, after showing the progress dialog.
	 */
	@Override
	public void onPositiveButton(Object obj) {
		handler.sendEmptyMessage(2);
		sendUpdateRequest(CartProcessor.getInstance(), obj);
	}

	@Override
	public void onNegativeButton() {
	}
}
