/*
 * Share screen: the back button closes it, and the share button hands a prefilled text message to
 * an app that handles smsto URIs.
 */
package cn.raltero.courtyard.module.my.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;

public class ShareUsActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_us);

		Button cancelBtn = (Button) this.findViewById(R.id.LButton);
		Button shareBtn = (Button) this.findViewById(R.id.share_btn);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);

		TextView textView = (TextView) this.findViewById(R.id.title);
		textView.setText(R.string.share_us_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.LButton:
				finish();
				break;
			case R.id.share_btn:
				// smsto with no number leaves the recipient empty, so the user picks who receives
				// the message.
				Uri uri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				// sms_body is the extra that messaging apps use for prefilled text; here it holds
				// a fixed promotional line followed by the app download page address.
				intent.putExtra("sms_body", "云端查询社区通知，组建小区兴趣小组，家居闲置交易，邻里拼车出行...【大院】 智能物管服务 多彩你的社区生活"+"http://www.community-app.example/app_download.html");
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
