/*
 * Lists orders in a pull-to-refresh list and opens OrderDetailActivity for a tapped row. Loading
 * is chained through tasks that reply in onTaskComplete. Task 94015 loads a page into the adapter.
 * Task 94008 replies with an IdSyncResult whose ids go to task 94007. The 94007 count of new rows
 * may advance page before 94015 runs again. The page, orders and refreshListView fields are
 * package-visible. onResume reloads the current page each time the screen returns.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.preferred.businesscircle.adapter.OrderAdapter;
import cn.raltero.courtyard.module.preferred.businesscircle.processor.BusinessCircleProcessor;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单评价列表
 * 
 */
public class OrderListActivity extends BaseActivity 
implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	// 返回按钮
    private Button backButton;
	
    // 订单中间的标题
	private TextView titleView;	
    // 下拉刷新列表
    PullToRefreshListView refreshListView;
    // 内层列表
	private ListView listView;

    // 时间格式化
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    // 订单列表
    List orders;
    // 订单适配
    private OrderAdapter adapter;
    // 当前页码
    int page = 1;
    // 业务逻辑管理类
    BusinessCircleProcessor businessService;

	/**
	 * 刷新时间文本
	 * 
	 */
	private void refreshLastUpdatedLabel() {
		
        //加载日， 时， 分
		long now = System.currentTimeMillis();
		// Formats the current time as month-day hour:minute for the refresh header label.
		String str = ((0 == now) ? "" : dateFormat.format(new Date(now)));
		refreshListView.setLastUpdatedLabel(str);
	}

	/* (non-Javadoc)
     * @see cn.weldabex.lib.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.common_page_with_refreshlv);

        backButton = (Button) findViewById(R.id.LButton);
        titleView = (TextView) findViewById(R.id.title);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);

        listView = (ListView) refreshListView.getRefreshableView();
        listView.setSelector(R.drawable.list_selector);
        listView.setDivider(getResources().getDrawable(R.color.list_drivor));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);

        ((TextView) findViewById(R.id.refresh_emptytxt)).setText(R.string.order_null);
        ((ImageView) findViewById(R.id.refresh_emptyimg)).setImageResource(R.drawable.bill_default);

        titleView.setText(R.string.business_order);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // While the adapter has no rows, the refresh_empty view shows the order_null text and
        // bill_default image set above.
        listView.setEmptyView(findViewById(R.id.refresh_empty));
        listView.setDividerHeight(1);

        // The field and the adapter start with the same list object. Later replies hand new lists
        // to the adapter through setItems.
        orders = new ArrayList();
        adapter = new OrderAdapter(this, orders);
        listView.setAdapter(adapter);

        businessService = BusinessCircleProcessor.getInstance();

        // The listener is given this activity and receives the pull gestures from here on.
        refreshListView.setOnRefreshListener(new OrderListRefreshListener(this));

        refreshLastUpdatedLabel();
        // The label is set before this first programmatic pull-down starts, so the header already
        // shows a time.
        refreshListView.doPullRefreshing(true, 300);
    }

    /*
     * (non-Javadoc)
     * @see cn.weldabex.lib.ui.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {

        super.onResume();

        // Runs on every resume, including the one right after onCreate, so coming back from a
        // detail screen reloads the current page.
        this.executeTask(businessService, 94015, Integer.valueOf(page));
    }

    /*
     * (non-Javadoc)
     * @see cn.weldabex.lib.ui.BaseActivity#onTaskComplete(cn.weldabex.lib.async.Task, cn.weldabex.lib.async.Response)
     */
    @Override
    protected final void onTaskComplete(Task task, Response response) {

        super.onTaskComplete(task, response);

        if (response.getCode() == 0) {
            switch (task.getPriority()) {
                case 94015:
                    // orders takes the reply as it is, while the adapter changes only for a
                    // non-empty reply. After a null reply orders is null, so onItemClick returns
                    // early while the old rows stay visible.
                    orders = (ArrayList) response.getData();
                    if (orders != null && orders.size() > 0) {
                        adapter.setItems(orders);
                        adapter.notifyDataSetChanged();
                    }
                    refreshListView.onPullUpRefreshComplete();
                    break;
                case 94007:
                    int newCount = (Integer) response.getData();
                    // Example: page 1 with 10 orders and 6 new gives 16 > 15, so page becomes 2
                    // before 94015 reloads. With 4 new the sum is 14, page stays 1, and page 1 is
                    // reloaded.
                    if (newCount > 0 && (orders != null && orders.size() + newCount > page * 15)) {
                        page++;
                    }
                    Logger.debug("OrderListActivity", "下拉刷新后新数据：" + newCount +
                            "条，请求本地数据第" + page + "页");
                    this.executeTask(businessService, 94015, Integer.valueOf(page));
                    break;
                case 94008:
                    // The pull-down header is closed as soon as the sync reply arrives, before any
                    // follow-up task.
                    refreshLastUpdatedLabel();
                    refreshListView.onPullDownRefreshComplete();
                    IdSyncResult result = (IdSyncResult) response.getData();
                    // A null result clears the list. Ids go to 94007. No ids with hasDeleted
                    // reloads the current page. No ids otherwise changes nothing.
                    if (result != null) {
                        if (result.ids != null) {
                            this.executeTask(businessService, 94007, result.ids);
                        } else {
                            if (result.ids == null && result.hasDeleted) {
                                this.executeTask(businessService, 94015,
                                        Integer.valueOf(page));
                            }
                        }
                    } else {
                        orders = new ArrayList();
                        adapter.setItems(orders);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        } else {
            // On any failed task both loading states are ended, since either gesture may be in
            // progress, and the response message is shown.
            refreshListView.onPullUpRefreshComplete();
            refreshListView.onPullDownRefreshComplete();
            showToast(response.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click finishes the activity.
        this.finish();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Guards against orders being null after a null 94015 reply and against a null element.
        // The row must be Serializable to travel as the "order" extra that OrderDetailActivity
        // casts to AdvertStat.
        if (orders == null) {
            return;
        }

        if (orders.get(position) == null) {
            return;
        }

        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order", (Serializable) orders.get(position));
        this.startActivity(intent);
    }
}
