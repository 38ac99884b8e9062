/*
 * Lists received parcels and refreshes them through pull-to-refresh. On view creation it submits
 * task 70007 to ExpressDataLoader and starts a pull-down refresh after 300 ms; syncExpressIds
 * submits 70001. A 70001 result with ids chains to 70002, and a 70002 result of 0 chains to 70007,
 * whose data becomes the adapter's items. Every result arrives in onTaskResult, keyed by
 * getPriority. Any non-zero code ends both refresh indicators and shows the message as a toast.
 * Tapping a row opens the detail screen by action string with that row's expressId.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskProcessor;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ExpressInfo;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.preferred.express.list.ExpressListAdapter;
import cn.raltero.courtyard.module.preferred.express.task.ExpressDataLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收件列表
 */
public class ExpressReceiveListFragment extends BaseFragment implements OnItemClickListener
{
	// 刷新列表
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private ExpressListAdapter adapter;
	/**
	 * Replaced by each 70007 result; onItemClick indexes into it by list position.
	 */
	private List expressList;
	private View rootView;
	ExpressDataLoader expressManager;
	// 日期格式化
	private SimpleDateFormat dateFormat;
	// 进度条
	private CustomProgressDialog progressDialog;

	// 供下拉刷新监听调用，向服务器同步快递ID
	Task syncExpressIds(TaskProcessor processor)
	{
		// Takes no argument; the returned Task comes from submitTask.
		return submitTask(processor, 70001, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
		
		expressManager = ExpressDataLoader.getInstance();
		// 初始化时间格式
		dateFormat = new SimpleDateFormat("MM-dd HH:mm");

		expressList = new ArrayList();

		((TextView) rootView.findViewById(R.id.refresh_emptytxt)).setText(R.string.preferred_express_null);

		// 初始化布局
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setScrollLoadEnabled(false);
		listView = refreshListView.getRefreshableView();
		listView.setSelector(R.drawable.list_selector);
		listView.setDivider(getResources().getDrawable(R.color.common_line));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);

		// 初始化listview的适配器
		adapter = new ExpressListAdapter(getActivity(), expressList, 1);
		listView.setAdapter(adapter);

		((TextView) rootView.findViewById(R.id.refresh_emptytxt)).setText(R.string.preferred_express_null);
		// The empty view appears whenever the adapter has no items.
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		// 初始化进度条
		progressDialog = CustomProgressDialog.createDialog(getActivity(), true, getResources().getString(R.string.loading));

		// 加载本地数据
		submitTask(expressManager, 70007, null);
		refreshListView.setOnRefreshListener(new ReceiveRefreshListener(this));

		refreshLastUpdatedLabel();
		// Pull-down refreshing starts after 300 ms, in addition to the local load submitted above.
		refreshListView.doPullRefreshing(true, 300);
		return rootView;
	}

	// 刷新标签
	private void refreshLastUpdatedLabel()
	{
		long currentTime = System.currentTimeMillis();

		// The label is the current time formatted with dateFormat.
		String label = (0 == currentTime) ? "" : dateFormat.format(new Date(currentTime));

		refreshListView.setLastUpdatedLabel(label);
	}

	@Override
	protected final void onTaskResult(Task task, Response result)
	{
		super.onTaskResult(task, result);
		// Dismissed on every result, whether it succeeded or failed.
		progressDialog.dismiss();
		if (result.getCode() == 0)
		{
			switch (task.getPriority())
			{
				case 70001:
					refreshListView.onPullDownRefreshComplete();
					refreshLastUpdatedLabel();
					IdSyncResult idSyncResult=(IdSyncResult)result.getData();
					if(idSyncResult!=null)
					{
						// New ids go to 70002. With no ids but hasDeleted set, only the local
						// list is reloaded. With neither, nothing changes.
						if(idSyncResult.ids!=null)
						{
							submitTask(expressManager, 70002, idSyncResult.ids);
						}
						else if(idSyncResult.ids==null&&idSyncResult.hasDeleted)
						{
							submitTask(expressManager, 70007, null);
						}
					}
					else
					{
						// A null sync result clears the adapter's items; expressList itself is
						// left as it was.
						adapter.setItems(null);
						adapter.notifyDataSetChanged(); 	
					}
					break;
				case 70002:
					// Unboxes the data to an int; only 0 triggers the local reload.
					int result2=(Integer)result.getData();
					if(result2 == 0)
					{
						submitTask(expressManager, 70007, null);
					}
					break;
				case 70007:
					// 获取本地快递列表
					expressList = (List) result.getData();
					adapter.setItems(expressList);
					adapter.notifyDataSetChanged();
					break;
			}
		}
		else
		{
			// Both indicators are ended because the failed task could belong to either refresh
			// direction.
			refreshListView.onPullUpRefreshComplete();
			refreshListView.onPullDownRefreshComplete();
			showToast(result.getMessage());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent("cn.raltero.courtyard.action.EXPRESS_RECEIVE_DETAIL");
		// The position indexes expressList, so the list must match the adapter's items.
		intent.putExtra("extra_data", ((ExpressInfo) expressList.get(position)).expressId);
		startActivity(intent);

	}

}
