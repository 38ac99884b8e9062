/*
 * Shows one sent parcel. onCreate reads expressId from the int extra "extra_data", binds the views
 * and submits task 70006 with that id to ExpressDataLoader. onTaskResult fills the views when the
 * code is 0 and the data is non-null. The back button closes the screen.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import android.content.Intent;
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
 * 寄件详情
 */
public class ExpressSendDetailActivity extends BaseActivity implements OnClickListener
{
	// 快递单号，寄件人，快递公司，收件人，时间，状态
	private TextView orderNumberView,senderNameView, companyNameView, receiverNameView, timeView,statusView;
	private ExpressInfo expressInfo;
	private ExpressDataLoader expressManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_send_detail);
		expressManager = ExpressDataLoader.getInstance();

		Intent intent = getIntent();
		expressInfo = new ExpressInfo();
		Bundle bundle=intent.getExtras();
		// Bundle.getInt gives 0 when the extra is missing, and that 0 is still submitted.
		expressInfo.expressId = bundle.getInt("extra_data");
		TextView title = (TextView) findViewById(R.id.title);
		Button lbtn = (Button) findViewById(R.id.LButton);
		statusView = (TextView) findViewById(R.id.status);
		orderNumberView = (TextView) findViewById(R.id.orderNumber);
		companyNameView = (TextView) findViewById(R.id.companyName);
		receiverNameView = (TextView) findViewById(R.id.receiverName);
		senderNameView = (TextView) findViewById(R.id.senderName);
		timeView = (TextView) findViewById(R.id.time);
		title.setText(R.string.detail);
		lbtn.setVisibility(View.VISIBLE);
		lbtn.setOnClickListener(this);
		// 获取寄件详情
		submitTask(expressManager, 70006, expressInfo.expressId);
	}

	@Override
	protected final void onTaskResult(Task task, Response result)
	{
		super.onTaskResult(task, result);
		// The priority equals the number passed to submitTask, so only the 70006 request is
		// handled.
		switch (task.getPriority())
		{
			case 70006:
				// 获取寄件详情
				if (result.getCode() == 0)
				{
					// A failed load or null data leaves the views empty.
					if (result.getData() != null)
					{
						expressInfo = (ExpressInfo) result.getData();
						statusView.setText(expressInfo.status);
						// 判断快递公司是否为空
						if (StringUtils.isEmpty(expressInfo.companyName))
						{
							// An empty company name hides both the order-number row and the
							// company row, along with their divider lines.
							findViewById(R.id.orderNumber_layout).setVisibility(View.GONE);
							findViewById(R.id.orderNumber_line).setVisibility(View.GONE);
							findViewById(R.id.companyName_layout).setVisibility(View.GONE);
							findViewById(R.id.companyName_line).setVisibility(View.GONE);
						}
						else
						{
							// The order number is shown only together with a non-empty company
							// name.
							companyNameView.setText(expressInfo.companyName);
							orderNumberView.setText(expressInfo.orderNumber);
						}
						

						receiverNameView.setText(expressInfo.receiverName);
						senderNameView.setText(expressInfo.senderName);
						// The time is shown through DateUtils.formatTime.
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
		}
	}
}
