/*
 * Lists exchanges in a pull-to-refresh list fed by the ExchangeManager singleton. onCreateView
 * builds the list, the adapter, the empty view and a pageSize of 15, then starts a pull refresh.
 * onResume, and becoming visible again, submit task 10014 for 15 rows. onTaskCompleted swaps in
 * the returned list: tasks 10001 and 10014 replace it whenever it is non-null, and 10010 and 10011
 * only when it is non-empty. A tapped row's id is stored on the manager and sent as an extra to
 * the OTHER_EXCHANGE action.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.model.AdvertQuery;
import cn.raltero.courtyard.module.neighbor.exchange.a.ExchangeListAdapter;
import cn.raltero.courtyard.module.neighbor.exchange.b.ExchangeManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExchangeListFragment extends BaseFragment implements
		OnItemClickListener {
	private View rootView;

	/**
	 * items is reassigned on each accepted result and handed to the adapter, so the positions in
	 * onItemClick index the same list the adapter shows.
	 */
	private List items;
	private PullToRefreshListView refreshList = null;
	private ListView listView = null;
	private ExchangeListAdapter adapter = null;

	ExchangeManager exchangeManager;

	HashMap requestParams;
	DefaultImageLoader imageLoader;

	/**
	 * Labels read as month-day hour:minute and use the device's default locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	UHomePrefs settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_refreshlistview, container,
				false);

		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.listpic_default, 150, 120, ImageType.OTHERS_IMG));
		items = new ArrayList();

		exchangeManager = ExchangeManager.getInstance();

		refreshList = (PullToRefreshListView) rootView
				.findViewById(R.id.refresh_list);

		// Pulling up at the bottom loads more, but just scrolling to the end does not load on its
		// own.
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);
		listView = refreshList.getRefreshableView();

		listView.setSelector(R.color.transparent);
		listView.setDivider(getResources().getDrawable(R.color.common_line));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new ExchangeListAdapter(getActivity(), items, imageLoader);
		listView.setAdapter(adapter);
		TextView tv = (TextView) rootView.findViewById(R.id.refresh_emptytxt);
		tv.setText(R.string.neigh_exchange_null);
		// The empty view, with neigh_exchange_null text, shows whenever the adapter has no rows.
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		listView.setOnItemClickListener(this);

		listView.setOnScrollListener(scrollListener);
		requestParams = new HashMap();
		requestParams.put("pageSize", Integer.valueOf(15));

		settings = UHomePrefs.getInstance(getActivity());

		refreshList.setOnRefreshListener(new PullRefreshListener(this));

		updateRefreshTime();
		// The label is set first, then a pull refresh is started after 300 ms, which fires the
		// refresh listener.
		refreshList.doPullRefreshing(true, 300L);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The image loader was made in onCreateView, so its cache is cleared when the fragment is
		// destroyed.
		imageLoader.clearCache();
	}

	AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	private void updateRefreshTime() {
		// The label always shows the moment of the call, formatted by dateFormat.
		long lastRefreshTime = System.currentTimeMillis();
		String refreshtime = 0L == lastRefreshTime ? ""
				: dateFormat.format(new Date(lastRefreshTime));
		refreshList.setLastUpdatedLabel(refreshtime);
	}

	@Override
	protected final void onTaskCompleted(Task task, Response response) {
		super.onTaskCompleted(task, response);
		switch (task.getPriority()) {

		case 10001:
		case 10014:
			// Only on code 0 with a non-null list is the pull-down indicator completed. An empty
			// list still replaces the items and shows the empty view.
			if (response.getCode() == 0) {


				List list = (List) response.getData();
				if (list != null) {
					this.items = list;
					adapter.setItems(this.items);
					adapter.notifyDataSetChanged();
					refreshList.onPullDownRefreshComplete();
				}
			}
			break;

		case 10010:
		case 10011:

			if (response.getCode() == 0) {

				// Only task 10011 moves the last-updated label forward.
				if (task.getPriority() == 10011) {
					updateRefreshTime();
				}

				List list = (List) response.getData();
				// An empty page keeps the previous rows, so a load returning 0 rows leaves the
				// earlier 15 on screen.
				if ((list != null) && (list.size() > 0)) {
					this.items = list;
				}
				adapter.setItems(this.items);
				adapter.notifyDataSetChanged();
			}
			// Both indicators are completed whatever the code, so the spinners stop even after a
			// failed load.
			refreshList.onPullDownRefreshComplete();
			refreshList.onPullUpRefreshComplete();

			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.debug("ExchangeFragment", "tab1--onHiddenChanged");
		if (!hidden) {
			// Reloads when the fragment is shown again, using 15, which matches the pageSize in
			// requestParams.
			submitTask(exchangeManager, 10014, 15);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The selected id is kept on the shared manager singleton and also passed as the
		// "extra_data" int extra.
		exchangeManager.setSelectedId(((AdvertQuery) items.get(position)).getId());

		Intent intent = new Intent(
				"cn.raltero.courtyard.action.OTHER_EXCHANGE");

		intent.putExtra("extra_data", ((AdvertQuery) items.get(position)).getId());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads, so coming back from a detail or create screen shows fresh rows.
		submitTask(exchangeManager, 10014, 15);
	}

}
