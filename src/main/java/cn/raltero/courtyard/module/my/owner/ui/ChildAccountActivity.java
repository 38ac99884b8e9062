/*
 * Lists the signed-in user's child accounts in a sliding list and lets the user add, open or
 * delete them. Each resume sends request 2015 with the user's phone number and shows a loading
 * dialog. onDataResult closes the dialog and then either rebuilds accounts as SlideItems wrapping
 * BannerItems or shows the empty-state add view. Deleting goes through deleteAccount with request
 * 2018, and the matching row is removed locally when its result arrives. onSlide tracks the one
 * open row and sets slideMode, which onItemClick checks so that tapping a slid-open row does not
 * open the editor.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.slide.ListViewCompat;
import cn.raltero.courtyard.common.view.slide.OnSlideListener;
import cn.raltero.courtyard.common.view.slide.SlideView;
import cn.raltero.courtyard.module.model.BannerItem;
import cn.raltero.courtyard.module.model.SlideItem;
import cn.raltero.courtyard.module.my.owner.account.ChildAccountProcessor;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

import java.util.ArrayList;

public class ChildAccountActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnSlideListener {

	private Button backButton;

	private TextView titleView;

	private Button rightButton;

	private TextView addAccountView;

	private ListViewCompat accountList;

	ArrayList<SlideItem> accounts;

	ChildAccountProcessor ownerManager;

	CustomProgressDialog progressDialog;

	private ChildAccountAdapter adapter;

	private SlideView currentSlideView;

	DefaultImageLoader imageLoader;

	/**
	 * Set to 1 while a row is slid open and 0 otherwise; onItemClick only navigates while it is 0.
	 */
	private int slideMode = 0;

	/**
	 * The value 2018 selects the delete branch of onDataResult. That branch reads the task data
	 * back as a String and removes the row whose BannerItem title equals it.
	 */
	static Task deleteAccount(ChildAccountActivity activity, ChildAccountProcessor processor, String userId) {
		return activity.sendRequest(processor, 2018, userId);
	}

	/**
	 * The right button toggles this between 0 and 1 and swaps its own label between edit and
	 * finish.
	 */
	public int editing = 0;

	AbsListView.OnScrollListener scrollListener = new ChildAccountScrollListener(
			this);

	public View.OnClickListener clickListener = new ChildAccountDeleteListener(
			this);

	@Override
	public final void onSlide(View view, int status) {
		// Keeps at most one row open: when another row reports a slide, the previously opened one
		// is collapsed.
		if (currentSlideView != null && currentSlideView != view) {
			currentSlideView.collapse();
		}

		// status 2: the item has been slid open
		if (status == 2) {
			currentSlideView = (SlideView) view;
			slideMode = 1;
		} else {
			slideMode = 0;
		}
	}

	@Override
	protected final void onDataResult(Task task, Response response) {
		super.onDataResult(task, response);

		progressDialog.dismiss();
		// A non-zero code only shows the server message and leaves the list as it was.
		if (response.getCode() == 0) {
			switch (task.getPriority()) {
			// child account list loaded
			case 2015:
				ArrayList acc = (ArrayList) response.getData();
				// 显示所有绑定子账号
				if (acc != null && acc.size() > 0) {
					// accounts is replaced rather than appended to, and the raw result list is
					// cleared after copying. The same adapter instance is reused and reattached on
					// each load.
					accounts = new ArrayList();
					addAccountView.setVisibility(View.GONE);
					rightButton.setVisibility(View.VISIBLE);
					SlideItem slideItem;
					BannerItem bannerItem;
					int count = acc.size();
					for (int i = 0; i < count; i++) {
						slideItem = new SlideItem();
						bannerItem = (BannerItem) acc.get(i);
						slideItem.data = bannerItem;
						accounts.add(slideItem);
					}
					acc.clear();
					if (adapter == null) {
						adapter = new ChildAccountAdapter(ChildAccountActivity.this);
					}
					accountList.setAdapter(adapter);
				}
				else {
					// accounts stays null until a non-empty list has loaded, and adapter is
					// created only in that same case, so this guard also keeps a missing adapter
					// from being notified.
					if (accounts != null) {
						accounts.clear();
						adapter.notifyDataSetChanged();
					}
					rightButton.setVisibility(View.GONE);
					addAccountView.setVisibility(View.VISIBLE);
				}
				break;
			// child account deleted
			case 2018:
				String telNumber = (String) task.getData();
				SlideItem item = null;
				SlideItem acclistItem;
				// If several rows share the title, the last one wins. If none matches, item stays
				// null and remove(null) leaves the list unchanged.
				for (SlideItem accItem : (ArrayList<SlideItem>) accounts) {
					acclistItem = accItem;
					BannerItem tmpItem = (BannerItem) acclistItem.data;
					if (tmpItem.title.equals(telNumber)) {
						item = acclistItem;
					}
				}
				accounts.remove(item);
				adapter.notifyDataSetChanged();
				break;
			}
		} else {
			showToast(response.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			this.finish();
			break;
		case R.id.RButton:
			if (editing == 0) {
				rightButton.setText(R.string.finish);
				editing = 1;
			} else {
				rightButton.setText(R.string.edit);
				editing = 0;
			}
			// Uses the same guard as the empty-list branch, because the adapter exists only once a
			// non-empty list has loaded.
			if (accounts != null) {
				adapter.notifyDataSetChanged();
			}
			break;

		// R.id.name is the footer's text view added in onCreate, so both the footer and the
		// empty-state view open the add screen.
		case R.id.name:
		case R.id.add_account:
			Intent it = new Intent(
					"cn.raltero.courtyard.action.ADD_CHILD_ACCOUNT");
			startActivity(it);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_child_account);
		backButton = (Button) findViewById(R.id.LButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.RButton);
		rightButton.setText(R.string.edit);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.account_manager);
		addAccountView = (TextView) findViewById(R.id.add_account);
		accountList = (ListViewCompat) findViewById(R.id.slide_list);

		View addChildAccount = LayoutInflater.from(this).inflate(
				R.layout.neighbor_obj_type_item, accountList, false);
		TextView textV = (TextView) addChildAccount
				.findViewById(R.id.name);
		textV.setText(R.string.add_account_title);
		textV.setOnClickListener(this);
		// The footer is added as not selectable, so taps on it reach its TextView listener instead
		// of onItemClick.
		accountList.addFooterView(addChildAccount, null, false);

		addAccountView.setOnClickListener(this);
		accountList.setOnItemClickListener(this);
		accountList.setOnScrollListener(scrollListener);

		ownerManager = ChildAccountProcessor.getInstance();

		// 加载头像图片
		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.user_default_110x110, 1, ImageType.AVATAR_IMG,
				false));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes accounts directly because the only extra row is the footer, which comes
		// after all accounts.
		if (slideMode == 0) {
			BannerItem data = (BannerItem) ((SlideItem) this.accounts
					.get(position)).data;
			if (data != null) {
				Intent it = new Intent(
						"cn.raltero.courtyard.action.EDIT_CHILD_ACCOUNT");
				it.putExtra("extra_child_info", data);
				startActivity(it);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// request the child account list of the current user
		sendRequest(ownerManager, 2015, LoginProcessor.getInstance().getUser().getPhoneNumber());
        // The list is requested again on every resume, so returning from the add or edit screens
        // reloads it. Any dialog left from an earlier resume is closed before a new one replaces
        // the field.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
        progressDialog.show();
	}
	
}
