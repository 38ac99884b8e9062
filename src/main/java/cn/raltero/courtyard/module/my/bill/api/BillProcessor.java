/*
 * Supplies the HTTP details for the bill tasks and parses their replies. Priority 7001 is sent by
 * BillFragment with a house and cycle range, and 7002 by PaymentFragment with a house id; for both
 * it gives the URL, a POST method and a form body, and it turns the JSON reply into a map from
 * billing cycle to bill rows. Other priorities get an empty URL, a null body and no parsing. As a
 * ResultHandler it also counts bill notifications in StatisticsPrefs and tells the
 * NotificationCountListeners added to it.
 */
package cn.raltero.courtyard.module.my.bill.api;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.processor.BaseProcessor;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.module.model.LocationPoint;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.service.ForwardingListener;
import cn.raltero.courtyard.service.ResultHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillProcessor extends BaseProcessor implements ResultHandler{
	/**
	 * Built lazily by the synchronized getInstance, so all callers share one processor and one
	 * listener list.
	 */
	private static BillProcessor instance = null;
	private List listeners = null;
	
	public static synchronized BillProcessor getInstance(){
		if(instance == null){
			Executor executor = TaskExecutor.getExecutor();
			UHomeApp.getInstance();
			instance = new BillProcessor(executor);
		}
		
		return instance;
	}
	
	@Override
	public final Runnable createTask(Task request) {
		return new RequestTask(this, request);
	}

	@Override
	public final String getHttpMethod(int code, Object request) {
		return "POST";
	}
	
	@Override
	protected final void parseBillData(Task request, String json, Response response) 
	{
		switch(request.getPriority()){
			case 7001:
			case 7002:
				try
				{
					JSONObject result = new JSONObject(json);
					
					// A missing code or message throws JSONException, which the catch below turns
					// into code 4003.
					int code = result.getInt("code");
					String message = result.getString("message");
					
					response.setCode(code);
					response.setMessage(message);
					
					// Rows are parsed only when code is 0; otherwise the response carries just the
					// code and message.
					if(code == 0 && result.has("data")){
						JSONArray bills = new JSONArray(result.getString("data"));
						LocationPoint bill = null;
						
						if(bills.length()>0){
							HashMap itemsByCycle = new HashMap();
							
							for(int i=0; i<bills.length(); i++){
								JSONObject billObj = (JSONObject) bills.get(i);
								bill = new LocationPoint();
								
								// Each field is read in its own try, so a missing field keeps its
								// default while the other fields still load. Fee goes into
								// latitude, lfree into longitude, and the billing cycle into
								// address, which is the grouping key.
								try{bill.index = billObj.getInt("acctItemId");}catch(Exception e){}
								try{bill.title = billObj.getString("acctItemTypeName");}catch(Exception e){}
								try{bill.latitude = billObj.getDouble("fee");}catch(Exception e){}
								try{bill.longitude = billObj.getDouble("lfree");}catch(Exception e){}
								try{bill.address = billObj.getString("billingCycle");}catch(Exception e){}
								try{bill.city = billObj.getString("state");}catch(Exception e){}
								
								// the first entry of each billing cycle holds the cycle's totals
								if(!itemsByCycle.containsKey(bill.address)){
									itemsByCycle.put(bill.address, new ArrayList());
									
									LocationPoint sumObj = new LocationPoint();
									// Index 0 marks the summary row, which PaymentFragment skips
									// when it collects ids to pay.
									sumObj.index = 0;
									sumObj.title = "应交总费";
									sumObj.address = bill.address;
									sumObj.city = "";
									((ArrayList)itemsByCycle.get(bill.address)).add(sumObj);
								}
								
								((ArrayList)itemsByCycle.get(bill.address)).add(bill);
								((LocationPoint)((ArrayList)itemsByCycle.get(bill.address)).get(0)).latitude += bill.latitude;
								((LocationPoint)((ArrayList)itemsByCycle.get(bill.address)).get(0)).longitude += bill.longitude;
							}
							
							// An empty array leaves data unset, so the fragments see null and show
							// their empty view.
							if(itemsByCycle.size()>0){
								response.setData(itemsByCycle);
							}
						}
					}
				}catch(JSONException e){
					Logger.errorWithException("BillProcessor", "paresdBillListData excetion", e);
					response.setCode(4003);
				}
			
				break;
			
			default:
		}
	}
	
	public final void addListener(NotificationCountListener listener){
		// The list is created in the constructor before getInstance returns, and onResult walks
		// it.
		listeners.add(listener);
	}
	
	@Override
	public final String getUrl(int code, Object request) {
		String url = "";
		
		switch(((Task)request).getPriority()){
			case 7001:
				url = "https://www.service.example/rest-api/v1/acct-item/pay-list.json";
				break;
				
			case 7002:
				url = "https://www.service.example/rest-api/v1/acct-item/pay-cost-list.json";
				break;
				
			default:
		}
		
		return url;
	}

	private BillProcessor(Executor executor) 
	{
		super(executor);
		
		new ForwardingListener(this);
		listeners = new ArrayList();
	}

	public final void removeListener(NotificationCountListener listener){
		listeners.remove(listener);
	}

	@Override
	public final HttpEntity getRequestBody(int code, Object request) {
		HttpEntity entity = null;
		
		try
		{
			Task task = (Task)request;
			
			switch(task.getPriority()){
				case 7001:
					HashMap params = (HashMap)task.getData();
					StringBuilder stringBuilder = new StringBuilder(); 
					
					// For example, houseId 12 with cycles 201503 and 201506 gives
					// houseId=12&beginBillCycle=201503&endBillCycle=201506.
					stringBuilder.append("houseId=").append(params.get("houseId"))
								.append("&beginBillCycle=").append(params.get("beginBillCycle"))
								.append("&endBillCycle=").append(params.get("endBillCycle"));
					
					Logger.debug("BillProcessor", stringBuilder.toString());
					entity = new StringEntity(stringBuilder.toString());
					break;
					
				case 7002:
					// The task data must be a String, which is why PaymentFragment keeps houseId
					// as text.
					entity = new StringEntity("houseId=" + (String)task.getData());
					
					break;
					
				default:
			}
		}catch(UnsupportedEncodingException e){
			Logger.debugWithException("BillProcessor", "getBody UnsupportedEncodingException", e);
			entity = null;
		}
		
		return entity;
	}

	@Override
	public final void onResult(int rq_code, Object value)
	{
		// Only the bill notification id is counted, and only while the bill page is not open.
		// BillActivity holds currentPage at 101000 for its lifetime.
		if(rq_code == 101000 && rq_code != UHomeApp.currentPage){
			// The count is set to 1, not incremented.
			StatisticsPrefs prefs = StatisticsPrefs.getInstance(UHomeApp.getInstance());
			
			prefs.setBillStatisticsCount(1);
			
			if(listeners!=null && listeners.size()>0){
				Iterator iterator = listeners.iterator();
				while(iterator.hasNext()){
					((NotificationCountListener)iterator.next()).onCountLoaded(101000);
				}
			}
		}
	}
}
