/*
 * Shows one order passed as the "order" intent extra, lets the user rate it, and links to the
 * discount it belongs to. bindOrder fills the views from the current intent, and onNewIntent runs
 * it again, so one instance can show a new order. onCreate must find every view before bindOrder
 * touches them. Submitting runs task 94010, and a success code in onTaskComplete hides the OK
 * button and makes the rating bar read-only.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertStat;
import cn.raltero.courtyard.module.preferred.businesscircle.processor.BusinessCircleProcessor;

import java.util.HashMap;

/**
 * 
 * 订单评价
 * 
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    // 返回按钮
	private Button backButton;
		
	// header的标题
	private TextView titleView;

	// 优惠名称
	private TextView discountNameView;

	// 商家名称
	private TextView sellerNameView;

	// 评价
	private RatingBar ratingBar;

	// 订单对象
	private AdvertStat order = null;
	
	// 确定按钮
	private Button okButton;

	/**
	 * Assigned in bindOrder, so it is set before the OK button can send task 94010.
	 */
	private BusinessCircleProcessor businessService;
		
	/**
	 * 绑定数据
	 * 
	 */
	private void bindOrder() {
		
		businessService = BusinessCircleProcessor.getInstance();
		
		// The intent must carry extras holding an AdvertStat under "order". A null order would
		// make the setText calls below throw.
		order = (AdvertStat) this.getIntent().getExtras().get("order");
		
		discountNameView.setText(order.getDiscountName());
		sellerNameView.setText(order.getSellerName());
		
		// With evaluate status 1 the button is hidden and the bar becomes read-only. The stored
		// evaluate is one below the star count, so evaluate 3 shows 4 stars.
		if (order.getEvaluateStatus() == 1) {
			okButton.setVisibility(View.GONE);
			ratingBar.setRating(order.getEvaluate() + 1);
			ratingBar.setIsIndicator(true);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cn.weldabex.lib.ui.BaseActivity#onTaskComplete(cn.weldabex.lib.async.Task, cn.weldabex.lib.async.Response)
	 */
	@Override
	protected final void onTaskComplete(Task task, Response response) {
		
		super.onTaskComplete(task, response);

		// Only code 0 locks the rating. The toast with the response message appears on success and
		// on failure alike.
		if (response.getCode() == 0) {
			
			okButton.setVisibility(View.GONE);
			ratingBar.setIsIndicator(true);
		}

		showToast(response.getMessage());

	}

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.LButton:
                finish();
                break;
            case R.id.okBtn:
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("orderSid", Integer.toString(order.getOrderSid()));
                // Sends one less than the stars, mirroring bindOrder. For example, 4 stars sends
                // "3.0" from Float.toString.
                params.put("evaluate", Float.toString(ratingBar.getRating() - 1));
                this.executeTask(businessService, 94010, params);
                break;
            case R.id.discount_name:

                Intent intent = new Intent();

                // Discount type 0 opens FoodsDetailActivity and any other type opens
                // DiscountDetailActivity. Both receive the discount id as "id".
                if (order.getDiscountType() == 0) {

                    intent.setClass(OrderDetailActivity.this, FoodsDetailActivity.class);
                } else {
                    intent.setClass(OrderDetailActivity.this, DiscountDetailActivity.class);
                }

                intent.putExtra("id", order.getDiscountId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
    /* (non-Javadoc)
     * @see cn.weldabex.lib.ui.BaseActivity#onCreate(android.os.Bundle)
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.business_order_detail);
		
        backButton = (Button) findViewById(R.id.LButton);
        titleView = (TextView) findViewById(R.id.title);
        discountNameView = (TextView) findViewById(R.id.discount_name);
        sellerNameView = (TextView) findViewById(R.id.seller_name);
        ratingBar = (RatingBar) findViewById(R.id.score);
        okButton = (Button) findViewById(R.id.okBtn);

		titleView.setText(R.string.detail);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		okButton.setOnClickListener(this);
		discountNameView.setOnClickListener(this);
		
		bindOrder();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
		// setIntent must come before bindOrder, which reads getIntent(). Without it the previous
		// order would be bound again.
		this.setIntent(intent);
		
		bindOrder();
	}
}
