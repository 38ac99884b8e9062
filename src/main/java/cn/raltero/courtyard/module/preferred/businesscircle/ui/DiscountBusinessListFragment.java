/*
 * Shows a pull-to-refresh list of merchant discounts through BusinessCircleProcessor requests,
 * where each task priority acts as the request code. onCreateView first asks for the cached page
 * (94012) and then starts a pull-down refresh. A 94003 result then requests 94004 with the changed
 * ids, reloads the page, or clears the list. A 94004 result may advance pageIndex before reloading
 * through 94012. All results arrive in onTaskResponse, which swaps discountList into the adapter
 * and ends the refresh animations.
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
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.ShopDetail;
import cn.raltero.courtyard.module.preferred.businesscircle.adapter.BusinessCircleAdapter;
import cn.raltero.courtyard.module.preferred.businesscircle.processor.BusinessCircleProcessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @attention :商家优惠列表页面
 */
public class DiscountBusinessListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private View rootView;
    PullToRefreshListView refreshListView;// 上下拉刷新的listview
    private ListView listView = null;// 底层的listview对象
    private BusinessCircleAdapter adapter = null;// 数据适配器
    /**
     * Static, so a replacement made by one instance is seen by all; onCreateView resets it to an
     * empty list each time a view is created.
     */
    static List discountList;// 列表数据集
    /**
     * Built in onCreate and handed to the adapter; its cache is cleared in both onStop and
     * onDestroy.
     */
    DefaultImageLoader imageLoader; // 自己封装的ImageLoader

    BusinessCircleProcessor dataManager;// 商家数据管理器
    // 刷新时间的显示格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Starts at 1; only a 94004 result raises it, and every 94012 request asks for this page.
     */
    int pageIndex = 1;// 请求数据分页编码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ImageLoader:初始化
        imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default, 150, 120,
                ImageType.OTHERS_IMG));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
        dataManager = BusinessCircleProcessor.getInstance();
        // Must be set before the adapter is built, since the adapter is given this list.
        discountList = new ArrayList();

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
        // Pull-up loading is on, while automatic loading on scroll is off.
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        // 获取底层的listview对象
        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.drawable.list_selector);
        listView.setDivider(getResources().getDrawable(R.color.list_drivor));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);// 不显示右侧滚动条
        // 初始化适配器
        adapter = new BusinessCircleAdapter(getActivity(), discountList, imageLoader);
        // 设置数据适配器
        listView.setAdapter(adapter);
        // 设置列表的空视图
        ((TextView) rootView.findViewById(R.id.refresh_emptytxt)).setText(R.string.discount_null);
        listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
        // 为listview设置item点击事件
        listView.setOnItemClickListener(this);
        // 滚动加载
        listView.setOnScrollListener(scrollListener);
        // 新建一个请求，获取本地数据库缓存
        sendRequest(dataManager, 94012, pageIndex);

        // 添加页面上下拉刷新监听器
        refreshListView.setOnRefreshListener(new DiscountRefreshListener(this));

        updateRefreshTime();

        // The cached page has already been requested above; this starts a pull-down refresh at
        // once, so the list syncs on first display without any user action.
        refreshListView.doPullRefreshing(true, 300);

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageLoader.clearCache();
    }

    @Override
    public void onStop() {
        super.onStop();
        imageLoader.clearCache();

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // 跳转到优惠详细信息页面
        Intent intent = new Intent(getActivity(), DiscountDetailActivity.class);
        // Passes the item's getType value as the "id" extra, which DiscountDetailActivity reads
        // with getInt; position indexes discountList directly.
        intent.putExtra("id", ((ShopDetail) discountList.get(position)).getType());
        startActivity(intent);
    }

    /**
     * 滚动加载更多监听方法
     */
    AbsListView.OnScrollListener scrollListener = new DiscountListScrollListener(this);

    /**
     * 设置刷新的日期
     */
    private void updateRefreshTime() {
        long time = System.currentTimeMillis();
        String lastTime2 = "";
        // The label is the current time in MM-dd HH:mm form; the empty string is used only if the
        // clock returns 0.
        if (0 != time) {
            lastTime2 = dateFormat.format(new Date(time));
        }
        refreshListView.setLastUpdatedLabel(lastTime2);
    }

    @Override
    protected final void onTaskResponse(Task task, Response response) {
        super.onTaskResponse(task, response);
        int code = response.getCode();

        // Any nonzero code skips the switch, ends both refresh animations and shows the server
        // message.
        if (code == 0) {
            // Requests are told apart by task priority, the same code passed to sendRequest.
            switch (task.getPriority()) {
                // 首页下拉刷新时，判断从服务器端请求的数据是否有更新
                case 94003:
                    // 下拉刷新方法
                    refreshListView.onPullDownRefreshComplete();
                    updateRefreshTime();
                    // 返回的是一个更新信息
                    IdSyncResult result = (IdSyncResult) response.getData();
                    // There are four outcomes. Changed ids go to the database through 94004. No
                    // ids but deletions reload the current page through 94012. No ids and no
                    // deletions leave the list as it is. A null result empties the list.
                    if (result != null) {
                        // 有更新的数据ID
                        if (result.ids != null) {
                            // 调用数据库，更新本地缓存数据
                            sendRequest(dataManager, 94004,
                                    result.ids);
                        } else {
                            // 获取缓存数据
                            if (result.ids == null && result.hasDeleted) {
                                // No changed ids but rows were deleted, so the current page is
                                // reloaded from the cache.
                                sendRequest(dataManager, 94012, pageIndex);
                            }
                        }
                    } else {
                        // 没有获取到更新数据列表
                        discountList = new ArrayList();
                        adapter.setItems(discountList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // The payload is the number of updated rows. The page advances only when the list
                // would outgrow pageIndex * 15. E.g. 15 items on page 1 plus 3 gives 18 > 15, so
                // page 2 is requested; 10 items plus 3 gives 13, so the page stays 1.
                case 94004:
                    // 更新的记录总数
                    int count = (Integer) response.getData();
                    // 更新数目大于0时，添加新数目，页面编码加1
                    if (count > 0 && discountList != null
                            && discountList.size() + count > pageIndex * 15) {
                        pageIndex++;
                    }
                    Logger.debug("DicountBusinessListActivity", "下拉刷新后新数据：" + count + "条，请求本地数据第"
                            + pageIndex + "页");
                    sendRequest(dataManager, 94012, pageIndex);
                    break;
                // 本地加载，显示商家折扣列表
                case 94012:

                    ArrayList pageData = (ArrayList) response.getData();
                    // A null or empty page leaves the current list on screen, so a reload that
                    // finds nothing does not blank it.
                    if (pageData != null && pageData.size() > 0) {
                        discountList = pageData;
                        adapter.setItems(discountList);
                        adapter.notifyDataSetChanged();// 刷新适配器

                    }
                    // Ends a pull-up load whether or not data arrived.
                    refreshListView.onPullUpRefreshComplete();
                    break;
                default:
                    break;
            }
        } else {
            // 请求失败
            refreshListView.onPullUpRefreshComplete();
            refreshListView.onPullDownRefreshComplete();
            showMessage(response.getMessage());
        }
    }

}
