/*
 * Shows the logged-in user's rental listings in two steps. onResume sends request 20007 with the
 * user id. When that returns, onTaskResult shows its data if the request succeeded and then sends
 * request 20012 with an empty string. A successful result from 20012 replaces the list again.
 * Tapping a row opens the house detail screen with that item and a "from" value of 1.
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

public class UserRentalFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * Set only by the second constructor; the no-argument constructor leaves it null.
	 */
	DefaultImageLoader presenter;
	
	private int ownerId;
	private RentalHttpProcessor houseApi;
	private ListView listView;
	private RelativeLayout emptyView;
	private List rentals;
	private RentalListAdapter adapter;	
	
	public UserRentalFragment() {
	}
	
	/**
	 * Android recreates fragments through the no-argument constructor, so this value is not kept
	 * across recreation.
	 */
	public UserRentalFragment(DefaultImageLoader presenter) {
		this.presenter = presenter;
	}
	
	/**
	 * The first call builds and attaches the adapter; later calls only replace its items.
	 */
	private void showList(List list){
		if(adapter == null){
			adapter = new RentalListAdapter(this,getActivity(), list);
			listView.setAdapter(adapter);
		}else{
			adapter.setItems(list);
		}
	}
	
	
	@Override
	protected final void onTaskResult(Task task, Response response) {
		super.onTaskResult(task, response);
		switch (task.getPriority()) {
			case 20007:
				if(response.getCode() == 0){
					rentals = (List) response.getData();
					showList(rentals);
				}
				// Sent whatever code the first response had, so the second request runs even when
				// the first one fails.
				startTask(houseApi, 20012, "");
				break;
		case 20012:
			if(response.getCode() == 0){
				// On success this replaces the list shown from the 20007 result.
				rentals = (List) response.getData();
				showList(rentals);
			}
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
		listView.setEmptyView(emptyView);
		
		// When the view is rebuilt, the existing adapter is attached again, so the last results
		// appear before the new requests return.
		if(adapter != null){
			listView.setAdapter(adapter);
		}
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
		// rentals holds the latest successful result, which is the list the adapter displays.
		intent.putExtra("info", (Serializable)rentals.get(position));
		intent.putExtra("from", 1);
		startActivity(intent);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts the two-request chain again from 20007.
		startTask(houseApi, 20007, ownerId);
	}
	
}
