/*
 * Shows a pull-to-refresh list of group-buy items and opens a detail screen when an item is
 * tapped. Requests go through startTask with numeric codes: 30001 loads the item list, while
 * 30003, 30004 and 30005 come from GroupBuyRefreshListener and trigger a fresh 30001 load when
 * they return a positive count. onTaskResult routes each result by that code. The image loader is
 * shared with GroupBuyListScrollListener, and UHomeApp.currentPage holds this screen's id until
 * onDestroy.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.model.GroupBuyItem;
import cn.raltero.courtyard.module.preferred.cart.ui.ShoppingCartActivity;
import cn.raltero.courtyard.module.preferred.groupbuy.adapter.GroupBuyListAdapter;
import cn.raltero.courtyard.module.preferred.groupbuy.processor.GroupBuyProcessor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 团购列表Activity
 */
public class GroupBuyListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView refreshView;
	private ListView listView;
	private GroupBuyListAdapter adapter;
	/**
	 * Holds the last 30001 result; onItemClick checks tapped positions against its size.
	 */
	private List products;
	
	DefaultImageLoader imageLoader; //商品图片异步加载
	/**
	 * Singleton processor that is passed with every request code; GroupBuyRefreshListener uses it
	 * through startRequest.
	 */
	GroupBuyProcessor requester;

	/** 供刷新监听器调用受保护的startTask */
	Task startRequest(GroupBuyProcessor processor, int taskType) {
		return startTask(processor, taskType, null);
	}
	
	@Override
	protected final void onTaskResult(Task task, Response response) {
		// Only a zero code takes the success path; any other code stops both refresh indicators
		// and shows the response message.
		if (response.getCode() == 0) {
			super.onTaskResult(task, response);
			// Branches on the task priority, which is compared against the same request codes this
			// class passes to startTask.
			switch (task.getPriority()) {
			case 30001:
				products = (List<GroupBuyItem>) response.getData();
				// A null or empty result leaves the adapter's current items on screen.
				if (products != null && products.size() > 0) {
					adapter.setItems(products);
					adapter.notifyDataSetChanged();
				}
				break;
			case 30003:
			case 30004:
			case 30005:				
				// Only the pull-down codes stamp the last-updated label; the pull-up code 30005
				// skips this.
				if (task.getPriority() == 30003 
					|| task.getPriority() == 30004) {
					long lastUpdateTime = System.currentTimeMillis();
					String dateTime = 0 == lastUpdateTime ? "" : dateFormat.format(new Date(lastUpdateTime));
					refreshView.setLastUpdatedLabel(dateTime);
				}
				// A positive count reloads the list with 30001, and a count of zero or less does
				// nothing further. Null data turns off further pull-up loading.
				if(response.getData() != null) {
					if(((Integer) response.getData()).intValue() > 0)
						startTask(requester, 30001, null);
				} else {
					refreshView.setHasMoreData(false);
				}				
				// Both indicators are stopped because this branch handles pull-down and pull-up
				// results alike.
				refreshView.onPullDownRefreshComplete();
				refreshView.onPullUpRefreshComplete();				
				break;
			}
		} else {
			refreshView.onPullUpRefreshComplete();
			refreshView.onPullDownRefreshComplete();
			showMessage(response.getMessage());
		}
	}
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			//如果用户属性为游客，提示游客不允许执行此操作；用户类型为5时提示登录；否则，跳转到购物车列表界面
			if(CommonPrefs.getInstance().getUserType() == -1){
				showMessage(R.string.visitor_tips);
			} else if (CommonPrefs.getInstance().getUserType() == 5){ 
				promptLogin();
			} else {				
				Intent intent = new Intent();
				intent.setClass(GroupBuyListActivity.this, ShoppingCartActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_refreshlv);
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default, 
				150, 120, ImageType.OTHERS_IMG));
		// Marks this screen as the current page in app-wide state; onDestroy resets the value to
		// 0.
		UHomeApp.currentPage = 101300;
		Button btnLeft = (Button) findViewById(R.id.LButton);
		Button btnRight = (Button) findViewById(R.id.RButton);
		final TextView title = (TextView) findViewById(R.id.title);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		Drawable drawable = getResources().getDrawable(R.drawable.cart_icon_green);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
		btnRight.setCompoundDrawables(null, null, drawable, null);
		btnRight.setText("");
		title.setText(R.string.groupbuy_title);
		btnRight.setVisibility(android.view.View.VISIBLE);	
		btnLeft.setVisibility(android.view.View.VISIBLE);
		
		requester = GroupBuyProcessor.getInstance();
		
		refreshView = (PullToRefreshListView) findViewById(R.id.refresh_list);
		refreshView.setPullLoadEnabled(true);
		refreshView.setScrollLoadEnabled(false);
		listView = refreshView.getRefreshableView();
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.list_selector);
        listView.setDivider(getResources().getDrawable(R.color.list_drivor));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
		// products is still null at this point, so the adapter starts empty until the first 30001
		// result calls setItems.
		adapter = new GroupBuyListAdapter(this, products, imageLoader);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new GroupBuyListScrollListener(this));
        ((ImageView) findViewById(R.id.refresh_emptyimg)).setBackgroundResource(R.drawable.group_default);
        ((TextView) findViewById(R.id.refresh_emptytxt)).setText(R.string.groupbuy_null);
        listView.setEmptyView(findViewById(R.id.refresh_empty));
	    // Starts the initial list load. The refresh codes arrive only through the listener
	    // attached next.
	    startTask(requester, 30001, null); 
		refreshView.setOnRefreshListener(new GroupBuyRefreshListener(this));
		refreshView.doPullRefreshing(true, 300);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the loader's cache once the activity is torn down.
		imageLoader.clearCache();
		UHomeApp.currentPage = 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores the tap unless products has an entry at this position.
		if(products != null && products.size() > position) {
			GroupBuyItem item = (GroupBuyItem) products.get(position);
			// Opens the detail screen by action string and passes the item id under extra_data.
			Intent intent = new Intent("cn.raltero.courtyard.action.GROUPBUY_DETAIL");
			intent.putExtra("extra_data", item.id);
			startActivity(intent);
		}
	}
}
