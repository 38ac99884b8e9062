/*
 * Shows one neighbour exchange record, loaded by the id that the launching intent carries.
 * onCreate reads that id, shows a loading dialog and submits task 10003 to the shared
 * ExchangeManager. onTaskCompleted routes each result by its task priority. For 10003 it replaces
 * item with the loaded record and fills the views. For 10008 with code 0 it opens a chat with the
 * joiner. The apply button reads the stored user type and item's related status to choose between
 * a toast, the auth tips, a confirmation dialog and opening the chat.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.CircleImageView;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.model.AdvertQuery;
import cn.raltero.courtyard.module.neighbor.exchange.b.ExchangeManager;
import cn.raltero.courtyard.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDetailActivity extends BaseActivity implements
		OnClickListener {

	private TextView titleView;

	private Button backButton;
	private CustomProgressDialog progressDialog;

	private TextView nameView;
	private TextView timeView;
	private TextView infoView;
	private TextView joinNameView;
	private TextView priceView;
	private CircleImageView joinImage;
	private AdvertLayout advertLayout;
	private DefaultImageLoader imageLoader;
	ExchangeManager exchangeManager;
	/**
	 * Until task 10003 returns data, this holds only the id set in onCreate. After that it is the
	 * loaded record, whose joinUserId and relatedStatus the click handler and openConversation
	 * read.
	 */
	AdvertQuery item;
	private Button applyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbor_exchange_detail);

		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.user_default_110x110, 2, ImageType.OTHERS_IMG, false));

		exchangeManager = ExchangeManager.getInstance();

		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView) findViewById(R.id.title);

		nameView = (TextView) findViewById(R.id.neigh_exchange_detial_name);
		timeView = (TextView) findViewById(R.id.neigh_exchange_detial_time);
		priceView = (TextView) findViewById(R.id.neigh_exchange_detial_price);
		infoView = (TextView) findViewById(R.id.neigh_exchange_detial_info);
		joinNameView = (TextView) findViewById(R.id.neigh_exchange_detial_joinname);
		joinImage = (CircleImageView) findViewById(R.id.neigh_exchange_detial_joinimg);

		advertLayout = (AdvertLayout) findViewById(R.id.neigh_exchang_detail_images);
		applyButton = (Button) findViewById(R.id.neigh_exchange_detail_apply);

		advertLayout.setDefaultHeight(230);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);

		titleView.setText(R.string.detail);

		item = new AdvertQuery();
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras, or getExtras returns null. getInt gives 0 when
		// "extra_data" is absent or not an int, so the load then asks for id 0.
		item.setId(bundle.getInt("extra_data"));

		progressDialog = CustomProgressDialog.createDialog(this, true,
				getResources().getString(R.string.loading));
		progressDialog.show();

		// The priority number doubles as a request code: onTaskCompleted matches
		// task.getPriority() against 10003 to know this is the detail load.
		submitTask(exchangeManager, 10003, item.getId());

	}

	@Override
	protected final void onTaskCompleted(Task task, Response response) {
		super.onTaskCompleted(task, response);
		switch (task.getPriority()) {
		case 10003:
			// With null data every view keeps its layout text, but the dialog below is still
			// dismissed so the screen never stays blocked.
			if (response.getData() != null) {
				item = (AdvertQuery) response.getData();

				infoView.setText(item.getInfo());
				joinNameView.setText(item.getJoinName());
				nameView.setText(item.getName());
				timeView.setText(DateUtils.formatTime(item.getCreateTime()));
				// The price is prefixed with the yen sign, so a price of 25 shows as "¥25".
				priceView.setText("\u00a5" + item.getPrice());
				joinNameView.setText(item.getJoinName());

				imageLoader.displayImage(joinImage, item.getJoinIcon());
				// Only non-empty image URLs are collected, in order image1, image2, image3. If
				// only image1 and image3 are set, the pager gets two images. If none are set, the
				// layout is hidden, so its 230 default height leaves no blank gap.
				List<String> imagesList = new ArrayList<String>();
				if (!StringUtils.isEmpty(item.getImage1())) {
					imagesList.add(item.getImage1());
				}

				if (!StringUtils.isEmpty(item.getImage2())) {
					imagesList.add(item.getImage2());
				}

				if (!StringUtils.isEmpty(item.getImage3())) {
					imagesList.add(item.getImage3());
				}

				if (imagesList.size() > 0) {
					advertLayout.setVisibility(View.VISIBLE);
					advertLayout.setPlainImages(imagesList);
				} else {
					advertLayout.setVisibility(View.GONE);
				}

				imageLoader.displayImage(joinImage, item.getJoinIcon());

			}
			progressDialog.dismiss();
			break;

		case 10008:
			// Code 0 means success, and -1 shows the server's message. Any other code is ignored
			// without feedback.
			if (response.getCode() == 0) {
				openConversation();
			} else if (-1 == response.getCode()) {

				showMessage(response.getMessage());

			}

			break;
		}
	}

	/**
	 * Created as a field initializer, so it exists before onCreate and before any click can pass
	 * it to CustomAlterDialog.
	 */
	OnDailogListener dialogListener = new ExchangeApplyListener(this);

	private void openConversation() {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setAction("cn.raltero.courtyard.action.CONVERSATION_DETAIL");
		// The joiner's user id is sent as a decimal string, so 42 becomes "42". The target is
		// reached through an implicit action, not a class.
		bundle.putString("extra_data", Integer.toString(item.getJoinUserId()));
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.LButton:
			Logger.debug("ExchangeDetailActivity", "返回按钮");
			finish();

			break;
		case R.id.neigh_exchange_detail_apply: {
			Logger.debug("ExchangeDetailActivity", "联系发起人按钮");
			CommonPrefs settings = CommonPrefs.getInstance();

			// User type -1 is treated as a visitor and 5 triggers the auth tips. Both checks run
			// before the item is looked at.
			if (settings.getUserType() == -1) {
				this.showToast(R.string.visitor_tips);

			} else if (settings.getUserType() == 5) {
				showAuthTips();
			} else if (item.getRelatedStatus() == 0) {
				CustomAlterDialog.createDailog(
						this,
						dialogListener,
						getResources().getString(
								R.string.neigh_exchange_related_title),
						getResources().getString(
								R.string.neigh_exchange_related_msg),
						getResources().getString(R.string.ok),
						getResources().getString(R.string.cancel), true);

			} else {
				openConversation();
			}
		}

			break;

		default:
			break;

		}

	}

}
