/*
 * Hosts the four order tabs (all, to pay, to deliver, to receive), each a fragment in a ViewPager
 * under a sliding cursor. It owns the image loader, handler and scroll listener that the fragments
 * read, and the currentPage that MyOrdersActivity$MyOnPageChangeListener updates. On create and on
 * every restart it signals the handler with message 0 and sends request 96001. When that request
 * succeeds, only the fragment on the current page is told to reload.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.adapter.ViewPagerAdapter;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

import java.util.ArrayList;

public class MyOrdersActivity extends BaseActivity implements android.view.View.OnClickListener {

	/**
	 * The left margin that centres the cursor image within one quarter of the screen width.
	 */
	int cursorOffset;
	int cursorWidth;
	/**
	 * Index 0 to 3 of the visible tab; the page change listener writes it.
	 */
	int currentPage;
	TranslateAnimation cursorAnimation;
	private ViewPagerAdapter pagerAdapter;
	public CustomProgressDialog progressDialog;
	public Handler handler;
	ArrayList fragments;
	ViewPager pager;
	ImageView cursor;
	TextView tabOneView;
	TextView tabTwoView;
	TextView tabThreeView;
	TextView tabFourView;
	android.view.View.OnClickListener tabClickListener;
	public DefaultImageLoader imageLoader;
	public AbsListView.OnScrollListener scrollListener;

	/**
	 * The handler and listeners are created here, before onCreate, so fragments reading them from
	 * the activity find them already set.
	 */
	public MyOrdersActivity() {
		cursorOffset = 0;
		currentPage = 0;
		handler = new MyOrdersHandler(this);
		tabClickListener = new MyOrdersTabClickListener(this);
		scrollListener = new MyOrdersScrollListener(this);
	}

	@Override
	protected final void onRequestFinished(Task task, Response response) {
		super.onRequestFinished(task, response);
		progressDialog.dismiss();
		if (response.getCode() == 0) {
			if (task.getPriority() == 96001) {
				// Only the page being viewed reloads here; the other pages reload when they are
				// selected.
				if (currentPage == 0) {
					((AllOrdersFragment) fragments.get(0)).refreshOrders();
				} else if (currentPage == 1) {
					((OrdersToPayFragment) fragments.get(1)).loadPayOrders();
				} else if (currentPage == 2) {
					((OrdersToDeliverFragment) fragments.get(2)).loadDeliverOrders();
				} else if (currentPage == 3) {
					((OrdersToReceiveFragment) fragments.get(3)).loadReceiveOrders();
				}
			}
		} else {
			showMessage(response.getMessage());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.LButton:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders);
		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.researchdetail_pic_default, 1, ImageType.AVATAR_IMG,
				false));
		Button button = (Button) findViewById(R.id.LButton);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.my_orders);
		pager = (ViewPager) findViewById(R.id.pager);
		tabOneView = (TextView) findViewById(R.id.text_1);
		tabTwoView = (TextView) findViewById(R.id.text_2);
		tabThreeView = (TextView) findViewById(R.id.text_3);
		tabFourView = (TextView) findViewById(R.id.text_4);
		cursor = (ImageView) findViewById(R.id.cursor);
		tabOneView.setOnClickListener(tabClickListener);
		tabTwoView.setOnClickListener(tabClickListener);
		tabThreeView.setOnClickListener(tabClickListener);
		tabFourView.setOnClickListener(tabClickListener);
		tabOneView.setTextColor(getResources().getColor(R.color.green));
		// The cursor width is the width of the decoded nav_slidar bitmap. It must be known before
		// the offset below is computed.
		cursorWidth = BitmapFactory.decodeResource(getResources(),R.drawable.nav_slidar).getWidth();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Integer division: for example, a 720 px screen and a 100 px cursor give (180 - 100) / 2
		// = 40.
		cursorOffset = (displaymetrics.widthPixels / 4 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0.0F);
		// Places the cursor under the first tab; the page listener's animations are offsets from
		// this position.
		cursor.setImageMatrix(matrix);
		fragments = new ArrayList();
		// This order must match the indices that the page listener and onRequestFinished cast to.
		fragments.add(new AllOrdersFragment());
		fragments.add(new OrdersToPayFragment());
		fragments.add(new OrdersToDeliverFragment());
		fragments.add(new OrdersToReceiveFragment());
		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),fragments);
		pager.setAdapter(pagerAdapter);
		// With a limit of 4, switching tabs keeps the other three fragments alive instead of
		// destroying their views.
		pager.setOffscreenPageLimit(4);
		pager.setCurrentItem(0);
		// Registered after cursorOffset and cursorWidth are set, because the listener computes its
		// step sizes in its constructor.
		pager.setOnPageChangeListener(new MyOrdersActivity$MyOnPageChangeListener(this));
		handler.sendEmptyMessage(0);
		sendRequest(OrdersProcessor.getInstance(), 96001, null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		handler.sendEmptyMessage(0);
		sendRequest(OrdersProcessor.getInstance(), 96001, null);
	}
}
