/*
 * Lists the user's own exchanges. onCreateView inflates the shared list layout, binds an adapter
 * over exchangeList and sets an empty view with the "my" empty text. Each onResume sends codes
 * 10015 and 10002, and handleResponse swaps the adapter's items for the data of whichever reply
 * arrives. Tapping a row starts the MY_EXCHANGE action with the row's id, using request code
 * 10018. Flinging pauses the thumbnail loader.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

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
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertQuery;
import cn.raltero.courtyard.module.neighbor.exchange.a.ExchangeListAdapter;
import cn.raltero.courtyard.module.neighbor.exchange.b.ExchangeManager;

import java.util.ArrayList;
import java.util.List;

public class MyExchangeListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView listView = null;
    private ExchangeListAdapter adapter = null;

    private View rootView;

    /**
     * Current rows. Each reply replaces the list rather than changing it, and onItemClick reads it
     * by position, so it must be the same list the adapter was last given.
     */
    private List exchangeList;

    private ExchangeManager exchangeManager;
    private DefaultImageLoader imageLoader;

    @Override
    protected final void handleResponse(Task task, Response response) {
        super.handleResponse(task, response);
        switch(task.getPriority()) {
        case 10002:
            // 10002 replaces the rows only when data is non-null, so a failed reply keeps the
            // current list.
            ArrayList items = (ArrayList) response.getData();

            if (items != null) {
                exchangeList = items;
                adapter.setItems(exchangeList);
                adapter.notifyDataSetChanged();
            }
            break;
        case 10015:
            // 10015 replaces the rows with whatever data came back, so an empty list here shows
            // the empty view.
            items = (ArrayList) response.getData();
            exchangeList = items;
            adapter.setItems(exchangeList);
            adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_listview, container, false);

        exchangeList = new ArrayList();
        exchangeManager = ExchangeManager.getInstance();

        // Thumbnail loader with the list placeholder and sizes 150 and 120 passed to LoadOptions;
        // onDestroy clears its cache.
        imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default,
                150,
                120,
                ImageType.OTHERS_IMG));

        listView = (ListView) rootView.findViewById(R.id.normal_list);
        adapter = new ExchangeListAdapter(getActivity(), exchangeList, imageLoader);
        listView.setAdapter(adapter);

        ((TextView)rootView.findViewById(R.id.normal_emptytxt)).setText(R.string.neigh_exchange_my_null);
        // The list view shows this view whenever the adapter has no rows, including before the
        // first reply.
        listView.setEmptyView(rootView.findViewById(R.id.normal_empty));

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageLoader.clearCache();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes exchangeList directly, which lines up with the adapter because both are
        // set from the same list.
        AdvertQuery entity = (AdvertQuery) exchangeList.get(position);
        Intent intent = new Intent("cn.raltero.courtyard.action.MY_EXCHANGE");
        intent.putExtra("extra_data", entity.getId());
        // The list itself is reloaded by onResume when the user comes back from the detail screen.
        startActivityForResult(intent, 10018);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests go out on every resume; the reply handled last decides what the list
        // shows.
        sendRequest(exchangeManager, 10015, null);
        sendRequest(exchangeManager, 10002, null);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Thumbnails load only while the list is not flinging.
        if(scrollState == SCROLL_STATE_FLING){
            imageLoader.pause();
        }else {
            imageLoader.resume();
        }
    }
}
