/*
 * Lists rental listings under three filter tabs (area, rent, room type) in an ExpandTabView above
 * a pull-to-refresh list. onCreateView builds the tabs and the list and sends three lookup
 * requests whose answers fill the tab options. The public search fields hold the current filter
 * and position, which the static requestHouses turns into request parameters. onResponse
 * dispatches on the task priority: 20002 replaces the list, 20017 appends more items, and 20021 to
 * 20023 feed the filters. The selection and refresh listeners are given this fragment, and the
 * host activity writes the public fields and calls refresh to reload.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.view.expandtab.ExpandTabView;
import cn.raltero.courtyard.common.view.expandtab.ViewLeft;
import cn.raltero.courtyard.common.view.expandtab.ViewRight;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.KeyValue;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HouseRentFragment extends BaseFragment implements
		OnKeyListener, OnItemClickListener {

	DefaultImageLoader		imageLoader;
	/**
	 * Created by refresh and dismissed when the 20002 response arrives; it is null until refresh
	 * first runs, hence the null check in onResponse.
	 */
	CustomProgressDialog progressDialog;

	/**
	 * 搜索条件
	 */
	public double longitude,latitude;
	/**
	 * An empty string means no filter, and requestHouses still sends it as an empty parameter
	 * rather than leaving it out.
	 */
	public String minRent ="";
	public String maxRent ="";
	public String room ="";
	public String region ="";
	/**
	 * HouseHomePage.onNewIntent sets this to limit results to one community.
	 */
	public String communityId="";
	/**
	 * This one list backs the adapter: the 20002 response replaces it, 20017 appends to it, and
	 * onItemClick indexes into it.
	 */
	private List houses;
	/**
	 * Formats the last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat	dateFormat		= new SimpleDateFormat("MM-dd HH:mm");

	View rootView;
	ExpandTabView expandTabView;
	ViewRight rentTabView;
	ViewRight roomTabView;
	private ViewLeft areaTabView;
	private PullToRefreshListView	refreshList;
	private ListView	listView;
	private HouseRentAdapter	listAdapter;
	/**
	 * The order here must match the titles passed to setTabs: area, rent, room.
	 */
	private ArrayList<View> tabViews = new ArrayList<View>();

	// 按当前搜索条件请求房源列表
	static void requestHouses(HouseRentFragment fragment, int requestId) {
		// Every filter field is sent even when empty, and the coordinates stay 0.0 until a
		// location is copied in; e.g. with no filters set, the request carries longitude "0.0",
		// latitude "0.0" and empty strings for the rest.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("longitude", Double.toString(fragment.longitude));
		params.put("latitude", Double.toString(fragment.latitude));
		params.put("minRent", fragment.minRent);
		params.put("maxRent", fragment.maxRent);
		params.put("room", fragment.room);
		params.put("region", fragment.region);
		params.put("communityId", fragment.communityId);
		// Only the load-more code 20017 adds oldDate, taken from the issue time kept in
		// UHomePrefs, and an empty pagination index.
		if (requestId == 20017) {
			params.put("oldDate", UHomePrefs.getInstance(fragment.getActivity()).getHouseLastScrollIssuetime());
			params.put("pagination.index", "");
		}
		fragment.sendRequest(RentalHttpProcessor.getInstance(), requestId, params);
	}

	// 收起筛选栏，并把选中标签的标题改为所选项
	static void updateTabTitle(HouseRentFragment fragment, String title) {
		// selectedPosition is read after collapsing; a negative position leaves all titles as they
		// are, and a title equal to the current one is not set again.
		fragment.expandTabView.collapse();
		int position = fragment.expandTabView.selectedPosition;
		if (position >= 0 && !fragment.expandTabView.getTitle(position).equals(title)) {
			fragment.expandTabView.setTitle(title, position);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.listpic_default, 150, 120, ImageType.OTHERS_IMG));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UHomeApp.pageIndex = 0;
		rootView = inflater.inflate(R.layout.house_rent_listview, container, false);
		// Each new view starts with an empty list until the 20002 response replaces it.
		houses = new ArrayList();
		expandTabView = (ExpandTabView) rootView.findViewById(R.id.expandtab_view);
		areaTabView = new ViewLeft(getActivity());
		rentTabView = new ViewRight(getActivity());
		roomTabView = new ViewRight(getActivity());
		tabViews.add(areaTabView);
		tabViews.add(rentTabView);
		tabViews.add(roomTabView);
		ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("区域");
        mTextArray.add("租金");
        mTextArray.add("厅室");
        // Titles match tabViews by index, so both lists must keep the same order and length.
        expandTabView.setTabs(mTextArray, tabViews);
		refreshList = (PullToRefreshListView) rootView.findViewById(R.id.rent_list);

		listView = refreshList.getRefreshableView();
		listView.setCacheColorHint(getResources().getColor(
				R.color.transparent));
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.drawable.list_selector);
		listView.setDivider(getResources().getDrawable(
				R.color.list_drivor));
		listView.setDividerHeight(1);
		RelativeLayout emptyView = (RelativeLayout) rootView.findViewById(R.id.list_empty);
		ImageView emptyImg=(ImageView) emptyView.findViewById(R.id.empty_img);
		emptyImg.setImageResource(R.drawable.house_default);
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);
		listView.setOnItemClickListener(this);
		// ListView shows this view, with the house placeholder image, whenever the adapter is
		// missing or empty, including before the first load.
		listView.setEmptyView(emptyView);
		// The three lookups go out together and may answer in any order; each onResponse case
		// fills only its own tab. No listing request is sent here.
		sendRequest(RentalHttpProcessor.getInstance(), 20022, null);
		sendRequest(RentalHttpProcessor.getInstance(), 20021, null);
		sendRequest(RentalHttpProcessor.getInstance(), 20023, null);
		refreshList.setOnRefreshListener(new HouseRentRefreshListener(this));
		areaTabView.setOnSelectListener(new HouseRentFilterListener(this));
		rentTabView.setOnSelectListener(new HouseRentPriceListener(this));
		roomTabView.setOnSelectListener(new HouseRentTypeListener(this));		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		Intent intent = new Intent(rootView.getContext(),
				HouseDetailActivity.class);
		// The item is passed as Serializable under the "info" key that HouseDetailActivity reads,
		// and "from" 0 makes that page show the call and reservation buttons instead of edit.
		intent.putExtra("info", (Serializable) houses.get(index));
		intent.putExtra("from", 0);
		startActivity(intent);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == 4) {
			expandTabView.collapse();
		}
		// Returns false so the key event still goes on to other handlers.
		return false;
	}

	private void updateAdapter(List houses) {
		// The adapter is created once and is later fed new lists through setItems, so the ListView
		// keeps the same adapter.
		if (listAdapter == null) {
			listAdapter = new HouseRentAdapter(this,
					rootView.getContext(), houses);
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.setItems(houses);
		}
	}

	@Override
	protected final void onResponse(Task task,Response response) {
		super.onResponse(task, response);
		// The switch relies on the task priority being the request code that was given to
		// sendRequest.
		switch (task.getPriority()) {
		case 20002:// 刷新
			refreshList.onPullDownRefreshComplete();
			if (response.getCode() == 0) {
				// A successful refresh replaces the held list, dropping items appended by earlier
				// 20017 responses.
				houses = (List) response.getData();
				updateAdapter(houses);
			} else {
				Toast.makeText(rootView.getContext(), response.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			// The dialog from refresh is dismissed on success and on failure alike.
			if(progressDialog!=null&&progressDialog.isShowing())
				progressDialog.dismiss();
			break;
		case 20022:// 租金
			ArrayList<KeyValue> list=(ArrayList<KeyValue>) response.getData();
			// A null or empty answer leaves the rent tab without data; otherwise 不限 goes first
			// with an empty id, the same value the filter fields use for no filter, e.g. two
			// server entries give three options with ids "", k1 and k2.
			if(list!=null&&list.size()>0){
				ArrayList<String> allPriceList=new ArrayList<String>();
				ArrayList<String> allPriceIDList=new ArrayList<String>();
				allPriceList.add("不限");
				allPriceIDList.add("");
				for (KeyValue keyValue : list) {
					allPriceList.add(keyValue.value);
					allPriceIDList.add(keyValue.key);
				}
				rentTabView.setData(getActivity(), allPriceList, allPriceIDList);
				
			}
			break;
		case 20021:// 厅室
			ArrayList<KeyValue> list3=(ArrayList<KeyValue>) response.getData();
			// Built the same way as the rent tab: 不限 with an empty id first, then the server
			// entries in order.
			if(list3!=null&&list3.size()>0){
				ArrayList<String> allRoomList=new ArrayList<String>();
				ArrayList<String> allRoomIDList=new ArrayList<String>();
				allRoomList.add("不限");
				allRoomIDList.add("");
				for (KeyValue keyValue : list3) {
					allRoomList.add(keyValue.value);
					allRoomIDList.add(keyValue.key);
				}
				roomTabView.setData(getActivity(), allRoomList, allRoomIDList);
			}
			break;
		case 20023://当前租房的区域
			// The map links each district name to its sub-districts; the list is built even when
			// the map is null or empty, so the tab always has at least the 附近 entry.
			HashMap<String , LinkedList<KeyValue>> map=(HashMap<String, LinkedList<KeyValue>>) response.getData();
			ArrayList<String> areaList=new ArrayList<String>();
			SparseArray<List<String>> areaSpArray=new SparseArray<List<String>>();
			SparseArray<List<String>> areaIDSpArray=new SparseArray<List<String>>();
			areaList.add("附近");
			// 附近 takes index 0 with empty sub-lists, and each district then takes the next index
			// from 1, so list positions and SparseArray keys line up, e.g. the second district is
			// areaList item 2 with its sub-lists under key 2.
			areaSpArray.append(0, new LinkedList<String>());
			areaIDSpArray.append(0, new LinkedList<String>());
			if(map!=null&&!map.isEmpty()){
				int rawIndex=1;
				// HashMap iteration order is unspecified, so the district order in the tab can
				// differ from the order the server sent.
				for (Map.Entry<String, LinkedList<KeyValue>> entry:map.entrySet()) {
					areaList.add(entry.getKey());
					LinkedList<KeyValue> subDistricts=entry.getValue();
					LinkedList<String> subDistrictsList=new LinkedList<String>();
					LinkedList<String> subDistrictsIDList=new LinkedList<String>();
					for (KeyValue subDistrict :subDistricts) {
						subDistrictsList.add(subDistrict.value);
						subDistrictsIDList.add(subDistrict.key);
					}
					areaSpArray.append(rawIndex, subDistrictsList);
					areaIDSpArray.append(rawIndex, subDistrictsIDList);
					rawIndex+=1;
				}
			}
			areaTabView.setData(getActivity(), areaList, areaSpArray,areaIDSpArray);
			break;
		case 20017:// 加载更多
			// Only the pull-up indicator is stopped here, and a failed load-more shows no message.
			refreshList.onPullUpRefreshComplete();
			if (response.getCode() == 0) {
				List nearbyHouses = (List) response.getData();
				// New items are appended to the same list and passed on through updateAdapter, so
				// earlier positions are kept.
				if (nearbyHouses != null && nearbyHouses.size() > 0) {
					houses.addAll(nearbyHouses);
					updateAdapter(houses);// 刷新列表的ui
				} else {
					Toast.makeText(rootView.getContext(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	public final void refresh() {
		// Needs onCreateView to have run, since rootView and refreshList are set there; a new
		// dialog is created on each call, and the field keeps only the latest, which the 20002
		// response dismisses.
		progressDialog=CustomProgressDialog.createDialog(rootView.getContext(), true, getResources().getString(R.string.loading));
		progressDialog.show();
		
		refreshList.doPullRefreshing(true, 300);
		long currentTime = System.currentTimeMillis();
		// The label shows the time of this call in the month-day hour:minute form from dateFormat.
		String label = currentTime == 0 ? "" : dateFormat.format(new Date(
				currentTime));
		refreshList.setLastUpdatedLabel(label);
	}

	public final void collapseTabs() {
		// Lets the host close an open filter panel without reaching into expandTabView.
		expandTabView.collapse();
	}

}
