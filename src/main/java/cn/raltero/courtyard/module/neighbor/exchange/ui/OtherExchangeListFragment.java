/*
 * Shows a list fetched with code 10016 on every resume, using the same layout, adapter and
 * thumbnail loader setup as the own-exchange list. It uses the "other" empty text instead. Tapping
 * a row starts the OTHER_EXCHANGE action with the row's id as extra_data, without asking for a
 * result.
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

public class OtherExchangeListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
    private ListView listView = null;
    private ExchangeListAdapter adapter = null;

    private View rootView;

    private List exchangeList;

    private ExchangeManager exchangeManager;
    private DefaultImageLoader imageLoader;

    @Override
    protected final void handleResponse(Task task, Response response) {
        super.handleResponse(task, response);
        switch(task.getPriority()) {
        case 10016:
            ArrayList items = (ArrayList) response.getData();

            // Only a non-empty reply replaces the rows; null or empty data keeps the previous
            // list, so once the list is filled, no reply empties it again.
            if (items != null && items.size() > 0) {
                exchangeList = items;
                adapter.setItems(exchangeList);
                adapter.notifyDataSetChanged();
            }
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

        // Starts empty so the adapter and the empty view have a list before the first reply.
        exchangeList = new ArrayList();
        exchangeManager = ExchangeManager.getInstance();

        // Same placeholder and 150 by 120 sizes as the own-exchange list.
        imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default,
                150,
                120,
                ImageType.OTHERS_IMG));

        listView = (ListView) rootView.findViewById(R.id.normal_list);
        adapter = new ExchangeListAdapter(getActivity(), exchangeList, imageLoader);
        listView.setAdapter(adapter);
        ((TextView)rootView.findViewById(R.id.normal_emptytxt)).setText(R.string.neigh_exchange_other_null);
        listView.setEmptyView(rootView.findViewById(R.id.normal_empty));

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the loader's cached images when the fragment is destroyed.
        imageLoader.clearCache();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position matches exchangeList because the adapter is always given that same list.
        AdvertQuery entity = (AdvertQuery) exchangeList.get(position);
        Intent intent = new Intent("cn.raltero.courtyard.action.OTHER_EXCHANGE");
        intent.putExtra("extra_data", entity.getId());
        // A plain start with no result; fresh rows come from the 10016 request in onResume.
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requests on every resume, including the return from a detail screen.
        sendRequest(exchangeManager, 10016, null);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Thumbnail loading pauses during a fling and resumes in every other state.
        if(scrollState == SCROLL_STATE_FLING){
            imageLoader.pause();
        }else {
            imageLoader.resume();
        }
    }
}
