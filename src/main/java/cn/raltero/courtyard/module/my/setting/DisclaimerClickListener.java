/*
 * Opens the disclaimer page in WebHtmlActivity, passing the page address under the url extra and
 * the localized title under the title extra.
 */
package cn.raltero.courtyard.module.my.setting;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.ui.WebHtmlActivity;

// 服务条款
final class DisclaimerClickListener implements View.OnClickListener {
	final AboutUsActivity activity;
	DisclaimerClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, WebHtmlActivity.class);
		intent.putExtra("url", "http://www.community-app.example/protocol/disclaimer.html");
		intent.putExtra("title", activity.getResources().getString(R.string.disclaimer_str));
		activity.startActivity(intent);
	}
}
