/*
 * Turns pull gestures on the discount list into tasks run by the fragment. A pull-down runs task
 * 94003 with no argument. A pull-up either advances the fragment's pageIndex and runs task 94012
 * for that page, or only ends the loading state. The decision reads the static discountList held
 * by DiscountBusinessListFragment.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;

/**
 * 优惠刷新事件监听器
 * 
 */
final class DiscountRefreshListener implements PullToRefreshBase.OnRefreshListener  {
		
	final DiscountBusinessListFragment fragment;
	
	/**
	 * 构造函数
	 * @param fragment 优惠碎片
	 */
	DiscountRefreshListener (DiscountBusinessListFragment fragment) {
		
		this.fragment = fragment;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * cn.weldabex.lib.view.updownrefresh.PullToRefreshBase.OnRefreshListener#onPullDownToRefresh(
	 * cn.weldabex.lib.view.updownrefresh.PullToRefreshBase)
	 */
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {

		fragment.executeTask(fragment.dataManager, 94003,
				null);
	}

	
	/*
	 * (non-Javadoc)
	 * @see cn.weldabex.lib.view.updownrefresh.
	 * PullToRefreshBase.OnRefreshListener#onPullUpToRefresh(cn.weldabex.lib.view.updownrefresh.
	 * PullToRefreshBase)
	 */
	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {

		// With a null or empty list, a pull-up only ends the loading state.
		if (DiscountBusinessListFragment.discountList != null
				&& DiscountBusinessListFragment.discountList.size() > 0) {
			
			// Example: pageIndex 2 with 31 items gives 30 > 31, which is false, so page 3 is
			// requested. With 29 items, 30 > 29 is true and the pull-up just stops. Exactly 30
			// items still requests page 3.
			if ((fragment.pageIndex) * 15 >
			DiscountBusinessListFragment.discountList.size()) {
				fragment.refreshListView.onPullUpRefreshComplete();
			} else {

				// pageIndex is raised before the task runs, so the request and the log line both
				// carry the new page.
				fragment.pageIndex++;
				fragment.executeTask(fragment.dataManager,
						94012,
						Integer.valueOf(fragment.pageIndex));

				Logger.debug("DiscountBusinessListActivity", "请求本地数据第" + fragment.pageIndex + "页");
			}
		} else {
			fragment.refreshListView.onPullUpRefreshComplete();
		}
	}
}
