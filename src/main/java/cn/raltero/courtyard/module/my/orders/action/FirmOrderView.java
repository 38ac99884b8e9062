/*
 * Builds a read-only order summary from a list of ChoiceItem objects. The constructor inflates one
 * layout, shows the first item's url as the seller, adds one row per item and shows the total. The
 * total is computed once while the rows are added and is kept in totalFee, so later changes to the
 * list are not reflected. Text typed into the message box is read back through getMessage.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ChoiceItem;

import java.util.List;

/**
 * 顾客结款订单展示
 */
public final class FirmOrderView extends LinearLayout
{
	Context context;
	DefaultImageLoader imageLoader;
	EditText messageInput;
	List items;
	double totalFee;

	/**
	 * ctor
	 */
	public FirmOrderView(Context context, List items, DefaultImageLoader imageLoader)
	{
		super(context);

		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;

		initView();
	}

	/**
	 * stat initialize view
	 */
	private void initView()
	{
		LinearLayout view = (LinearLayout) View.inflate(context, R.layout.my_order_firmorder_order, null);
		
		TextView sellerView = (TextView) view.findViewById(R.id.seller);
		// items.get(0) is read before the loop, so the list must hold at least one item or this
		// line throws.
		sellerView.setText(((ChoiceItem) items.get(0)).url);

		LinearLayout orderList = (LinearLayout) view.findViewById(R.id.layout);
		double total = 0;
		for(Object obj : items)
		{
			ChoiceItem item = (ChoiceItem) obj;
			
			// Each row adds price times score; for example, price 12.5 with score 2 adds 25.0.
			total += item.price * item.score;

			RelativeLayout orderView = (RelativeLayout) View.inflate(context, R.layout.my_order_firmorder_orderitem, null);

			ImageView imgView = (ImageView) orderView.findViewById(R.id.img);
			imageLoader.displayImage(imgView, "http://pic.images.example/small"+item.image);

			TextView nameView = (TextView) orderView.findViewById(R.id.name);
			nameView.setText(item.title);

			TextView priceView = (TextView) orderView.findViewById(R.id.price);
			priceView.setText(new StringBuilder(String.valueOf(item.price)).append("元").toString());

			TextView numView = (TextView) orderView.findViewById(R.id.number);
			numView.setText(Integer.toString(item.score));
			
			TextView specNameView = (TextView) orderView.findViewById(R.id.specName);
			specNameView.setText(item.remark);

			orderList.addView(orderView);
		}

		// edit message to seller
		messageInput = (EditText) view.findViewById(R.id.message_to_seller);

		// set total fee
		TextView totalView = (TextView) view.findViewById(R.id.total);
		// The total is shown with two decimals, so 25.0 appears as 25.00元, while totalFee keeps
		// the unrounded sum.
		totalView.setText(String.format("%.2f元", total));
		this.totalFee = total;

		this.addView(view);
	}

	public int getLimitCount(){
		// Returns the first item's code, or 0 when the list is null or empty.
		if(items != null && items.size() > 0){
			return ((ChoiceItem) items.get(0)).code;
		}
		else{
			return 0;
		}
	}
	
	// getter ====== getter ====== getter ====== getter ====== getter
	public double getTotalFee()
	{
		return totalFee;
	}

	public String getMessage()
	{
		return messageInput.getText().toString();
	}
}
