/*
 * Shows the logged-in user's reservations in a list. onActivityCreated gets the request processor
 * and the user id. onResume then sends request 20008 with that id each time the screen comes back,
 * and onTaskResult fills the list or refreshes it when the request succeeds. Tapping a row opens
 * the house detail screen with that item and a "from" value of 0.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

import java.io.Serializable;
import java.util.List;

public class MyResrvationFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * Set only by the second constructor; the no-argument constructor leaves it null.
	 */
	DefaultImageLoader presenter;
	
	private int ownerId;
	private RentalHttpProcessor houseApi;
	private ListView listView;
	private RelativeLayout emptyView;
	private List reservations;
	private ReservationListAdapter adapter;
	
	
	public MyResrvationFragment() {
	}
	
	/**
	 * Android recreates fragments through the no-argument constructor, so this value is not kept
	 * across recreation.
	 */
	public MyResrvationFragment(DefaultImageLoader presenter) {
		this.presenter = presenter;
	}
	
	@Override
	protected final void onTaskResult(Task task, Response response) {
		super.onTaskResult(task, response);
		switch (task.getPriority()) {
			case 20008:
				// A nonzero code leaves the current list and adapter unchanged.
				if (response.getCode()==0) {
					this.reservations = (List) response.getData();
					// The first successful result builds the adapter; later results only replace
					// its items.
					if(adapter == null){
						adapter = new ReservationListAdapter(this,getActivity(), reservations);
						listView.setAdapter(adapter);
					}else{
						adapter.setItems(reservations);
					}
				}
				break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		houseApi = RentalHttpProcessor.getInstance();
		LoginProcessor loginProcessor = LoginProcessor.getInstance();
		// The user id is held as a string and parsed here; a non-numeric id makes parseInt throw
		// NumberFormatException.
		ownerId = Integer.parseInt(loginProcessor.getUser().getUserId());
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters of the XML root are not applied.
		View view = inflater.inflate(R.layout.common_listview, null);
		
		listView = (ListView) view.findViewById(R.id.normal_list);
		emptyView = (RelativeLayout) view.findViewById(R.id.normal_empty);
		ImageView noAdvert = (ImageView)emptyView.findViewById(R.id.normal_emptyimg);
		noAdvert.setImageResource(R.drawable.house_default);
		listView.setOnItemClickListener(this);
		// The list view shows this view whenever it has no adapter or the adapter has no rows.
		listView.setEmptyView(emptyView);
		
		// When the view is rebuilt, the existing adapter is attached again, so the last results
		// appear before the new request returns.
		if(adapter != null){
			listView.setAdapter(adapter);
		}
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
		// Indexes the list from the last successful result, which is the same list the adapter
		// shows.
		intent.putExtra("info", (Serializable)reservations.get(position));
		intent.putExtra("from", 0);
		startActivity(intent);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// The request is sent again on every resume, so changes made on the detail screen show up
		// on return.
		startTask(houseApi, 20008, ownerId);
	}
	
}
