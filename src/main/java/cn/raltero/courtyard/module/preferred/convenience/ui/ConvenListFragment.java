/*
 * Shows one tab's goods list with pull-to-refresh and opens a detail screen on tap. onCreate reads
 * the "type" argument, and onCreateView builds the list with a ProductAdapter and schedules a pull
 * refresh. Each successful result for priorities 40001, 40003 or 40004 makes handleResult submit
 * task 40011, whose result replaces the adapter's items. onResume submits the same 40011 task, and
 * both places pass null instead of the type when it is 0. The items field is shared by
 * handleResult and onItemClick, so a tapped position indexes the list the adapter was last given.
 */
package cn.raltero.courtyard.module.preferred.convenience.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.module.model.GroupBuyItem;
import cn.raltero.courtyard.module.preferred.convenience.adapter.ProductAdapter;
import cn.raltero.courtyard.module.preferred.convenience.processor.ConvenProcessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * Description:<br>
 * 便利惠列表
 */
public class ConvenListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "ConvenListFragment";

	/**
	 * Read from the "type" argument in onCreate; 0 is sent to the processor as null, any other
	 * value as an Integer.
	 */
	private int type = 0;
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private PullToRefreshListView refreshListView;

	private ListView listView;

	ConvenProcessor processor;

	private List items;

	/**
	 * Must be set through setImageLoader before onCreateView, because ProductAdapter receives it
	 * only when it is constructed there.
	 */
	DefaultImageLoader imageLoader;

	private ProductAdapter adapter;
	
	private View rootView;
	
	public final void setImageLoader(DefaultImageLoader loader) {
		this.imageLoader = loader;
	}

	/**
	 * 处理结果
	 */
	@Override
	protected final void handleResult(Task task, Response response) {
		super.handleResult(task, response);

		if (response.getCode() == 0) {
			switch (task.getPriority()) {
			case 40001:
			case 40003:
			case 40004:
				// All three refresh results reload the list, but only 40001 and 40003 update the
				// last-updated label, in dateFormat's "MM-dd HH:mm" pattern.
				if (task.getPriority() == 40001 || task.getPriority() == 40003) {
					long timestamp = System.currentTimeMillis();
					String label = 0 == timestamp ? "" : dateFormat.format(new Date(timestamp));
					refreshListView.setLastUpdatedLabel(label);
				}
				// 重新从本地读取列表
				if (type == 0) {
					submitTask(processor, 40011, null);
				} else {
					submitTask(processor, 40011, type);
				}
				// Both directions are completed because the same result path serves pull-down and
				// pull-up loads.
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				break;
			case 40011:
				items = (List) response.getData();
				// A null or empty result clears the adapter, but the items field keeps that value,
				// so onItemClick still indexes the same data the list shows.
				if (items == null || items.size() <= 0) {
					adapter.setItems(null);
					adapter.notifyDataSetChanged();
				} else {
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		} else {
			// On failure no reload is submitted; both refresh indicators are stopped so the list
			// is not left spinning, and the response message is shown.
			refreshListView.onPullUpRefreshComplete();
			refreshListView.onPullDownRefreshComplete();
			showMessage(response.getMessage());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same currentPage value that ConvenMainActivity sets and resets to 0 in its onDestroy.
		UHomeApp.currentPage = 99997;
		processor = ConvenProcessor.getInstance();
		items = new ArrayList();
		Bundle bundle = getArguments();
		// The fragment must be created with arguments; a missing "type" key reads as 0.
		type = bundle.getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
		
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setScrollLoadEnabled(false);
		listView = refreshListView.getRefreshableView();

		listView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.drawable.list_selector);
		listView.setDivider(this.getResources().getDrawable(R.color.list_drivor));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		((TextView) rootView.findViewById(R.id.refresh_emptytxt)).setText(R.string.convenience_null);
		adapter = new ProductAdapter(getActivity(), items, imageLoader);
		listView.setAdapter(adapter);
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		listView.setOnScrollListener(new ListScrollListener(this));
		Logger.debug(TAG, "initRefresh");
		initRefresh();
		return rootView;
	}

	private void initRefresh() {
		refreshListView.setOnRefreshListener(new PullRefreshListener(this));
		// Schedules a pull refresh with a 300 ms delay, after the listener above is in place.
		refreshListView.doPullRefreshing(true, 300);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into items.
		GroupBuyItem convenLifeItem = (GroupBuyItem) items.get(position);
		Intent intent = new Intent(getActivity(), ConvenienceDetailActivity.class);
		// Only the item id is passed to the detail screen, under the "ID" extra.
		intent.putExtra("ID", convenLifeItem.id);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
		// Reloads the list on every resume, for example when returning from the detail screen.
		if (type == 0) {
			submitTask(processor, 40011, null);
		} else {
			submitTask(processor, 40011, type);
		}
	}

}
