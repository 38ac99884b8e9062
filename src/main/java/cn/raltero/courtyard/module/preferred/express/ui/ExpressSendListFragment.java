/*
 * Shows the sent-express list in a pull-to-refresh list backed by ExpressListAdapter. All data
 * work goes through requestTask on the ExpressDataLoader singleton. Results return to
 * onTaskResult, which tells them apart by task priority. A pull-down requests 70004. If that
 * returns ids, they go to 70005, and a 0 from 70005 requests 70008, whose list replaces the rows.
 * Tapping a row opens the send-detail screen with that item's expressId.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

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
 * Title: 寄出快递信息页面
 */
public class ExpressSendListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View rootView;
	private PullToRefreshListView refreshList;
	private ListView listView;
	private ExpressListAdapter adapter;
	/**
	 * Replaced by each 70008 result; onItemClick reads clicked positions from this list.
	 */
	private List items;
	/**
	 * Package-visible so SendRefreshListener can pass it to refreshSendExpress.
	 */
	ExpressDataLoader expressManager;
	private SimpleDateFormat dateFormat;
	private CustomProgressDialog progressDialog;
	
	//供下拉刷新监听器发起刷新请求
	static Task refreshSendExpress(ExpressSendListFragment fragment, TaskProcessor processor) {
		// Priority 70004 is what onTaskResult matches to recognize the pull-down result; the task
		// carries no data.
		return fragment.requestTask(processor, 70004, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
		
		expressManager = ExpressDataLoader.getInstance();
		// Month-day hour:minute, used only for the last-updated label.
		dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		items = new ArrayList();
		
		TextView emptyText = (TextView)rootView.findViewById(R.id.refresh_emptytxt);
		emptyText.setText(R.string.preferred_express_null);
		
		refreshList = (PullToRefreshListView)rootView.findViewById(R.id.refresh_list);
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);
		
		listView = refreshList.getRefreshableView();
		listView.setSelector(R.drawable.list_selector);
		listView.setDivider(getResources().getDrawable(R.color.common_line));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new ExpressListAdapter(getActivity(), items, 2);
		listView.setAdapter(adapter);
		emptyText = (TextView)rootView.findViewById(R.id.refresh_emptytxt);
		emptyText.setText(R.string.preferred_express_null);
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		
		progressDialog = CustomProgressDialog.createDialog(getActivity(), true, getResources().getString(R.string.loading));
		// Loads the stored list at once, so rows can appear before the pull refresh below returns.
		requestTask(expressManager, 70008, null);
		
		//注册下拉刷新监听器
        refreshList.setOnRefreshListener(new SendRefreshListener(this));    
        updateRefreshTime();
        refreshList.doPullRefreshing(true, 300);
		return rootView;
	}
	
	private void updateRefreshTime() {
		long timestamp = System.currentTimeMillis();
		String label = timestamp == 0 ? "" : dateFormat.format(new Date(timestamp));
        refreshList.setLastUpdatedLabel(label);
	}
	
	@Override
	protected final void onTaskResult(Task task, Response response) {
		super.onTaskResult(task, response);
		// Dismissed on every result, success or failure, before the priority is examined.
		progressDialog.dismiss();
		if(response.getCode() == 0) {
			switch (task.getPriority()) {
			case 70004: //下拉刷新返回
				refreshList.onPullDownRefreshComplete();
				updateRefreshTime();
				IdSyncResult mSendRefresherResult = (IdSyncResult) response.getData();
				if (null != mSendRefresherResult) {
					if (null != mSendRefresherResult.ids) {
						// Ids came back, so they are handed to task 70005, whose result code
						// decides whether the list is reloaded.
						requestTask(expressManager, 70005, mSendRefresherResult.ids);
					} else {
						// A null list with hasDeleted set reloads the stored list. With hasDeleted
						// unset, the list is left as it is.
						if (null == mSendRefresherResult.ids && mSendRefresherResult.hasDeleted) {
							requestTask(expressManager, 70008, null);
						}
					}
				} else {//返回为空时清空列表
					// A null result empties the displayed rows.
					adapter.setItems(null);
					adapter.notifyDataSetChanged();
				}
				break;
			case 70005: //处理刷新返回的列表
				Integer code = (Integer)response.getData();
				// Only a code of 0 reloads the list through 70008; any other code leaves the rows
				// as they are.
				if(code == 0) {
					requestTask(expressManager, 70008, null);
				}
				break;
			case 70008: //显示列表数据
				items = (List) response.getData();
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				break;
			}
		} else {
			// A failing task may come from either pull direction, so both refresh indicators are
			// stopped before the message is shown.
			refreshList.onPullUpRefreshComplete();
			refreshList.onPullDownRefreshComplete();
			showMessage(response.getMessage());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent("cn.raltero.courtyard.action.EXPRESS_SEND_DETAIL");
		// The position indexes items directly, so it relies on items holding the same rows the
		// adapter shows.
		intent.putExtra("extra_data", ((ExpressInfo)items.get(position)).expressId);
		startActivity(intent);
	}

}
