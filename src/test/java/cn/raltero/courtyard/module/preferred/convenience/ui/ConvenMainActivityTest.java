/*
 * Opens the convenience screen. It checks that categories become tabs, that each tab's page lists
 * that category's products, and that a product's detail adds one unit to the cart. Tabs and lists
 * fill from server replies, so every check waits through GroupBuyTest.settle or waitForRows first.
 */
package cn.raltero.courtyard.module.preferred.convenience.ui;

import static cn.raltero.courtyard.Screens.text;
import static cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest.settle;
import static cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.Screens;
import cn.raltero.courtyard.module.preferred.groupbuy.ui.GroupBuyTest;
import standin.Server;

import com.shizhefei.view.indicator.ScrollIndicatorView;

/** 便利惠：分类标签、每类的商品列表、商品详情与加入购物车 */
@RunWith(RobolectricTestRunner.class)
public class ConvenMainActivityTest {

	@Before
	public void setUp() throws Exception {
		GroupBuyTest.signIn();
	}

	/**
	 * Unwraps the pull-to-refresh widget found under refresh_list to its inner ListView.
	 */
	private static ListView list(Activity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.refresh_list)).getRefreshableView();
	}

	@Test
	public void categoriesAreTabsEachWithItsProductsAndTheDetailAddsToTheCart() throws Exception {
		final ConvenMainActivity main = (ConvenMainActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(),
				ConvenMainActivity.class));
		// The indicator's first child holds one view per tab. After loading there are three tabs,
		// starting with 全部.
		final ViewGroup tabs = (ViewGroup) ((ScrollIndicatorView) main.findViewById(R.id.tab_indicator)).getChildAt(0);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return tabs.getChildCount() == 3;
			}
		});
		assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("日用品", ((TextView) tabs.getChildAt(2)).getText().toString());
		// The first tab lists three products.
		waitForRows(list(main), 3);

		tabs.getChildAt(2).performClick();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.tab_viewPager);
		// Clicking the third tab moves the pager to page 2, and the wait holds until the current
		// item has changed.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == 2;
			}
		});
		// instantiateItem on a FragmentPagerAdapter returns the fragment already added for that
		// position, so this is the page on screen rather than a new one.
		ConvenListFragment daily = (ConvenListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, 2);
		ListView dailyList = ((PullToRefreshListView) daily.getView().findViewById(R.id.refresh_list)).getRefreshableView();
		// The third category lists two products.
		waitForRows(dailyList, 2);
		View first = dailyList.getAdapter().getView(0, null, dailyList);
		assertEquals("洗衣液2kg", text(first, R.id.name));
		assertEquals("¥25.8", text(first, R.id.newprice));

		shadowOf(dailyList).performItemClick(0);
		final Activity detail = Screens.open(shadowOf(main).getNextStartedActivity());
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.product_name).length() > 0;
			}
		});
		assertEquals("洗衣液2kg", text(detail, R.id.product_name));
		assertEquals("25.8元", text(detail, R.id.now_price));
		// submitSpec picks a spec on the detail and presses add to cart. The cart row for spec 108
		// then holds one unit.
		GroupBuyTest.submitSpec(detail, R.id.add_to_cart);
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		Map<String, Object> cart = Server.find("shopCarts", "specId", Integer.valueOf(108));
		assertEquals("1", String.valueOf(cart.get("nums")));
	}
}
