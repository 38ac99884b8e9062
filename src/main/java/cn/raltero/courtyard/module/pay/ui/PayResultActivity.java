/*
 * Shows the pay success screen, with one click listener for three buttons: back closes it,
 * check_bill opens OrdersDetailActivity, and continue_buy opens GroupBuyListActivity.
 */
package cn.raltero.courtyard.module.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.my.orders.ui.OrdersDetailActivity;
import cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyListActivity;

/**
 * 支付结果
 * 
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.check_bill:
			Intent intent = new Intent(this,OrdersDetailActivity.class);
			// Forwards every extra from the launching intent; when launched by
			// PayMethodSelectActivity, that is the paid order's orderID.
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);
			break;
		case R.id.continue_buy:
			// The result screen stays open underneath; only the back button closes it.
			startActivity(new Intent(this,GroupBuyListActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		TextView title = (TextView) findViewById(R.id.title);
		Button LButton = (Button) findViewById(R.id.LButton);
		Button checkButton = (Button) findViewById(R.id.check_bill);
		Button continueButton = (Button) findViewById(R.id.continue_buy);
		title.setText(R.string.pay_success);
		
		LButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);

	}

}
