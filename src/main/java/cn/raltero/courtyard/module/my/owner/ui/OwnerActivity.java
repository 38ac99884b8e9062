/*
 * Owner profile screen that shows the signed-in user's phone number and avatar, with rows leading
 * to OwnerInfoActivity and ChildAccountActivity. The account manager row is shown only when
 * CommonPrefs reports user type 2. The avatar is loaded again on every resume, and the loader's
 * cache is cleared in onDestroy.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.CircleImageView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

public class OwnerActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;

	private TextView titleView;

	private CircleImageView headImage;

	private RelativeLayout ownerInfoLayout;

	private RelativeLayout accountManagerLayout;

	private TextView phoneNumView;

	private DefaultImageLoader avatarLoader;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ownerInfo:
			Intent ownerinfo = new Intent(this, OwnerInfoActivity.class);
			startActivity(ownerinfo);
			break;
		case R.id.LButton:
			this.finish();
			break;
		case R.id.accountManagerLayout:
			Intent account = new Intent(this, ChildAccountActivity.class);
			startActivity(account);
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_owner);
		
		// Uses the default avatar drawable as the placeholder, with the same load options as
		// ChildAccountActivity.
		avatarLoader = new DefaultImageLoader(new LoadOptions(R.drawable.user_default_110x110, 1, ImageType.AVATAR_IMG, false));
		
		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView) findViewById(R.id.title);
		ownerInfoLayout = (RelativeLayout) findViewById(R.id.ownerInfo);
		accountManagerLayout = (RelativeLayout) findViewById(R.id.accountManagerLayout);
		phoneNumView = (TextView) findViewById(R.id.phoneNumTv);
		headImage = (CircleImageView) findViewById(R.id.head_img);
		phoneNumView.setText(LoginProcessor.getInstance().getUser().getPhoneNumber());
		titleView.setText(R.string.owner_center_title);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		ownerInfoLayout.setOnClickListener(this);
		accountManagerLayout.setOnClickListener(this);

		// 判断是否为主账号
		if (CommonPrefs.getInstance().getUserType() != 2) {
			// With any other user type the account manager row is hidden, so ChildAccountActivity
			// cannot be reached from this screen.
			accountManagerLayout.setVisibility(View.GONE);
		} else {
			accountManagerLayout.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		avatarLoader.clearCache();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume instead of onCreate means an avatar changed on another screen shows
		// up on return.
		avatarLoader.displayImage(headImage, LoginProcessor.getInstance().getUser().getAvatarUrl());
	}

}
