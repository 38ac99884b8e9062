/*
 * Lists the addresses of the houses held by RentalHttpProcessor, with an add-house footer row
 * whose clicks go to AddHouseClickListener. The houses are read once in onCreate and turned into
 * SimpleAdapter maps; onResume does not reload them.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseListActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;

	private TextView titleView;

	private ListView houseList;

	private View addHouseFooter;

	private List houses = null;
	
	View.OnClickListener addHouseClickListener = new AddHouseClickListener(this);

	/**
	 * Maps each house to a map holding its address under "houseText", the key that onCreate binds
	 * to R.id.name. A null or empty house list gives an empty result, so only the footer shows.
	 */
	private List buildHouseMaps() {
		List ret = new ArrayList();
		if (houses != null && houses.size() > 0) {
			for (int i = 0; i < houses.size(); i++) {
				Map map = new HashMap();
				AdvertGroup house = (AdvertGroup) houses.get(i);
				map.put("houseText", house.getAddress());
				ret.add(map);
			}
		}
		return ret;
	}

	/**
	 * Only the back button is registered with this listener, so every click here closes the
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbor_select_type);
		houses = RentalHttpProcessor.getInstance().getHouseList();
		houseList = (ListView) findViewById(R.id.list);
		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView) findViewById(R.id.title);
		addHouseFooter = LayoutInflater.from(this).inflate(
				R.layout.neighbor_obj_type_item, houseList, false);
		TextView textV = (TextView) addHouseFooter
				.findViewById(R.id.name);
		textV.setText(R.string.add_house_str);
		// The footer is added before setAdapter, which older ListView versions require.
		houseList.addFooterView(addHouseFooter);
		SimpleAdapter sa = new SimpleAdapter(this, this.buildHouseMaps(),
				R.layout.neighbor_obj_type_item, new String[] { "houseText" },
				new int[] { R.id.name });
		houseList.setAdapter(sa);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		addHouseFooter.setOnClickListener(addHouseClickListener);
		titleView.setText(R.string.my_house_unit_title_str);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
