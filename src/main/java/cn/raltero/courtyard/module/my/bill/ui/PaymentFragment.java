/*
 * Lists the unpaid bills of one house and pays a chosen set of them. loadBills sends task 7002 to
 * BillProcessor with the house id as text, onRequestFinished shows the returned cycle map through
 * PaymentAdapter, and addToTotal and removeFromTotal keep a running amount. The pay button joins
 * the ids of the selected non-summary rows and sends task 97007 to PayProcessor; on success,
 * PayMethodSelectActivity opens with those ids. Loading starts from
 * BillActivity.onResumeFragments, not from this fragment's own creation.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.LocationPoint;
import cn.raltero.courtyard.module.home.house.ui.ChooseHouseActivity;
import cn.raltero.courtyard.module.my.bill.api.BillProcessor;
import cn.raltero.courtyard.module.pay.request.PayProcessor;
import cn.raltero.courtyard.module.pay.ui.PayMethodSelectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PaymentFragment extends BaseFragment implements View.OnClickListener{
	private View rootView;
	List<String> items;
	ExpandableListView listView;
	HashMap<String, ArrayList<LocationPoint>> itemsByCycle;
	PaymentAdapter adapter;
	private TextView addressView, totalView;
	private Button payButton;
	/**
	 * Kept as text because BillProcessor casts the 7002 task data to String.
	 */
	private String houseId;
	/**
	 * The sum of fee plus lfree (latitude plus longitude) over the rows passed to addToTotal;
	 * loadBills resets it to 0.
	 */
	double total;
	private CustomProgressDialog progressDialog;

	ExpandableListView.OnChildClickListener childClickListener = new PaymentChildClickListener(this);
	
	public final void addToTotal(LocationPoint bill){
		// Adds the row's fee and lfree; for example, 30.5 and 2 raise a total of 0 to 32.5, shown
		// as ¥32.50.
		total += bill.latitude + bill.longitude;
		totalView.setText(String.format("¥%.2f", total));
	}

	@Override
	protected final void onRequestFinished(Task request, Response response) {
		super.onRequestFinished(request, response);
		
		// Dismissed after every request, including 97007, so a loadBills call must have created
		// the dialog before any request finishes.
		progressDialog.dismiss();
		// Re-enables the pay button that onClick disables before sending 97007.
		payButton.setClickable(true);
		
		if(response.getCode() == 0){
			switch(request.getPriority()){
				case 7002:
					if(response.getCode() == 0){
						rootView.findViewById(R.id.empty).setVisibility(View.GONE);
						
						itemsByCycle = (HashMap) response.getData();
						
						if(itemsByCycle != null && itemsByCycle.size()>0){
							getActivity().findViewById(R.id.empty).setVisibility(View.GONE);
							items = new ArrayList(itemsByCycle.keySet());
							
							Collections.reverse(items);
							
							if(adapter == null){
								adapter = new PaymentAdapter(this);
								listView.setAdapter(adapter);
							}else
								adapter.notifyDataSetChanged(); 
						}else{
							getActivity().findViewById(R.id.empty).setVisibility(View.VISIBLE);
							
							items = null;
						}
					}
					break;
				
				case 97007: 
					Intent intent = new Intent(getActivity(), PayMethodSelectActivity.class);
					
					// The id string sent with the pay request is passed on unchanged.
					intent.putExtra("acctItemIds", (String)request.getData());
					startActivity(intent);
					
					break;
				
				default:
			}
		}else
			showToast(response.getMessage());
	}
	
	public final void removeFromTotal(LocationPoint bill){
		total -= bill.latitude + bill.longitude;
		totalView.setText(String.format("¥%.2f", total));
	}
	
	public final void loadBills()
	{
		// The total restarts at zero because the rows it summed are replaced by the new response.
		total = 0;
		totalView.setText("¥0.0");
		
		progressDialog = CustomProgressDialog.createDialog(getActivity(), false, getResources().getString(R.string.loading));
		progressDialog.show();
		
		sendRequest(BillProcessor.getInstance(), 7002, houseId);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) 
		{
			AdvertGroup houseInfo = (AdvertGroup) data.getExtras().get("houseInfo");
			
			if(houseInfo != null)
			{
				addressView.setText(houseInfo.getName());
				// No reload happens here; the activity's onResumeFragments calls loadBills when
				// the activity resumes after the chooser.
				houseId =  Integer.toString(houseInfo.getId());
			}
		}
	}
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId()){
			case R.id.address:
				startActivityForResult(new Intent(getActivity(), ChooseHouseActivity.class), 100);
				break;
				
			case R.id.pay:
				if(itemsByCycle != null){
					String selectedIds = "";
					Set<Map.Entry<String,ArrayList<LocationPoint>>> items = itemsByCycle.entrySet(); 
	 
					for(Map.Entry<String,ArrayList<LocationPoint>> entry : items){
						ArrayList<LocationPoint> locations = entry.getValue(); 
		 
						if(locations!=null)
							for(LocationPoint location : locations)
								if(location.selected && location.index != 0)
									selectedIds = selectedIds + location.index + ",";
					}
					
					if(selectedIds.length()>0){
						view.setClickable(false);
						// Drops the trailing comma, so a collected 12,15, is sent as 12,15; the
						// button stays disabled until onRequestFinished.
						sendRequest(PayProcessor.getInstance(), 97007, selectedIds.substring(0, selectedIds.length()-1));
					}else
						showToast("请先选择要支付的账单");
				}
				
				break;
				
			default:
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_bill, container, false);
		
		listView = (ExpandableListView) rootView.findViewById(R.id.bill_list);
		addressView = (TextView)rootView.findViewById(R.id.address);
		totalView = (TextView)rootView.findViewById(R.id.total);
		payButton = (Button)rootView.findViewById(R.id.pay);
		
		totalView.setText("¥0.0");
		payButton.setOnClickListener(this);
		addressView.setOnClickListener(this);
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new PaymentGroupClickListener(this));
		listView.setOnChildClickListener(childClickListener);
		
		List houses = RentalHttpProcessor.getInstance().getHouseList();
		
		// Only the house is chosen here; the first load comes from BillActivity.onResumeFragments.
		if(houses != null && houses.size()>0){
			addressView.setText(((AdvertGroup)houses.get(0)).getName());
			houseId = Integer.toString(((AdvertGroup)houses.get(0)).getId());
		}

		return rootView;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(itemsByCycle != null){
			itemsByCycle.clear();
			items.clear();
		}
	}
}
