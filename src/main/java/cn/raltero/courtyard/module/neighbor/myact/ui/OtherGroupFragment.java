/*
 * Fragment listing other activities from MyActProcessor, built like MyGroupFragment but with its
 * own request codes and empty-list text. onCreateView sends 11017, and each onResume sends 11027.
 * onRequestResult puts the response data into items and the adapter only when the code is 0 and
 * the data is non-empty. items and imageLoader are package-visible for OtherGroupItemClickListener
 * and OtherGroupScrollListener.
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

public class OtherGroupFragment extends BaseFragment {
    private View rootView; // 缓存Fragment view
    private ListView listView; // 活动列表
    /**
     * Starts as an empty list in onCreateView. The item click listener bounds-checks positions
     * against it.
     */
    List items = null; // 数据集合
    private ActivityListAdapter adapter; // 列表数据适配器
    /**
     * Paused and resumed by OtherGroupScrollListener and cleared in onDestroy.
     */
    DefaultImageLoader imageLoader; // 列表图片加载器
    private MyActProcessor manager; // 请求处理器

    // 列表项点击事件
    AdapterView.OnItemClickListener itemClickListener = new OtherGroupItemClickListener(this);
    // 列表滚动事件
    AbsListView.OnScrollListener scrollListener = new OtherGroupScrollListener(this);

    @Override
    protected final void onRequestResult(Task task, Response response) {
        super.onRequestResult(task, response);

        // 11017 is the first load from onCreateView and 11027 the refresh from each onResume. Both
        // are handled alike, and other codes are ignored.
        switch(task.getPriority()) {
        case 11017:
        case 11027:
            // 请求列表数据
            if (response.getCode() == 0) {
                // The result is checked before items is reassigned, so items always matches the
                // rows the adapter shows.
                List data = (ArrayList)response.getData();
                // An empty or null result keeps the previous rows, so once data has arrived this
                // path never empties the list again.
                if (data != null && data.size() > 0) {
                    items = data;
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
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
        // The adapter starts with the same empty items list, so the empty view shows until a
        // non-empty result arrives.
        adapter = new ActivityListAdapter(getActivity(), items, imageLoader);
        listView.setAdapter(adapter);

        // 设置提示信息
        ImageView imageView = (ImageView)rootView.findViewById(R.id.normal_emptyimg);
        imageView.setImageResource(R.drawable.activity_default);
        TextView textView = (TextView)rootView.findViewById(R.id.normal_emptytxt);
        textView.setText(R.string.neigh_actedlist_null);
        // The empty view is the same normal_empty layout, shown here with neigh_actedlist_null as
        // its text.
        listView.setEmptyView(rootView.findViewById(R.id.normal_empty));

        // 设置列表项点击监听器
        listView.setOnItemClickListener(itemClickListener);

        // First load. onResume follows on first display and sends 11027, so two requests go out
        // then.
        sendRequest(manager, 11017, null);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases cached images when the fragment is destroyed.
        imageLoader.clearCache();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list every time the fragment resumes.
        sendRequest(manager, 11027, null);
    }
}
