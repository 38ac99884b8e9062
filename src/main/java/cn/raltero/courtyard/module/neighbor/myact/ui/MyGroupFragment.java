/*
 * Fragment listing the user's activities from MyActProcessor. onCreateView builds the image
 * loader, an empty items list and the adapter, sets up the empty view and the click listener, and
 * sends request 11016. Each onResume sends 11028. onRequestResult handles both codes the same way,
 * replacing items and refreshing the adapter when the response code is 0. items and imageLoader
 * are package-visible so the click and scroll listeners can read them.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.CustomerRecord;
import cn.raltero.courtyard.module.neighbor.myact.adapter.ActivityListAdapter;
import cn.raltero.courtyard.module.neighbor.myact.processor.MyActProcessor;

import java.util.ArrayList;
import java.util.List;

public class MyGroupFragment extends BaseFragment {

    private View rootView; // 缓存Fragment view
    private ListView listView; // 活动列表
    /**
     * Read by MyGroupItemClickListener for its bounds check. It must stay the same list the
     * adapter shows, so every replacement goes through setItems too.
     */
    List items = null; // 当前页面数据
    private ActivityListAdapter adapter; // 列表数据适配器
    /**
     * Paused and resumed by MyGroupScrollListener and cleared in onDestroy.
     */
    DefaultImageLoader imageLoader; // 列表图片加载器
    private MyActProcessor manager; // 活动请求处理器

    // 列表项点击事件
    AdapterView.OnItemClickListener itemClickListener = new MyGroupItemClickListener(this);

    // 列表滚动事件
    AbsListView.OnScrollListener scrollListener = new MyGroupScrollListener(this);

    @Override
    protected final void onRequestResult(Task task, Response response) {
        super.onRequestResult(task, response);

        // The codes matched here are the ones passed to sendRequest in onCreateView and onResume.
        // A non-zero response code leaves the list unchanged.
        switch(task.getPriority()) {
        case 11016:
        case 11028:
            // 请求列表数据
            if (response.getCode() == 0) {
                // The data is not checked for null or emptiness, so an empty successful result
                // replaces the shown rows as well.
                items = (ArrayList)response.getData();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } // if request result is success end
            break;
        } // switch end
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.common_listview, null);

        // 初始化列表图片加载器，加载默认图片
        imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default, 150, 120, ImageType.OTHERS_IMG));

        // 请求处理器
        manager = MyActProcessor.getInstance();

        // 列表数据初始化
        items = new ArrayList<CustomerRecord>();
        listView = (ListView)rootView.findViewById(R.id.normal_list);
        // The adapter starts with the same items instance, and later results swap in new lists
        // through setItems.
        adapter = new ActivityListAdapter(getActivity(), items, imageLoader);
        listView.setAdapter(adapter);

        // 设置提示信息
        ImageView imageView = (ImageView)rootView.findViewById(R.id.normal_emptyimg);
        imageView.setImageResource(R.drawable.activity_default);
        TextView textView = (TextView)rootView.findViewById(R.id.normal_emptytxt);
        textView.setText(R.string.neigh_my_null);
        // setEmptyView makes the ListView show normal_empty, with the image and text set above,
        // while the adapter has no rows.
        listView.setEmptyView(rootView.findViewById(R.id.normal_empty));

        // 设置列表项点击监听器
        listView.setOnItemClickListener(itemClickListener);

        // First load. onResume runs after onCreateView when the fragment first appears and sends
        // 11028, so both requests go out at that point.
        sendRequest(manager, 11016, null);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loader's cached images when the fragment is destroyed.
        imageLoader.clearCache();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list each time the fragment comes back to the foreground.
        sendRequest(manager, 11028, null);
    }
}
