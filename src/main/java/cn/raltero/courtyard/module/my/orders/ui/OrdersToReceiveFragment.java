/*
 * Shows the to-receive orders tab of MyOrdersActivity as a list that can only be pulled up.
 * loadReceiveOrders, which MyOrdersHandler also calls for arg1 4, starts task 96006, and its order
 * list is handed to the adapter. A 96002 result carries a count: zero triggers another 96006 load,
 * and any other value marks the list as having no more data. The image loader, handler and scroll
 * listener all come from the host activity, so this fragment works only inside MyOrdersActivity.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.my.orders.adapter.OrderListAdapter;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

import java.util.List;

public class OrdersToReceiveFragment extends BaseFragment {
	
	private DefaultImageLoader imageLoader;
	private View rootView;
	private PullToRefreshListView listView;
	private OrderListAdapter adapter;

	@Override
	protected final void onTaskFinished(Task task, Response response) {
		super.onTaskFinished(task, response);
		
		// Both refresh indicators are closed first, whatever the task or outcome, so a failed
		// request never leaves the spinner showing.
		listView.onPullUpRefreshComplete();
		listView.onPullDownRefreshComplete();
		if (response.getCode() == 0) {
			switch (task.getPriority()) {
			
			case 96002:
				// For example, a count of 0 reloads through 96006, while a count of 2 only
				// disables further pull-up loading.
				int count = ((Integer) response.getData()).intValue();
				if (count == 0) {
					OrdersProcessor orderService = OrdersProcessor.getInstance();
					startTask(orderService, 96006, null);
				} else {
					listView.setHasMoreData(false);
				}
				break;
			case 96006:
				List orders = (List) response.getData();
				adapter.setItems(orders);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		} else {
			showMessage(response.getMessage());
		}
	}
	
	public final void loadReceiveOrders() {
		OrdersProcessor orderService = OrdersProcessor.getInstance();
		startTask(orderService, 96006, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken in onCreate so that it is set before onCreateView builds the adapter.
		imageLoader = ((MyOrdersActivity) getActivity()).imageLoader;	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
		// Pull-down is off and pull-up is on, so the refresh listener only receives the pull-up
		// gesture.
		listView.setPullRefreshEnabled(false);
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setBackgroundResource(R.color.more_light_gray);
		ListView refreshView = listView.getRefreshableView();
		// Mode 4 is the same number MyOrdersHandler uses as arg1 to reach this tab's
		// loadReceiveOrders.
		adapter = new OrderListAdapter(getActivity(), imageLoader, ((MyOrdersActivity) getActivity()).handler, 4);
		refreshView.setDivider(null);
		refreshView.setVerticalScrollBarEnabled(false);
		refreshView.setAdapter(adapter);
		
		TextView tip = (TextView) rootView.findViewById(R.id.refresh_emptytxt);
		tip.setText(R.string.order_wait_receive_null);
		ImageView ico = (ImageView) rootView.findViewById(R.id.refresh_emptyimg);
		ico.setImageResource(R.drawable.news_default);
		
		// The empty view with the no-orders tip shows while the adapter has no items.
		refreshView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		refreshView.setOnScrollListener(((MyOrdersActivity) getActivity()).scrollListener);
		// 上拉下拉刷新事件的监听
		listView.setOnRefreshListener(new ToReceiveRefreshListener(this));
		
		return rootView;
	}
}
