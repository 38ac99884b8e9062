/*
 * Loads one product by the "ID" extra, fills the detail screen, and keeps a cart-count badge
 * current. Tasks start through runTask and come back in onTaskFinished, keyed by their priority
 * number: 40002 fetches the product, 95005 the cart count and 95002 an add-to-cart. The add and
 * buy buttons open a KindPopup bound to the product. The popup calls back onAddToCart or onBuyNow
 * with the chosen style, and onDismiss undoes the layout narrowing done before it was shown.
 */
package cn.raltero.courtyard.module.preferred.convenience.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import cn.raltero.courtyard.module.model.StyleInfo;
import cn.raltero.courtyard.module.my.orders.ui.FirmOrderActivity;
import cn.raltero.courtyard.module.preferred.cart.processor.CartProcessor;
import cn.raltero.courtyard.module.preferred.cart.ui.ShoppingCartActivity;
import cn.raltero.courtyard.module.preferred.convenience.processor.ConvenProcessor;
import cn.raltero.courtyard.module.preferred.groupbuy.ui.ProductDetailPicFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 便利惠商品详情：图片、价格、规格，加入购物车和立即购买。extras "ID" (商品编号), "specId" (预选规格).
 */
public class ConvenienceDetailActivity extends BaseActivity implements View.OnClickListener, KindCallback {

