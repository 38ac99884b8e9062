/*
 * Browses routes in a pull-to-refresh list with a type filter and a time filter. Every list load
 * goes through requestRoutes, which sends 60015 with the current filter state, and that response
 * replaces the adapter's list. Responses 60001, 60010 and 60011 end both refresh indicators and,
 * when they carry data, send a new 60015. Tapping a row marks it, starts the OTHER_ROUTE action
 * and sends 60016 with the row.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.c.DropdownPopup;
import cn.raltero.courtyard.common.view.c.OnIndexSelectedListener;
import cn.raltero.courtyard.module.model.ListingDetail;
import cn.raltero.courtyard.module.neighbor.ride.adapter.RouteAdapter;
import cn.raltero.courtyard.module.neighbor.ride.hitchhiking.HitchhikingProcessor;
import cn.raltero.courtyard.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnIndexSelectedListener {
    /**
     * Package-visible and sent as the fourth request parameter; it starts at 0.
     */
    long lastTime = 0;
	//筛选
	private LinearLayout typeLayout;
	private LinearLayout timeLayout;
	private View lineView;
	/**
	 * The chosen type filter, 0 to 2, sent as the first parameter.
	 */
	private int filterIndex = 0;  
	
	/**
	 * Which dropdown was opened last: 1 for type, 2 for time. onSelected reads the position
	 * according to it.
	 */
	private int filterType;
	/**
	 * An empty start and end date means no time bound; otherwise onSelected writes "yyyy-MM-dd
	 * HH:mm:ss" strings.
	 */
	private String startDate = "";
	private String endDate = "";
	/**
	 * Used only for the last-updated label, as month-day hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	DefaultImageLoader imageLoader; 
	private PullToRefreshListView refreshList;
	private ListView listView;
	private RouteAdapter adapter;
	private View rootView;
	/**
	 * Null until the first 60015 response. onItemClick indexes it by row position.
	 */
	private List routes = null;
	
	HitchhikingProcessor rideManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default,150, 120, ImageType.OTHERS_IMG));
		//业务对象
		rideManager = HitchhikingProcessor.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.neighbor_ride_list, container, false);
		
		//下拉刷新
		refreshList = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
		// Pull-up loading is on and load-on-scroll is off.
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);
		
		listView = refreshList.getRefreshableView();
		listView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.color.transparent);
		listView.setDivider(this.getResources().getDrawable(R.color.common_line));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		TextView emptyView = (TextView)rootView.findViewById(R.id.refresh_emptytxt);
		emptyView.setText(R.string.neigh_ride_null);
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		
		// 初始化变量
		typeLayout = (LinearLayout) rootView.findViewById(R.id.select_layout1);
		timeLayout = (LinearLayout) rootView.findViewById(R.id.select_layout2);
		lineView = rootView.findViewById(R.id.lineView);
		
		
		// The adapter is created while routes is still null.
		adapter = new RouteAdapter(getActivity(), routes, imageLoader); 
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		//筛选类型
		TextView textTitle1 = (TextView) rootView.findViewById(R.id.text_1);
		textTitle1.setText(R.string.type);
		TextView textTitle2 = (TextView) rootView.findViewById(R.id.text_2);
		textTitle2.setText(R.string.time);

		typeLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		
		//滚动监听器
		listView.setOnScrollListener(new RouteListScrollListener(this));

		// 业务处理: 下拉&上拉刷新数据
		refreshList.setOnRefreshListener(new RouteListRefreshListener(this));
		// The label starts at the current time.
		updateRefreshTime();
		// A pull refresh is started as the view is created; onResume also calls requestRoutes.
		refreshList.doPullRefreshing(true, 300);
		return rootView;
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.select_layout1:{//搜索类型
			// Set before the popup opens, so onSelected knows which list the position belongs to.
			filterType = 1;
			String[] strings = this.getResources().getStringArray(R.array.neigh_ride_typelist);
			// The popup gets this fragment as its OnIndexSelectedListener, lineView as its anchor,
			// and the title text and arrow to update.
			new DropdownPopup(RouteListFragment.this, lineView, strings, 
					(TextView)rootView.findViewById(R.id.text_1), (ImageView)rootView.findViewById(R.id.arrow_1));
		}
			break;
		case R.id.select_layout2:{//搜索时间
			filterType = 2;
			String[] strings = this.getResources().getStringArray(R.array.neigh_ride_timelist);
			new DropdownPopup(RouteListFragment.this, lineView, strings, 
					(TextView)rootView.findViewById(R.id.text_2), (ImageView)rootView.findViewById(R.id.arrow_2));
		}
			break;
		}
	}
	
	private void requestRoutes(){
		// The parameter order is fixed: filterIndex, startDate, endDate, lastTime.
		List params = new ArrayList();
		params.add(filterIndex);
		params.add(startDate);
		params.add(endDate);
		params.add(lastTime);
		// 获取数据
		sendRequest(rideManager, 60015, params);
	}
	
	@Override
	public final void onSelected(int position) {
		switch (filterType) {
		case 1: {//类型
			// Positions 0 to 2 are copied into filterIndex. Any other position sends nothing.
			if (position == 0) { 
				filterIndex = 0;
				requestRoutes();
			} else if (position == 1) {
				filterIndex = 1;
				requestRoutes();
			} else if (position == 2) {
				filterIndex = 2;
				requestRoutes();
			}
		}
			break;
		case 2: {//时间
			// This local format shadows the field. Its trailing space means appending "00:00:00"
			// yields "yyyy-MM-dd 00:00:00".
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ");
			Date currDate = new Date();
			String fromDate=dateFormat.format(currDate)+"00:00:00";
			// Position 0 clears both bounds, so there is no time filter.
			if(position==0){
				startDate = "";
				endDate = "";
				requestRoutes();
			}
			else if(position==1){
				// Position 1 covers today, from 00:00:00 to 23:59:59.
				fromDate=dateFormat.format(currDate)+"00:00:00";
				startDate=fromDate;
				endDate=dateFormat.format(currDate)+"23:59:59";
				requestRoutes();
			}
			else if(position==2){
				// Positions 2, 3 and 4 start at today's 00:00:00 and end at 23:59:59 of
				// DateUtils.addDays with 2, 6 and 29. Positions above 4 send nothing.
				startDate=fromDate;
				endDate=DateUtils.addDays(dateFormat, fromDate, 2) +"23:59:59";
				requestRoutes();
			}
			else if(position==3){
				startDate=fromDate;
				endDate=DateUtils.addDays(dateFormat, fromDate, 6) +"23:59:59";
				requestRoutes();
			}
			else if(position==4){
				startDate=fromDate;
				endDate=DateUtils.addDays(dateFormat, fromDate,29)+"23:59:59";
				requestRoutes();
			}
		}
			break;
		}
	}
	
	@Override
	protected final void onResponse(Task task, Response response) {
		super.onResponse(task, response);
		switch (task.getPriority()) { 
		case 60015: { //搜索
			// The response code is not checked here. Whatever data arrives replaces routes.
			routes = (List) response.getData();
			if (routes != null && routes.size() > 0) {
				adapter.setList(routes);
				adapter.notifyDataSetChanged();				
			}else{
			    // On an empty result the adapter gets null, while routes stays null or empty, so
			    // onItemClick ignores taps.
			    adapter.setList(null);
			    adapter.notifyDataSetChanged();
			}
		}
		    break;
		case 60001:
		case 60010:
		case 60011:{
			// Both indicators are ended for all three codes.
			refreshList.onPullDownRefreshComplete();
			refreshList.onPullUpRefreshComplete();
			List dapList = (List)response.getData();
			// The label is refreshed only for a successful 60011.
			if(response.getCode() == 0 && task.getPriority() == 60011){
				updateRefreshTime();
			}
			// Non-empty data reloads the list with the current filters; empty data leaves it
			// unchanged.
			if(dapList != null && dapList.size() > 0){
				 requestRoutes();
			}
		}
		     break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(routes != null && routes.size() > 0){
			ListingDetail detail = (ListingDetail)routes.get(position);
			// setFlag(1) changes the row's own object, and that same object is sent with 60016.
			detail.setFlag(1);
			Intent intent = new Intent("cn.raltero.courtyard.action.OTHER_ROUTE");
			intent.putExtra("extra_data", detail.getType());
			startActivity(intent);
			sendRequest(rideManager, 60016, detail);
		}
	}
	
	private void updateRefreshTime(){
		long time = System.currentTimeMillis();
		// Current time formatted with the field's "MM-dd HH:mm" pattern.
		String timeStr = 0L == time ? "" : dateFormat.format(new Date(time));
		refreshList.setLastUpdatedLabel(timeStr);
	}

	@Override
	public void onResume() {
		super.onResume();
		//请求数据
		requestRoutes();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
	}
}
