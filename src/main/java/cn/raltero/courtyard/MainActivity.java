/*
 * Builds a three-tab screen whose tabs each run an embedded activity, and keeps a header title in
 * step with the selected tab. onCreate binds the TabHost to this group's local activity manager,
 * adds the tabs with custom indicators, then registers itself as listener. onTabChanged matches
 * the same tag strings used in onCreate, so a tag renamed in one place must be renamed in the
 * other.
 */
package cn.raltero.courtyard;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class MainActivity extends ActivityGroup implements
		TabHost.OnTabChangeListener {
	TabHost tabHost;
	private TextView titleView;
	private View headerView;

	/**
	 * Inflates one indicator with no parent, leaving it unattached so setIndicator can place it;
	 * icon and label are resource ids.
	 */
	private View createTabIndicator(int iconResId, int labelResId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.tab_indicator, null);
		TextView textView = (TextView) view
				.findViewById(R.id.indicatorTextView);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.indicatorImageView);

		imageView.setImageResource(iconResId);
		textView.setText(labelResId);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Tabs whose content is an Intent need this activity manager, so setup must run before any
		// addTab below.
		tabHost.setup(this.getLocalActivityManager());

		// 首页
		tabHost.addTab(tabHost
				.newTabSpec("home_tag")
				.setIndicator(
						createTabIndicator(R.drawable.common_share_selector,
								R.string.home))
				.setContent(new Intent(this, HomeActivity.class)));
		// 服务
		tabHost.addTab(tabHost
				.newTabSpec("service_tag")
				.setIndicator(
						createTabIndicator(R.drawable.common_service_selector,
								R.string.service))
				.setContent(new Intent(this, ServiceActivity.class)));
		// 我的
		tabHost.addTab(tabHost
				.newTabSpec("user_tag")
				.setIndicator(
						createTabIndicator(R.drawable.common_my_selector,
								R.string.user))
				.setContent(new Intent(this, UserActivity.class)));

		tabHost.setOnTabChangedListener(this);

		headerView = findViewById(R.id.main_header);
		titleView = (TextView) headerView.findViewById(R.id.title);
		// The listener was registered after the tabs were added, so no callback fires for the
		// initial tab and its title is set here.
		titleView.setText("首页");
	}

	@Override
	public void onTabChanged(String tabId) {
		// A tag matching none of the three leaves the title unchanged.
		if ("home_tag".equals(tabId)) {
			titleView.setText("首页");

		} else if ("service_tag".equals(tabId)) {
			titleView.setText("服务");

		} else if ("user_tag".equals(tabId)) {
			titleView.setText("我的");
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
}