	/**
	 * Null until task 40002 succeeds. Everything that reads it is enabled only after that.
	 */
	private GroupBuyItem product;
	/**
	 * Preselected spec from the "specId" extra, 0 when absent. It is handed to the popup the first
	 * time the popup is bound.
	 */
	private int specId;
	private KindPopup specDialog;
	private DefaultImageLoader imageLoader;
	private CustomProgressDialog progressDialog;
	private NarrowRelativeLayout narrowLayout;
	private AdvertLayout advertLayout;
	private TextView cartCountBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupbuy_detail_start);
		findViewById(R.id.LButton).setOnClickListener(this);
		findViewById(R.id.cart).setOnClickListener(this);
		narrowLayout = (NarrowRelativeLayout) findViewById(R.id.narrow_layout);
		advertLayout = (AdvertLayout) findViewById(R.id.product_img);
		advertLayout.setDefaultHeight(350);
		cartCountBadge = (TextView) findViewById(R.id.num);
		// 便利惠没有折扣、剩余时间和购买须知
		findViewById(R.id.discount).setVisibility(View.GONE);
		findViewById(R.id.lastdays).setVisibility(View.GONE);
		findViewById(R.id.tab_indicator).setVisibility(View.GONE);
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.cart_ad_default, 2, ImageType.OTHERS_IMG, false));

		specId = getIntent().getIntExtra("specId", 0);
		progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
		progressDialog.show();
		// The product and cart-count requests run side by side. Only the product result dismisses
		// the progress dialog.
		runTask(ConvenProcessor.getInstance(), 40002, getIntent().getIntExtra("ID", 0));
		runTask(CartProcessor.getInstance(), 95005, null);
	}

	@Override
	protected void onTaskFinished(Task task, Response response) {
		super.onTaskFinished(task, response);
		switch (task.getPriority()) {
		case 40002:
			// Dismissed on failure as well as success, so a failed load does not leave the spinner
			// up.
			progressDialog.dismiss();
			if (response.getCode() != 0 || response.getData() == null) {
				showToast(response.getMessage());
				break;
			}
			product = (GroupBuyItem) response.getData();
			// Add and buy become clickable only here, so product is always set when the popup
			// binds it.
			findViewById(R.id.add_to_cart).setOnClickListener(this);
			findViewById(R.id.buynow).setOnClickListener(this);
			List<String> imageUrls = new ArrayList<String>();
			if (product.pictures != null) {
				for (String picture : product.pictures) {
					// Empty picture entries are dropped so the image carousel gets only non-empty
					// URLs.
					if (!StringUtils.isEmpty(picture)) {
						imageUrls.add(picture);
					}
				}
			}
			advertLayout.setPlainImages(imageUrls);
			((TextView) findViewById(R.id.product_name)).setText(product.name);
			// Prices and sales come from the first style only. Its color is shown as the
			// struck-through original price, icon as the current price and height as the sold
			// count.
			if (product.styles != null && product.styles.size() > 0) {
				StyleInfo style = product.styles.get(0);
				TextView originalPrice = (TextView) findViewById(R.id.orginal_price);
				// ORs in the strike-through flag so the paint's other flags are kept.
				originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				originalPrice.setText(style.color + "元");
				((TextView) findViewById(R.id.now_price)).setText(style.icon + "元");
				((TextView) findViewById(R.id.saled)).setText("已售" + style.height);
			}
			// Without detail pictures the pager is left with no adapter.
			if (product.detailPictures != null) {
				Fragment pictures = new ProductDetailPicFragment();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("pic", new ArrayList<String>(product.detailPictures));
				pictures.setArguments(bundle);
				ArrayList fragments = new ArrayList<Fragment>();
				fragments.add(pictures);
				AutoHeightViewPager pager = (AutoHeightViewPager) findViewById(R.id.tab_viewPager);
				pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
			}
			break;
		case 95002:
			showToast(response.getMessage());
			// The message is shown whatever the result, but the badge is fetched again only on
			// success.
			if (response.getCode() == 0) {
				runTask(CartProcessor.getInstance(), 95005, null);
			}
			break;
		case 95005:
			if (response.getCode() == 0 && response.getData() != null) {
				int count = (Integer) response.getData();
				cartCountBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				// Traced: a count of 0 hides the badge, 5 shows "5", and 120 shows "..".
				cartCountBadge.setText(count > 99 ? ".." : Integer.toString(count));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAddToCart(StyleInfo info) {
		// Here height holds the chosen quantity, so a zero quantity sends nothing.
		if (info.height > 0) {
			runTask(CartProcessor.getInstance(), 95002, order(info));
		}
	}

	@Override
	public void onBuyNow(StyleInfo info) {
		if (info.height > 0) {
			Intent intent = new Intent(this, FirmOrderActivity.class);
			// The order screen gets the same request map as add-to-cart and is told it did not
			// come from the cart.
			intent.putExtra("requestData", order(info));
			intent.putExtra("isFromCart", false);
			startActivity(intent);
		}
	}

	/**
	 * Builds the request body from the product id, the style's index as spec id and its height as
	 * quantity.
	 */
	private HashMap<String, Object> order(StyleInfo info) {
		HashMap<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("gbId", product.id);
		requestData.put("specId", info.index);
		requestData.put("nums", info.height);
		return requestData;
	}

	@Override
	public void onDismiss() {
		// Undoes the narrow() that onClick did before showing the popup.
		if (narrowLayout.isNarrowed()) {
			narrowLayout.restore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			// Back is handled before the user-type checks, so visitors can still leave.
			finish();
			return;
		default:
			break;
		}
		// Visitors (-1) and user type 5 never reach the cart or the popup.
		if (CommonPrefs.getInstance().getUserType() == -1) { // 游客
			showToast(R.string.visitor_tips);
		} else if (CommonPrefs.getInstance().getUserType() == 5) {
			handleRestrictedUser();
		} else if (v.getId() == R.id.cart) {
			startActivity(new Intent(this, ShoppingCartActivity.class));
		} else {
			// The popup is created and bound once, with the initial specId. Later clicks reuse it
			// and change only its action.
			if (specDialog == null) {
				specDialog = new KindPopup(this, this);
				specDialog.bind(product, imageLoader, specId);
			}
			// 1 立即购买, 2 加入购物车
			specDialog.setAction(v.getId() == R.id.add_to_cart ? 2 : 1);
			// Narrowed before the popup shows; onDismiss restores it.
			narrowLayout.narrow();
			specDialog.showAtLocation((View) findViewById(R.id.bottom_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches the badge count again when the user comes back, for example from the cart
		// screen.
		runTask(CartProcessor.getInstance(), 95005, null);
	}
}
