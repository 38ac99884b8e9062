/*
 * Lists the current user's routes. Each resume sends request 60003, unless the user type is -1,
 * and the result fills a RouteAdapter. The first successful 60003 response also sends 60002, and
 * that response sends 60003 again. Tapping a row starts the MY_ROUTE action with that row's type.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.model.ListingDetail;
import cn.raltero.courtyard.module.neighbor.ride.adapter.RouteAdapter;
import cn.raltero.courtyard.module.neighbor.ride.hitchhiking.HitchhikingProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current user's own routes. routes is replaced by each successful 60003 response, and
 * the adapter receives it, or an empty list when the result is null or empty.
 */
public class MyRouteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Read once in onCreate, so a later change of user type is not seen until the fragment is
	 * created again.
	 */
	private int userState;
	private RouteAdapter adapter;
	DefaultImageLoader imageLoader;
	private View rootView;
	/**
	 * Holds ListingDetail items. onItemClick casts rows from this list by position, so it must
	 * stay the same list the adapter was given.
	 */
	private List routes = null;
	private HitchhikingProcessor rideManager;
	/**
	 * Starts at 1 and becomes 2 after the first successful 60003 response, so the follow-up 60002
	 * request is sent only once.
	 */
	private int pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the listpic_default placeholder with the sizes 150 and 120; its cache is cleared in
		// onDestroy.
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default, 150, 120,
				ImageType.OTHERS_IMG));
		// Created before onCreateView passes it to the adapter, so the adapter starts with an
		// empty list and not with null.
		routes = new ArrayList();
		rideManager = HitchhikingProcessor.getInstance();
		userState = CommonPrefs.getInstance().getUserType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.common_listview, container, false);
		
		TextView emptyView = (TextView)rootView.findViewById(R.id.normal_emptytxt);
		emptyView.setText(R.string.neigh_ride_my_null);
		
		listView = (ListView) rootView.findViewById(R.id.normal_list);
		
		adapter = new RouteAdapter(getActivity(), routes, imageLoader);
		listView.setAdapter(adapter); 
		RelativeLayout layout = (RelativeLayout)rootView.findViewById(R.id.normal_empty);
		// The empty layout shows R.string.neigh_ride_my_null while the adapter has no rows.
		listView.setEmptyView(layout);
		// 绑定监听器
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new MyRouteScrollListener(this));
		return rootView;
	}

	@Override
	protected final void onResponse(Task task, Response response) {
		super.onResponse(task, response);
		
		// Responses are told apart by the request code returned from getPriority.
		switch (task.getPriority()) {
		case 60002:
			// Whatever 60002 returns, the list is reloaded with 60003.
			sendRequest(rideManager, 60003, null);
			break;
			
		case 60003:
			// A non-zero code leaves the list as it was and shows nothing.
			if (response.getCode() == 0) {
				routes = (List) response.getData();
				// A null or empty result clears the rows shown in the adapter.
				if(routes != null && routes.size() > 0){
					adapter.setList(routes);
					adapter.notifyDataSetChanged();
				} else {
					routes = new ArrayList();
					adapter.setList(routes);
					adapter.notifyDataSetChanged();
				}
				// Trace of the first resume: 60003 succeeds, pageIndex goes from 1 to 2 and 60002
				// is sent. Its response sends 60003, which now skips this block. So the first load
				// gets two 60003 responses, and each later resume gets one.
				if(1 == pageIndex) {
					pageIndex += 1;
					sendRequest(rideManager, 60002, null);
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// If the last result was empty, routes is empty and no rows are shown, so the click is
		// ignored.
		if(routes != null && routes.size() > 0){
			// The position indexes routes directly, which matches the rows because the adapter was
			// handed this same list.
			ListingDetail detail = (ListingDetail)routes.get(position);
			Intent intent = new Intent("cn.raltero.courtyard.action.MY_ROUTE");
			intent.putExtra("extra_data", detail.getType());
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the cached list images when the fragment is destroyed.
		imageLoader.clearCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		// User type -1 only gets the visitor toast; no request is sent.
		if (userState == -1) {
			showToast(R.string.visitor_tips);
		} else {
			//我的路线请求
			sendRequest(rideManager, 60003, null);
		}
	}
}
