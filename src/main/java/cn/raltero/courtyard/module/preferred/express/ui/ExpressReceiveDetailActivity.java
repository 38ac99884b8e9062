/*
 * Shows one received parcel. onCreate takes its expressId from the int extra "extra_data", wires
 * the back, QR code and send buttons, and submits task 70003 with that id to the ExpressDataLoader
 * singleton. onTaskResult replaces expressInfo with the loaded object and fills the views, hiding
 * the box rows when boxNum is empty. Until that result arrives, expressInfo holds only the id set
 * here, and both button actions read its other fields. The send button builds a text summary and
 * opens the SMS composer with it.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ExpressInfo;
import cn.raltero.courtyard.module.preferred.express.task.ExpressDataLoader;
import cn.raltero.courtyard.util.DateUtils;

/**
 * 收件详情
 */
public class ExpressReceiveDetailActivity extends BaseActivity implements OnClickListener
{
	private TextView orderNumberView, companyNameView,
			receiverNameView, telNumView, addressView, timeView, statusView,boxNumberView, imeiView;
	private Button sendButton;

	/**
	 * Replaced wholesale by the loaded object, so the QR and SMS actions use server data only
	 * after the load succeeds.
	 */
	private ExpressInfo expressInfo;
	private ExpressDataLoader expressManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_receive_detail);

		expressManager = ExpressDataLoader.getInstance();

		Intent intent = getIntent();
		expressInfo = new ExpressInfo();
		Bundle bundle=intent.getExtras();
		// Bundle.getInt yields 0 when the extra is absent.
		expressInfo.expressId = bundle.getInt("extra_data");

		TextView title = (TextView) findViewById(R.id.title);
		Button lbtn = (Button) findViewById(R.id.LButton);
		
		Button rbtn = (Button)findViewById(R.id.RButton);
		statusView = (TextView) findViewById(R.id.status);
		orderNumberView = (TextView) findViewById(R.id.orderNumber);
		imeiView = (TextView) findViewById(R.id.imeiNum);
		boxNumberView = (TextView) findViewById(R.id.boxNum);
		companyNameView = (TextView) findViewById(R.id.companyName);
		receiverNameView = (TextView) findViewById(R.id.receiverName);
		telNumView = (TextView) findViewById(R.id.telNum);
		addressView = (TextView) findViewById(R.id.address);
		timeView = (TextView) findViewById(R.id.time);
		
		sendButton = (Button) findViewById(R.id.express_detail_send);
		title.setText(R.string.detail);
		rbtn.setText(R.string.qrcode);
		lbtn.setVisibility(View.VISIBLE);
		lbtn.setOnClickListener(this);
		rbtn.setVisibility(View.VISIBLE);
		rbtn.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// 获取快递详情
		submitTask(expressManager, 70003, expressInfo.expressId);
	}

	@Override
	protected final void onTaskResult(Task task, Response result)
	{
		super.onTaskResult(task, result);
		// The priority carries the number passed to submitTask, so it identifies which request
		// finished.
		switch (task.getPriority())
		{

			case 70003:
				// 获取快递详情
				if (result.getCode() == 0)
				{
					// A non-zero code or null data leaves the views as laid out.
					if (result.getData() != null)
					{
						expressInfo = (ExpressInfo) result.getData();
						statusView.setText(expressInfo.status);
						// 判断柜号是否为空
						if (StringUtils.isEmpty(expressInfo.boxNum))
						{
							// The row and its divider line are hidden together.
							findViewById(R.id.box_layout).setVisibility(View.GONE);
							findViewById(R.id.box_line).setVisibility(View.GONE);
						}
						else
						{
							// Both are made visible explicitly, so the box row is shown whenever
							// boxNum is non-empty.
							findViewById(R.id.box_layout).setVisibility(View.VISIBLE);
							findViewById(R.id.box_line).setVisibility(View.VISIBLE);
							boxNumberView.setText(expressInfo.boxNum);
						}
						orderNumberView.setText( expressInfo.orderNumber);
						imeiView.setText( expressInfo.imei); 
						companyNameView.setText( expressInfo.companyName);
						receiverNameView.setText( expressInfo.receiverName);
						telNumView.setText( expressInfo.telNum);
						addressView.setText( expressInfo.address);
						timeView.setText(DateUtils.formatTime(expressInfo.time));
						
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.LButton:
				finish();
				break;

			case R.id.RButton:
				// 打开二维码界面
				Intent intent=new Intent(this, ExpressQRCodeActivity.class);
				// The QR screen closes with a toast if this string is empty.
				intent.putExtra("content", expressInfo.qrCodeStr);
				startActivity(intent);
				break;

			case R.id.express_detail_send:
				// 发送短信
				StringBuilder sb = new StringBuilder();
				// With every field set, the text reads 收件人：A,电话：B,提取码：C,地址：D, and ",柜号:E" is
				// appended only when boxNum is non-empty.
				sb.append("收件人：").append(expressInfo.receiverName).append(",电话：").append(expressInfo.telNum)
				.append(",提取码：").append(expressInfo.imei).append(",地址：").append(expressInfo.address);

				// 判断柜号是否为空
				if (!StringUtils.isEmpty(expressInfo.boxNum))
				{
					sb.append(",柜号:").append(expressInfo.boxNum);
				}

				// An smsto: Uri with no number leaves the recipient to be picked in the messaging
				// app.
				Uri smsToUri = Uri.parse("smsto:");
				Intent i = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				i.putExtra("sms_body", sb.toString());
				startActivity(i);
				break;
		}
	}
}
