/*
 * Shows a single group-buy item and lets the user add it to the cart or buy it at once. onCreate
 * reads the item id from the intent and starts two tasks: one loads the item (priority 30009) and
 * one fetches the cart count (95005). onTaskFinished switches on the task priority to fill in the
 * prices, remaining time, image carousel and two detail tabs, and to update the cart badge. Add
 * and buy taps open a KindPopup, which calls back onAddToCart or onBuyNow with the chosen
 * StyleInfo. A successful add (95002) triggers a fresh count request. The bottom buttons get their
 * listeners only after the item loads, so taps before that do nothing.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.adapter.ViewPagerAdapter;
import cn.raltero.courtyard.common.view.NarrowRelativeLayout;
import cn.raltero.courtyard.common.view.d.KindCallback;
import cn.raltero.courtyard.common.view.d.KindPopup;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.advert.view.AdvertLayout;
import cn.raltero.courtyard.module.model.GroupBuyItem;
import cn.raltero.courtyard.module.model.KeyValue;
import cn.raltero.courtyard.module.model.StyleInfo;
import cn.raltero.courtyard.module.my.orders.ui.FirmOrderActivity;
import cn.raltero.courtyard.module.preferred.cart.processor.CartProcessor;
import cn.raltero.courtyard.module.preferred.cart.ui.ShoppingCartActivity;
import cn.raltero.courtyard.module.preferred.convenience.ui.AutoHeightViewPager;
import cn.raltero.courtyard.module.preferred.groupbuy.processor.GroupBuyProcessor;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.a.a_2;
import com.shizhefei.view.indicator.g;
import com.shizhefei.view.indicator.h;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GroupBuyDetailActivity extends BaseActivity implements
		View.OnClickListener, KindCallback {

	private Button addToCartButton;// 加入购物车
	private Button buyNowButton;// 立即购买
	private TextView cartCountBadge;
	/**
	 * Set only when the 30009 task succeeds; the popup callbacks read its id.
	 */
	private GroupBuyItem groupBuy;
	private AdvertLayout advertLayout;
	private int groupBuyId;
	/**
	 * Created on the first add or buy tap and then reused, so it stays bound to the groupBuy and
	 * specId of that first tap. setAction switches its mode on every tap.
	 */
	private KindPopup specDialog;
	private DefaultImageLoader imageLoader;
	private List<String> imageUrls;
	private GroupBuyProcessor groupBuyProcessor;
	private CustomProgressDialog progressDialog;

	/**
	 * 商品名称
	 */
	private TextView productName;
	/**
	 * 现价
	 */
	private TextView nowPrice;
	/**
	 * 原价
	 */
	private TextView originalPrice;
	AutoHeightViewPager tabViewPager;
	FixedIndicatorView tabIndicator;

	/**
	 * 已售
	 */
	private TextView soldCount;
	/**
	 * 折扣
	 */
	private TextView discount;

	/**
	 * 天数
	 */
	private TextView lastDays;
	/**
	 * Spec to preselect in the popup, taken from the "specId" extra and 0 when that extra is
	 * absent.
	 */
	private int specId = 0;

	private NarrowRelativeLayout narrowLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupbuy_detail_start);

		Button leftButton = (Button) findViewById(R.id.LButton);
		Button rightButton = (Button) findViewById(R.id.cart);
		narrowLayout = (NarrowRelativeLayout) findViewById(R.id.narrow_layout);
		advertLayout = (AdvertLayout) findViewById(R.id.product_img);
		productName = (TextView) findViewById(R.id.product_name);
		nowPrice = (TextView) findViewById(R.id.now_price);
		originalPrice = (TextView) findViewById(R.id.orginal_price);
		soldCount = (TextView) findViewById(R.id.saled);
		discount = (TextView) findViewById(R.id.discount);
		lastDays = (TextView) findViewById(R.id.lastdays);
		cartCountBadge = (TextView) findViewById(R.id.num);
		addToCartButton = (Button) findViewById(R.id.add_to_cart);
		buyNowButton = (Button) findViewById(R.id.buynow);

		// ORs strike-through into the existing paint flags, so the other flags are kept.
		originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		advertLayout.setDefaultHeight(350);
		advertLayout.setFocusable(true);
		advertLayout.setFocusableInTouchMode(true);
		advertLayout.requestFocus();

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.cart_ad_default, 2,
				ImageType.OTHERS_IMG, false));
		imageUrls = new ArrayList<String>();

		groupBuyProcessor = GroupBuyProcessor.getInstance();

		Intent data = getIntent();
		specId = data.getIntExtra("specId", 0);
		if (data != null) {
			// The dialog is dismissed only by the 30009 result or by an unmatched priority, never
			// by the cart-count result.
			progressDialog = CustomProgressDialog.createDialog(this, true,
					getResources().getString(R.string.loading));
			progressDialog.show();

			groupBuyId = data.getIntExtra("extra_data", 0);
			// The priority given here is the code that onTaskFinished switches on to route the
			// response.
			runTask(groupBuyProcessor, 30009, groupBuyId);
			runTask(CartProcessor.getInstance(), 95005,
					null);
		}
	}

	@Override
	protected void onTaskFinished(Task task, Response response) {
		super.onTaskFinished(task, response);
		// Every runTask call in this class sets its priority to a request code, and responses are
		// told apart by that priority.
		switch (task.getPriority()) {
		case 30009:
			if (response.getCode() == 0) {
				this.groupBuy = (GroupBuyItem) response.getData();
				if (groupBuy != null) {
					addToCartButton.setOnClickListener(this);
					buyNowButton.setOnClickListener(this);
					// 广告处理
					if (groupBuy.pictures != null && groupBuy.pictures.length > 0) {
						for (int i = 0; i < groupBuy.pictures.length; i++) {
							if (!StringUtils
									.isEmpty(groupBuy.pictures[i])) {
								imageUrls.add(groupBuy.pictures[i]);
							}
						}
						advertLayout.setPlainImages(imageUrls);
					}
					productName.setText(groupBuy.name);

					if (groupBuy.styles != null && groupBuy.styles.size() > 0) {
						// The discount is salePrice (icon) divided by price (color), scaled to
						// tenths. For example, icon "68" and color "100" give 0.68, which times 10
						// formats with "0.#" as "6.8". Both strings must parse as numbers, or a
						// NumberFormatException leaves this handler.
						double discounts = Double
								.parseDouble(groupBuy.styles.get(0).icon)
								/ Double.parseDouble(groupBuy.styles.get(0).color);

						DecimalFormat df = new DecimalFormat("0.#");
						discount.setText(df.format(discounts * 10) + "折");
						nowPrice.setText(groupBuy.styles.get(0).icon + "元");
						originalPrice.setText(groupBuy.styles.get(0).color + "元");
						soldCount.setText("已售" + Integer.toString(groupBuy.styles.get(0).height));
						// Unlike the OR in onCreate, this replaces all paint flags with
						// strike-through alone.
						originalPrice.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
					}

					// 设置团购剩余时间
					String startTime = groupBuy.startTime;
					String endTime = groupBuy.endTime;
					// The current time is formatted and parsed back so that, like the start and
					// end times, it is cut to whole minutes.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					String curDate = sdf.format(new Date());
					// A null or unparsable time makes parse throw, and the empty catch then leaves
					// lastDays and the bottom bar as they were.
					try {
						long c = sdf.parse(curDate).getTime();
						long e = sdf.parse(endTime).getTime();
						// minute is the time left until the end. For example, 1500 minutes gives
						// day 1 and hour (1500-1440)/60 = 1, shown as 1 day 1 hour. 90 minutes
						// shows as 1 hour because the hours are truncated.
						long minute = (e - c) / (60 * 1000);
						if (minute > 0) {
							long s = sdf.parse(startTime).getTime();
							// minutes is the time since the start. Zero or less means the item has
							// not started yet, and the bottom bar is hidden just as in the ended
							// case.
							int minutes = (int) ((c - s) / (60 * 1000));
							if (minutes > 0) {
								if (minute < 24 * 60) {
									if (minute < 60) {
										lastDays.setText("剩" + minute
												+ "分钟");
									} else {
										long hour = minute / 60;
										lastDays.setText("剩" + hour
												+ "小时");
									}
								} else {
									long day = minute / 24 / 60;
									long hour = (minute - (day * 24 * 60)) / 60;
									if (hour == 0) {
										lastDays.setText("剩" + day
												+ "天");
									} else {
										lastDays.setText("剩" + day
												+ "天" + hour + "小时");
									}
								}
							} else {
								lastDays.setText("即将开始");
								findViewById(R.id.bottom_layout)
										.setVisibility(View.GONE);
							}
						} else {
							lastDays.setText("已经结束");
							findViewById(R.id.bottom_layout).setVisibility(
									View.GONE);
						}
					} catch (Exception e1) {

					}

					// 详情
					tabViewPager = (AutoHeightViewPager) findViewById(R.id.tab_viewPager);
					tabIndicator = (FixedIndicatorView) findViewById(R.id.tab_indicator);
					a_2 colorBar = new a_2(
							this, Color.rgb(46, 204, 113));
					// 60 dp is converted to pixels for the current display density.
					colorBar.b((int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
									getResources().getDisplayMetrics()));
					tabIndicator
							.a(colorBar);
					tabIndicator.a(tabSelectListener);
					tabIndicator.a(tabReselectListener);

					Fragment productDetailPicFragment = new ProductDetailPicFragment();
					Bundle bundle1 = new Bundle();
					// A null detailPictures is passed on under "pic" as a null list.
					if (groupBuy.detailPictures != null) {
						bundle1.putStringArrayList("pic", new ArrayList<String>(groupBuy.detailPictures));
					} else {
						bundle1.putStringArrayList("pic", null);
					}
					productDetailPicFragment.setArguments(bundle1);
					

					Fragment productDetailTxtFragment = new ProductDetailTxtFragment();
					ArrayList<KeyValue> params = new ArrayList<KeyValue>();
					// substring(0, 10) keeps the leading date part of each time, so both strings
					// must have at least ten characters or this throws.
					params.add(new KeyValue("有效期", groupBuy.startTime.substring(
							0, 10) + "至" + groupBuy.endTime.substring(0, 10)));
					params.add(new KeyValue("成团条件",
							groupBuy.groupCondition));
					params.add(new KeyValue("配送方式",
							groupBuy.deliveryMode));
					params.add(new KeyValue("配送时间",
							groupBuy.deliveryTime));

					Bundle bundle = new Bundle();
					bundle.putSerializable("txt", params);
					productDetailTxtFragment.setArguments(bundle);

					ArrayList fragment = new ArrayList<Fragment>();
					fragment.add(productDetailPicFragment);
					fragment.add(productDetailTxtFragment);
					ViewPagerAdapter adapter = new ViewPagerAdapter(
							getSupportFragmentManager(), fragment);
					tabViewPager.setOnPageChangeListener(pageChangeListener);
					tabViewPager.setAdapter(adapter);
					// An offscreen limit of 2 keeps both tab pages attached while switching
					// between them.
					tabViewPager.setOffscreenPageLimit(2);
				}
			} else {
				showToast(response.getMessage());
			}
			// Dismissed whether the item load succeeded or failed.
			progressDialog.dismiss();
			break;
		case 95002:
			showToast(response.getMessage());
			// The toast shows every time, but only a successful add refreshes the cart count.
			if (response.getCode() == 0) {
				runTask(CartProcessor.getInstance(),
						95005, null);
			}
			break;
		case 95005:
			if (response.getCode() == 0 && response.getData() != null) {
				int count = (Integer) response.getData();
				// A count above 99 shows as ".." to fit the badge, and zero or less hides the
				// badge. A failed response leaves the badge unchanged.
				if (count > 0) {
					cartCountBadge.setVisibility(View.VISIBLE);
					if (count > 99) {
						cartCountBadge.setText("..");
					} else {
						cartCountBadge.setText(Integer.toString(count));
					}
				} else {
					cartCountBadge.setVisibility(View.GONE);
				}
			}
			break;
		default:
			progressDialog.dismiss();
			break;
		}
	}

	@Override
	public void onAddToCart(StyleInfo info) {
		// A quantity (height) of zero or less sends nothing. The spec id comes from info.index.
		if (info.height > 0) {
			HashMap<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("gbId", groupBuy.id);
			requestData.put("specId", info.index);
			requestData.put("nums", info.height);
			runTask(CartProcessor.getInstance(), 95002, requestData);
		}
	}

	@Override
	public void onBuyNow(StyleInfo info) {
		// Buy-now skips the cart: the same request map goes straight to FirmOrderActivity with
		// isFromCart false.
		if (info.height > 0) {
			HashMap<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("gbId", groupBuy.id);
			requestData.put("specId", info.index);
			requestData.put("nums", info.height);

			Intent intent = new Intent(GroupBuyDetailActivity.this,
					FirmOrderActivity.class);
			intent.putExtra("requestData", requestData);
			intent.putExtra("isFromCart", false);
			startActivity(intent);
		}
	}

	@Override
	public void onDismiss() {
		// Undoes the narrow() call made when the popup was shown.
		if (narrowLayout != null && narrowLayout.isNarrowed()) {
			narrowLayout.restore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.cart:
			// User type -1 gets a toast, type 5 goes to handleRestrictedUser, and any other type
			// goes on. The add and buy buttons use the same check.
			if (CommonPrefs.getInstance().getUserType() == -1) { // 游客
				showToast(R.string.visitor_tips);
			} else if (CommonPrefs.getInstance().getUserType() == 5) {
				handleRestrictedUser();
			} else {
				Intent intent = new Intent();
				intent.setClass(GroupBuyDetailActivity.this,
						ShoppingCartActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.add_to_cart:
			if (CommonPrefs.getInstance().getUserType() == -1) { // 游客
				showToast(R.string.visitor_tips);
			} else if (CommonPrefs.getInstance().getUserType() == 5) {
				handleRestrictedUser();
			} else {
				if (specDialog == null) {
					specDialog = new KindPopup(this, this);
					specDialog.bind(groupBuy, imageLoader, specId);
				}
				// Action 2 belongs to the add-to-cart button and 1 to buy-now.
				specDialog.setAction(2);
				// The narrowing here is undone in onDismiss when the popup closes.
				narrowLayout.narrow();
				specDialog.showAtLocation((View) findViewById(R.id.bottom_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

			break;
		case R.id.buynow:
			if (CommonPrefs.getInstance().getUserType() == -1) { // 游客
				showToast(R.string.visitor_tips);
			} else if (CommonPrefs.getInstance().getUserType() == 5) {
				handleRestrictedUser();
			} else {
				if (specDialog == null) {
					specDialog = new KindPopup(this, this);
					specDialog.bind(groupBuy, imageLoader, specId);
				}
				specDialog.setAction(1);
				narrowLayout.narrow();
				specDialog.showAtLocation((View) findViewById(R.id.bottom_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new DetailPageChangeListener(this);

	/**
	 * 使tabViewPager的高度与子View高度一致
	 * 
	 * @param position
	 */
	public void resizePagerToChild(int position) {
		// Looks up the child by index among the pager's attached views. If there is no child at
		// that index, the height is left unchanged.
		View view = tabViewPager.getChildAt(position);
		if (view != null) {
			// measure(0, 0) passes unspecified specs, so the child reports its natural height, and
			// 50 pixels are added to it. The cast requires the pager's layout params to be
			// LinearLayout.LayoutParams.
			view.measure(0, 0);
			int h = view.getMeasuredHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabViewPager
					.getLayoutParams();
			layoutParams.height = h + 50;
			tabViewPager.setLayoutParams(layoutParams);
		}
	}

	g tabSelectListener = new GroupBuyDetailTabAdapter(this);
	h tabReselectListener = new DetailTabSelectListener(this);

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the cart badge whenever the activity comes back to the foreground, for example
		// after the cart or order screen closes.
		runTask(CartProcessor.getInstance(), 95005, null);
	}
}
