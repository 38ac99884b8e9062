/*
 * Shows sellers in a pull-to-refresh list and opens SellerDetailActivity for a tapped row.
 * onCreate builds the image loader. onCreateView then builds the list, requests the current page
 * with task 94011 and starts a pull-down refresh. Replies meet in onTaskComplete. 94002 carries an
 * IdSyncResult that leads to 94001 or 94011. 94001 returns a count of new rows that may advance
 * page before 94011 reloads. 94011 fills the adapter. The seller list is static and shared by all
 * instances, and the loader's cache is cleared in onStop and onDestroy.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import cn.raltero.courtyard.module.model.DetailInfo;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.preferred.businesscircle.adapter.BusinessListAdapter;
import cn.raltero.courtyard.module.preferred.businesscircle.processor.BusinessCircleProcessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商家列表界面
 * 
 */
public class SellerBusinessListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    // 父视图
    private View rootView;

    // 下拉刷新的对象
    PullToRefreshListView refreshListView;

    // 监听的内容容器
    private ListView listView = null;

    // 商户列表
    static List orders;

    // 商户列表适配器
    private BusinessListAdapter adapter = null;

    // 时间格式化工具
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    // 图片加载器
    DefaultImageLoader imageLoader;

    // 页码
    int page = 1;

    // 业务管理器
    BusinessCircleProcessor businessService;
    
    // 滚动监听器
    AbsListView.OnScrollListener scrollListener = new SellerListScrollListener(this); 

    /**
     * 刷新label
     */
    private void refreshLastUpdatedLabel() {
        // Only month-day hour:minute ends up in the header label.
        long now = System.currentTimeMillis(); // 加载日 ， 时 ， 分

        String str = ((0 == now) ? "" : dateFormat.format(new Date(now)));
        refreshListView.setLastUpdatedLabel(str);
    }

    /* (non-Javadoc)
     * @see cn.weldabex.lib.ui.BaseFragment#onTaskComplete(cn.weldabex.lib.async.Task, cn.weldabex.lib.async.Response)
     */
    @Override
    protected final void onTaskComplete(Task task, Response response) {

        super.onTaskComplete(task, response);
        if (response.getCode() == 0) {
            switch (task.getPriority()) {
                case 94011:
                    // A non-empty reply replaces the shared list. A null or empty reply keeps the
                    // shared list and the adapter's current rows and still ends the pull-up.
                    List data = (ArrayList) response.getData();
                    if (data != null && data.size() > 0) {
                        orders = data;
                        adapter.setItems(orders);
                        adapter.notifyDataSetChanged();
                    }
                    refreshListView.onPullUpRefreshComplete();
                    break;
                case 94001:
                    int newCount = (Integer) response.getData();
                    // Example: page 2 with 28 sellers and 5 new gives 33 > 30, so page becomes 3
                    // and 94011 asks for page 3. When orders is null, page is not advanced.
                    if (newCount > 0 && (orders != null && orders.size() + newCount > page * 15)) {
                        page++;
                    }
                    Logger.debug("SellerBusinessListActivity", "下拉刷新后新数据：" + newCount +
                            "条，请求本地数据第" + page + "页");
                    // The 94011 reply updates the list and adapter and ends the pull-up state, as
                    // handled above.
                    this.executeTask(businessService, 94011,
                            Integer.valueOf(page));
                    break;
                case 94002:
                    // The label and pull-down state are updated before the IdSyncResult is
                    // inspected, so the header closes even when no follow-up task runs.
                    refreshLastUpdatedLabel();
                    refreshListView.onPullDownRefreshComplete();
                    // A null result clears the list. Ids go to 94001. No ids with hasDeleted
                    // reloads the current page.
                    IdSyncResult result = (IdSyncResult) response.getData();
                    if (result != null) {
                        if (result.ids != null) {
                            this.executeTask(businessService,
                                    94001, result.ids);
                        } else {
                            // Null ids without hasDeleted run nothing further, and the list keeps
                            // its rows.
                            if (result.ids == null && result.hasDeleted) {
                                this.executeTask(businessService,
                                        94011,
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
            // A failed task of any code ends both loading states and shows the response message.
            // orders and the adapter are left unchanged.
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
    public void onClick(View v) { }

    /* (non-Javadoc)
     * @see cn.weldabex.lib.ui.BaseFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	
        // Built in onCreate, which the fragment lifecycle runs before onCreateView. This way the
        // adapter created there receives a non-null loader.
        imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default,
                150, 120, ImageType.OTHERS_IMG));
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(
     * android.view.LayoutInflater,
     * android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);

        businessService = BusinessCircleProcessor.getInstance();

        // Each new view resets the static list to empty, which also discards rows that any other
        // instance had loaded.
        orders = new ArrayList();

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        
        listView = (ListView) refreshListView.getRefreshableView();
        listView.setSelector(R.drawable.list_selector);
        listView.setDivider(getResources().getDrawable(R.color.list_drivor));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        
        ((TextView) rootView.findViewById(R.id.refresh_emptytxt)).setText(R.string.business_null);
        
        // The adapter starts with the same list object that orders holds. Later replies pass new
        // lists in through setItems.
        adapter = new BusinessListAdapter(getActivity(), orders,  imageLoader);
        listView.setAdapter(adapter);
        listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);
        
        // The current page is requested before the pull-down refresh starts, so rows can appear
        // while the sync runs.
        this.executeTask(businessService,
                94011, Integer.valueOf(page));

        // The refresh listener is attached before doPullRefreshing, so the refresh started next
        // has a listener to reach.
        refreshListView.setOnRefreshListener(new SellerListRefreshListener(this));
        refreshLastUpdatedLabel();
        refreshListView.doPullRefreshing(true, 300);

        return rootView;
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        // The cache is cleared both here and in onStop, so a stopped or destroyed fragment keeps
        // no cached images.
        imageLoader.clearCache();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onStop()
     */
    @Override
    public void onStop() {

        super.onStop();

        imageLoader.clearCache();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), SellerDetailActivity.class);
        // position indexes the static orders list, and the row must be a DetailInfo. Its code goes
        // out as "id", which SellerDetailActivity reads back with getInt.
        intent.putExtra("id", ((DetailInfo) orders.get(position)).getCode());
        this.startActivity(intent);
    }
}
