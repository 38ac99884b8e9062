/*
 * Lists routes returned by request 60004 in a RouteAdapter. The request is sent on every resume,
 * except for user type -1, which only gets a toast. A successful, non-empty result replaces the
 * list. A null or empty result, or a non-zero code, changes nothing. Tapping a row starts the
 * OTHER_ROUTE action with that row's type as extra_data.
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

public class OtherRouteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Read once in onCreate from CommonPrefs; onResume checks it against -1.
	 */
	private int userState;
	private RouteAdapter adapter;
	DefaultImageLoader imageLoader;
	private View rootView;
	/**
	 * The same list object the adapter shows. onItemClick indexes it by row position.
	 */
	private List routes = null;
	private HitchhikingProcessor rideManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default, 150, 120,
				ImageType.OTHERS_IMG));
		// Created before onCreateView so the adapter is built with an empty list and not with
		// null.
		routes = new ArrayList();
		rideManager = HitchhikingProcessor.getInstance();
		userState = CommonPrefs.getInstance().getUserType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.common_listview, container, false);
		
		TextView emptyView = (TextView)rootView.findViewById(R.id.normal_emptytxt);
		// This text is shown through the empty layout while the list has no rows.
		emptyView.setText(R.string.neigh_ride_other_null);
		
		listView = (ListView) rootView.findViewById(R.id.normal_list);
		
		adapter = new RouteAdapter(getActivity(), routes, imageLoader);
		listView.setAdapter(adapter); 
		RelativeLayout layout = (RelativeLayout)rootView.findViewById(R.id.normal_empty);
		
		listView.setEmptyView(layout);
		// 绑定监听器
		listView.setOnItemClickListener(this);
		// The scroll listener is given this fragment.
		listView.setOnScrollListener(new OtherRouteScrollListener(this));
		return rootView;
	}

	@Override
	protected final void onResponse(Task task, Response response) {
		super.onResponse(task, response);
		
		switch (task.getPriority()) {
		case 60004:
			// A non-zero code is dropped without a message.
			if (response.getCode() == 0) {
				List data = (List) response.getData();
				// A null or empty result keeps the rows already shown, and routes matches them.
				if(data != null && data.size() > 0){
					routes = data;
					adapter.setList(routes);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// When routes is empty no rows are shown, so clicks are ignored.
		if(routes != null && routes.size() > 0){
			// The position maps straight into routes because the adapter shows this same list.
			ListingDetail detail = (ListingDetail)routes.get(position);
			Intent intent = new Intent("cn.raltero.courtyard.action.OTHER_ROUTE");
			intent.putExtra("extra_data", detail.getType());
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the cached list images.
		imageLoader.clearCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		// User type -1 only gets the visitor toast and sends no request.
		if (userState == -1) {
			showToast(R.string.visitor_tips);
		} else {
			//其他路线请求
			sendRequest(rideManager, 60004, null);
		}
	}
}
