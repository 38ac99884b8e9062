/*
 * Loads one level of the house hierarchy, shows it as a list and returns the tapped entry to
 * AddHouseActivity. onCreate reads actionId and submits the HouseInfoProcessor task with the same
 * number: 6001 with no argument for buildings, 6002 with the building id string for units, and
 * 6003 with an AdvertGroup holding the building id and unit name for rooms. onTaskResult appends
 * names, plus ids where the level has them, to two parallel lists shown through TextItemAdapter. A
 * tap sends back the name and id with result code 200 and closes the list.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.CountedItem;
import cn.raltero.courtyard.module.model.SimpleText;
import cn.raltero.courtyard.module.model.TypeName;
import cn.raltero.courtyard.module.my.owner.account.HouseInfoProcessor;
import cn.raltero.courtyard.module.neighbor.myact.adapter.TextItemAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddHouseItemActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button backButton;
	private TextView titleView;
	private HouseInfoProcessor houseService;//处理类
	private ListView listView;//数据列表
	/**
	 * Static, so shared by every instance. onCreate replaces both with new lists and binds the
	 * adapter to the itemNames list created there. For buildings and rooms, index i of itemNames
	 * and of itemIds describe the same entry.
	 */
	private static ArrayList itemNames;//楼栋，房间号列表
	private static List itemIds;//楼栋，房间号ID
	private TextItemAdapter adapter;
	/**
	 * Set from the actionId extra in onCreate and again from the result's priority. onItemClick
	 * uses it to decide whether an id goes back.
	 */
	private int actionType = 6001;
	private CustomProgressDialog progressDialog;//加载对话框
	/**
	 * Dismisses the loading dialog created in onCreate. On code 0 it casts the data to the list
	 * type for that priority; any other code only shows the message.
	 */
	@Override
	protected final void onTaskResult(Task task, Response response) {
		super.onTaskResult(task, response);
		progressDialog.dismiss();
		if(response.getCode() == 0){
			@SuppressWarnings("unchecked")
			Iterator<TypeName> bi;
			@SuppressWarnings("unchecked")
			Iterator<SimpleText> ui;
			@SuppressWarnings("unchecked")
			Iterator<CountedItem> ri;
			switch(task.getPriority()) {
				case 6001:
					actionType = 6001;
					// Each building adds a name and a type value, and the type value is returned
					// later as the building id.
					bi = ((ArrayList<TypeName>) response.getData()).iterator();
					while(bi.hasNext()) {
						TypeName item = bi.next();
						itemNames.add(item.getName());
						itemIds.add(item.getType());
						adapter.notifyDataSetChanged();
					}
					break;
				case 6002:
					actionType = 6002;
					// Units add names only, so itemIds stays empty and onItemClick reads no id for
					// 6002.
					ui = ((ArrayList<SimpleText>) response.getData()).iterator();
					while(ui.hasNext()) {
						SimpleText item = ui.next();
						itemNames.add(item.getText());
						adapter.notifyDataSetChanged();
					}
					break;
				case 6003:
					actionType = 6003;
					// Rooms use count as their id.
					ri = ((ArrayList<CountedItem>) response.getData()).iterator();
					while(ri.hasNext()) {
						CountedItem item = ri.next();
						itemNames.add(item.getName());
						itemIds.add(item.getCount());
						adapter.notifyDataSetChanged();
					}
					break;
			}
			
		}else {
			showMessage(response.getMessage());
		}
	}
	
	/**
	 * Only the back button is registered with this listener, so any click here closes the list.
	 */
	@Override
	public void onClick(View v) {
		finish();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbor_select_type);
		itemNames = new ArrayList();
		itemIds = new ArrayList();
		backButton = (Button) findViewById(R.id.LButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.list);
		adapter = new TextItemAdapter(this, itemNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		progressDialog = CustomProgressDialog.createDialog(this, true,
                getResources().getString(R.string.loading));
		houseService = HouseInfoProcessor.getInstance();
		Bundle extras = getIntent().getExtras();
		actionType = extras.getInt("actionId");
		switch (actionType) {
		case 6001:
			titleView.setText(R.string.house_building_title);
			submitTask(houseService, actionType, null);
			break;
		case 6002:
			titleView.setText(R.string.house_unit_title);
			submitTask(houseService, actionType, extras.getString("data"));
			break;
		case 6003:
			titleView.setText(R.string.room_number_title);
			AdvertGroup unit = new AdvertGroup();
			// The building id arrives as a decimal string and is parsed back, so "12" becomes 12,
			// and it travels with the unit name.
			unit.setId(Integer.valueOf(extras.getString("data")));
			unit.setName(extras.getString("data2"));
			submitTask(houseService, actionType, unit);
			break;
		}
		// Shown after the task is submitted; onTaskResult dismisses it.
		progressDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes both lists, so for buildings and rooms the name and id belong to the
		// same entry. Result code 200 is the value AddHouseActivity accepts.
		Intent intent = new Intent(this, AddHouseActivity.class);
		if(actionType == 6001) {
			intent.putExtra("data", (String)itemNames.get(position));
			intent.putExtra("data2", (Serializable)itemIds.get(position));
		}else if(actionType == 6002) {
			intent.putExtra("data", (String)itemNames.get(position));
		}else {
			intent.putExtra("data", (String)itemNames.get(position));
			intent.putExtra("data2", (Serializable)itemIds.get(position));
		}
		setResult(200, intent);
		finish();
	}
}
