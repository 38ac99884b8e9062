/*
 * Activity that shows a WeChat SDK payment result in the alert_dialog layout. onCreate and
 * onNewIntent both pass the current intent and this activity to api.a. The callback a(baseResp)
 * fills the dialog, hides its left button and stores the chosen message in the public static
 * resultMessageId; the OK button finishes the activity.
 */
package cn.raltero.courtyard.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;

import com.tencent.mm.sdk.f.a_2;
import com.tencent.mm.sdk.f.b;
import com.tencent.mm.sdk.f.c;

public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener , b {
	private com.tencent.mm.sdk.f.a_2 api;
	public static int resultMessageId;
	private TextView titleView = null;
	private TextView contentView = null;
	private Button okButton = null;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// After setIntent, getIntent returns the newest intent instead of the one that first
		// created the activity.
		setIntent(intent);
		api.a(intent, this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

		api = c.a(this, "YOUR_WECHAT_APP_ID");
		api.a(getIntent(), this);
	}

	@Override
	public final void a(com.tencent.mm.sdk.d.b baseResp) {
		titleView = (TextView)findViewById(R.id.alert_title);
		contentView = (TextView)findViewById(R.id.alert_content);
		okButton = (Button)findViewById(R.id.alert_rbtn);
		findViewById(R.id.alert_lbtn).setVisibility(View.GONE);
		titleView.setText(R.string.tips);
		okButton.setText(R.string.ok);
		okButton.setOnClickListener(this);
		
		// -4 maps to the deny text, -2 to the cancel text, 0 to the success text, and any other
		// value to the unknown-error text.
		switch (baseResp.a) {
		case -4:
			resultMessageId = R.string.errcode_deny;
			break;
		case -2:
			resultMessageId = R.string.errcode_cancel;
			break;
		case 0:
			resultMessageId = R.string.errcode_success;
			break;
		default:
			resultMessageId = R.string.errcode_unknown;
			break;
		}
		contentView.setText(resultMessageId);
	}

}
