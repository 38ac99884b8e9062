/*
 * Lets the user add a house by picking a building, a unit and a room in that order. Each level is
 * chosen from a list in AddHouseItemActivity, started with request code and actionId 6001, 6002 or
 * 6003. Each pick comes back with result code 200, a display name under data and, for building and
 * room, an int id under data2. Picking a higher level clears the lower levels and their fields,
 * and each row refuses to open until the level above it is chosen. The finish button submits task
 * 6004 with the room id and closes the screen once that task succeeds.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.my.owner.account.HouseInfoProcessor;

public class AddHouseActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;//返回
	private TextView titleView;//标题
	private Button finishButton;//完成
	private TextView buildingView;//添加楼栋
	private TextView unitView;//添加单元
	private TextView roomNumberView;//添加房号
	private HouseInfoProcessor houseService;
	private LinearLayout buildingRow;
	private LinearLayout unitRow;
	private LinearLayout roomNumberRow;
	private CustomProgressDialog progressDialog;
	/**
	 * Building and room are tracked by id but the unit only by name, because the unit list returns
	 * names alone.
	 */
	private String buildingId = null;
	private String roomId = null;
	private String unitName = null;
	/**
	 * Results come only from the 6004 task started by the finish button, which is also where
	 * progressDialog is created. The server message is shown on success and failure, but only a
	 * successful 6004 closes the screen.
	 */
	@Override
	protected final void onTaskResult(Task task, Response response) {
		super.onTaskResult(task, response);
		progressDialog.dismiss();
		if(response.getCode() == 0 && task.getPriority() == 6004) {
			finish();
		}
		showMessage(response.getMessage());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than 200, such as the user backing out of the list, leaves the
		// current picks untouched and skips reading data.
		if(resultCode != 200) return;
		switch (requestCode) {
		case 6001:
			// The int id is stored as a string, and AddHouseItemActivity parses it back with
			// Integer.valueOf for the room query: 12 becomes "12" and then 12 again.
			buildingId = Integer.toString(data.getExtras().getInt("data2"));
			roomId = null;
			unitName = null;
			buildingView.setText(data.getExtras().getString("data"));
			unitView.setText("");
			roomNumberView.setText("");
			break;
		case 6002:
			// A new unit keeps the building but clears the room.
			roomId = null;
			unitName = data.getExtras().getString("data");
			unitView.setText(unitName);
			roomNumberView.setText("");
			break;
		case 6003:
			roomId = Integer.toString(data.getExtras().getInt("data2"));
			roomNumberView.setText(data.getExtras().getString("data"));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			// A room id is required. It is cleared whenever the building or unit changes, so a
			// room from an earlier building or unit cannot be submitted.
			if(StringUtils.isEmpty(roomId)) {
				showMessageRes(R.string.add_house_fail_tips);
				break;
			}
			houseService = HouseInfoProcessor.getInstance();
			progressDialog = CustomProgressDialog.createDialog(this, true,
	                getResources().getString(R.string.creating));
	        progressDialog.show();
			submitTask(houseService, 6004, roomId);
			break;
		case R.id.buildingLayout:
			Intent buildingIntent = new Intent(this, AddHouseItemActivity.class);
			buildingIntent.putExtra("actionId", 6001);
			startActivityForResult(buildingIntent, 6001);
			break;
		case R.id.unitLayout:
			// The unit list needs a building id, so the unit row waits until a building is picked.
			if(buildingId == null) {
				showMessageRes(R.string.house_unit_fail_tips);
				break;
			}
			Intent unitIntent = new Intent(this, AddHouseItemActivity.class);
			unitIntent.putExtra("actionId", 6002);
			unitIntent.putExtra("data", buildingId);
			startActivityForResult(unitIntent, 6002);
			break;
		case R.id.roomNumberLayout:
			if(unitName == null) {
				showMessageRes(R.string.room_number_fail_tips);
				break;
			}
			Intent roomIntent = new Intent(this, AddHouseItemActivity.class);
			roomIntent.putExtra("actionId", 6003);
			// The room list needs both the building id and the unit name.
			roomIntent.putExtra("data", buildingId);
			roomIntent.putExtra("data2", unitName);
			startActivityForResult(roomIntent, 6003);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_house_list_add);
		backButton = (Button) findViewById(R.id.LButton);
		finishButton = (Button) findViewById(R.id.RButton);
		titleView = (TextView) findViewById(R.id.title);
		backButton.setVisibility(View.VISIBLE);
		finishButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		titleView.setText(R.string.add_house_str);
		finishButton.setText(R.string.finish);
		buildingView = (TextView) findViewById(R.id.buildingTv);
		unitView = (TextView) findViewById(R.id.unitTv);
		roomNumberView = (TextView) findViewById(R.id.roomNumberTv);
		buildingRow = (LinearLayout) findViewById(R.id.buildingLayout);
		unitRow = (LinearLayout) findViewById(R.id.unitLayout);
		roomNumberRow = (LinearLayout) findViewById(R.id.roomNumberLayout);
		
		buildingRow.setOnClickListener(this);
		unitRow.setOnClickListener(this);
		roomNumberRow.setOnClickListener(this);
	}

}
