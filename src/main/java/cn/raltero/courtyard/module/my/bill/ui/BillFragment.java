/*
 * Shows the billing history of one house over a range of billing cycles. loadBills sends task 7001
 * to BillProcessor with the house id and the yyyyMM begin and end cycles, and onRequestFinished
 * puts the returned map of cycle to rows into a BillAdapter. The cycles start at the current month
 * and three months later. StartDateListener and EndDateListener rewrite them from the date dialogs
 * and reload, and choosing a house through request code 100 also reloads.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.alert.CustomDateTimeDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.LocationPoint;
import cn.raltero.courtyard.module.home.house.ui.ChooseHouseActivity;
import cn.raltero.courtyard.module.my.bill.api.BillProcessor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BillFragment extends BaseFragment implements View.OnClickListener{
	private View rootView;
	/**
	 * Holds the keys of itemsByCycle in reversed key-set order and is rebuilt on each successful
	 * load.
	 */
	List<String> items;
	HashMap<String, ArrayList<LocationPoint>> itemsByCycle;
	private int houseId;
	ExpandableListView listView;
	private BillAdapter adapter;
	private TextView addressView;
	/**
	 * These are six-character yyyyMM cycles, read by loadBills and written by the date listeners,
	 * which parse the first four characters as the year and the next two as the month.
	 */
	String beginCycle = "", endCycle = "";
	TextView startDateView, endDateView;

	@Override
	protected final void onRequestFinished(Task request, Response response) 
	{
		super.onRequestFinished(request, response);
		
		// Non-zero codes are ignored here, leaving the previous list on screen.
		if(response.getCode() == 0)
			switch(request.getPriority()){
				case 7001:
					if(response.getData() != null){
						rootView.findViewById(R.id.empty).setVisibility(View.GONE);
						
						itemsByCycle = (HashMap) response.getData();
						items = new ArrayList(itemsByCycle.keySet());
						
						Collections.reverse(items);
						
						// The adapter is built once; later loads replace items and itemsByCycle
						// and then only notify it.
						if(adapter == null){
							adapter = new BillAdapter(this);
							listView.setAdapter(adapter);
						}else
							adapter.notifyDataSetChanged(); 
					}else{
						// A null map, which BillProcessor leaves when the reply has no rows, shows
						// the empty view but keeps the old fields.
						rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
					}
					
					break;
					
				default:
			}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 100 matches the house chooser started from onClick; a cancelled choice or a missing
		// houseInfo keeps the current house.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) 
		{
			AdvertGroup houseInfo = (AdvertGroup) data.getExtras().get("houseInfo");
			
			if(houseInfo != null)
			{
				addressView.setText(houseInfo.getName());
				houseId = houseInfo.getId();
				
				loadBills();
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
				
			case R.id.time_start:
				String tempDate1 = startDateView.getText().toString();
				// The text shown before the dialog opens is passed along, so the listener can put
				// it back if the chosen range is rejected.
				CustomDateTimeDialog.createDailog(getActivity(), new StartDateListener(this, tempDate1), startDateView.getText().toString(),5, startDateView);
				break;
				
			case R.id.time_end:	
				String tempDate2 = endDateView.getText().toString();
				CustomDateTimeDialog.createDailog(getActivity(), new EndDateListener(this, tempDate2), endDateView.getText().toString(),5, endDateView);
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
		startDateView = (TextView)rootView.findViewById(R.id.time_start);
		endDateView = (TextView)rootView.findViewById(R.id.time_end);
		
		Calendar calendar = Calendar.getInstance();
		int currentDate[] = new int[2];
		currentDate[0] = calendar.get(Calendar.YEAR);
		currentDate[1] = calendar.get(Calendar.MONTH) + 1;
		
		// The month is zero-padded for the cycle but not for the label; for March 2015 the cycle
		// is 201503 and the label is 2015年3月.
		beginCycle = currentDate[0]+""+(currentDate[1]<10 ? "0"+currentDate[1] : currentDate[1]);
		
		startDateView.setText(currentDate[0]+"年"+currentDate[1]+"月");
		
		// the end cycle defaults to three months after the current month
		Calendar mCalendar2 = Calendar.getInstance();
		// Calendar.add carries into the next year, so November 2015 gives 201602.
		mCalendar2.add(Calendar.MONTH, 3);
		int currentDate1[] = new int[2];
		currentDate1[0] = mCalendar2.get(Calendar.YEAR);
		currentDate1[1] = mCalendar2.get(Calendar.MONTH) + 1;
		endCycle = currentDate1[0]+""+(currentDate1[1]<10 ? "0"+currentDate1[1] : currentDate1[1]);
		endDateView.setText(currentDate1[0]+"年"+(currentDate1[1]<=12?currentDate1[1]:12)+"月");
		
		listView.setGroupIndicator(null);
		// The layout is shared with PaymentFragment; this tab hides the pay bar and shows the date
		// range row.
		rootView.findViewById(R.id.bottom).setVisibility(View.GONE);
		rootView.findViewById(R.id.date_layout).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
		
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		addressView.setOnClickListener(this);
		listView.setOnGroupClickListener(new GroupClickBlocker(this));
		
		List houses = RentalHttpProcessor.getInstance().getHouseList();
		
		// Without any house, no request is sent until the user picks one.
		if(houses != null && houses.size()>0){
			addressView.setText(((AdvertGroup)houses.get(0)).getName());
			houseId = ((AdvertGroup)houses.get(0)).getId();
			loadBills();
		}
		
		return rootView;
	}
	
	final void loadBills()
	{
		HashMap params = new HashMap();
		
		params.put("houseId", houseId);
		params.put("beginBillCycle", beginCycle);
		params.put("endBillCycle", endCycle);
		
		sendRequest(BillProcessor.getInstance(), 7001, params);
	}
}
