/*
 * Shows the all-orders page of MyOrdersActivity as a pull-to-refresh list. Its image loader,
 * handler and scroll listener are read from the hosting MyOrdersActivity, so the fragment only
 * works attached to that activity. Request 96003 to OrdersProcessor fills the adapter. A 96001 or
 * 96002 response reporting page index 0 triggers a fresh 96003.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.RequestProcessor;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.my.orders.adapter.OrderListAdapter;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

import java.util.List;

public class AllOrdersFragment extends BaseFragment {

	private DefaultImageLoader imageLoader;
	private PullToRefreshListView listView;
	private OrderListAdapter adapter;
	private View rootView;

	// Lets the refresh listener send requests without request data
	static Task access$500(AllOrdersFragment fragment, RequestProcessor processor, int requestId) {
		return fragment.sendRequest(processor, requestId, null);
	}

	@Override
	protected final void onRequestFinished(Task task, Response response) {
		super.onRequestFinished(task, response);
		// Both refresh indicators are reset on every response, success or failure, so whichever
		// pull started the load, its spinner is cleared.
		listView.onPullUpRefreshComplete();
		listView.onPullDownRefreshComplete();
		if (response.getCode() == 0) {
			switch (task.getPriority()) {
			case 96001:
			case 96002:
				// The data is an Integer; 0 means reload the list with 96003. Any other value
				// stops further paging only when the task was 96002; for example, a 96001 response
				// of 3 changes nothing.
				Integer pageIndex = (Integer) response.getData();
				if (pageIndex == 0) {
					getActivity();
					sendRequest(OrdersProcessor.getInstance(), 96003, null);
				} else {
					if (task.getPriority() == 96002) {
						listView.setHasMoreData(false);
					}
				}
				break;
			case 96003:
				List list = (List) response.getData();
				// Replaces the adapter's items with the whole returned list rather than appending.
				adapter.setItems(list);
				adapter.notifyDataSetChanged();
				break;
			}
		} else {
			showMessage(response.getMessage());
		}
	}

	/**
	 * Reloads from scratch with 96003. MyOrdersActivity calls this when tab 0 is selected, and
	 * when its 96001 request succeeds while page 0 is showing.
	 */
	public final void refreshOrders() {
		getActivity();
		sendRequest(OrdersProcessor.getInstance(), 96003, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so it is set before onCreateView builds the adapter that uses it.
		imageLoader = ((MyOrdersActivity) this.getActivity()).imageLoader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
		// More data is loaded by pulling up, not by scrolling to the bottom.
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setBackgroundResource(R.color.more_light_gray);
		ListView listView1 = (ListView) listView.getRefreshableView();
		adapter = new OrderListAdapter(this.getActivity(), imageLoader,
				((MyOrdersActivity) getActivity()).handler, 1);
		listView1.setDivider(null);
		listView1.setVerticalScrollBarEnabled(false);
		listView1.setAdapter(adapter);
		((TextView) rootView.findViewById(R.id.refresh_emptytxt)).setText(R.string.order_null);
		((ImageView) rootView.findViewById(R.id.refresh_emptyimg)).setImageResource(R.drawable.news_default);
		// The empty view with the no-orders text and image shows while the adapter has no items.
		listView1.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		listView1.setOnScrollListener(((MyOrdersActivity) getActivity()).scrollListener);
		listView.setOnRefreshListener(new AllOrdersRefreshListener(this));
		return rootView;
	}
}
