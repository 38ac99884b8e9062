/*
 * Shows and edits one child account, passed in as the BannerItem extra "extra_child_info".
 * onCreate fills in the house address, account number, nickname and the owner or tenant tick from
 * that item, and tapping a type option changes childAccount.sort in memory only. Cancelling and
 * saving each open a confirmation dialog whose listener receives this activity. Results come back
 * in onDataResult under priorities 2016, 2017 and 2018. A help link opens HelpDocumentActivity
 * with two built-in question and answer pairs.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.ui.HelpDocumentActivity;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.BannerItem;
import cn.raltero.courtyard.module.model.MapList;
import cn.raltero.courtyard.module.my.owner.account.ChildAccountProcessor;

import java.util.HashMap;

public class EditChildAccountActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;

	private Button cancelButton;

	private TextView titleView;

	private TextView houseView;

	private TextView accountNumView;

	private TextView nickNameView;

	private TextView ownerTypeView;

	private TextView tenantTypeView;

	private ImageView ownerCheck;

	private ImageView tenantCheck;
	
	private Button addAccountButton;
	
	private TextView userTypeTipView;

	ChildAccountProcessor ownerManager;

	CustomProgressDialog progressDialog;

	/**
	 * Set from the intent in onCreate. A 2016 result replaces it with the response data whatever
	 * the response code.
	 */
	BannerItem childAccount = null;

	@Override
	protected final void onDataResult(final Task task, final Response response) {
		super.onDataResult(task, response);
		// The dialog may be null or already closed, so both conditions are checked before
		// dismissing.
		if (progressDialog != null && progressDialog.isShowing()) {

			progressDialog.dismiss();
		}
		switch (task.getPriority()) {
		// child account loaded
		case 2016:
			childAccount = (BannerItem) response.getData();
			break;
		// child account cancelled
		case 2018:

			// The screen closes after a cancel attempt whether or not it succeeded; only the toast
			// text differs.
			if (response.getCode() == 0) {
				showToast("注销账号成功");
			} else {
				showToast(response.getMessage());
			}
			this.finish();
			break;
		// child account updated
		case 2017:
			// The server message is shown for success and failure alike, and the screen stays
			// open.
			showToast(response.getMessage());
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			this.finish();
			break;
		case R.id.RButton:
			CustomAlterDialog.createDailog(
					EditChildAccountActivity.this,
					new DeleteAccountDialogListener(EditChildAccountActivity.this),
					getResources().getString(R.string.my_cancel),
					getResources().getString(R.string.cancel_child_account_msg),
					getResources().getString(R.string.ok),
					getResources().getString(R.string.cancel), true);
			break;
		case R.id.chooseOwner_tv:
			ownerCheck.setVisibility(View.VISIBLE);
			tenantCheck.setVisibility(View.GONE);
			// A sort of 2 marks owner and 3 marks tenant, the same values onCreate uses to pick
			// the tick. Nothing is sent here; the value is only stored on childAccount.
			childAccount.sort = 2;
			break;
		case R.id.chooseTenants_tv:
			ownerCheck.setVisibility(View.GONE);
			tenantCheck.setVisibility(View.VISIBLE);
			childAccount.sort = 3;
			break;
		case R.id.addAccountBtn:
			CustomAlterDialog.createDailog(
					EditChildAccountActivity.this,
					new UpdateAccountDialogListener(EditChildAccountActivity.this),
					getResources().getString(R.string.tips),
					getResources().getString(R.string.edit_account_msg),
					getResources().getString(R.string.ok),
					getResources().getString(R.string.cancel), true);
			
			break;
		case R.id.usertype_tip:
			// Builds two question and answer maps, one for each account type, and passes them as
			// "QA" along with a screen title to the help page.
			MapList question = new MapList();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("question", "什么是业主？");
			param.put("answer", "业主是拥有该房屋所有权的人。");

			HashMap<String, String> param2 = new HashMap<String, String>();
			param2.put("question", "什么是住户？");
			param2.put("answer", "住户是除业主之外，经业主授权，可居住在该房屋的业主亲属或租户。");
			question.addItem(param);
			question.addItem(param2);
			Intent intent = new Intent(this,HelpDocumentActivity.class);
			intent.putExtra("QA", question);
			intent.putExtra("title", "类型详情");
			this.startActivity(intent);
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_edit_child_account);
		backButton = (Button) findViewById(R.id.LButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.RButton);
		cancelButton.setText(R.string.my_cancel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.detail);

		houseView = (TextView) findViewById(R.id.houseTv);
		accountNumView = (TextView) findViewById(R.id.accountNumEt);
		
		addAccountButton = (Button) findViewById(R.id.addAccountBtn);
		addAccountButton.setOnClickListener(this);
		
		nickNameView = (TextView) findViewById(R.id.nickName);
		ownerTypeView = (TextView) findViewById(R.id.chooseOwner_tv);
		tenantTypeView = (TextView) findViewById(R.id.chooseTenants_tv);
		ownerCheck = (ImageView) findViewById(R.id.chooseOwner);
		tenantCheck = (ImageView) findViewById(R.id.chooseTenants);
		ownerTypeView.setOnClickListener(this);
		tenantTypeView.setOnClickListener(this);
		userTypeTipView = (TextView) findViewById(R.id.usertype_tip);
		// The underline flag is ORed into the existing paint flags so that the other flags stay
		// set.
		userTypeTipView.getPaint().setFlags(userTypeTipView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		userTypeTipView.setOnClickListener(this);

		ownerManager = ChildAccountProcessor.getInstance();

		// The item comes from the extra that ChildAccountActivity.onItemClick puts on the edit
		// intent.
		childAccount = (BannerItem) this.getIntent().getExtras()
				.get("extra_child_info");
		// tag is used as the house id. When no house matches, the address view keeps its layout
		// text.
		if (RentalHttpProcessor.getInstance().findHouseById(childAccount.tag) != null) {
			String address = RentalHttpProcessor.getInstance()
					.findHouseById(childAccount.tag).getAddress();
			houseView.setText(address);
		}
		accountNumView.setText(childAccount.link);
		nickNameView.setText(childAccount.subtitle);
		// A sort other than 2 or 3 leaves both tick images as the layout defines them.
		if (childAccount.sort == 2) {
			ownerCheck.setVisibility(View.VISIBLE);
			tenantCheck.setVisibility(View.GONE);
		} else if ((childAccount.sort == 3)) {
			ownerCheck.setVisibility(View.GONE);
			tenantCheck.setVisibility(View.VISIBLE);
		}

	}

}
