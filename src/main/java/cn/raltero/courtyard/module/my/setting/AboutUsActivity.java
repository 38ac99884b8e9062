/*
 * Shows an about page: a back button that closes it, a text filled with the installed version
 * name, and a regulations text that opens the disclaimer page through DisclaimerClickListener.
 */
package cn.raltero.courtyard.module.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.util.SdCardUtil;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		Button cancelBtn = (Button) this.findViewById(R.id.LButton);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);
		
		((TextView) findViewById(R.id.title)).setText(R.string.about_us_title);
		TextView version = (TextView) findViewById(R.id.about_us);
		// The about_us resource is a format pattern, and SdCardUtil.getVersionName supplies its
		// single argument.
		version.setText(String.format(getResources().getString(R.string.about_us), SdCardUtil.getVersionName(this)));
	    ((TextView) findViewById(R.id.regulations)).setOnClickListener(new DisclaimerClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click closes the screen.
		finish();
	}
}
